/*
 * The main panel's new-game button. run ignores its argument and calls PlayScreen.newGame, which
 * resets progress and starts level 1.
 */
package game;

import app.ui.action.Action;

final class NewGameListener extends Action {
	final PlayScreen playScreen;
	
	NewGameListener(PlayScreen playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.newGame();
	}
}
