/*
 * The main panel's continue button. run ignores its argument and calls PlayScreen.continueGame.
 */
package game;

import app.ui.action.Action;

final class ContinueGameListener extends Action {
	final PlayScreen playScreen;
	
	ContinueGameListener(PlayScreen playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.continueGame();
	}
}
