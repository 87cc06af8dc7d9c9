/*
 * Each instance pairs one Effect with the ExplodeAnimation that created this listener.
 * owner.screen must be non-null by the time the effect finishes, because onFinished reaches
 * doneEffects through it.
 */
package app.blocks;

import app.effect.Effect;
import app.effect.FinishListener;

final class EffectDoneListener implements FinishListener {

    final ExplodeAnimation owner;
    private final Effect label;

    EffectDoneListener(ExplodeAnimation owner, Effect label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void onFinished() {
        // A finished burst effect is handed to the screen's doneEffects list.
        owner.screen.doneEffects.add(label);
    }
}
