/*
 * A Runnable that sends one message through the Dispatcher2 of the owner holder's player, chosen
 * by type. Type 0 sends code 1007 with the reading token and a Callback2 that carries the lock.
 * Any other type first waits on the lock, then sends 1013 with the token for the tracker's reading
 * key. Both paths call getClass() on the owner, which throws on a null owner before any message is
 * sent.
 */
package app.core;

public final class DeferredTask implements Runnable {
    public final int type;
    public final Owner owner;
    public final Lock lock;

    public DeferredTask(Owner owner, Lock lock, int i) {
        this.type = i;
        this.owner = owner;
        this.lock = lock;
    }

    public final void run() {
        switch (this.type) {
            case 0:
                Owner owner = this.owner;
                owner.getClass();
                int level = Debug2.level;
                ReelPlayer reelPlayer = owner.holder.player;
                reelPlayer.getClass();
                Dispatcher2 dispatcher2 = reelPlayer.dispatcher;
                Token token = dispatcher2.readingToken();
                dispatcher2.send(token, 1007, new Callback2(token, this.lock, 25));
                return;
            default:
                Owner owner2 = this.owner;
                Lock lock = this.lock;
                owner2.getClass();
                // This empty block returns only after any thread holding the lock has released it,
                // so the send below runs after that holder's work.
                synchronized (lock) {
                }
                Owner2 holder = owner2.holder;
                int level2 = Debug2.level;
                Dispatcher2 dispatcher = holder.player.dispatcher;
                dispatcher.send(dispatcher.tokenFor((Key) dispatcher.tracker.reading), 1013, new Callback4(29));
                return;
        }
    }
}
