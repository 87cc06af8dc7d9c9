/*
 * Reads big-endian values one after another from a byte array, and each read moves a cursor past
 * the bytes it used. Every read first checks that enough bytes remain and throws IOException if
 * not, and then the cursor does not move.
 */
package game.sprite;

import java.io.IOException;

public final class DataReader {
    private byte[] data;
    private int pos;

    public DataReader(byte[] data) {
        this.data = data;
    }

    private final void checkAvailable(int len) throws IOException {
        if (this.data.length - this.pos < len) {
            throw new IOException("Lack of available sizes");
        }
    }

    public final byte readByte() throws IOException {
        checkAvailable(1);
        return this.data[this.pos++];
    }

    /**
     * values must hold at least count entries; a failure part way leaves the earlier entries
     * written and the cursor past them.
     */
    public final void readInts(int[] values, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            values[i] = readInt();
        }
    }

    public final void readShorts(short[] values, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            values[i] = readShort();
        }
    }

    public final int readUnsignedByte() throws IOException {
        checkAvailable(1);
        return this.data[this.pos++] & 255;
    }

    /**
     * Reads the same two bytes as readShort but without sign: 0xFF 0xFE gives 65534 here, while
     * readShort gives -2.
     */
    public final int readUnsignedShort() throws IOException {
        checkAvailable(2);
        int high = this.data[this.pos++] & 255;
        int low = this.data[this.pos++] & 255;
        return (high << 8) | low;
    }

    public final short readShort() throws IOException {
        checkAvailable(2);
        int high = this.data[this.pos++] & 255;
        int low = this.data[this.pos++] & 255;
        return (short) ((high << 8) | low);
    }

    /**
     * Most significant byte first, e.g. 00 00 01 02 gives 258.
     */
    public final int readInt() throws IOException {
        checkAvailable(4);
        int b1 = this.data[this.pos++] & 255;
        int b2 = this.data[this.pos++] & 255;
        int b3 = this.data[this.pos++] & 255;
        int b4 = this.data[this.pos++] & 255;
        return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
    }
}
