/*
 * Combines RemoteServiceBase with ParcelProxyInterface, passing the binder, name and number
 * through unchanged and adding no behaviour.
 */
package app.core;

import android.os.IBinder;

public final class RemoteServiceProxy extends RemoteServiceBase implements ParcelProxyInterface {
    public RemoteServiceProxy(IBinder binder, String name, int i) {
        super(binder, name, i);
    }
}
