/*
 * Tween listener that makes the PlayScreen's exit panel visible once its tween finishes, ignoring
 * the finish code.
 */
package game;

import app.tween.TweenListener;

final class ShowExitPanelListener implements TweenListener {
	final PlayScreen playScreen;
	
	ShowExitPanelListener(PlayScreen playScreen){
		this.playScreen = playScreen;
	}
	
	@Override
	public final void onFinished(int arg){
		this.playScreen.exitPanel.setVisible(true);
	}
}
