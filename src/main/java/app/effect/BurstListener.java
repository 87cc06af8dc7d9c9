/*
 * Counts particle deaths for one BurstEmitter. Each death hides the particle and decrements
 * remaining, and the last death calls finishLoop. A particle counts as alive while its life is
 * above zero.
 */
package app.effect;

final class BurstListener implements ParticleListener {

	final BurstEmitter emitter;

	BurstListener(final BurstEmitter emitter) {
		this.emitter = emitter;
	}

	@Override
	public final void onDeath(final Particle particle) {
		this.emitter.remaining--;
		particle.visible = false;
		if (this.emitter.remaining == 0) {
			this.emitter.finishLoop();
		}
	}

	@Override
	public final boolean isAlive(final Particle particle) {
		return particle.getLife() > 0;
	}
}
