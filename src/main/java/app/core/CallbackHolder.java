/*
 * Mutable holder of a running flag, a lock, a pending list, a dispatcher built around this
 * instance and an owner, with threadCache as one ThreadLocal shared by all instances.
 */
package app.core;

import java.util.ArrayList;

public final class CallbackHolder {
    public static final ThreadLocal threadCache = new ThreadLocal();
    public boolean running = false;
    public final LockHandle lock = new LockHandle();
    public final ArrayList pending = new ArrayList();
    public final CallbackDispatcher dispatcher = new CallbackDispatcher(this, 5);
    public TwilightInput owner;
}
