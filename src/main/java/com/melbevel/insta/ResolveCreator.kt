/*
 * Looks up the creator's user id on the IO dispatcher and passes it to done. If the lookup throws,
 * done gets null.
 */
package com.melbevel.insta

import app.core.ReelItem
import app.core.ReelPlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resolveCreator(view: ReelPlayerView, item: ReelItem, done: (String?) -> Unit) {
    val pk = withContext(Dispatchers.IO) { try { view.api.resolveUserId(item.user) } catch (e: Exception) { null } }
    done(pk)
}
