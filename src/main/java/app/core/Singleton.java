/*
 * Creates one shared ServiceHelper on the first request and returns it on every later call.
 */
package app.core;

import android.content.Context;

public final class Singleton {
   public static final Singleton INSTANCE;
   public ServiceHelper helper;

   static {
      Singleton instance;
      (instance = new Singleton()).helper = null;
      INSTANCE = instance;
   }

   public static ServiceHelper getInstance(Context context) {
      Singleton instance = INSTANCE;
      ServiceHelper helper;
      // Locking INSTANCE makes concurrent first calls create only one helper.
      synchronized(instance) {
         if (instance.helper == null) {
            // Prefers the application context, falling back to the given one when that is null;
            // contexts from later calls are ignored.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance.helper = new ServiceHelper(appContext, false);
         }

         helper = instance.helper;
      }

      return helper;
   }
}
