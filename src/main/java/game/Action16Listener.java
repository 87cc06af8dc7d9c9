package game;

import app.ui.action.Action;

final class Action16Listener extends Action {
	final GameScreen2 playScreen;
	
	Action16Listener(GameScreen2 playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.setState(16);
	}
}
