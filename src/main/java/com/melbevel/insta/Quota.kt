/*
 * Counts downloads per local calendar day in the "dl" preferences, with each day under its own
 * key, so a new day starts from zero.
 */
package com.melbevel.insta

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Daily download counter, bucketed by day.
object Quota {
    private fun key() = "day_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
    fun today(c: Context): Int = c.getSharedPreferences("dl", Context.MODE_PRIVATE).getInt(key(), 0)
    fun add(c: Context, n: Int) {
        val sp = c.getSharedPreferences("dl", Context.MODE_PRIVATE)
        sp.edit().putInt(key(), sp.getInt(key(), 0) + n).apply()
    }
}
