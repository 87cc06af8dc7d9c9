package game;

import app.ui.action.Action;

final class ResetListener extends Action {
	final PlayScreen playScreen;
	
	ResetListener(PlayScreen playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.continueGame();
	}
}
