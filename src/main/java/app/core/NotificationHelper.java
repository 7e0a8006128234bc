/*
 * Static wrappers that forward straight to NotificationManager, one reporting whether
 * notifications are enabled and one returning the current importance level.
 */
package app.core;

import android.app.NotificationManager;

public abstract class NotificationHelper {
    public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
        return notificationManager.areNotificationsEnabled();
    }

    public static int getImportance(NotificationManager notificationManager) {
        return notificationManager.getImportance();
    }
}
