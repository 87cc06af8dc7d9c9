/*
 * Tween listener that, once its tween ends, removes one number label from the owning animation's
 * screen sprites and changes nothing else.
 */
package app.blocks;

import app.effect.NumberLabel;
import app.tween.TweenListener;

final class SpriteRemover implements TweenListener {

    final ExplodeAnimation owner;
    private final NumberLabel sprite;

    SpriteRemover(ExplodeAnimation owner, NumberLabel sprite) {
        this.owner = owner;
        this.sprite = sprite;
    }

    @Override
    public final void onFinished(int id) {
        owner.screen.sprites.remove(sprite);
    }
}
