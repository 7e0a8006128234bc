package app.core

import androidx.recyclerview.widget.RecyclerView

/**
 * Narrows a wizard search list to the (code, name) rows whose name contains the typed text or
 * whose code equals it, ignoring case; empty text shows all rows again.
 */
class SearchFilter(
    private val shown: MutableRef<List<Pair<String, String>>>,
    private val all: List<Pair<String, String>>,
    private val adapter: RecyclerView.Adapter<*>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (String) -> Unit {
    override fun invoke(text: String) {
        val q = text.trim()
        shown.value = if (q.isEmpty()) all
        else all.filter { it.second.contains(q, ignoreCase = true) || it.first.equals(q, ignoreCase = true) }
        adapter.notifyDataSetChanged()
    }
}
