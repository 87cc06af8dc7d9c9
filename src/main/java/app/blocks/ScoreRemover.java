/*
 * Tween listener for a flying points label: when the tween finishes, it credits the score through
 * the owner's game and drops the label from the screen.
 */
package app.blocks;

import app.effect.NumberLabel;
import app.tween.TweenListener;

final class ScoreRemover implements TweenListener {

    final ExplodeAnimation owner;
    private final NumberLabel sprite;

    ScoreRemover(ExplodeAnimation owner, NumberLabel sprite) {
        this.owner = owner;
        this.sprite = sprite;
    }

    @Override
    public final void onFinished(int id) {
        // Integer division, so an id of 25 passes 2.
        owner.game.addScore(id, id / 10);
        owner.screen.sprites.remove(sprite);
    }
}
