/*
 * Menu action that, whenever run, switches the shared PlayScreen to state 22 and ignores its
 * argument.
 */
package game;

import app.ui.action.Action;

final class Action22Listener extends Action {
	final PlayScreen playScreen;
	
	Action22Listener(PlayScreen playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.setState(22);
	}
}
