/*
 * Tween listener that makes the PlayScreen's shop panel visible once its tween finishes, ignoring
 * the finish code.
 */
package game;

import app.tween.TweenListener;

final class ShowShopPanelListener implements TweenListener {
	final PlayScreen playScreen;
	
	ShowShopPanelListener(PlayScreen playScreen){
		this.playScreen = playScreen;
	}
	
	@Override
	public final void onFinished(int arg){
		this.playScreen.shopPanel.setVisible(true);
	}
}
