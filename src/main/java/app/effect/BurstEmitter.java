/*
 * Plays a burst effect: a ring of particles flies out from a fixed origin, drawn with one shared
 * Actor image, after an optional start delay in frames. The constructor stores the origin, count
 * and lifetime, then calls rebuild to create the particles. advance counts the delay down, playing
 * a random sound when it reaches zero, and then updates the particles. Each particle death passes
 * through a shared BurstListener, and the last one calls finishLoop, which ends this single-loop
 * effect.
 */
package app.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

import game.SoundManager;

public final class BurstEmitter extends Effect {

	private ArrayList particles;

	private int count;

	public int startDelay = 0;

	private float originX;

	private float originY;

	private int particleLife;

	private Actor drawable;

	private Puff sprite;

	int remaining;

	public BurstEmitter(final Actor actor, final float x, final float y, final int effectcount, final int life, final int delay) {
		super(1);
		this.originX = x;
		this.originY = y;
		this.drawable = actor;
		this.count = effectcount;
		this.particleLife = life;
		this.startDelay = delay;
		rebuild();
	}

	@Override
	final void drawContent(final SpriteBatch spriteBatch) {
		// Nothing is drawn while the start delay is still counting down, so drawing stays in step
		// with the sound played in advance.
		if (startDelay <= 0) {
			if (sprite != null) {
				sprite.draw(spriteBatch, drawable);
			} else {
				for (Particle p : (ArrayList<Particle>) particles) {
					p.draw(spriteBatch, drawable, originX, originY);
				}
			}
		}

	}

	@Override
	final void advance() {
		if (startDelay > 0) {
			startDelay--;
			if (startDelay == 0) {
				// MathUtils.random(1, 3) includes both ends, so one of three sound names is
				// picked.
				SoundManager.playSoundByName("yh" + MathUtils.random(1, 3) + ".ogg");
			}
		} else {
			if (sprite != null) {
				sprite.step();
			} else {

				final int len = particles.size();
				// The loop stops early once remaining reaches zero, since the last death has
				// already ended the effect.
				for (int i = 0; i < len && remaining > 0; i++) {
					((Particle) particles.get(i)).update();
				}
			}
		}
	}

	@Override
	public final void rebuild() {
		if (particles != null && particles.size() > 0) particles.clear();

		particles = new ArrayList();
		final BurstListener listener = new BurstListener(this);
		// Angles are spaced 360 / count apart using integer division. For example, count 8 gives
		// interval 45 and 8 particles, while count 7 gives interval 51 and 8 particles, at 0, 51,
		// …, 357.
		for (int angle = 0, interval = 360 / count; angle < 360; angle += interval) {
			final Particle p = new Particle();
			p.dragX = 0.005f;
			p.dragY = 0.005f;
			// Each axis draws its own random integer from 2 to 5 and halves it, so speeds run from
			// 1 to 2.5 and the direction wobbles slightly around the angle.
			p.vx = MathUtils.cosDeg(angle) * MathUtils.random(2, 5) / 2f;
			p.vy = MathUtils.sinDeg(angle) * MathUtils.random(2, 5) / 2f;
			p.bounces = false;
			p.delay = MathUtils.random(0, 3);
			p.setLifetime(particleLife);
			p.listener = listener;
			particles.add(p);
			// remaining counts living particles, and BurstListener decrements it on each death.
			remaining++;
		}

	}
}
