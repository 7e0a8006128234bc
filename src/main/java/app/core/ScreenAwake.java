/*
 * Keeps an activity's screen on while at least one caller token holds it, recomputing the window
 * flag on each call.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.view.WindowManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.WeakHashMap;

public abstract class ScreenAwake {

    // caller token -> activity it keeps awake
    public static final WeakHashMap activities = new WeakHashMap();

    /**
     * Registers or releases [who]'s request to keep [act]'s screen on. The screen stays on
     * while any token still holds this activity.
     */
    public static void setKeepScreenOn(Activity act, Object who, boolean on) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(who, "who");
        // Keys are weak, so a garbage-collected token's entry disappears; the window flag itself
        // only changes on the next call.
        WeakHashMap activities = ScreenAwake.activities;
        if (on) {
            // A token maps to one activity, so registering it again with another activity moves
            // it.
            activities.put(who, act);
        } else {
            activities.remove(who);
        }
        // Scans every held activity for this one. Example: tokens A and B both hold act; releasing
        // A still finds B, so the flag stays set.
        Collection collectionValues = activities.values();
        Intrinsics.checkNotNullExpressionValue(collectionValues, "<get-values>(...)");
        boolean anyHeld = false;
        if (!collectionValues.isEmpty()) {
            Iterator iterator = collectionValues.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                if (((Activity) iterator.next()) == act) {
                    anyHeld = true;
                    break;
                }
            }
        }
        try {
            if (anyHeld) {
                // FLAG_KEEP_SCREEN_ON is set or cleared; any failure from getWindow or from
                // changing the flag is swallowed.
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Throwable th) {
            // ignored
        }
    }
}
