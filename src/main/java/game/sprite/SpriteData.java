/*
 * Loads a binary sprite description through DataReader into tilesets of textures, frames made of
 * patches, and actions that list frame indices, and draws one frame of one action. load checks a
 * four-byte header, hands the rest to parse, and turns any exception into a printed message and a
 * null result. parse reads its sections in a fixed order: version byte, patch id table, an extra
 * table for version 12, a skipped table, tilesets, frames, actions. Each reader must therefore use
 * exactly its section's bytes. Sprite instances read actions and frames from one shared instance.
 */
package game.sprite;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.IOException;

public final class SpriteData {
    public String name;
    private Tileset[] tilesets;
    /**
     * Package-visible so Sprite can read frame lists and times directly.
     */
    Action[] actions;
    private final Rect bounds;
    private short[] tileIds2;
    /**
     * Id table that parse matches tilesets against; tileIds2 holds version 12's table of twice
     * that length.
     */
    private short[] tileIds;
    private Frame[] frames;
    /**
     * One slot per patch id, left empty by parse.
     */
    private TextureRegion[] regions;

    private SpriteData() {
        this.bounds = new Rect();
    }

    private static final Rect readRect(DataReader input) throws IOException {
        Rect rect = new Rect();
        rect.left = input.readShort();
        rect.top = input.readShort();
        rect.right = input.readShort();
        rect.bottom = input.readShort();
        return rect;
    }

    /**
     * Returns null on any failure, so callers must check: an unknown header, a bad version, an
     * unreadable section, or a tileset id missing from the table. The exceptions thrown for a bad
     * header and version are caught here.
     */
    public static final SpriteData load(DataReader inputReader, String name, String path) {
        if (inputReader == null) {
            throw new NullPointerException("InputStream is null!");
        }
        SpriteData data = null;
        try {
            // file header magic
            switch (inputReader.readInt()) {
                // Only the second header value leads to parse; this one is reported and gives
                // null.
                case 1397772888:
                    System.out.println("load SpriteXData header=SPX_HEADER39");
                    data = null;
                    break;
                case 1397774387:
                    data = parse(path, inputReader);
                    break;
                default:
                    throw new NullPointerException("SpriteXData!");
            }
        } catch ( Exception e) {
            System.out.println("loadSpriteX error! spx=" + name);
            e.printStackTrace();
            data = null;
        }
        if (data != null) {
            data.name = name;
        }
        return data;
    }

    /**
     * input is the path base used for texture file names, not a stream.
     */
    private static final SpriteData parse(String input, DataReader reader) throws IOException {
        SpriteData spriteData = null;
        Action[] actions;
        int patchCount;
        Frame[] frames;
        int tilesetCount;
        short[] tileIds;
        short[] tileIds2;
        int tileCount;
        Tileset[] tilesets;

        int version = reader.readUnsignedByte();

        // Only versions 11 and 12 are accepted.
        if (version < 11) {
            throw new NullPointerException("SpriteXData error!");
        } else if (version > 12) {
            throw new NullPointerException("SpriteXData error!");
        }else{
            patchCount = reader.readUnsignedShort();
            tileIds = new short[patchCount];
            reader.readShorts(tileIds, patchCount);
            // Version 12 adds a second table of 2 * patchCount shorts, e.g. 3 ids give 6 extra
            // values.
            if (version == 12) {
                tileIds2 = new short[(patchCount * 2)];
                reader.readShorts(tileIds2, (patchCount * 2));
            } else {
                tileIds2 = null;
            }
            // this block is read and discarded
            tileCount = reader.readUnsignedShort();
            reader.readShorts(new short[tileCount], tileCount);
            tilesetCount = reader.readUnsignedShort();
            tilesets = new Tileset[tilesetCount];
            readTilesets(input, reader, tilesets);
            // Links each tileset to the position of its id in tileIds, e.g. tileIds {5, 9} and id
            // 9 give index 1; a tileset whose id is absent makes parse return null.
            for (int i = 0; i < tilesetCount; i++) {
                tilesets[i].index = -1;
                for (int j = 0; j < patchCount; j++) {
                    if (tilesets[i].id == tileIds[j]) {
                        tilesets[i].index = j;
                        break;
                    }
                }
                if (tilesets[i].index == -1) {
                    return spriteData;
                }
            }
            // The frame count and action count each come as an unsigned short just before their
            // records.
            frames = new Frame[reader.readUnsignedShort()];
            readFrames(reader, frames);
            actions = new Action[reader.readUnsignedShort()];
            readActions(reader, actions);

            spriteData = new SpriteData();
            spriteData.tileIds = tileIds;
            spriteData.tileIds2 = tileIds2;
            spriteData.tilesets = tilesets;
            spriteData.frames = frames;
            spriteData.actions = actions;
            spriteData.regions = new TextureRegion[patchCount];

            return spriteData;
        }
    }

