/*
 * Tests the binary sprite loader, its reader and Rect. A helper writes a minimal big-endian sprite
 * file whose version, tileset mode and id, patch type and action mode can be varied one at a time;
 * the tests check that SpriteData.load parses the valid forms and returns null for each invalid
 * field or a truncated file. DataReader is checked for byte order and for keeping its position
 * after a failed read, and Rect.intersects for meeting edges, reversed edges and null.
 */
package game.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SpriteDataTest {
    /**
     * The only header the loader accepts; the rejection test passes other values in its place.
     */
    private static final int HEADER = 1397774387;

    /** A sprite file with one mode-1 tileset (no textures), one frame and one action. */
    private static byte[] file(int header, int version, int tilesetMode, int tilesetId, int patchType, int actionMode)
            throws IOException {
        // DataOutputStream writes big-endian, which matches what DataReader reads.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(header);
        out.writeByte(version);
        out.writeShort(1);
        out.writeShort(7);
        // Version 12 carries two more shorts here than version 11, so both versions must be laid
        // out as the loader expects.
        if (version == 12) {
            out.writeShort(0);
            out.writeShort(0);
        }
        out.writeShort(0);
        out.writeShort(1);
        out.writeByte(tilesetMode);
        out.writeShort(tilesetId);
        for (int i = 0; i < 4; i++) {
            out.writeShort(0);
        }
        out.writeShort(1);
        // The frame id that getFrame(0).id must return.
        out.writeInt(42);
        // Bounds from -5 to 5 across, so the loaded width is 5 - (-5) = 10.
        for (int v : new int[]{-5, -6, 5, 6}) {
            out.writeShort(v);
        }
        out.writeShort(1);
        out.writeByte(patchType);
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeShort(-5);
        out.writeShort(-6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeByte(actionMode);
        for (int i = 0; i < 4; i++) {
            out.writeShort(0);
        }
        out.writeShort(1);
        out.writeShort(0);
        // Only action mode 1 stores a time for each frame; mode 2 leaves times null.
        if (actionMode == 1) {
            out.writeInt(80);
        }
        return bytes.toByteArray();
    }

    private static SpriteData load(byte[] bytes) {
        return SpriteData.load(new DataReader(bytes), "s", "s");
    }

    @Test
    public void readsVersionsElevenAndTwelveWithBothActionModes() throws IOException {
        // The arguments are header, version 11, tileset mode 1, tileset id 7, patch type 1 and
        // action mode 2, which is the baseline valid file.
        SpriteData data = load(file(HEADER, 11, 1, 7, 1, 2));
        assertEquals("s", data.name);
        assertEquals(42, data.getFrame(0).id);
        assertEquals(10f, data.getFrame(0).bounds.width(), 0f);
        assertNull(data.actions[0].times);
        SpriteData timed = load(file(HEADER, 12, 1, 7, 1, 1));
        assertArrayEquals(new int[]{80}, timed.actions[0].times);
    }

    @Test
    public void rejectsUnknownHeadersVersionsModesAndShortFiles() throws IOException {
        // Each line changes one argument of the baseline file, so each null is caused by that
        // field alone.
        assertNull(load(file(1397772888, 11, 1, 7, 1, 2)));
        assertNull(load(file(1, 11, 1, 7, 1, 2)));
        assertNull(load(file(HEADER, 10, 1, 7, 1, 2)));
        assertNull(load(file(HEADER, 13, 1, 7, 1, 2)));
        assertNull(load(file(HEADER, 11, 3, 7, 1, 2)));
        assertNull(load(file(HEADER, 11, 1, 8, 1, 2)));
        assertNull(load(file(HEADER, 11, 1, 7, 2, 2)));
        assertNull(load(file(HEADER, 11, 1, 7, 1, 3)));
        byte[] whole = file(HEADER, 11, 1, 7, 1, 2);
        // Dropping the last byte must give null, not an exception.
        assertNull(load(java.util.Arrays.copyOf(whole, whole.length - 1)));
        // An out-of-range frame index throws rather than returning null.
        try {
            load(whole).getFrame(1);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void readerIsBigEndianAndLeavesPositionOnShortRead() throws IOException {
        // Bytes FF FE read as a signed short give -2, and 9 is left over as a single byte.
        DataReader reader = new DataReader(new byte[]{0x12, 0x34, (byte) 0xFF, (byte) 0xFE, 1, 2, 3, 4, 9});
        assertEquals(0x1234, reader.readUnsignedShort());
        assertEquals(-2, reader.readShort());
        assertEquals(0x01020304, reader.readInt());
        try {
            // Only one byte remains, so a two-byte read throws IOException.
            reader.readShort();
            fail();
        } catch (IOException expected) {
        }
        // The failed read did not consume the byte, so 9 is still there.
        assertEquals(9, reader.readUnsignedByte());
    }

    @Test
    public void rectsOverlapWhenTouchingWhateverTheEdgeOrder() {
        // Edges that only meet count as overlapping, and so do edges given in reverse order, while
        // a one-unit gap and null do not.
        Rect a = new Rect(10, 10);
        Rect touching = new Rect(20, 20);
        touching.offset(10, 10);
        Rect reversed = new Rect();
        reversed.left = 15;
        reversed.right = 5;
        reversed.top = 15;
        reversed.bottom = 5;
        Rect apart = new Rect(5, 5);
        apart.offset(11, 0);
        assertTrue(a.intersects(touching));
        assertTrue(a.intersects(reversed));
        assertEquals(false, a.intersects(apart));
        assertEquals(false, a.intersects(null));
    }
}
