/*
 * A plain View yields just itself, while a ViewGroup's descendants follow the root through
 * androidx descendants.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/** Sequence builder: yields a view and (if a ViewGroup) its full subtree, preorder. */
suspend fun SequenceScope<View>.yieldDescendants(root: View) {
    yield(root)
    if (root is ViewGroup) yieldAll(root.descendants)
}
