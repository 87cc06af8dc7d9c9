/*
 * Menu action that, whenever run, switches the shared PlayScreen to state 15 and ignores its
 * argument.
 */
package game;

import app.ui.action.Action;

final class Action15Listener extends Action {
	final PlayScreen playScreen;
	
	Action15Listener(PlayScreen playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.setState(15);
	}
}
