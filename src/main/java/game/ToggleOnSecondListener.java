package game;

import app.tween.TweenListener;

final class ToggleOnSecondListener implements TweenListener {
	final PlayScreen playScreen;
	
	ToggleOnSecondListener(PlayScreen playScreen){
		this.playScreen = playScreen;
	}
	
	@Override
	public final void onFinished(int arg){
		this.playScreen.shopPanel.setVisible(true);
	}
}
