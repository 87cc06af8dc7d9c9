/*
 * Runs one level of a tap-to-clear block game on a cols×rows grid of GridObject. A tap collects
 * the connected group of same-id gems and hands it to an ExplodeAnimation. When that ends,
 * onExplodeEnd drops the affected columns, compactColumns closes empty columns, and checkNoMoves
 * either resumes play or enters the end-of-level score state. The field state, set through
 * setState, picks what update() ticks each frame; draw() renders the board, stages and sprites.
 * Items, tutorial popups and the colour toolbar swap the UI stages through host.setStages. Sprites
 * and effects are removed through deferred lists that update() drains.
 */
package app.blocks;

import game.GameApp;
import game.PlayScreen;
import game.SoundManager;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import app.effect.Actor;
import app.effect.AnimatedSprite;
import app.effect.Effect;
import app.effect.ImageSprite;
import app.effect.NumberLabel;
import app.effect.TextLabel;
import app.tween.Blink;
import app.tween.CountUp;
import app.tween.Delay;
import app.tween.Fade;
import app.tween.Move;
import app.tween.PingPong;
import app.tween.Ramp;
import app.tween.Tween;
import app.ui.UIScreen;
import app.ui.widget.Alignment;
import app.ui.widget.LabelWidget;
import app.ui.widget.PressButton;

import java.util.ArrayList;
import java.util.Iterator;

public final class GameScreen {
	/**
	 * Gem ids that removeItem treats specially, passing 5 or 10 instead of 1 as the first Move
	 * argument.
	 */
	private static final int NEB_BOMB2 = 101;
	private static final int NEB_BOMB3 = 102;
	private static final int ITEM_COUNTS = 3;
	private final static int LEVEL_BG = 20;
	private final static int SPRITE_EXPLODE = 17;
	static final int TUTORIAL_POINTER = 0;
	static final int NUM_STAR = 3;
	/**
	 * collectMatching uses LEFT/RIGHT for steps along gridY and TOP/BOTTOM for steps along gridX;
	 * the value passed names the way back to the caller.
	 */
	final static int DIR_LEFT = 0;
	final static int DIR_RIGHT = 1;
	final static int DIR_TOP = 2;
	final static int DIR_BOTTOM = 3;
	/**
	 * update() switches on these values; STATE_PAUSED shares the gem-moving branch with
	 * STATE_FALLING.
	 */
	public static final byte STATE_PLAYING = 1;
	public static final byte STATE_EXPLODE = 2;
	final static byte STATE_FALLING = 3;
	final static byte STATE_SHOW_SCORE = 4;
	final static byte STATE_ENTER_LEVEL = -1;
	final static byte STATE_PAUSED = 0;
	LabelWidget bonusWidgets[];
	/**
	 * Item id granted free by the tutorial; consumeItem clears it instead of spending stock, and 0
	 * means none.
	 */
	int activeItem;
	/**
	 * Current phase, read by update(), draw() and touchDown; setState also runs the phase's entry
	 * actions.
	 */
	private int state;
	private NumberLabel targetLabel;
	NumberLabel scoreLabel;
	/**
	 * Count of pending gem motions. tickRefill and tickFall decrement it and clamp it at 0;
	 * compaction and the move check run only when it is 0.
	 */
	public int busyCount;
	private NumberLabel levelLabel;
	/**
	 * When true, touchDown ignores taps; tutorial popups and a failed level set it.
	 */
	private boolean inputLocked;
	public boolean visible;
	/**
	 * Indexed [x][y]: x is the column (0..cols-1), y the row (0..rows-1). A null cell is empty.
	 */
	public GridObject grid[][];
	/**
	 * Gems of the current selection, marked with state 10 or 11; clearSelection resets them to 0
	 * and empties the list.
	 */
	ArrayList selectedGems = new ArrayList();
	private UIScreen mainStage;
	/**
	 * Explosion in progress; update() ticks it while state is EXPLODE or SHOW_SCORE, and
	 * onExplodeEnd sets it back to null.
	 */
	private ExplodeAnimation explodeAnim;
	private NumberLabel stepLabel;
	private TextLabel targetText;
	private TextLabel bonusText;
	private boolean failed;
	private TextLabel scoreText;
	CountUp scorePopupEffect;
	private boolean paused;
	private UIScreen activeStage;
	private AnimatedSprite starSprite1;
	private AnimatedSprite starSprite2;
	private AnimatedSprite starSprite3;
	private NumberLabel starLabel1;
	NumberLabel starLabel2;
	/**
	 * 0 until score first reaches targetScore, 1 while the celebration is pending, 2 once update()
	 * has spawned it, so it plays once per level.
	 */
	private int scoreReached;
	/**
	 * End-of-level countdown: setState(STATE_SHOW_SCORE) sets it to 40, and draw() counts it down
	 * and blinks the board; at 0 nothing happens.
	 */
	private int shakeTimer;
	AnimatedSprite toolImages[];
	private UIScreen popupStage;
	private LabelWidget popupSprite;
	LabelWidget collectTarget;
	private BitmapFont font;
	public int level;
	private int targetScore;
	private AnimatedSprite comboSprite;
	/**
	 * Move tween of the item sprite that is flying in. Its first constructor argument is the item
	 * id, and getDuration() reads that id back.
	 */
	Tween activeEffect;
	private PressButton[] toolButtons;
	private PressButton closeButton;
	private PressButton[] itemButtons;
	private UIScreen toolbarStage;
	private NumberLabel[] itemCounters = null;
	private boolean levelFailed;
	/**
	 * Effects stepped by update() and rendered by draw(); entries added to doneEffects are removed
	 * from it after each step pass.
	 */
	ArrayList updatables = new ArrayList();
	ArrayList doneEffects = new ArrayList();
	/**
	 * Actors queued for removal from sprites; update() applies the removal after effects have
	 * stepped, so the lists are not changed while they are being iterated.
	 */
	ArrayList removedSprites = new ArrayList();
	ArrayList sprites = new ArrayList();
	private AnimatedSprite tutorialPointer = null;
	public int rows = 11;
	public int cols = 10;
	private int score;
	/**
	 * Scratch list: in STATE_SHOW_SCORE it holds the gems left on the board, which draw() explodes
	 * when the countdown ends.
	 */
	private ArrayList pendingGems = new ArrayList();
	private ArrayList tempGems = new ArrayList();
	PlayScreen host;
	/**
	 * Pixel origin of the board: screen y = boardTop - pixelY, and x = boardLeft + pixelX; cells
	 * are 48 pixels square.
	 */
	int boardTop;
	int boardLeft;
	LabelWidget hintSlot;
	private int boardRight;
	AnimatedSprite comboIcon;
	int pendingWait;
	/**
	 * Endless bouncing Move on the tutorial pointer; non-null while a tutorial popup is open, and
	 * dismissPopup clears it.
	 */
	Tween popupWidget;
	private int slotIndex;
	private int boardX;

	/**
	 * With 11 rows and 10 columns, boardTop = 528 and the board is 480 pixels wide, centred: on a
	 * 480-wide screen boardLeft is 0 and boardRight is 480.
	 */
	public GameScreen(PlayScreen host) {
		this.host = host;
		initHud();
		initShop();
		// The popup stage, pointer and popup sprite are built once and reused by every tutorial
		// step.
		if (popupStage == null) {
			popupStage = new UIScreen();
			tutorialPointer = new AnimatedSprite(PlayScreen.atlas, TUTORIAL_POINTER, 52);
			popupSprite = new LabelWidget(new AnimatedSprite(PlayScreen.atlas, LEVEL_BG, 0));
			popupStage.add(popupSprite);
		}
		comboSprite = new AnimatedSprite(PlayScreen.atlas, 0, 0);
		comboSprite.setPosition(240, 400);
		boardX = 0;
		boardTop = boardX + rows * 48;
		boardLeft = (GameApp.screenWidth - cols * 48) / 2;
		boardRight = boardLeft + cols * 48;

	}

