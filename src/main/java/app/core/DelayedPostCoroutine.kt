/*
 * Suspends until one of two tasks resumes the shared continuation: one task is posted to the
 * handler at once, and the other is posted after 3000 ms.
 */
package app.core

import android.content.Context
import android.os.Handler
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun delayedPost(
    handler: Handler,
    ctx: Context,
    stripAnrBridge: StripAnrBridge,
    ras: ArrayList<*>,
    packageName: String
) = suspendCancellableCoroutine<Unit> { cont ->
    handler.post(BridgeTask(ctx, stripAnrBridge, ras, packageName, cont))
    handler.postDelayed(DeferredTask(cont, ras, handler, 6), 3000L)
}
