package game;

import app.tween.TweenListener;

final class ToggleOnFirstListener implements TweenListener {
	final PlayScreen playScreen;
	
	ToggleOnFirstListener(PlayScreen playScreen){
		this.playScreen = playScreen;
	}
	
	@Override
	public final void onFinished(int arg){
		this.playScreen.exitPanel.setVisible(true);
	}
}