	/**
	 * Sums the series 5, 15, 25, … over the list size, giving 5n²: 3 gems give 5+15+25 = 45, and
	 * an empty list gives 0.
	 */
	private static int totalBonusScore(ArrayList gems) {
		int score = 0;
		int s = 5;
		for (int i = 0; i < gems.size(); i++) {
			score += s;
			s += 10;
		}
		return score;
	}

	/**
	 * Item 2 (area blast): it selects the up-to-3×3 block centred on the tapped gem, skips cells
	 * off the board or empty, shows an explosion sprite there, and sends the block through
	 * showComboEffect, which explodes it when it holds 2 or more gems.
	 */
	private void onItemAction(int id, GridObject gem) {
		switch (id) {

		case 2: {
			clearSelection();
			int x = gem.gridX;
			int y = gem.gridY;
			// The row above exists only when y > 0, and the row below only when y < rows - 1; the
			// i bounds check clips the left and right edges.
			if (y > 0) {
				for (int i = x - 1; i < x + 2; i++) {
					if (i >= 0 && i < cols) {
						if (grid[i][y - 1] != null) {
							selectedGems.add(grid[i][y - 1]);
						}
					}

				}
			}
			for (int i = x - 1; i < x + 2; i++) {
				if (i >= 0 && i < cols) {
					if (grid[i][y] != null) {
						selectedGems.add(grid[i][y]);
					}
				}

			}
			if (y < rows - 1) {
				for (int i = x - 1; i < x + 2; i++) {
					if (i >= 0 && i < cols) {
						if (grid[i][y + 1] != null) {
							selectedGems.add(grid[i][y + 1]);
						}
					}

				}
			}
			final AnimatedSprite animatedSprite = new AnimatedSprite(PlayScreen.atlas, 16);
			animatedSprite.finish();
			sprites.add(animatedSprite);
			animatedSprite.setPosition(boardLeft + gem.getPixelX(), boardTop - gem.getPixelY());
			// The listener takes the one-shot explosion sprite out of sprites when its animation
			// finishes.
			animatedSprite.setListener(new RemoveAnimationListener(this, animatedSprite));
			showComboEffect();
			consumeItem(2);
		}
			break;
		default:
			break;
		}
	}

