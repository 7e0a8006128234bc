/*
 * A BufferBase subclass that adds a public, mutable long count; the constructor only passes its
 * int on to BufferBase.
 */
package app.core;

public final class CountedBuffer extends BufferBase {
    public long count;

    public CountedBuffer(int i) {
        super(i);
    }
}
