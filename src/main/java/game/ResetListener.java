package game;

import app.ui.action.Action;

final class ResetListener extends Action {
	final GameScreen2 playScreen;
	
	ResetListener(GameScreen2 playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.continueGame();
	}
}
