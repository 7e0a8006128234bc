/*
 * Static helpers that build PackageManager flag objects, read the chosen component from a chooser
 * result intent through the typed getParcelableExtra, and cast or register back-invoked callbacks.
 */
package app.core;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class AndroidApiHelper {
    public static PackageManager.ApplicationInfoFlags createApplicationInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    /**
     * Unchecked cast: anything that is not an OnBackInvokedCallback throws ClassCastException
     * here.
     */
    public static OnBackInvokedCallback toBackCallback(Object obj) {
        return (OnBackInvokedCallback) obj;
    }

    public static Object getChosenComponent(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback2 backCallback2) {
        // Always registers with the same fixed priority.
        dispatcher.registerOnBackInvokedCallback(1000000, backCallback2);
    }
}
