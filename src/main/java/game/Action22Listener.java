package game;

import app.ui.action.Action;

final class Action22Listener extends Action {
	final GameScreen2 playScreen;
	
	Action22Listener(GameScreen2 playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.setState(22);
	}
}
