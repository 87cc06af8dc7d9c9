/*
 * Spawns six particles at one point, three with delay 5 and three marked bounced, all sharing one
 * BurstCollider that tests them against the screen rectangle. liveCount rises to 6, and the
 * collider calls finishLoop when it drops back to 0. On each frame, advance updates every particle
 * and drawContent draws each one with the scene actor at the origin.
 */
package app.effect;

import game.GameApp;
import game.sprite.Rect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

/** Particle burst that finishes once all of its particles have died. */
public final class BurstEffect extends Effect {
	private float originX;
	private float originY;
	private ArrayList particles;
	Actor scene;
	int liveCount;

	public BurstEffect(Actor scene, float x, float y) {
		super(1);
		originX = x;
		originY = y;
		this.scene = scene;
		particles = new ArrayList();
		Rect screen = new Rect(GameApp.screenWidth, GameApp.screenHeight);
		BurstCollider collider = new BurstCollider(this, x, y, screen);
		for (int i = 0; i < 3; i++) {
			// Angles span 0 to 180 degrees, so vy starts at 0 or above; for example, angle 90
			// gives vx 0 and vy of 3, 4 or 5.
			int angle = MathUtils.random(0, 180);
			Particle p = new Particle();
			p.vx = (MathUtils.cosDeg(angle) * MathUtils.random(3, 5));
			p.vy = (MathUtils.sinDeg(angle) * MathUtils.random(3, 5));
			p.delay = 5;
			p.dragY = 0.1f;
			p.listener = collider;
			// The random second argument takes one of ten values, 0.01, 0.02 and so on up to 0.10.
			p.animateScale(0.05f, MathUtils.random(1, 10) * 0.01f, 1);
			particles.add(p);
			liveCount++;
		}

		for (int i = 0; i < 3; i++) {
			int angle = MathUtils.random(0, 180);
			Particle p = new Particle();
			p.vx = (MathUtils.cosDeg(angle) * MathUtils.random(3, 5));
			p.vy = (MathUtils.sinDeg(angle) * MathUtils.random(3, 4));
			p.bounced = true;
			p.dragY = 0.1f;
			p.listener = collider;
			p.animateScale(0.05f, MathUtils.random(1, 10) * 0.01f, 1);
			particles.add(p);
			liveCount++;
		}
	}

	@Override
	final void drawContent(SpriteBatch batch) {
		for (Particle p : (ArrayList<Particle>) this.particles) {
			p.draw(batch, this.scene, originX, originY);
		}
	}

	@Override
	final void advance() {
		for (Particle p : (ArrayList<Particle>) this.particles) {
			p.update();
		}
	}

	@Override
	public final void rebuild() {
	}
}
