/*
 * Menu action that sets the PlayScreen skin state to 12 and then switches it to state 19, ignoring
 * its argument.
 */
package game;

import app.ui.action.Action;

final class EnergyAction19Listener extends Action {
	final PlayScreen playScreen;
	
	EnergyAction19Listener(PlayScreen playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.setSkinState(12);
		this.playScreen.setState(19);
	}
}
