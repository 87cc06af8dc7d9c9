package game;

import app.tween.TweenListener;

final class ToggleOnFirstListener implements TweenListener {
	final GameScreen2 playScreen;
	
	ToggleOnFirstListener(GameScreen2 playScreen){
		this.playScreen = playScreen;
	}
	
	@Override
	public final void onFinished(int arg){
		this.playScreen.exitPanel.setVisible(true);
	}
}
