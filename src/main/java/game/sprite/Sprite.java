/*
 * Holds per-instance playback state over a shared SpriteData: the current action and frame index,
 * a position, and a pivot offset for rotation and scaling. setAction and setFrame pick an entry in
 * the action's frame list, and both draw methods pass position, action and frame to
 * SpriteData.draw, which looks up the textures. The size and rect queries map an action/frame pair
 * to a frame record. drawTransformed must be called while the batch is begun, and it leaves the
 * batch begun.
 */
package game.sprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public final class Sprite implements Disposable {
    protected float width;
    protected float height;

    /**
     * Pivot for drawTransformed, set by setOffset.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Index into data.actions; it starts at 0, so the constructor needs the data to have at least
     * one action.
     */
    private int action;

    private int timeOffset;
    private int frameIndex;

    private float x;
    private float y;
    protected boolean visible;
    protected boolean ready;

    /**
     * Starts at -1, so the constructor's lastFrame != 0 test passes.
     */
    private int lastAction;
    private int lastFrame;

    private int delay;
    private int frameDelay;
    private boolean initialized;
    /**
     * Reused scratch matrices, so drawTransformed allocates nothing per call.
     */
    private final Matrix3 localMatrix;
    private final Matrix3 tempMatrix;
    private final Matrix4 batchMatrix;
    private final Matrix4 savedMatrix;

    private SpriteData data;

    private boolean finished;

    public Sprite(SpriteData spriteData) {
        this.visible = true;
        this.ready = true;
        this.lastAction = -1;
        this.lastFrame = this.lastAction;
        this.localMatrix = new Matrix3();
        this.tempMatrix = new Matrix3();
        this.batchMatrix = new Matrix4();
        this.savedMatrix = new Matrix4();
        if (spriteData == null) {
            throw new NullPointerException("SpriteXData is null!");
        }
        this.visible = true;
        this.data = spriteData;
        // finished and initialized are still false here, so the else-if branch runs when action 0
        // has any frames and puts the sprite on frame 0 with a frame delay of 5.
        if (this.finished) {
            if (this.initialized) {
                this.finished = !this.finished;
            }
        } else if (this.lastFrame != 0 && this.data.actions[this.action].indices.length > 0 && !this.initialized) {
            if (this.data.actions[this.action].indices.length > 0) {
                this.frameIndex = 0;
            }
            this.delay = 0;
            this.frameDelay = 5;
            this.initialized = true;
        }
    }

    /**
     * Maps a step in an action's sequence to a frame table index, e.g. indices {4, 7} and f = 1
     * give frame 7.
     */
    private final int resolveFrame(int act, int f) {
        return this.data.actions[act].indices[f];
    }

    /**
     * Also caches the result in the width field.
     */
    public final float getWidth(int act, int frameIndex) {
        this.width = this.data.getFrame(resolveFrame(act, frameIndex)).bounds.width();
        return this.width;
    }

    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Passing the current action again keeps the frame index; a different valid action restarts at
     * frame 0. The range check runs only on a change.
     */
    public final void setAction(int act) {
        if (this.action != act) {
            if (act < 0 || act >= this.data.actions.length) {
                throw new IndexOutOfBoundsException("setAction error! " + act + ">=" + this.data.actions.length + "sprite=" + this.data.name);
            }
            this.frameIndex = 0;
            this.action = act;
        }
    }

    public final void draw(SpriteBatch batch) {
        if (this.visible) {
            data.draw(batch, this.x, this.y, this.action, this.frameIndex);
        }
    }

    public final void drawTransformed(SpriteBatch batch, int degrees, float scaleX, float scaleY) {
        if (this.visible) {
            Matrix3 mat3 = this.tempMatrix;

            // Builds T(offset) * R * S * T(-offset) so that rotation and scale turn around the
            // offset; steps that would do nothing are skipped.
            if (this.offsetX == 0.0f && this.offsetY == 0.0f) {
                this.localMatrix.idt();
            } else {
                this.localMatrix.setToTranslation(this.offsetX, this.offsetY);
            }
            if (degrees != 0) {
                this.localMatrix.mul(mat3.setToRotation(degrees));
            }
            if (scaleX != 1.0f || scaleY != 1.0f) {
                this.localMatrix.mul(mat3.setToScaling(scaleX, scaleY));
            }
            if (!(this.offsetX == 0.0f && this.offsetY == 0.0f)) {
                this.localMatrix.mul(mat3.setToTranslation(-this.offsetX, -this.offsetY));
            }
            // trn adds the sprite position to the translation part.
            this.localMatrix.trn(this.x, this.y);
            mat3 = this.tempMatrix;
            mat3.set(this.localMatrix);
            this.batchMatrix.set(mat3);
            Matrix4 mat4 = this.batchMatrix;
            // The batch takes a new transform only between end and begin, so it is flushed, the
            // old transform saved, the frame drawn and flushed, and the saved transform restored
            // before the batch is reopened.
            batch.end();
            this.savedMatrix.set(batch.getTransformMatrix());
            batch.setTransformMatrix(mat4);
            batch.begin();
            this.data.draw(batch, this.x, this.y, this.action, this.frameIndex);
            batch.end();
            batch.setTransformMatrix(this.savedMatrix);
            batch.begin();
        }
    }

    public final float getHeight(int action, int index) {
        this.height = this.data.getFrame(resolveFrame(action, index)).bounds.height();
        return this.height;
    }

    public final void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * The range is checked against the current action's frame list, so call setAction first when
     * changing both.
     */
    public final void setFrame(final int index) {
        if (index < 0 || index >= this.data.actions[this.action].indices.length) {
            throw new IndexOutOfBoundsException("setFrame error! actionIndex =" + this.action + "frameIndex:" + index + "spritefile=" +
                    this.data.name);
        }
        this.frameIndex = index;
    }

    public final int getFrameCount(int act) {
        return this.data.actions[act].indices.length;
    }

    /**
     * Returns the frame's own bounds object, shared by every sprite on this data; changing it,
     * e.g. with offset, affects them all.
     */
    public final Rect getRect(final int action, final int index) {
        return this.data.getFrame(resolveFrame(action, index)).bounds;
    }

    /**
     * For mode 1 this is the stored frame time plus timeOffset, e.g. times {80, 120}, frame 1 and
     * offset 0 give 120; other modes have no times and return timeOffset alone.
     */
    public final long getTime(final int act, final int frameIndex) {
        long time;
        Action action = this.data.actions[act];

        if (action.mode == 1) {
            int offset = this.timeOffset;
            time = action.times[frameIndex] + offset;
        } else {
            time = this.timeOffset;
        }
        return time;
    }

    /**
     * Releases nothing; the textures are held by SpriteData's tilesets.
     */
    @Override
    public final void dispose() {
    }
}