    /**
     * Each action is a mode byte, then a rectangle read only to move the cursor, then a count and
     * frame indices. Mode 1 adds an int time per frame, mode 2 leaves times null, and any other
     * mode fails the load.
     */
    private static final boolean readActions(DataReader input, Action[] actions)
            throws IOException {
        for (int i = 0; i < actions.length; i++) {
            Action action = new Action();
            action.mode = input.readByte();
            readRect(input);
            // Stored signed but compared unsigned; for 1 and 2 the two agree.
            int mode = action.mode & 0xFF;


            if (mode == 1)
            {
                int count = input.readUnsignedShort();
                short[] indices = new short[count];
                int[] times = new int[count];

                input.readShorts(indices, count);
                input.readInts(times, count);

                action.indices = indices;
                action.times = times;
            } else if (mode == 2) {
                int count = input.readUnsignedShort();
                short[] indices = new short[count];
                input.readShorts(indices, count);

                action.indices = indices;
            } else {
                throw new IOException("Invalid action delay mode");
            }

            actions[i] = action;
        }

        return true;
    }

    /**
     * Each frame is an int id, a bounds rect, a patch list and a rect list. Every patch needs type
     * byte 1 followed by 9 bytes of fields, so the cursor stays aligned.
     */
    private static final boolean readFrames(DataReader input, Frame[] frames)
            throws IOException {
        for (int i = 0; i < frames.length; i++) {
            Frame frame = new Frame();
            frame.id = input.readInt();
            frame.bounds = readRect(input);
            int patchCount = input.readUnsignedShort();
            Patch[] patches = new Patch[patchCount];

            for (int j = 0; j < patchCount; j++) {
                int type = input.readUnsignedByte();

                if (type == 1) {
                    Patch patch = new Patch();
                    patch.x = input.readShort();
                    patch.y = input.readShort();
                    patch.flags = input.readByte();
                    patch.width = input.readShort();
                    patch.height = input.readShort();

                    patches[j] = patch;
                } else {
                    throw new IOException("Invalid patch type");
                }
            }

            int rectCount = input.readUnsignedShort();
            Rect[] rects = new Rect[rectCount];

            for (int j = 0; j < rectCount; j++) {
                rects[j] = readRect(input);
            }

            frame.patches = patches;
            frame.rects = rects;

            frames[i] = frame;
        }

        return true;
    }

    /**
     * Each tileset is a mode byte and an id. Mode 1 skips four unsigned shorts and loads nothing.
     * Mode 2 reads a count and, for each entry, discards a rect and loads the texture named file +
     * "-" + j + ".png", e.g. "ui/hero" gives "ui/hero-0.png" and "ui/hero-1.png" for two entries.
     */
    private static final boolean readTilesets(String file, DataReader input, Tileset[] tilesets)
            throws IOException {
        for (int i = 0; i < tilesets.length; i++) {
            Tileset tileset = new Tileset();
            int mode = input.readUnsignedByte();
            tileset.id = input.readUnsignedShort();
            int j;
            if (mode == 1) {
                input.readUnsignedShort();
                input.readUnsignedShort();
                input.readUnsignedShort();
                input.readUnsignedShort();
            } else if (mode == 2) {
                int patchCount = input.readUnsignedShort();
                TextureRegion[] regions = new TextureRegion[patchCount];
                tileset.textures = new Texture[patchCount];

                for (j = 0; j < patchCount; j++) {
                    readRect(input);
                    regions[j] = new TextureRegion();
                    tileset.textures[j] = new Texture(file + "-" + j + ".png");
                }
                tileset.regions = regions;
            } else {
                throw new IOException("Invalid tileset mode");
            }

            tilesets[i] = tileset;
        }

        return true;
    }

    /**
     * Rejects out-of-range indices with a message naming the index and the table length.
     */
    final Frame getFrame(final int index) {
        if (index < 0 || index >= this.frames.length) {
            throw new IndexOutOfBoundsException("index=" + index + "length=" + this.frames.length);
        }
        return this.frames[index];
    }

    /**
     * Goes from action to frame index to frame, then draws each non-null patch, using patch.x as
     * the tileset index, patch.y as the texture index, and width and height as offsets from (x,
     * y).
     */
    final void draw(SpriteBatch batch, float x, float y, int action, int frameIndex) {
        Frame frame;
        int id = this.actions[action].indices[frameIndex];
        frame = this.frames[id];
        Patch[] patches = frame.patches;
        for (int i = 0; i < patches.length; i++) {
            if (patches[i] != null) {
                Texture texture;
                Patch patch = patches[i];
                texture = this.tilesets[patch.x].textures[patch.y];
                // The texture goes at x + width and y - height - texture height, e.g. y = 100,
                // height 10 and a 32-pixel-tall texture give 58.
                batch.draw(texture, x + ((float) patch.width), y + (-((float) patch.height) - texture.getHeight()));

            }
        }
    }
}
