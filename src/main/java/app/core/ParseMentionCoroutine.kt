/*
 * Chooses between a user and a tag target: only text containing "@" triggers a background user-ID
 * lookup, and otherwise, or when the lookup gives null, it falls back to a tag.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

suspend fun parseMention(text: String, host: CategoryScreen, input: String) {
    val userId = if (text.contains("@")) {
        withContext(Dispatchers.IO) {
            lookupUserId(input, host)
        }
    } else null

    if (userId != null) {
        host.onTargetSelected(ResultItem("user", input, "", userId, ""))
    } else {
        // Lowercases the tag and strips its spaces, so "Funny Cats" becomes "funnycats".
        val tag = input.lowercase(Locale.ROOT).replace(" ", "")
        host.onTargetSelected(ResultItem("tag", tag, "", tag, ""))
    }
}
