package game;

import app.ui.action.Action;

final class OpenStageListener extends Action {
	final GameScreen2 playScreen;
	
	OpenStageListener(GameScreen2 playScreen, String name){
		super(name);
		this.playScreen = playScreen;
	}
	
	@Override
	public final void run(int arg){
		this.playScreen.newGame();
	}
}
