package app.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class Effect {

	public boolean ended;

	private boolean active;

	private int loops;

	private int idleFrames;

	public int priority;

	public FinishListener listener;

	/**
	 * @param loops
	 *            the number of times to loop animation. A value of -1 will loop animation infinitely.
	 */
	public Effect(int loops) {
		// Any negative count other than -1 falls back to looping forever.
		if (loops < 0 && loops != -1) {
			System.out.println("Effect setLoop error;loop=-1");
			loops = -1;
		}
		this.active = true;
		this.loops = loops;
	}

	/**
	 * Effect子类需重写此方法绘制转场动画
	 */
	abstract void drawContent(SpriteBatch spriteBatch);

	/**
	 * Effect子类需要重写此方法定义转场动画的动作
	 */
	abstract void advance();

	/**
	 * 绘制转场动画外观
	 * 
	 * @param spriteBatch
	 *            the sprite batch to use for the drawing.
	 */
	public final void render(final SpriteBatch spriteBatch) {
		if (active) drawContent(spriteBatch);
	}

	/**
	 * 每帧循环需重构的部分
	 */
	public abstract void rebuild();

	/**
	 * 单帧转场动画步骤
	 */
	public final void step() {
		// An inactive effect counts idleFrames down and becomes active when it reaches zero. With
		// idleFrames at 0 it stays inactive.
		if (!active) {
			if (idleFrames > 0) {
				idleFrames--;
				if (idleFrames == 0) active = true;
			}
		} else {
			advance();
		}
	}

	/**
	 * 每个循环的统筹方法
	 */
	final void finishLoop() {
		if (loops != -1) {
			loops--;
			// When no loops are left, the effect stops drawing and advancing, and the listener is
			// told once.
			if (loops <= 0) {
				ended = true;
				active = false;
				if (listener != null) {
					listener.onFinished();
				}
				return;
			}
		}
		// If loops remain, the subclass rebuilds its state for the next pass.
		rebuild();
	}
}
