/*
 * Checks for each particle of a BurstEffect whether it is still on screen, and counts deaths,
 * calling finishLoop on the owner when liveCount reaches 0.
 */
package app.effect;

import game.sprite.Rect;

/** Keeps a {@link BurstEffect} alive while any of its particles are on screen. */
final class BurstCollider implements ParticleListener {
	final BurstEffect owner;
	private final float startX;
	private final float startY;
	private final Rect bounds;

	BurstCollider(BurstEffect owner, float x, float y, Rect bounds) {
		this.owner = owner;
		startX = x;
		startY = y;
		this.bounds = bounds;
	}

	@Override
	public final void onDeath(Particle p) {
		this.owner.liveCount--;
		p.visible = false;
		if (owner.liveCount == 0) {
			owner.finishLoop();
		}
	}

	@Override
	public final boolean isAlive(Particle p) {
		// The scene's bounds are shifted to the particle's position for the screen test and then
		// shifted back, so the Rect ends as it began.
		Rect particleBounds = owner.scene.getBounds();
		particleBounds.offset(startX + p.x, startY + p.y);
		boolean result = bounds.intersects(particleBounds);
		particleBounds.offset((-startX) - p.x, (-startY) - p.y);
		return result;
	}
}
