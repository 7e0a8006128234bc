/*
 * A byte source with a read position and a separate peek position. The try variants report by
 * boolean, and their allowEndOfInput flag governs reaching the end of the input.
 */
package app.core;

public interface MediaInput extends ByteSource {
    void advancePeek(int length);

    long getLength();

    long getPosition();

    long getPeekPosition();

    void peekFully(byte[] buffer, int offset, int length);

    void readFully(byte[] buffer, int offset, int length);

    void resetPeekPosition();

    void skipBytes(int length);

    boolean tryPeekFully(byte[] buffer, int offset, int length, boolean allowEndOfInput);

    boolean tryRead(byte[] buffer, int offset, int length, boolean allowEndOfInput);
}
