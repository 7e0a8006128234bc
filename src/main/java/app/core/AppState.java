package app.core;

import java.util.Collections;
import java.util.List;

/**
 * Process-wide flags that ActivityLifecycleGuard reads. Nothing in the app computes the tamper or
 * root flags, so both stay false and their warnings never show.
 */
public final class AppState {
    public static final List<Object> entries = Collections.emptyList();
    public static boolean tampered;
    public static boolean rooted;
    public static boolean rootWarningShown;
    public static String tamperCode = "";

    private AppState() {
    }
}
