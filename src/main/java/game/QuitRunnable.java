/*
 * Deferred quit passed to the bridge by GameApp.togglePause; running it saves progress and exits
 * through GameApp.quitGame.
 */
package game;

final class QuitRunnable implements Runnable {
	final GameApp game;
	
	QuitRunnable(GameApp game){
		this.game = game;
	}
	
	@Override
	public final void run(){
		GameApp.quitGame();
	}
}
