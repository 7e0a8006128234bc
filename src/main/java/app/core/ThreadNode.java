/*
 * Linked node holding a thread and a next link, both volatile. The no-argument constructor records
 * the current thread through FutureBase.atomicHelper; SENTINEL holds none.
 */
package app.core;

public final class ThreadNode {
    public static final ThreadNode SENTINEL = new ThreadNode(0);
    public volatile Thread owner;
    public volatile ThreadNode next;

    public ThreadNode() {
        FutureBase.atomicHelper.putThread(this, Thread.currentThread());
    }

    // Creates a node without recording the current thread
    public ThreadNode(int i) {
    }
}
