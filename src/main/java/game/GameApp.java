/*
 * Runs the libGDX game loop and input handling, switches screens, keeps the effect and tween
 * lists, holds player progress and starts purchases. Progress lives in static fields: create reads
 * it from the "xx.data" preferences and saveGame writes it back. The board written by saveStarData
 * is read back into starGrid on the next create. Each render draws the current screen and then,
 * unless paused, updates the screen, the overlay and the tweens, and afterwards steps the effects.
 * Purchases travel from requestPurchase through PurchaseRequestHandler to billing.pay, and the
 * reply comes back through PurchaseResultHandler.
 */
package game;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.anim.EffectQueue;
import app.blocks.GridObject;
import app.effect.BurstEmitter;
import app.effect.Effect;
import app.effect.ImageSprite;
import app.screen.ScreenListener;
import app.screen.TransitionScreen;
import app.tween.Tween;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.metoo.pay.PayApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class GameApp implements ScreenListener, ApplicationListener, InputProcessor {
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean vibrationEnabled = true;
	public static int[][] itemShopLabels = {{1,2},{1,2},{1,2}};
	public static int[][] itemPacks = {{2,88},{2,158},{2,228}};
	/**
	 * Column 0 of each row is the energy that PurchaseResultHandler adds for goods ids "003" to
	 * "007", in that order.
	 */
	public static int[][] energyPacks = {{30,2},{68,4},{128,6},{188,8},{268,10}};
	static int energy = 20;
	public static int[] itemCounts = new int[3];
	private static boolean firstStart = true;
	private static int lotteryTickets =2;
	public static boolean gameFailed = false;
	private static int countdown = 120;
	public static EffectQueue overlay = new EffectQueue();
	public static int tutorialStep = 1;
	static Preferences saveData = null;
	public static int unlockedLevel = 1;
	/**
	 * Tweens are added to and removed from side lists, and render merges those lists only outside
	 * its loop over activeTweens, so calls made during tween updates never change the list being
	 * iterated.
	 */
	private static ArrayList activeTweens = new ArrayList();
	private static ArrayList removedTweens = new ArrayList();
	private static ArrayList pendingTweens = new ArrayList();
	public static boolean initialized = true;
	private GameScreen currentScreen;
	public boolean paused;
	private SpriteBatch batch;
	public boolean stopped;
	private TransitionScreen transitionScreen;
	PlayScreen playScreen;
	private SplashScreen splashScreen;
	private boolean splashSkipped;
	private String message = "";
	public int state;
	public int speed = 1;
	/**
	 * New effects wait in newEffects until render moves them into activeEffects, so addEffect can
	 * be called while effects are drawn or stepped.
	 */
	private ArrayList activeEffects = new ArrayList();
	private ArrayList newEffects = new ArrayList();
	private int counter = 0;
	/**
	 * When this is not -1, onDone passes it to the incoming screen's setState; showPlayScreen
	 * resets it to -1.
	 */
	private int pendingScreenIndex = -1;
	/**
	 * togglePause flips this on every call, so calls alternate between opening PlayScreen state 20
	 * and quitting.
	 */
	private boolean pauseMode = true;
	private Handler purchaseHandler = new PurchaseRequestHandler(this);
	Handler purchaseResultHandler = new PurchaseResultHandler(this);
	PayApi billing;
	private Activity activity;
	public static boolean gameTrial;
	public static boolean gameBought;
	public static int points;
	public static int startPoints;
	public static int score;
	public static int maxScore;
	public static int[][] starGrid;
	public static int savedLevel;
	public static ActionScheduler bridge;
	
	public GameApp(){
		this.state = 1;
	}
	
	public GameApp(Activity activity){
		this.activity = activity;
		this.billing = new PayApi(activity);
	}
	
	public static int getLotteryTries(){
		return lotteryTickets;
	}
	
	public static void setLotteryTries(int x){
		lotteryTickets=x;
	}
	
	/**
	 * Negative counts are stored as 0. The type must be 0, 1 or 2 (the length of itemCounts),
	 * otherwise the array access throws.
	 */
	public static void setItemCount(int type, int itemCount){
		itemCounts[type] = (itemCount < 0) ? 0 : itemCount;
	}
	
	public static void addTween(Tween tween){
		pendingTweens.add(tween);
	}
	
	// Stores the board as comma-separated cell values (0 = empty cell, otherwise id + 1).
	public static void saveStarData(app.blocks.GameScreen grid){
		Preferences data = Gdx.app.getPreferences("star_data.data");
		savedLevel = 0;
		// Writing 1 here makes create compute savedLevel as 0; if the key was never written, the
		// default of 0 gives -1.
		data.putInteger("hf", 1);
		// No rows are stored when the grid is in state 4 or has no cells, so the next create
		// leaves starGrid null.
		int rows = ((grid.getState() == 4) ? 0 : ((grid.grid == null) ? 0 : grid.grid.length));
		data.putInteger("c", rows);
		String csv = "";
		if (rows > 0){
			GridObject[][] matrix = grid.grid;
			String joined = "";
			for (int i = 0; i < matrix.length; i++){
				for (int j = 0; j < matrix[i].length; j++){
					int val = (matrix[i][j] == null) ? 0 : (matrix[i][j].id + 1);
					joined += val + ",";
				}
			}
			// Drops the trailing comma; for example cells with ids 2 and null give "3,0," and then
			// "3,0".
			csv = joined.substring(0, joined.length() - 1);
		}
		data.putString("d", csv);
		data.flush();
	}
	
	/**
	 * Counts down by one per call from 120 and stays at 0 once it gets there.
	 */
	public static int tickCountdown(){
		if (countdown > 0) countdown -= 1;
		return countdown;
	}
	
	public static int getItemCount(int itemIndex){
		return itemCounts[itemIndex];
	}
	
	public static void removeTween(Tween tween){
		removedTweens.add(tween);
	}
	
	/**
	 * The result is clamped at zero; for example energy 5 plus -8 gives 0, not -3.
	 */
	public static int addEnergy(int value){
		energy += value;
		if (energy < 0) energy = 0;
		return energy;
	}
	
	public static boolean isFirstStart(){
		return firstStart;
	}
	
	public static void endFirstStart(){
		firstStart = false;
	}
	
	public static int getEnergy(){
		return energy;
	}
	
	public static void grantItems(){
		for (int i = 0; i < itemCounts.length; i++){
			itemCounts[i] += 2;
		}
	}
	
	public static void saveGame(){
		if (saveData == null) return;
		saveData = Gdx.app.getPreferences("xx.data");
		saveData.putBoolean("h", true);
		saveData.putBoolean("buyGame", gameBought);
		saveData.putBoolean("tryGame", gameTrial);
		saveData.putInteger("fh", points);
		saveData.putInteger("socre", score);
		saveData.putInteger("maxScore", maxScore);
		saveData.putInteger("countStar", energy);
		saveData.putInteger("teachid", tutorialStep);
		saveData.putInteger("ItemCount0", itemCounts[0]);
		saveData.putInteger("ItemCount1", itemCounts[1]);
		saveData.putInteger("ItemCount2", itemCounts[2]);
		saveData.putInteger("buyFH", startPoints);
		saveData.putInteger("openSmallLevel", unlockedLevel);
		saveData.putInteger("lotteryNum", lotteryTickets);
		saveData.putBoolean("isGameFail", gameFailed);
		saveData.putBoolean("isFirstTimeStartGame", false);
		saveData.flush();
	}
	
	/**
	 * Moves every running tween back to the pending list, so render re-adds them on the next
	 * frame; queued removals are discarded.
	 */
	public static void resetTweens(){
		pendingTweens.addAll(activeTweens);
		activeTweens.clear();
		removedTweens.clear();
	}
	
	/**
	 * Saves progress before exiting, so anything changed since the last saveGame is kept.
	 */
	static void quitGame(){
		System.out.println("quitGame ");
		saveGame();
		Gdx.app.exit();
		System.exit(0);
	}
	
	/**
	 * Each row of particles gives a texture suffix for "yh" in [0], three BurstEmitter arguments
	 * in [1] to [3], and x and y offsets in [4] and [5]; every emitter is drawn on the given
	 * layer.
	 */
	public final void spawnSprites(float x, float y, int[][] particles, int layer){
		for (int i = 0; i < particles.length; i++){
			ImageSprite frame = new ImageSprite(AssetLoader.getTexture("yh" + particles[i][0]));
			BurstEmitter emitter = new BurstEmitter(frame, x + particles[i][4], y + particles[i][5], particles[i][1], particles[i][2], particles[i][3]);
			addEffect(emitter, layer);
		}
	}
	
	@Override
	public final void onDone(GameScreen next){
		if (currentScreen != null) currentScreen.hide();
		currentScreen = next;
		if (pendingScreenIndex != -1) currentScreen.setState(pendingScreenIndex);
	}
	
	public final void addEffect(Effect effect, int layer){
		effect.priority = layer;
		newEffects.add(effect);
	}
	
	@Override
	public final void create(){
		batch = new SpriteBatch();
		if (saveData == null){
			saveData = Gdx.app.getPreferences("xx.data");
		}
		// The "h" flag exists only after saveGame has run, so a first launch keeps the default
		// values of the static fields.
		if (saveData.getBoolean("h")){
			energy = saveData.getInteger("countStar");
			gameTrial = saveData.getBoolean("tryGame");
			gameBought = saveData.getBoolean("buyGame");
			tutorialStep = saveData.getInteger("teachid");
			itemCounts[0] = saveData.getInteger("ItemCount0");
			itemCounts[1] = saveData.getInteger("ItemCount1");
			itemCounts[2] = saveData.getInteger("ItemCount2");
			maxScore = saveData.getInteger("maxScore");
			points = saveData.getInteger("fh");
			score = saveData.getInteger("socre");
			startPoints = saveData.getInteger("buyFH");
			unlockedLevel = saveData.getInteger("openSmallLevel");
			gameFailed = saveData.getBoolean("isGameFail");
			lotteryTickets = saveData.getInteger("lotteryNum");
			// saveGame always stores false here, so firstStart is true only until a save has been
			// loaded.
			firstStart = saveData.getBoolean("isFirstTimeStartGame");
		}
		Preferences levelData = Gdx.app.getPreferences("star_data.data");
		starGrid = null;
		savedLevel = levelData.getInteger("hf");
		savedLevel -= 1;
		int dim = levelData.getInteger("c");
		if (dim > 0){
			starGrid = new int[dim][];
			String stored = levelData.getString("d");
			String[] parts = stored.split(",");
			// The column count is derived from the number of values; for example 64 values with
			// dim 8 give 8 columns of 8.
			int cols = parts.length / dim;
			int counter = 0;
			for (int i = 0; i < dim; i++){
				starGrid[i] = new int[cols];
				for (int j = 0; j < cols; j++){
					// Empty entries are skipped and leave the cell at 0, which means an empty
					// cell.
					if (!parts[counter].equals("")){
						starGrid[i][j] = Integer.parseInt(parts[counter]);
					}
					counter++;
				}
			}
		}
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
		this.transitionScreen = new TransitionScreen();
		this.splashScreen = new SplashScreen(this);
		// isFinished loads the splash textures and returns true only when splash frames are
		// defined; otherwise the play screen is shown straight away.
		if (this.splashScreen.isFinished()){
			this.currentScreen = this.splashScreen;
		} else if (!this.splashSkipped){
			this.showPlayScreen();
		}
		// Centres the camera so that the batch draws in the fixed 480x800 virtual space, with its
		// origin at the bottom left.
		OrthographicCamera cam = new OrthographicCamera(screenWidth, screenHeight);
		cam.position.set(screenWidth / 2, screenHeight / 2, 0.0F);
		cam.update();
		batch.setProjectionMatrix(cam.combined);
	}
	
	public final void drawEffects(int layer){
		// Draws only the effects whose priority equals the layer; render passes -1, so effects on
		// other layers are stepped but not drawn by render.
		if (this.activeEffects.size() > 0){
			for (Iterator iter = this.activeEffects.iterator(); iter.hasNext();){
				Effect effect = (Effect) iter.next();
				if (effect.priority == layer) effect.render(this.batch);
			}
		}
	}
	
	@Override
	public final void dispose(){}
	
	/**
	 * Maps the product type to a goods id and a price; any type not listed, such as 8 or 9, keeps
	 * "000" and 200. The request is sent as message code 0 to purchaseHandler, and that is the
	 * only code PurchaseRequestHandler acts on.
	 */
	public final void requestPurchase(int type){
		Map request = new HashMap();
		Message msg = new Message();
		msg.what = 0;
		String gid = "000";
		switch (type){
			case 0: gid = "000"; break;
			case 1: gid = "001"; break;
			case 2: gid = "002"; break;
			case 3: gid = "003"; break;
			case 4: gid = "004"; break;
			case 5: gid = "005"; break;
			case 6: gid = "006"; break;
			case 7: gid = "007"; break;
			case 10: gid = "010"; break;
			case 11: gid = "011"; break;
			case 12: gid = "012"; break;
			case 13: gid = "013"; break;
			case 14: gid = "014"; break;
		}
		request.put("goods_id", gid);
		int price = 200;
		switch (type){
			case 0: price = 1500; break;
			case 1: price = 400; break;
			case 2: price = 800; break;
			case 3: price = 200; break;
			case 4: price = 400; break;
			case 5: price = 600; break;
			case 6: price = 800; break;
			case 7: price = 1000; break;
			case 10: price = 1500; break;
			case 11: price = 600; break;
			case 12: price = 1500; break;
			case 13: price = 600; break;
			case 14: price = 1500; break;
		}
		request.put("price", price);
		msg.obj = request;
		this.purchaseHandler.sendMessage(msg);
	}
	
	public final void showPlayScreen(){
		// Creates the play screen once and reuses it. The transition screen becomes current until
		// onDone swaps in the play screen.
		if (this.playScreen == null) this.playScreen = new PlayScreen(this);
		this.pendingScreenIndex = -1;
		GameScreen outgoing = this.currentScreen;
		PlayScreen incoming = this.playScreen;
		this.transitionScreen.start(outgoing, incoming, incoming, this);
		this.currentScreen = this.transitionScreen;
	}
	
	public final void togglePause(){
		if (this.pauseMode){
			this.pauseMode = false;
			this.playScreen.setSkinState(10);
			this.playScreen.setState(20);
		} else {
			this.pauseMode = true;
			if (bridge != null){
				// If a bridge is set, it is handed a QuitRunnable so that it decides when quitGame
				// runs; otherwise the game quits at once.
				bridge.requestQuit(new QuitRunnable(this));
			} else {
				quitGame();
			}
		}
	}
	
	@Override
	public final boolean keyDown(int keycode){
		return true;
	}
	
	@Override
	public final boolean keyTyped(char character){
		return false;
	}
	
	@Override
	public final boolean keyUp(int keycode){
		// V and F call PlayScreen test hooks and P toggles paused. BACK is routed to
		// PlayScreen.goBack, which works because create disabled the system back key.
		if (keycode == Keys.V){
			this.playScreen.playConfetti();
		} else if (keycode == Keys.F){
			this.playScreen.lockBoard();
		} else if (keycode == Keys.P){
			this.paused = !this.paused;
		} else if (keycode == Keys.BACK){
			this.playScreen.goBack();
		}
		return true;
	}
	
	@Override
	public final boolean mouseMoved(int x, int y){
		return false;
	}
	
	@Override
	public final void pause(){}
	
	@Override
	public final void render(){
		if (!this.stopped){
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			this.batch.begin();
			if (this.currentScreen != null){
				this.currentScreen.render(this.batch);
				this.drawEffects(-1);
				// While paused, the screen is still drawn, but screen logic, the overlay and the
				// tweens stop advancing.
				if (!this.paused){
					this.currentScreen.update();
					overlay.update();
					// Adds tweens queued since the last frame, so they update in this frame.
					if (pendingTweens.size() > 0){
						activeTweens.addAll(pendingTweens);
						pendingTweens.clear();
					}
					if (activeTweens.size() != 0){
						for (Iterator iter = activeTweens.iterator(); iter.hasNext();){
							Tween tween = (Tween) iter.next();
							tween.update();
							if (tween.finished) removedTweens.add(tween);
						}
						// Adds tweens that were queued during the loop above, so they first update
						// in the next frame.
						if (pendingTweens.size() > 0){
							activeTweens.addAll(pendingTweens);
							pendingTweens.clear();
						}
						// Finished tweens are removed only after the loop, because removing them
						// during iteration would break the iterator.
						if (removedTweens.size() > 0){
							activeTweens.removeAll(removedTweens);
							removedTweens.clear();
						}
					}
				}
			}
			if (this.newEffects.size() > 0){
				this.activeEffects.addAll(this.newEffects);
				this.newEffects.clear();
			}
			overlay.draw(this.batch);
			this.batch.end();
			// Effects are stepped after batch.end, and ended ones are removed through the
			// iterator, so an effect is drawn on the frame where it ends and dropped afterwards.
			if (this.activeEffects.size() > 0){
				for (Iterator iter = this.activeEffects.iterator(); iter.hasNext();){
					Effect effect = (Effect) iter.next();
					effect.step();
					if (effect.ended) iter.remove();
				}
			}
		}
	}
	
	@Override
	public final void resize(int width, int height){}
	
	@Override
	public final void resume(){}
	
	@Override
	public final boolean scrolled(float amountX, float amountY){
		return false;
	}
	
	// Screen coordinates are mapped to the fixed virtual resolution with the y axis flipped.
	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button){
		boolean handled = false;
		// The overlay receives raw screen coordinates and consumes the touch if it claims it.
		if (overlay.isTouched(screenX, screenY)){
			handled = true;
		} else {
			// For example, on a 1080x1920 display, a touch at (540, 480) maps to gx = 540*480/1080
			// = 240 and gy = (1920-480)*800/1920 = 600.
			int gy = (int)((float)(Gdx.graphics.getHeight() - screenY) * screenHeight / Gdx.graphics.getHeight());
			int gx = (int)((float)screenX * screenWidth / Gdx.graphics.getWidth());
			if (this.currentScreen != null) handled = this.currentScreen.touchDown(gx, gy);
		}
		return handled;
	}
	
	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer){
		// While overlay.isDone() is true, drags are reported as handled and never reach the
		// screen.
		if (overlay.isDone()) return true;
		int gy = (int)((float)(Gdx.graphics.getHeight() - screenY) * screenHeight / Gdx.graphics.getHeight());
		int gx = (int)((float)screenX * screenWidth / Gdx.graphics.getWidth());
		return this.currentScreen != null ? this.currentScreen.touchDragged(gx, gy) : false;
	}
	
	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button){
		int gy = (int)((float)(Gdx.graphics.getHeight() - screenY) * screenHeight / Gdx.graphics.getHeight());
		int gx = (int)((float)screenX * screenWidth / Gdx.graphics.getWidth());
		// Unlike touchDown, the overlay gets the mapped virtual coordinates here.
		if (overlay.handleTouch(gx, gy)) return true;
		return this.currentScreen != null ? this.currentScreen.touchUp(gx, gy) : false;
	}
}
