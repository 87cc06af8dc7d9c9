/*
 * Holds one grid item's cell, pixel position and animation, and the screen drives it each frame
 * through move, tick and draw. moveTo and reset start a slide in state 1 and raise game.busyCount,
 * move speeds it toward its cell center, and arrive snaps it there and reports back to the screen
 * according to the direction. tick waits a random idle time and then runs the timer animation,
 * whose listener calls resetTimer to start over.
 */
package app.blocks;

import game.PlayScreen;
import app.effect.AnimatedSprite;
import app.tween.PingPong;
import app.tween.Tween;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/** One item on the gem grid: its identity, position, and movement/animation
 *  state, plus the sprite, timer and tween used to render it. */
public final class GridObject {
	public int points;
	public int id;
	public boolean locked;
	public GameScreen game;
	public AnimatedSprite sprite;
	private AnimatedSprite timer;
	private AnimatedSprite animation;
	private int waitTicks;
	private int tickCount;
	/**
	 * Set to 1 while sliding and 13 while bouncing; 10 and 11 show the ping-pong sprite, 3 hides
	 * and freezes the item, and arrive sets 0.
	 */
	private int state;
	private int pixelX;
	private int pixelY;
	private int speed;
	private int gravity;
	private int bounces;
	private int bounceUnit;
	public int gridX;
	public int gridY;
	private Tween tween;
	private boolean canBeHit;
	private int direction;

	public GridObject(GameScreen screen, int itemType, int x, int y) {
		canBeHit = true;
		direction = -1;
		game = screen;
		setId(itemType);
		gridX = x;
		gridY = y;
		// The sprite, tween and timer must exist before resetTimer and the listener setup,
		// which use the timer.
		sprite = new AnimatedSprite(PlayScreen.atlas, 0, 44);
		tween = new PingPong(sprite, 40, -1);
		timer = new AnimatedSprite(PlayScreen.atlas, 11);
		timer.setSlow();
		resetTimer();
		if (timer != null) {
			timer.setListener(new ResetTimerListener(this));
		}
		updatePixels();
	}

	final void resetTimer() {
		waitTicks = MathUtils.random(350, 1860);
		tickCount = 0;
		if (timer != null) {
			timer.setVisible(false);
		}
	}

	private void updatePixels() {
		// Cell centers sit 48 pixels apart with a 24-pixel half-cell offset, so gridX 2 gives
		// pixelX 120.
		pixelX = (gridX * 48) + 24;
		pixelY = (gridY * 48) + 24;
	}

	private void arrive() {
		updatePixels();
		setState(0);
		if (direction == 0 || direction == 1) {
			// On a vertical move, an item with id 100 or more that lands on the bottom row is
			// removed here and gives back its busy count instead of calling tickRefill.
			if (id < 100 || gridY != game.rows - 1) {
				game.tickRefill();
				return;
			}
			game.busyCount--;
			game.removeItem(this);
		} else if (direction == 2 || direction == 3) {
			game.tickFall();
		}
	}

	public final void setId(int value) {
		id = value;
		// Ids of 100 and above use the shared atlas with animation id+17-100 (id 100 gives 17) and
		// advance on every draw; lower ids show a fixed gem frame.
		if (value >= 100) {
			animation = new AnimatedSprite(PlayScreen.atlas,
					(id + 17) - 100);
			animation.finish();
			animation.setSlow();
			return;
		}
		animation = new AnimatedSprite(PlayScreen.gemAtlas, 0, value);
	}

	public final void setPixelPosition(int x, int y) {
		pixelX = x;
		pixelY = y;
	}

	public final void moveTo(int dir, int x, int y) {
		setState(1);
		game.busyCount++;
		game.grid[gridX][gridY] = null;
		gridX = x;
		gridY = y;
		game.grid[gridX][gridY] = this;
		direction = dir;
		// speed starts at 1 and move adds 2 on each call, so the steps are 3, 5, 7, 9, 11 and 13,
		// and one 48-pixel cell takes six calls.
		speed = 1;
	}

	public final void draw(SpriteBatch batch, int x, int y) {
		if (state != 3) {
			int drawX = pixelX + x;
			int drawY = y - pixelY;
			animation.setPosition(drawX, drawY);
			animation.drawWithAlpha(batch, 1.0f);
			timer.setPosition((drawX + 24) - 10,
					(drawY + 24) - 10);
			timer.drawWithAlpha(batch, 1.0f);
			if (isMoving()) {
				sprite.setPosition(drawX, drawY);
				sprite.drawWithAlpha(batch, 1.0f);
				tween.update();
			}
		}
	}

	public final boolean isMoving() {
		return state == 10 || state == 11;
	}

	public final void setState(int newState) {
		state = newState;
		switch (state) {
			case 10:
			case 11:
				tween.reset();
				break;
		}
	}

	public final boolean canBeHit() {
		return canBeHit && id < 100;
	}

	public final boolean isTurning() {
		return state == 13 || state == 1;
	}

	public final int getState() {
		return state;
	}

	public final void reset() {
		// The position starts at the cell center, so with direction 1 the next move call meets the
		// arrival test at once unless setPixelPosition moves the item first.
		updatePixels();
		setState(1);
		game.busyCount++;
		direction = 1;
		speed = 1;
	}

	public final int getPixelX() {
		return pixelX;
	}

	public final int getPixelY() {
		return pixelY;
	}

	public final void tick() {
		if (state != 3 && timer != null) {
			if (tickCount < waitTicks) {
				tickCount++;
				if (tickCount == waitTicks) {
					timer.setVisible(true);
				}
			} else {
				// After the wait, every tick advances the timer animation; when the animation
				// completes, resetTimer hides it and draws a new wait.
				timer.advance();
			}
		}
	}

	public final void move() {
		if (state == 1) {
			speed += 2;
			switch (direction) {
				case 0:
					pixelY -= speed;
					if (pixelY <= (gridY * 48) + 24) {
						arrive();
					}
					break;
				case 1:
					pixelY += speed;
					if (pixelY >= (gridY * 48) + 24) {
						arrive();
					}
					break;
				case 2:
					pixelX -= speed;
					if (pixelX <= (gridX * 48) + 24) {
						arrive();
					}
					break;
				case 3:
					pixelX += speed;
					if (pixelX >= (gridX * 48) + 24) {
						arrive();
					}
					break;
			}
		} else if (state == 13) {
			// While speed is negative the item rises and gravity slows it; at zero it loses a
			// bounce and falls again at bounces*bounceUnit.
			pixelY += speed;
			if (speed < 0) {
				speed += gravity;
				if (speed >= 0) {
					bounces--;
					if (bounces <= 0) {
						arrive();
						return;
					}
					gravity = 8;
					speed = bounces * bounceUnit;
					return;
				}
				return;
			}
			speed -= gravity;
			// A fall ends when speed runs out or the item passes its center; it is snapped back,
			// loses a bounce and is sent upward, or it arrives when no bounces are left.
			if (speed <= 0 || pixelY >= (gridY * 48) + 24) {
				updatePixels();
				bounces--;
				if (bounces <= 0) {
					arrive();
					return;
				}
				gravity = 8;
				speed = -bounces * bounceUnit;
			}
		}
	}

	@Override
	public final String toString() {
		return "BSObject gridX=" + gridX + "gridY" + gridY + "id=" + id;
	}
}
