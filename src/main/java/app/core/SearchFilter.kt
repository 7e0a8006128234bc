package app.core

import androidx.recyclerview.widget.RecyclerView

/**
 * Narrows a wizard search list to the (code, name) rows whose name contains the typed text or
 * whose code equals it, ignoring case; empty text shows all rows again.
 */
class SearchFilter(
    private val shown: kotlin.jvm.internal.Ref.ObjectRef<List<Pair<String, String>>>,
    all: List<*>,
    private val adapter: RecyclerView.Adapter<*>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (String) -> Unit {
    @Suppress("UNCHECKED_CAST")
    private val all = all as List<Pair<String, String>>

    override fun invoke(text: String) {
        val q = text.trim()
        shown.element = if (q.isEmpty()) all
        else all.filter { it.second.contains(q, ignoreCase = true) || it.first.equals(q, ignoreCase = true) }
        adapter.notifyDataSetChanged()
    }
}
