package app.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.collections.ArrayDeque

/** Ring of the newest log lines, copied by the Help page; readers lock on [instance]. */
object Logger {
    @JvmField val instance: Logger = this
    @JvmField val lines = ArrayDeque<String>()
    @Synchronized fun log(t: String) {
        val ts = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
        lines.addLast("$ts $t")
        // Keeps only the newest 150 lines, dropping the oldest first.
        while (lines.size > 150) lines.removeFirst()
    }
    fun report(prefix: String, message: String?) = log(prefix + message)
}
