/*
 * Records when the shared notifier switches from inactive to active, and can broadcast that moment
 * to every registered listener. The single INSTANCE is built once in the static block, with its
 * cache and dispatcher attached. After that, setActive is the only code here that changes active
 * and lastUpdate.
 */
package app.core;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public final class FrameStateNotifier implements StateListener {

    public static final FrameStateNotifier INSTANCE;

    public Cache cache;
    public boolean active;
    public Date lastUpdate;
    public Dispatcher dispatcher;
    public boolean notifyListeners;



    @Override
    public final void setActive(boolean active) {
        // Only a false-to-true transition takes a timestamp; repeated true calls, or turning off,
        // just store the flag at the end.
        if (!this.active && active) {
            Date now = new Date();

            // If the clock has moved backwards, the existing later stamp stays in place and
            // nothing is sent.
            if (lastUpdate == null || now.after(lastUpdate)) {
                this.lastUpdate = now;
                // notifyListeners starts false and is never set here, so nothing is broadcast
                // until other code turns it on.
                if (this.notifyListeners) {
                    // Each listener gets its own copy of the timestamp.
                    for (Iterator iterator = Collections.unmodifiableCollection(ListenerRegistry.instance.listeners).iterator(); iterator.hasNext();) {
                        Listener listener = (Listener) iterator.next();
                        listener.dateSink.setDate(lastUpdate != null ? (Date) lastUpdate.clone() : null);
                    }
                }
            }
        }

        this.active = active;
    }






    static {
        Dispatcher dispatcher = new Dispatcher(1);
        FrameStateNotifier frameStateNotifier = new FrameStateNotifier();
        Cache cache = new Cache(24);
        frameStateNotifier.cache = cache;
        frameStateNotifier.dispatcher = dispatcher;
        INSTANCE = frameStateNotifier;
    }
}
