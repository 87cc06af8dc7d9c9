/*
 * Menu action that, whenever run, switches the shared PlayScreen to state 3 and ignores its
 * argument.
 */
package game;

import app.ui.action.Action;

final class Action3Listener extends Action {
	final PlayScreen playScreen;
	
	Action3Listener(PlayScreen playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.setState(3);
	}
}
