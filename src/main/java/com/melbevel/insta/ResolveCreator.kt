package com.melbevel.insta

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resolveCreator(view: ReelPlayerView, item: Item, done: (String?) -> Unit) {
    // Any lookup failure is swallowed, so done receives null instead of an error.
    val pk = withContext(Dispatchers.IO) { try { view.api.resolveUser(item.user) } catch (e: Exception) { null } }
    done(pk)
}
