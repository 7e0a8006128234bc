/*
 * Shortens a count to one decimal with a K or M suffix; values under 1000 print as plain digits.
 */
package com.melbevel.insta

import java.util.Locale

/** "1200000" → "1.2M", "12400" → "12.4K" */
fun fmtCount(n: Long): String = when {
    // Locale.US keeps a dot as the decimal separator whatever the device locale is.
    n >= 1_000_000 -> "%.1fM".format(Locale.US, n / 1_000_000.0)
    n >= 1_000 -> "%.1fK".format(Locale.US, n / 1_000.0)
    else -> "$n"
}
