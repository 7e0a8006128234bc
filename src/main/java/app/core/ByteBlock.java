/*
 * Pairs a byte array with an int type tag; both fields are final.
 */
package app.core;

public final class ByteBlock {
    public final byte[] data;
    public final int type;

    public ByteBlock(int type, byte[] data) {
        this.data = data;
        this.type = type;
    }
}
