/*
 * A binder proxy that passes its binder, descriptor and code straight to BinderInterfaceProxy.
 */
package app.core;

import android.os.IBinder;

public final class RemoteSessionToken extends BinderInterfaceProxy {
   public RemoteSessionToken(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
