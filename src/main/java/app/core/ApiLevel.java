/*
 * Flag computed once at class load, true on API level 28 and above.
 */
package app.core;

import android.os.Build;

public abstract class ApiLevel {

    public static final boolean isAtLeastApi28 = Build.VERSION.SDK_INT >= 28;
}
