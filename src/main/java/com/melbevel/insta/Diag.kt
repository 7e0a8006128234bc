package com.melbevel.insta

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.collections.ArrayDeque

object Diag {
    private val lines = ArrayDeque<String>()
    @Synchronized fun log(t: String) {
        val ts = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
        lines.addLast("$ts $t")
        // Keeps only the newest 150 lines, dropping the oldest first.
        while (lines.size > 150) lines.removeFirst()
    }
    @Synchronized fun text(): String = lines.joinToString("\n")
}
