/*
 * Removes a group of grid blocks one at a time with score feedback. The constructor either floats
 * a centred label with the group's total points or, for a zero-point group, sets the screen's
 * pendingWait to the block count. It then destroys the first block at once, and tick destroys each
 * later one. Each destroyed block either sends a points label flying to the score label or lowers
 * pendingWait and refreshes the star label. It then clears its grid cell, spawns a burst or
 * removes the item, and plays a sound.
 */
package app.blocks;

import game.AssetLoader;
import game.GameApp;
import game.PlayScreen;
import game.SoundManager;
import app.effect.BurstEffect;
import app.effect.Effect;
import app.effect.ImageSprite;
import app.effect.NumberLabel;
import app.tween.Move;
import app.tween.PingPong;
import app.tween.Tween;

final class ExplodeAnimation {

    final GameScreen screen;
    /**
     * Position in blocks of the next block to destroy; reaching blocks.length ends the sequence.
     */
    private int index;
    private int tickCount;
    private GridObject[] blocks;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    GameScreen game;

    // Destroys the next block on every third tick.
    public final void tick() {
        // The constructor destroys the first block, and tickCount starts at 0, so the second block
        // falls on tick 3 and the third on tick 6. Calls after the last block do nothing.
        if (index >= blocks.length) {
            return;
        }

        tickCount++;
        if (tickCount > 2) {
            tickCount = 0;
            destroyNext();
        }
    }

    /**
     * Reports the full array, including blocks already taken off the grid.
     */
    public final void finish() {
        game.onExplodeEnd(blocks);
    }

    /**
     * Requires index < blocks.length. The constructor calls this without a check, so blocks must
     * hold at least one element.
     */
    private void destroyNext() {

        GridObject block = blocks[index];
        int points = block.points;
        if (points > 0) {
            NumberLabel pointsLabel = new NumberLabel(PlayScreen.atlas, 4);
            pointsLabel.setNumber(points);
            pointsLabel.setPosition(game.boardLeft + block.getPixelX(), game.boardTop - block.getPixelY());
            this.screen.sprites.add(pointsLabel);

            // ScoreRemover reads the finished tween's id as the points to add when the label
            // reaches the score.
            Tween tween = new Move(points, pointsLabel,
                    this.screen.scoreLabel.getX() - pointsLabel.getWidth() / 2, this.screen.scoreLabel.getY(), 20);

            tween.setListener(new ScoreRemover(this, pointsLabel));
            GameApp.addTween(tween);
        } else {
            // pendingWait counts the blocks still to go, so length minus it is the number
            // destroyed. With 5 blocks it drops from 5 to 4, and the star label shows
            // computeStarScore(1).
            this.screen.pendingWait--;
            int starLabelValue = GameScreen.computeStarScore(this.blocks.length - this.screen.pendingWait);
            this.game.starLabel2.setNumber(starLabelValue);
        }

        // The grid object gets state 3 before its cell is cleared, and the blocks array still
        // holds it for onExplodeEnd.
        this.screen.grid[block.gridX][block.gridY].setState(3);
        this.screen.grid[block.gridX][block.gridY] = null;
        Effect effect;
        if (block.canBeHit()) {
            // The burst texture is looked up by a name built from the block id. Its y uses the
            // same boardTop minus pixel y as the points label.
            effect = new BurstEffect(new ImageSprite(AssetLoader.getTexture("txxx" + block.id)), game.boardLeft + block.getPixelX(), game.boardTop - block.getPixelY());
            this.screen.updatables.add(effect);
            effect.listener = new EffectDoneListener(this, effect);
        } else if (block.points > 0) {
            this.screen.removeItem(block);
        }
        SoundManager.playSoundByName("destroy.ogg");

        index++;
        // onExplodeEnd fires here only when the last block had points. Otherwise it is left to
        // finish.
        if (index >= blocks.length && block.points > 0) {
            this.game.onExplodeEnd(this.blocks);
        }
    }

    /**
     * Only reachable through the package constructor below.
     */
    private ExplodeAnimation(GameScreen screen, GameScreen game, GridObject[] blocks) {

        this.screen = screen;
        this.blocks = blocks;
        this.game = game;
        index = 0;
        // Centres a label showing totalPoints over the bounding box of 48-pixel cells. For
        // example, cells x 2..4 on one row give a width of 144 and centerX = boardLeft + 96 + 72.
        // Y is measured downward from boardTop.
        if (GameScreen.totalPoints(blocks) > 0) {
            minX = blocks[0].gridX;
            minY = blocks[0].gridY;
            maxX = minX;
            maxY = minY;

            for (int i = 1; i < blocks.length; i++) {
                if (blocks[i].gridX < minX) {
                    minX = blocks[i].gridX;
                }
                if (blocks[i].gridX > maxX) {
                    maxX = blocks[i].gridX;
                }
                if (blocks[i].gridY < minY) {
                    minY = blocks[i].gridY;
                }
                if (blocks[i].gridY > maxY) {
                    maxY = blocks[i].gridY;
                }
            }
            int totalWidth = (maxX - minX + 1) * (48);
            int totalHeight = (maxY - minY + 1) * (48);
            int centerX = game.boardLeft + (minX * (48)) + totalWidth / 2;
            int centerY = game.boardTop - (minY * (48)) - totalHeight / 2;

            NumberLabel label = new NumberLabel(PlayScreen.atlas, 3);
            label.setNumber(GameScreen.totalPoints(blocks));
            label.setPosition(centerX - label.getWidth() / 2f, centerY - label.getHeight() / 2f);
            screen.sprites.add(label);

            Tween t = new PingPong(label, 20, 1);
            t.setListener(new SpriteRemover(this, label));
            GameApp.addTween(t);
        } else {
            // Zero-point groups skip the label and instead count down pendingWait in destroyNext.
            this.screen.pendingWait = this.blocks.length;
        }

        destroyNext();
    }

    /**
     * The byte argument is ignored.
     */
    ExplodeAnimation(GameScreen screen, GameScreen game, GridObject[] blocks, byte unused) {
        this(screen, game, blocks);
    }
}
