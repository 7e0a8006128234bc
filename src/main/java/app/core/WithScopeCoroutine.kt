package app.core

import kotlinx.coroutines.CoroutineScope

/** Wraps [block] in a lambda that runs it with the calling scope as receiver. */
fun withScope(block: suspend CoroutineScope.() -> Unit): suspend CoroutineScope.() -> Unit = {
    block(this)
}