	// Gives every gem of the picked gem's colour the new colour (item 3).
	void changeColor(int newId, GridObject gem) {
		clearSelection();
		showMainStage();
		flushSelectedItem();
		// With a null gem the selection and item sprite are still cleared, but no item is spent.
		if (gem != null) {
			int id = gem.id;
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < cols; x++) {
					if (grid[x][y] != null && grid[x][y].id == id) {
						grid[x][y].setId(newId);
					}
				}
			}
			consumeItem(3);
		}
	}

	/**
	 * Opens a tutorial popup pointing at button b. The pointer starts 160 pixels below the button
	 * and bounces 50 pixels forever (repeats = -1). The button is copied into the popup stage with
	 * uid 100, and only the popup stage stays active until dismissPopup restores the main stage
	 * and unlocks input.
	 */
	private void showLevelPopup(PressButton b, int popupId) {
		inputLocked = true;
		sprites.add(tutorialPointer);
		tutorialPointer.setVisible(true);
		tutorialPointer.setPosition(b.getX(), b.getY() - 160);
		popupWidget = new Move(0, tutorialPointer, tutorialPointer.getX(), tutorialPointer.getY() + 50, 1);
		((Move) popupWidget).repeats = -1;
		GameApp.addTween(popupWidget);

		popupStage.addWidgetLater(b);
		b.uid = 100;

		popupSprite.setValue(popupId);
		popupSprite.setPosition(240, 400);
		activeStage = popupStage;
		mainStage.setVisible(false);
		host.setStages(new UIScreen[] { activeStage });
	}

	/**
	 * Flood-fills from sprite across 4-neighbours with the same id, adding each newly reached gem
	 * to selectedGems and marking it with state 10. A moving, unhittable or turning gem stops the
	 * fill at that point. The result is true when the shared selection holds 2 or more gems; a
	 * null sprite gives false.
	 */
	private boolean collectMatching(GridObject sprite, int avoidDir) {
		boolean selected = false;
		if (sprite != null) {
			if (sprite.isMoving())
				return false;
			if (!sprite.canBeHit())
				return false;
			if (sprite.isTurning())
				return false;
			// State 10 marks a gem as already selected, so it is not added to the list twice.
			if (sprite.getState() != 10) {
				sprite.setState(10);
				selectedGems.add(sprite);
			}
			if (avoidDir != DIR_RIGHT) {
				GridObject sl = (sprite.gridY == 0) ? null : grid[sprite.gridX][sprite.gridY - 1];
				if (sl != null && sl.id == sprite.id) {
					collectMatching(sl, DIR_LEFT);
				}
			}
			if (avoidDir != DIR_LEFT) {
				GridObject sl = (sprite.gridY == grid[0].length - 1) ? null : grid[sprite.gridX][sprite.gridY + 1];
				if (sl != null && sl.id == sprite.id) {
					collectMatching(sl, DIR_RIGHT);
				}
			}
			if (avoidDir != DIR_BOTTOM) {
				GridObject sl = (sprite.gridX == 0) ? null : grid[sprite.gridX - 1][sprite.gridY];
				if (sl != null && sl.id == sprite.id) {
					collectMatching(sl, DIR_TOP);
				}
			}
			if (avoidDir != DIR_TOP) {
				GridObject sl = (sprite.gridX == grid.length - 1) ? null : grid[sprite.gridX + 1][sprite.gridY];
				if (sl != null && sl.id == sprite.id) {
					collectMatching(sl, DIR_BOTTOM);
				}
			}

			selected = selectedGems.size() > 1;
		}
		return selected;
	}

	/**
	 * Adds up the points of each gem; after showComboEffect's numbering, 4 gems give 5+15+25+35 =
	 * 80.
	 */
	public static int totalPoints(GridObject s[]) {
		int total = 0;
		for (GridObject g : s) {
			total += g.points;
		}
		return total;
	}

	// Item 1 shuffles the board, item 2 clears a 3x3 area, item 3 changes a colour.
	void useItem(int item) {
		// Tapping the item whose sprite is already flying cancels it: the tween and sprite are
		// removed, and the early return keeps it from being started again.
		if (activeEffect != null) {
			int current = activeEffect.getDuration();
			flushSelectedItem();
			if (current == item) {
				return;
			}
		}
		// With no stock left and no tutorial grant for this item, control passes to the host (skin
		// state 0, host state 20) instead of using the item.
		if (GameApp.getItemCount(item - 1) <= 0 && activeItem != item) {
			int[][] levelData = GameApp.starGrid;
			host.setSkinState(0);
			host.setState(20);
		} else {
			if (popupWidget != null) {
				dismissPopup();
			}
			switch (item) {
			case 1: {
				// random swaps first; if none happened, swap neighbouring pairs once
				boolean randomPass = true;
				// The loop ends after a pass changes at least one pair, or after the ordered pass.
				// The random pass swaps only hittable gems of different ids. When it counts zero
				// swaps, the ordered pairing runs instead and skips id 5.
				while (true) {
					int swaps;
					if (randomPass) {
						swaps = 0;
						for (int i = 0; i < grid.length; i++) {
							for (int j = 0; j < grid[i].length; j++) {
								if (grid[i][j] != null && grid[i][j].canBeHit()) {
									int rx = MathUtils.random(0, grid.length - 1);
									int ry = MathUtils.random(0, grid[i].length - 1);
									if (grid[rx][ry] != null && grid[rx][ry].canBeHit()
											&& grid[rx][ry].id != grid[i][j].id) {
										int id = grid[rx][ry].id;
										grid[rx][ry].setId(grid[i][j].id);
										grid[i][j].setId(id);
										swaps++;
									}
								}
							}
						}
					} else {
						GridObject second = null;
						swaps = 0;
						GridObject first = null;
						for (int i = 0; i < grid.length; i++) {
							for (int j = 0; j < grid[i].length; j++) {
								if (grid[i][j] != null && grid[i][j].id != 5) {
									if (first == null) {
										first = grid[i][j];
									} else if (second == null) {
										second = grid[i][j];
									} else if (first.id == second.id) {
										second = null;
									} else {
										int id = first.id;
										first.setId(second.id);
										second.setId(id);
										swaps++;
									}
								}
							}
						}
					}
					if (swaps != 0 || !randomPass) {
						break;
					}
					randomPass = false;
				}
				clearSelection();
				consumeItem(item);
				runTutorialStep();
				break;
			}
			// Item 2 only arms itself here: the sprite slides from (480, 550) to x = 240 over 20,
			// and the next board tap in touchDown, seeing duration 2, runs onItemAction.
			case 2: {
				AnimatedSprite itemSprite = new AnimatedSprite(PlayScreen.atlas, 0, 51);
				itemSprite.setPosition(480, 550);
				sprites.add(itemSprite);
				activeEffect = new Move(2, itemSprite, 240, itemSprite.getY(), 20);
				GameApp.addTween(activeEffect);
				activeEffect.setListener(new StartPulseListener(this, item, itemSprite));
				break;
			}
			// Item 3 is armed the same way; the next tap on a hittable gem selects it and opens
			// the colour toolbar through updateToolbar.
			case 3: {
				AnimatedSprite itemSprite = new AnimatedSprite(PlayScreen.atlas, 0, 62);
				itemSprite.setPosition(480, 550);
				sprites.add(itemSprite);
				activeEffect = new Move(3, itemSprite, 240, itemSprite.getY(), 20);
				GameApp.addTween(activeEffect);
				activeEffect.setListener(new ShowPulseListener(this, item, itemSprite));
				runTutorialStep();
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Gives the four toolbar buttons the gem frames other than the tapped gem's id: for id 2, the
	 * frames are 0, 1, 3, 4. During the tutorial's item 3 grant the close button is hidden, so a
	 * colour must be picked.
	 */
	private void updateToolbar(GridObject sprite) {
		int index = 0;
		for (int i = 0; i < toolButtons.length; i++) {
			if (index == sprite.id) {
				index++;
			}
			toolImages[i].setFrame(index);
			index++;
		}
		if (activeItem == 3) {
			closeButton.setVisible(false);
		} else {
			closeButton.setVisible(true);
		}
		activeStage = toolbarStage;
		host.setStages(new UIScreen[] { activeStage });
	}

	/**
	 * The tutorial's free item is spent by clearing activeItem and showing the main stage again; a
	 * bought item decrements the stock at index id - 1 (id 3 → index 2) and refreshes the
	 * counters.
	 */
	final void consumeItem(int id) {
		if (activeItem == id) {
			activeItem = 0;
			mainStage.setVisible(true);
		} else {
			GameApp.setItemCount(id - 1, GameApp.getItemCount(id - 1) - 1);
			refreshCounters();
		}
	}

	/**
	 * Subtracts 20, 60, 100, … (growing by 40) per leftover piece, so the result is 2000 - 20n²,
	 * floored at 0: 3 pieces give 1820, 10 or more give 0, and 0 pieces give 2000.
	 */
	static int computeStarScore(int ratioCount) {
		int gscore = 2000;
		int by = 20;
		for (int b = 0; b < ratioCount; b++) {
			gscore -= by;
			by += 40;
			if (gscore < 0) {
				gscore = 0;
				break;
			}
		}
		System.out.println("getLeftStarSocre socre " + gscore);
		return gscore;
	}

	/**
	 * Target score starts at 1000 and grows by 2000 per level, by 3000 once the running target
	 * passes 10000, and by 4000 once it passes 20000: level 2 needs 3000, level 6 needs 11000,
	 * level 7 14000, level 10 23000 and level 11 27000. The score carries over from GameApp.score.
	 */
	private void setupLevel(int levelIndex) {
		level = levelIndex;
		targetScore = 1000;
		int step = 2000;
		for (int i = 1; i < levelIndex; i++) {
			targetScore += step;
			if (targetScore > 20000) {
				step = 4000;
			} else if (targetScore > 10000) {
				step = 3000;
			}
		}
		score = GameApp.score;
		scoreLabel.setNumber(score);
		targetLabel.setNumber(targetScore);
		levelLabel.setNumber(level);
		stepLabel.setNumber(GameApp.addEnergy(0));
		refreshCounters();
	}

	/**
	 * Scans the column from the highest y index down. At the first empty cell it records that
	 * index as the landing slot, and every gem above it (lower y) is sent to the next slot in
	 * turn. Example for a column of 11: cells 10 and 9 are empty and 8 and 7 hold gems; gem 8 goes
	 * to 10 and gem 7 to 9. The result is true whenever a gap was found.
	 */
	private boolean dropColumn(int xpos) {
		boolean dropped = true;
		int drop = grid[xpos].length - 1;
		int targetIndex = 0;
		boolean shouldDrop = false;
		while (drop >= 0) {
			if (grid[xpos][drop] != null) {
				if (shouldDrop) {
					grid[xpos][drop].moveTo(1, grid[xpos][drop].gridX, targetIndex);
					targetIndex--;
				}
			} else {
				if (!shouldDrop) {
					targetIndex = drop;
					shouldDrop = true;
				}
			}
			drop--;
		}
		dropped = shouldDrop;
		return dropped;
	}

	/**
	 * Advances the tutorial by one step per call. Step 0 points at grid[4][8] with a close button;
	 * steps 1 to 3 grant item 2, then 1, then 3, each free, and point at its button
	 * (itemButtons[i] has id i+1). Step 4 only advances the counter. From 5 on the method returns
	 * at once, so the tutorial ends there.
	 */
	final void runTutorialStep() {
		GridObject s;
		PressButton button;
		switch (GameApp.tutorialStep) {
		case 0:

			s = grid[4][8];
			inputLocked = true;
			sprites.add(tutorialPointer);
			tutorialPointer.setPosition(boardLeft + s.getPixelX(), boardTop - s.getPixelY() - 160);
			// repeats = -1 keeps the pointer bouncing until dismissPopup removes the tween.
			popupWidget = new Move(0, tutorialPointer, tutorialPointer.getX(), tutorialPointer.getY() + 50, 1);
			((Move) popupWidget).repeats = -1;
			GameApp.addTween(popupWidget);
			popupSprite.setValue(0);
			popupSprite.setPosition(240, 240);
			button = new PressButton(0, new DismissAction(this, "close"),
					new AnimatedSprite(PlayScreen.atlas, 0, 50));
			button.setPosition(450, 300);
			button.uid = 100;
			popupStage.add(button);
			activeStage = popupStage;
			mainStage.setVisible(false);
			host.setStages(new UIScreen[] { activeStage });
			break;

		case 1:
			activeItem = 2;
			showLevelPopup(itemButtons[1], 1);
			break;
		case 2:
			activeItem = 1;
			showLevelPopup(itemButtons[0], 2);
			break;

		case 3:
			activeItem = 3;
			showLevelPopup(itemButtons[2], 3);
			break;

		case 4:

			break;

		default:
			return;
		}
		GameApp.tutorialStep++;
	}

	/**
	 * Builds the main stage. Level, target, energy and the shop button share the top row at infoY
	 * = screenHeight - 20; score sits at y 638–670; two hidden bonus labels are centred at y 550
	 * for touchDown. hintSlot is where the score-reached sprites fly to.
	 */
	private void initHud() {
		mainStage = new UIScreen();
		int infoY = GameApp.screenHeight - 20;
		this.bonusWidgets = new LabelWidget[] { new LabelWidget(new NumberLabel(PlayScreen.atlas, 12)),
				new LabelWidget(new NumberLabel(PlayScreen.atlas, 13)) };

		bonusWidgets[0].align = Alignment.Right;

		bonusWidgets[0].setPosition(GameApp.screenWidth / 2, 550);
		bonusWidgets[1].setPosition(GameApp.screenWidth / 2, 550);
		mainStage.add(bonusWidgets[0]);
		mainStage.add(bonusWidgets[1]);
		bonusWidgets[0].setVisible(false);
		bonusWidgets[1].setVisible(false);
		this.font = new BitmapFont(Gdx.files.internal("data/font.fnt"), Gdx.files.internal("data/font.png"), false);
		this.font.getData().setScale(1);
		String[] labels = new String[] { "关卡:" };
		this.scoreText = new TextLabel(this.font, labels, 100);
		LabelWidget labelWidget = new LabelWidget(this.scoreText);

		labelWidget.setPosition(10, infoY + 5);
		mainStage.add(labelWidget);
		this.levelLabel = new NumberLabel(PlayScreen.atlas, 4);

		LabelWidget lwidget = new LabelWidget(this.levelLabel);
		lwidget.align = Alignment.Middle;
		lwidget.setPosition(labelWidget.getX() + 82, infoY - lwidget.getHeight() - 5);
		mainStage.add(lwidget);

		labels = new String[] { "目标:" };
		this.targetText = new TextLabel(this.font, labels, 100);
		LabelWidget labelWidget2 = new LabelWidget(this.targetText);

		labelWidget2.setPosition(labelWidget.getX() + 105, infoY + 5);
		mainStage.add(labelWidget2);
		this.targetLabel = new NumberLabel(PlayScreen.atlas, 4);

		LabelWidget lwidget3 = new LabelWidget(this.targetLabel);
		lwidget3.align = Alignment.Left;
		lwidget3.setPosition(labelWidget2.getX() + 75, infoY - lwidget.getHeight() - 5);
		mainStage.add(lwidget3);

		Texture texture = new Texture(Gdx.files.internal("shop.png"));
		ImageSprite icon = new ImageSprite(texture);
		PressButton shopButton = new PressButton(101, new ShopAction(this, "useitem"), icon);
		shopButton.setPosition((int) labelWidget2.getX() + 170, infoY - lwidget.getHeight() - 23);

		mainStage.add(shopButton);
		this.stepLabel = new NumberLabel(PlayScreen.atlas, 4);
		LabelWidget slabel = new LabelWidget(this.stepLabel);
		slabel.align = Alignment.Left;
		slabel.setPosition((float) (shopButton.getX() + 75), (float) (shopButton.getY() + 15));

		mainStage.add(slabel);

		labels = new String[] { "得分:" };
		this.bonusText = new TextLabel(this.font, labels, 100);
		LabelWidget labelWidget3 = new LabelWidget(this.bonusText);

		labelWidget3.setPosition(10, 670);
		mainStage.add(labelWidget3);
		this.scoreLabel = new NumberLabel(PlayScreen.atlas, 4);

		LabelWidget lwidget2 = new LabelWidget(this.scoreLabel);
		lwidget2.align = Alignment.Left;
		lwidget2.setPosition(labelWidget3.getX() + 70, 638);
		mainStage.add(lwidget2);
		this.itemCounters = new NumberLabel[ITEM_COUNTS];
		this.itemButtons = new PressButton[ITEM_COUNTS];
		// Item buttons are laid out right to left, 90 pixels apart: on a 480-wide screen they sit
		// at x 430, 340 and 250, each with a counter 30 pixels below it.
		for (int i = 0; i < ITEM_COUNTS; i++) {

			PressButton b = this.itemButtons[i] = new PressButton(i + 1, new UseItemAction(this, "useitem"),
					new AnimatedSprite(PlayScreen.atlas, 6, i));
			this.itemButtons[i].setPosition(GameApp.screenWidth - i * 90 - 50, 638);
			mainStage.add(b);
			this.itemCounters[i] = new NumberLabel(PlayScreen.atlas, 10);
			LabelWidget widget = new LabelWidget(this.itemCounters[i]);
			widget.align = Alignment.Middle;
			widget.setPosition(b.getX() + 24, b.getY() - 30);
			mainStage.add(widget);
		}
		hintSlot = new LabelWidget(PlayScreen.atlas, 0, 19);
		hintSlot.setPosition(414, 566);
		mainStage.add(hintSlot);
	}

	/**
	 * Cancels an armed item: the tween stops, and its sprite is queued for removal on the next
	 * update().
	 */
	final void flushSelectedItem() {
		if (this.activeEffect != null) {
			GameApp.removeTween(this.activeEffect);
			Actor actor = (Actor) this.activeEffect.getTarget();
			this.removedSprites.add(actor);
			this.activeEffect = null;
		}
	}

	/**
	 * Built once: four colour buttons at x 87, 197, 307 and 417, plus a close button, on a stage
	 * that updateToolbar shows in place of the main stage.
	 */
	private void initShop() {
		if (this.toolbarStage == null) {
			this.toolbarStage = new UIScreen();
			this.toolbarStage.setBackgroundSprite(new AnimatedSprite(PlayScreen.atlas, 0, 56), 240, 660);
			this.toolImages = new AnimatedSprite[4];
			this.toolButtons = new PressButton[4];

			for (int i = 0; i < this.toolButtons.length; i++) {

				this.toolImages[i] = new AnimatedSprite(PlayScreen.gemAtlas, 0, i);
				this.toolButtons[i] = new PressButton(i, new ToolAction(this, ""), this.toolImages[i]);
				this.toolButtons[i].setPosition(i * 110 + 87, 640);
				this.toolbarStage.add(this.toolButtons[i]);
			}
			this.closeButton = new PressButton(0, new DeselectAction(this, ""),
					new AnimatedSprite(PlayScreen.atlas, 0, 50));
			this.closeButton.setPosition(450, 710);
			this.toolbarStage.add(this.closeButton);
		}
	}

	/**
	 * After this, the next addScore creates a new CountUp instead of restarting the old one.
	 */
	void clearScoreEffect() {
		this.scorePopupEffect = null;
	}

	/**
	 * Undoes a tutorial popup: it removes the popup stage, returns the main stage, stops the
	 * pointer tween, hides the pointer and re-enables input.
	 */
	final void dismissPopup() {
		this.popupStage.markRemoved();
		showMainStage();
		host.setStages(new UIScreen[] { this.mainStage });
		GameApp.removeTween(this.popupWidget);
		this.tutorialPointer.setVisible(false);
		this.popupWidget = null;
		this.inputLocked = false;
	}

	/**
	 * True as soon as any cell is non-null; the flag also breaks the outer loop.
	 */
	private boolean hasItemsLeft() {
		boolean left = false;
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				if (grid[i][j] != null) {
					left = true;
					break;
				}
			}
			if (left)
				break;
		}
		return left;
	}

	/**
	 * Empties every sprite and effect list and resets the global tween list before a level is
	 * (re)built.
	 */
	private void resetLists() {
		this.removedSprites.clear();
		this.updatables.clear();
		this.sprites.clear();
		this.doneEffects.clear();
		GameApp.resetTweens();
	}

	final void clearSelection() {
		if (selectedGems.size() > 0) {
			for (Iterator iterator = selectedGems.iterator(); iterator.hasNext();) {
				GridObject selected = (GridObject) iterator.next();
				selected.setState(0);

			}
			selectedGems.clear();
		}
	}

	/**
	 * Tries a flood fill from each cell; any group of 2 or more means play continues, otherwise
	 * the level moves to the score state. Each try is followed by clearSelection, because
	 * collectMatching leaves its state-10 marks and list entries behind.
	 */
	void checkNoMoves() {
		boolean hasNext = false;
		for (int i = 0; !hasNext && i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				boolean collect = collectMatching(grid[i][j], -1);
				if (collect) {
					clearSelection();
					hasNext = true;
					break;
				} else
					clearSelection();
			}
		}
		if (hasNext) {
			setState(STATE_PLAYING);
		} else {
			setState(STATE_SHOW_SCORE);
		}
	}

	/**
	 * Finds the first column that is entirely empty, scanning left to right (grid.length if there
	 * is none), then shifts every later non-empty column left into the next free position.
	 * Example: columns 2 and 4 empty, 3 and 5 filled: column 3 moves to 2 and column 5 to 3. When
	 * no motion is pending, checkNoMoves runs at once.
	 */
	private void compactColumns() {
		int startAdjust = -1;
		int x = 0;
		while (true) {
			if (x >= grid.length) {
				break;
			}
			int xp = 0;
			while (xp < grid[x].length) {
				if (grid[x][xp] == null) {
				} else {
					break;
				}
				xp++;
			}
			if (xp == grid[x].length) {
				break;
			}
			x++;
		}
		if (x != -1) {
			startAdjust = x++;
		}
		while (x < grid.length) {
			boolean hit = false;
			for (int xp = 0; xp < grid[x].length; xp++) {
				if (grid[x][xp] != null) {
					grid[x][xp].moveTo(2, startAdjust, grid[x][xp].gridY);
					hit = true;
				}
			}
			if (hit) {
				startAdjust++;
			}
			x++;
		}
		if (busyCount == 0) {
			checkNoMoves();
		}
	}

	/**
	 * Does nothing for fewer than 2 selected gems. A group of 5, 6, 7 or more gets a combo icon
	 * (frames 0–3), and more than 7 also throws eight random particles and plays the bigger sound.
	 * The group is then locked, sorted, numbered for scoring and handed to a new ExplodeAnimation.
	 */
	private void showComboEffect() {
		if (selectedGems.size() > 1) {
			comboIcon = null;
			switch (selectedGems.size()) {
			case 5:
				comboIcon = new AnimatedSprite(PlayScreen.atlas, 15, 0);
				break;
			case 6:
				comboIcon = new AnimatedSprite(PlayScreen.atlas, 15, 1);
				break;
			case 7:
				comboIcon = new AnimatedSprite(PlayScreen.atlas, 15, 2);
				break;
			default:
				if (selectedGems.size() > 7) {
					comboIcon = new AnimatedSprite(PlayScreen.atlas, 15, 3);
					break;
				}
				comboIcon = null;
				break;
			}
			if (selectedGems.size() > 7) {
				int parts[][] = new int[][] { { MathUtils.random(1, 5), 80 + MathUtils.random(-5, 5),
						60 + MathUtils.random(-5, 5), 0, MathUtils.random(-5, 5) * 14, MathUtils.random(-5, 5) * 14 },
						{ MathUtils.random(1, 5), 80 + MathUtils.random(-5, 5), 60 + MathUtils.random(-5, 5), 20,
								MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13 },
						{ MathUtils.random(1, 5), 80 + MathUtils.random(-5, 5), 60 + MathUtils.random(-5, 5), 40,
								MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13 },
						{ MathUtils.random(1, 5), 80 + MathUtils.random(-5, 5), 60 + MathUtils.random(-5, 5), 60,
								MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13 },
						{ MathUtils.random(1, 5), 80 + MathUtils.random(-5, 5), 60 + MathUtils.random(-5, 5), 80,
								MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13 },
						{ MathUtils.random(1, 5), 80 + MathUtils.random(-5, 5), 60 + MathUtils.random(-5, 5), 120,
								MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13 },
						{ MathUtils.random(1, 5), 80 + MathUtils.random(-5, 5), 60 + MathUtils.random(-5, 5), 140,
								MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13 },
						{ MathUtils.random(1, 5), 80 + MathUtils.random(-5, 5), 60 + MathUtils.random(-5, 5), 160,
								MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13 } };
				host.app.spawnSprites(240, 600, parts, 0);
			}
			if (comboIcon != null) {
				if (selectedGems.size() > 7) {
					SoundManager.playSoundByName("comb.ogg");
				} else {
					SoundManager.playSoundByName("comb1.ogg");
				}
				comboIcon.setPosition(GameApp.screenWidth / 2, GameApp.screenHeight / 2);
				sprites.add(comboIcon);
				// Icon chain: fade in and scale 0.5→1 over 10; the end of the scale starts a
				// blink; the end of the blink starts a fade out and a scale back to 0.5 over 20;
				// the end of that scale removes the icon.
				Fade fade = new Fade(comboIcon, 0, 1, 10);
				Ramp ramp = new Ramp(0, comboIcon, 0.5f, 1, 10);
				GameApp.addTween(fade);
				GameApp.addTween(ramp);
				Fade fade2 = new Fade(comboIcon, 1, 0, 20);
				Ramp ramp2 = new Ramp(0, comboIcon, 1, 0.5f, 20);
				ramp2.setListener(new RemoveComboIconListener(this));
				Blink blink = new Blink(comboIcon, 2, 4);
				blink.setListener(new StartFadeRampListener(this, fade2, ramp2));
				ramp.setListener(new StartBlinkListener(this, blink));
			}
			pendingGems.clear();
			Iterator iterator = selectedGems.iterator();
			while (iterator.hasNext()) {
				GridObject item = (GridObject) iterator.next();
				item.locked = (true);
			}
			if (pendingGems.size() > 0) {
				selectedGems.addAll(pendingGems);
			}
			GridObject sl[] = new GridObject[selectedGems.size()];
			int b = 0;
			for (Iterator iterator2 = selectedGems.iterator(); iterator2.hasNext();) {
				sl[b] = (GridObject) iterator2.next();
				b++;
			}
			// sort by grid position (row first, then column)
			int l = b;
			// Bubble sort on gridY*10 + gridX; with 10 columns each cell gets a distinct key, e.g.
			// (3,1) → 13 comes before (0,2) → 20.
			for (int i = 0; i < l; i++) {
				for (int j = l - 1; j > i; j--) {
					if (sl[j].gridY * 10 + sl[j].gridX < sl[j - 1].gridY * 10 + sl[j - 1].gridX) {
						GridObject sll = sl[j - 1];
						sl[j - 1] = sl[j];
						sl[j] = sll;
					}
				}
			}
			l = sl.length;
			int st = 5;
			// points gets 5, 15, 25, ... in sorted order, the same series as totalBonusScore.
			// totalPoints over these gems is therefore 5 × n², which is 80 for 4 gems.
			for (int i = 0; i < l; i++) {
				sl[i].points = st;
				st += 10;
			}
			explodeAnim = new ExplodeAnimation(this, this, sl, (byte) 0);
			setState(STATE_EXPLODE);
		}
	}

	/**
	 * Fills every cell with a random id 0–4 and then sets the level's intro state. A first run at
	 * tutorial step 0 is moved to step 1, so a fresh board skips the grid[4][8] pointer step.
	 */
	private void initBoard() {
		int r = MathUtils.random(0, 4);
		int cc = MathUtils.random(0, cols);
		int rr = MathUtils.random(0, 4);

		if (GameApp.tutorialStep == 0) {
			GameApp.tutorialStep = 1;
		}
		grid = new GridObject[cols][rows];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				GridObject sl;
				if (cc == j && rr == i)
					sl = new GridObject(this, r, j, i);
				else
					sl = new GridObject(this, MathUtils.random(0, 4), j, i);
				grid[j][i] = sl;
			}
		}
		// stagger the gems so they drop in one after another, snaking row by row
		int offst = 0;
		// Each gem is offset from its cell by 10 pixels per place in a snake order: row 10 left to
		// right gets offsets 0–90, row 9 right to left gets 100–190, and so on, so the gems arrive
		// one after another.
		for (int i = rows - 1; i >= 0; i--) {
			if (i % 2 != 1) {
				for (int j = 0; j < cols; j++) {
					grid[j][i].reset();
					grid[j][i].setPixelPosition(grid[j][i].getPixelX(), grid[j][i].getPixelY() - offst * 10);

					offst++;
				}
			} else {
				for (int j = cols - 1; j >= 0; j--) {
					grid[j][i].reset();
					grid[j][i].setPixelPosition(grid[j][i].getPixelX(), grid[j][i].getPixelY() - offst * 10);

					offst++;
				}
			}
		}

		setState(STATE_ENTER_LEVEL);
	}

	final void showMainStage() {
		activeStage = null;
		host.setStages(new UIScreen[] { this.mainStage });
	}

	public final int getState() {
		return state;
	}

	public final void setFailed(boolean failed) {
		this.inputLocked = failed;
	}

	/**
	 * The state is stored before the switch, so code called from the entry actions
	 * (runTutorialStep, listeners) already sees the new value.
	 */
	public final void setState(final int newState) {
		this.state = newState;
		switch (newState) {
		// Intro banner: only move3 (the level text sliding in from the right) starts here. Its end
		// starts the target blink and the other two slides; the bar's arrival starts the 500
		// delay; the delay's end slides all three 600 pixels left; the end of the text's slide
		// removes them.
		case STATE_ENTER_LEVEL:
			mainStage.setVisible(false);
			final NumberLabel levelLabel2 = new NumberLabel(PlayScreen.atlas, 14);
			final AnimatedSprite topBarSprite = new AnimatedSprite(PlayScreen.atlas, 0, 45);
			topBarSprite.setPosition(GameApp.screenWidth + topBarSprite.getWidth() / 2, GameApp.screenHeight / 2 - 40);
			final NumberLabel scoreLabel = new NumberLabel(PlayScreen.atlas, 9);
			scoreLabel.setPosition(GameApp.screenWidth + topBarSprite.getWidth(), GameApp.screenHeight / 2 - 40);
			scoreLabel.setNumber(targetScore);
			final Move move = new Move(0, topBarSprite, GameApp.screenWidth / 2 - topBarSprite.getWidth() / 2,
					topBarSprite.getY(), 20);
			final Move move2 = new Move(0, scoreLabel, GameApp.screenWidth / 2, scoreLabel.getY(), 20);
			final Blink blinkEffect = new Blink(targetLabel, 4, 10);
			levelLabel2.setPosition(GameApp.screenWidth + levelLabel2.getWidth() / 2, GameApp.screenHeight / 2 + 20);
			levelLabel2.setText(new StringBuilder("+").append(level).toString());
			final Move move3 = new Move(0, levelLabel2, GameApp.screenWidth / 2 - levelLabel2.getWidth() / 2,
					levelLabel2.getY(), 20);
			GameApp.addTween(move3);
			sprites.add(levelLabel2);
			final Delay delay = new Delay(0, null, 500L);
			final Move move4 = new Move(0, levelLabel2, levelLabel2.getX() - 600, levelLabel2.getY(), 20);
			final Move move5 = new Move(0, topBarSprite, topBarSprite.getX() - 600, topBarSprite.getY(), 20);
			final Move move6 = new Move(0, scoreLabel, scoreLabel.getX() - 600, scoreLabel.getY(), 20);
			move3.setListener(new StartPopupListener(this, blinkEffect, move2, move, scoreLabel, topBarSprite));
			delay.setListener(new StartTweensListener(this, move4, move5, move6));
			move.setListener(new StartDelayListener(this, delay));
			move4.setListener(new RemoveLabelsListener(this, scoreLabel, levelLabel2, topBarSprite));
			break;
		// Collects the remaining gems with 0 points for the end explosion, and shows their count
		// and the 2000 starting bonus; the countdown in draw() does the rest.
		case STATE_SHOW_SCORE:
			shakeTimer = 40;
			this.mainStage.setVisible(false);
			this.pendingGems.clear();
			for (int i = 0; i < this.cols; i++) {
				for (int j = 0; j < this.rows; j++) {
					if (this.grid[i][j] != null) {
						this.grid[i][j].points = 0;
						this.pendingGems.add(this.grid[i][j]);
					}
				}
			}
			int gemCount = this.pendingGems.size();
			this.starLabel1 = new NumberLabel(PlayScreen.atlas, NUM_STAR);
			this.starLabel2 = new NumberLabel(PlayScreen.atlas, NUM_STAR);
			this.starLabel2.setNumber(2000);
			this.starLabel1.setNumber(gemCount);

			this.starSprite1 = new AnimatedSprite(PlayScreen.atlas, 0, 64);
			this.starSprite2 = new AnimatedSprite(PlayScreen.atlas, 0, 63);
			this.starSprite3 = new AnimatedSprite(PlayScreen.atlas, 0, 65);
			this.starSprite1.setPosition(140, 200);
			this.starLabel1.setPosition(190, 200);
			this.starSprite3.setPosition(300, 200);

			this.starSprite2.setPosition(150, 260);
			this.starLabel2.setPosition(200, 260);

			this.sprites.add(this.starSprite1);
			this.sprites.add(this.starSprite2);
			this.sprites.add(this.starSprite3);
			this.sprites.add(this.starLabel1);
			this.sprites.add(this.starLabel2);

			gemCount = this.pendingGems.size();
			break;

		// Entering play runs the next tutorial step, if one is left.
		case STATE_PLAYING:
			this.mainStage.setVisible(true);

			runTutorialStep();

			break;
		default:
			break;
		}
	}

	/**
	 * Adds to the score at once and animates the label from the old to the new value over interval
	 * steps (at least 1). A running CountUp is restarted instead of being duplicated. Reaching the
	 * target the first time sets scoreReached to 1, and update() then plays the celebration.
	 */
	public final void addScore(int value, int interval) {
		score += value;
		System.out.println("value " + value);
		if (interval <= 0) {
			interval = 1;
		}
		if (interval > 0) {
			if (scorePopupEffect == null) {
				scorePopupEffect = new CountUp(scoreLabel, score - value, score, interval);
				GameApp.addTween(scorePopupEffect);
				scorePopupEffect.setListener(new CountFinishListener(this));
			} else {
				scorePopupEffect.restart(score - value, score, interval);
			}
		} else {
			scoreLabel.setNumber(score);
		}
		if (score >= targetScore && scoreReached == 0) {
			scoreReached = 1;
		}
	}

	/**
	 * Clears the gem's cell (state 3), drops its column, and compacts when nothing is moving. A
	 * sprite then flies from the gem's position to collectTarget, its first Move argument set to
	 * 1, or to 5 or 10 for the two special ids. If the board is now empty, the level goes to the
	 * score state.
	 */
	public final void removeItem(GridObject pointer) {
		if (grid[pointer.gridX][pointer.gridY] != null) {
			grid[pointer.gridX][pointer.gridY].setState(3);
			grid[pointer.gridX][pointer.gridY] = null;
			dropColumn(pointer.gridX);
			if (busyCount == 0) {
				compactColumns();

			}
		}
		AnimatedSprite incSprite = new AnimatedSprite(PlayScreen.atlas, pointer.id + SPRITE_EXPLODE - 100, 0);
		incSprite.setPosition(boardLeft + pointer.getPixelX(), boardTop - pointer.getPixelY());
		sprites.add(incSprite);
		int value = 1;
		if (pointer.id == NEB_BOMB2)
			value = 5;
		else if (pointer.id == NEB_BOMB3)
			value = 10;
		Move move = new Move(value, incSprite, collectTarget.getX() - collectTarget.getWidth() / 2,
				collectTarget.getY(), 20);
		move.setListener(new PopupRemoveListener(this, incSprite));
		GameApp.addTween(move);
		if (!hasItemsLeft()) {
			setState(STATE_SHOW_SCORE);
		}
	}

	/**
	 * Draw order: combo sprite, board, effects, host effects, main stage, active stage, then
	 * sprites on top. The end-of-level countdown also advances here, once per draw.
	 */
	public final void draw(SpriteBatch batch) {
		int top = boardTop;
		int left = boardLeft;
		this.comboSprite.drawWithAlpha(batch, 1);
		// During the countdown the board is shown for two frames out of four: at 37 (37 % 4 = 1)
		// it is drawn, at 39 (39 % 4 = 3) it is hidden.
		if (shakeTimer != -1 && state != STATE_ENTER_LEVEL) {
			// blink the board while the end-of-level countdown runs
			if (shakeTimer == 0 || shakeTimer % 4 < 2) {

				if (grid != null) {
					for (int i = 0; i < grid.length; i++) {
						for (int j = 0; j < grid[i].length; j++) {
							if (grid[i][j] != null)
								grid[i][j].draw(batch, left, top);

						}
					}
				}
			}
			if (shakeTimer > 0) {
				shakeTimer--;
				// When the countdown ends, leftover gems explode and onExplodeEnd awards the
				// leftover bonus; an empty board earns a flat 2000 instead, counted over 200
				// steps, and the level ends here.
				if (shakeTimer == 0) {

					if (pendingGems.size() > 0) {
						GridObject[] b = (GridObject[]) pendingGems.toArray(new GridObject[pendingGems.size()]);
						explodeAnim = new ExplodeAnimation(this, this, b, (byte) 0);
					} else {
						addScore(2000, 200);
						onLevelEnd(score < targetScore);
					}
				}
			}
		}
		for (Iterator iterator = this.updatables.iterator(); iterator.hasNext();) {
			((Effect) iterator.next()).render(batch);
		}
		this.host.app.drawEffects(0);
		this.mainStage.draw(batch);
		if (this.activeStage != null) {
			this.activeStage.draw(batch);
		}
		for (Iterator iterator = this.sprites.iterator(); iterator.hasNext();) {
			((Actor) iterator.next()).drawWithAlpha(batch, 1);
		}
	}

	/**
	 * A failure locks input, hides the main stage and reports to the host. A success saves the
	 * score, best score and next unlocked level, then clears the lists before the host loads level
	 * + 1.
	 */
	public final void onLevelEnd(boolean isFail) {
		Log.v("GameLog", "isFail:" + isFail);
		this.levelFailed = isFail;
		removedSprites.add(starSprite1);
		removedSprites.add(starSprite2);
		removedSprites.add(starSprite3);
		removedSprites.add(starLabel1);
		removedSprites.add(starLabel2);
		if (isFail) {
			SoundManager.playSoundByName("fail.ogg");
			this.inputLocked = true;

			this.mainStage.setVisible(false);
			this.failed = true;
			host.setWinState(isFail);
		} else {

			GameApp.score = this.score;

			if (GameApp.score > GameApp.maxScore) {
				GameApp.maxScore = GameApp.score;
			}

			GameApp.unlockedLevel = this.level + 1;
			GameApp.saveGame();

			resetLists();

			Log.v("GameLog", "nextLevel");
			host.markLevelLoading();
			host.startGame(level + 1);

		}
	}

	/**
	 * In the score state this was the leftover explosion: it awards computeStarScore(leftover
	 * count), e.g. 3 leftovers give 1820 counted over 182 steps, then ends the level. Otherwise
	 * the board settles: an empty board goes to the score state, and any other board drops every
	 * column between the group's min and max x before falling.
	 */
	public final void onExplodeEnd(GridObject[] pieces) {
		if (this.state == STATE_SHOW_SCORE) {
			if (pieces != null) {
				int ls = computeStarScore(pieces.length);
				if (ls > 0) {
					addScore(ls, ls / 10);
				}
			}
			Log.v("GameLog", "onExplodeEnd currSocre:" + this.score + ",targetSocre:" + targetScore);
			GameApp.gameFailed = this.score < targetScore;
			boolean isFail = this.score < targetScore;
			onLevelEnd(isFail);
			this.explodeAnim = null;

		} else {
			this.explodeAnim = null;
			if (!hasItemsLeft()) {
				setState(STATE_SHOW_SCORE);
			} else {

				if (pieces.length > 1) {
					int xmin = -1;
					int xmax = 0;
					for (GridObject gem : pieces) {
						if (xmin == -1 || gem.gridX < xmin) {
							xmin = gem.gridX;
						}
						if (gem.gridX > xmax) {
							xmax = gem.gridX;
						}
					}
					for (int i = xmin; i <= xmax; i++) {
						dropColumn(i);
					}
				}
				this.selectedGems.clear();
				setState(STATE_FALLING);
				if (busyCount == 0) {
					compactColumns();
				}
			}
		}
	}

	/**
	 * Rebuilds a saved board: a cell value above 0 becomes a gem with id value - 1 (3 → id 2), and
	 * 0 leaves the cell empty. The level intro is skipped and play starts directly; null data
	 * starts a fresh level instead.
	 */
	public final void restoreLevel(int[][] levelData, int levelNumber) {
		Log.v("GameLog", "startGame data:" + levelData + ",level:" + levelNumber);
		if (levelData != null) {
			this.inputLocked = false;
			resetLists();
			setupLevel(levelNumber);
			this.grid = new GridObject[cols][rows];
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					if (levelData[j][i] > 0) {
						this.grid[j][i] = new GridObject(this, levelData[j][i] - 1, j, i);
					}
				}
			}
			this.busyCount = 0;
			this.scoreReached = 0;
			this.hintSlot.setVisible(false);
			this.paused = false;
			this.mainStage.setVisible(true);
			this.host.setStages(new UIScreen[] { this.mainStage });
			setState(STATE_PLAYING);
		} else {
			startLevel(levelNumber);
		}
	}

	public final void refreshCounters() {
		for (int i = 0; i < this.itemCounters.length; i++) {
			this.itemCounters[i].setNumber(GameApp.itemCounts[i]);
		}
		this.stepLabel.setNumber(GameApp.addEnergy(0));
	}

	/**
	 * resetLists runs before initBoard so the new board starts with no leftover sprites or tweens;
	 * initBoard then enters the intro state.
	 */
	public final void startLevel(int levelNumber) {
		Log.v("GameLog", "startGame level:" + levelNumber);
		level = levelNumber;
		activeStage = null;
		this.inputLocked = false;
		resetLists();
		setupLevel(levelNumber);
		this.busyCount = 0;
		this.scoreReached = 0;
		this.hintSlot.setVisible(false);
		this.paused = false;
		this.mainStage.setVisible(true);
		this.scoreLabel.setNumber(score);
		this.targetLabel.setNumber(targetScore);
		this.levelLabel.setNumber(level);
		this.stepLabel.setNumber(GameApp.addEnergy(0));
		refreshCounters();
		initBoard();
		this.host.setStages(new UIScreen[] { this.mainStage });
	}

	/**
	 * Maps the touch to a cell: dx = x - boardLeft, dy = boardTop - y, cell = (dx/48, dy/48); with
	 * boardLeft 0, a touch at (100, 500) gives dy 28 and cell (2, 0). Taps count only while
	 * playing and not locked.
	 */
	public final void touchDown(int x, int y) {
		if (state == STATE_PLAYING && !inputLocked) {
			int dx = x - boardLeft;
			int dy = boardTop - y;
			if (dx >= 0 && dy >= 0) {
				int gridX = dx / 48;

				int gridY = dy / 48;
				if (gridX >= 0 && gridY >= 0 && gridX < grid.length && gridY < grid[0].length
						&& grid[gridX][gridY] != null) {
					// With an item armed, item 2 blasts at the tap; any other armed item selects
					// the single tapped gem and opens the colour toolbar.
					if (activeEffect != null) {
						if (activeEffect.getDuration() == 2) {
							onItemAction(activeEffect.getDuration(), grid[gridX][gridY]);
							flushSelectedItem();
						} else if (grid[gridX][gridY].canBeHit()) {
							clearSelection();
							grid[gridX][gridY].setState(10);
							selectedGems.add(grid[gridX][gridY]);
							updateToolbar(grid[gridX][gridY]);
						}
					} else {
						clearSelection();
						collectMatching(grid[gridX][gridY], -1);
						if (selectedGems.size() > 0) {
							// A lone gem gets state 11 and is only highlighted; a group gets state
							// 10, its "n+" and "bonus+" labels pulse (4 gems show 4+ and 80+), and
							// showComboEffect explodes it.
							int new_state = (selectedGems.size() == 1) ? 11 : 10;
							if (selectedGems.size() > 1) {
								int minx = -1;
								int maxx = 0;
								int miny = -1;
								int maxy = 0;
								int bonus = totalBonusScore(selectedGems);
								for (Iterator iterator = selectedGems.iterator(); iterator.hasNext();) {
									GridObject selected = (GridObject) iterator.next();
									if (selected.gridX > maxx) {
										maxx = selected.gridX;
									}
									if (selected.gridY > maxy) {
										maxy = selected.gridY;
									}
									if (selected.gridX < minx || minx == -1) {
										minx = selected.gridX;
									}
									if (selected.gridY < miny || miny == -1) {
										miny = selected.gridY;
									}

								}
								this.bonusWidgets[1].setVisible(true);
								((NumberLabel) this.bonusWidgets[1].getSprite())
										.setText(new StringBuilder(String.valueOf(bonus)).append("+").toString());
								this.bonusWidgets[0].setVisible(true);
								Tween x1 = new PingPong(bonusWidgets[0], 500, 1);
								GameApp.addTween(new PingPong(bonusWidgets[1], 500, 1));
								GameApp.addTween(x1);
								x1.setListener(new HideBonusListener(this));
								((NumberLabel) this.bonusWidgets[0].getSprite())
										.setText(new StringBuilder(String.valueOf(selectedGems.size())).append("+")
												.toString());
							} else {
								this.bonusWidgets[1].setVisible(false);
								this.bonusWidgets[0].setVisible(false);
							}
							for (Iterator iterator = selectedGems.iterator(); iterator.hasNext();) {
								((GridObject) iterator.next()).setState(new_state);
							}
							SoundManager.playSoundByName("select.ogg");
							this.slotIndex = 0;

							showComboEffect();
						}
					}
				}
			}

		} else {
			System.out.println("onTouchPress =" + state);
		}

	}

	/**
	 * Called as refill motions finish; the last one (count at or below 0) triggers column
	 * compaction.
	 */
	public final void tickRefill() {
		busyCount--;
		if (busyCount <= 0) {
			busyCount = 0;
			compactColumns();
		}
	}

	/**
	 * Called as falls finish; the last one runs the no-moves check, which picks the next state.
	 */
	public final void tickFall() {
		busyCount--;
		if (busyCount <= 0) {
			this.busyCount = 0;
			checkNoMoves();
		}
	}

	public final void saveProgress() {
		GameApp.saveStarData(this);
		GameApp.score = this.score;
		GameApp.saveGame();

	}

	/**
	 * Per state: gems tick in play, move while falling or paused, and the explosion ticks in
	 * EXPLODE or SHOW_SCORE. In SHOW_SCORE it is finished once no effects remain. Effects are then
	 * stepped, and the deferred removals are applied after the loops, because removing from an
	 * ArrayList during a for-each over it throws.
	 */
	public final void update() {

		host.resumeGame();
		switch (state) {
		case STATE_PLAYING:
			for (int x = 0; x < grid.length; x++) {
				for (int y = 0; y < grid[x].length; y++) {
					if (grid[x][y] != null) {
						grid[x][y].tick();
					}
				}
			}

			break;
		case STATE_PAUSED:
		case STATE_FALLING:
			for (int x = 0; x < grid.length; x++) {
				for (int y = 0; y < grid[x].length; y++) {
					if (grid[x][y] != null) {
						grid[x][y].move();
					}
				}
			}
			break;
		case STATE_EXPLODE:
		case STATE_SHOW_SCORE:
			if (this.explodeAnim != null) {
				this.explodeAnim.tick();
			}

			if (explodeAnim != null && state == STATE_SHOW_SCORE && updatables.size() == 0) {
				explodeAnim.finish();

			}
			break;
		}

		for (Object obj : updatables) {

			((Effect) obj).step();
		}
		if (this.doneEffects.size() > 0) {
			this.updatables.removeAll(this.doneEffects);
			this.doneEffects.clear();
		}
		if (this.removedSprites.size() > 0) {
			this.sprites.removeAll(this.removedSprites);
			this.removedSprites.clear();
		}
		// Score celebration: six gem sprites start after delays of i*10*i (0, 10, 40, 90, 160,
		// 250). Each scales 2→0.5 over 6, flies to hintSlot over 40, and is removed on arrival.
		if (this.scoreReached == 1) {
			this.scoreReached = 2;
			for (int i = 0; i < 6; i++) {
				AnimatedSprite s = new AnimatedSprite(PlayScreen.gemAtlas, 0, 2);
				s.setPosition(240, 400);
				Move m = new Move(i, s, hintSlot.getX(), hintSlot.getY(), 40);
				Ramp r = new Ramp(i, s, 2, 0.5f, 6);

				Delay delay = new Delay(i, s, i * 10 * i);
				GameApp.addTween(delay);
				delay.setListener(new AddRampListener(this, s, r));
				r.setListener(new StartMoveListener(this, m));
				m.setListener(new RemoveOnTapListener(this, s));
			}
		}

	}

	/**
	 * The popup or toolbar stage, while one is open, takes precedence over the main stage.
	 */
	public final UIScreen getPanel() {
		return this.activeStage != null ? this.activeStage : this.mainStage;
	}
}
