package game;

import app.tween.TweenListener;

final class ToggleOnSecondListener implements TweenListener {
	final GameScreen2 playScreen;
	
	ToggleOnSecondListener(GameScreen2 playScreen){
		this.playScreen = playScreen;
	}
	
	@Override
	public final void onFinished(int arg){
		this.playScreen.shopPanel.setVisible(true);
	}
}
