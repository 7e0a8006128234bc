/*
 * Builds up to nine suggestion rows in host.suggestionsRow from three sources: local categories
 * that match the query, results from TagSearchSource loaded on the IO dispatcher, and a tag made
 * from the query itself. A leading # narrows the remote results to tags, and a leading @ narrows
 * them to users. The container is cleared only after the remote load returns. It is hidden when no
 * items remain.
 */
package app.core

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.core.ViewFactory.dp
import app.core.ViewFactory.dpF
import app.core.ViewFactory.hide
import app.core.ViewFactory.roundedBackground
import app.core.ViewFactory.show
import app.core.ViewFactory.textView
import com.melbevel.insta.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fills the search suggestion list with matching categories, tags and users. */
internal class SuggestionLoader(private val rawQuery: String, private val host: CategoryScreen) {
    suspend fun load() {
        // Every leading # and @ is stripped, so "#@Cat" becomes "cat". An empty result matches
        // every category that has a non-empty tag.
        val q = rawQuery.trimStart('#', '@').lowercase()
        val matchCat = host.categories.filter {
            it.tag.isNotEmpty() && (it.name.lowercase().contains(q) || it.altName.lowercase().contains(q) || it.tag.contains(q))
        }
        val catRows = matchCat.map {
            ResultItem("tag", it.tag, "${it.label} ${Localizer.translate("Category", "Category")}", it.tag, "")
        }
        val top = withContext(Dispatchers.IO) { TagSearchSource(q, host).load() }
        host.suggestionsRow.removeAllViews()
        // Remote items are filtered by the raw prefix rather than the stripped query, so a query
        // with no prefix keeps every kind.
        val remote = top.filter { if (rawQuery.startsWith("#")) it.kind == "tag" else if (rawQuery.startsWith("@")) it.kind == "user" else true }
            .filter { item -> catRows.none { it.key == item.key } }
        val seen = remote + catRows
        val tagInput = q.replace(" ", "")
        // No query tag is added for @ queries or when a tag with the space-free query already
        // exists. For example, "funny cats" offers the tag "funnycats".
        val addListTag = !rawQuery.startsWith("@") && seen.none { it.kind == "tag" && it.key == tagInput }
        val list = if (addListTag) {
            seen + ResultItem("tag", tagInput, Localizer.translate("is naam se reels", "reels with this name"), tagInput, "")
        } else {
            seen
        }
        // Only the first nine items get rows, but the visibility check below uses the full list
        // length.
        for (i in list.take(9)) {
            val ac = host.activity
            val row = LinearLayout(ac).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(ac,14),dp(ac,9),dp(ac,14),dp(ac,9))
                val av = ImageView(ac).apply {
                    background = roundedBackground(dpF(ac,19f),Theme.surface,0,0)
                    setPadding(dp(ac,8),dp(ac,8),dp(ac,8),dp(ac,8))
                    if (i.kind == "tag") { setImageResource(R.drawable.i_hash); imageTintList = ColorStateList.valueOf(Theme.accent) }
                    else { setPadding(0,0,0,0); BitmapLoader.display(this,i.imageUrl.ifEmpty{null},dp(ac,38),true) }
                }
                addView(av, LinearLayout.LayoutParams(dp(ac,38),dp(ac,38)))
                val col = LinearLayout(ac).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dp(ac,12),0,0,0)
                    addView(textView(ac,(if (i.kind=="tag")"#" else "@")+i.name,15f,Theme.accent,true))
                    if (i.subtitle.isNotEmpty()) addView(textView(ac,i.subtitle,12.5f,Theme.muted,false))
                }
                addView(col, LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1f))
                // A tap hands the item back to the host. Category rows carry their tag as both
                // name and key.
                setOnClickListener { host.openItem(i) }
            }
            host.suggestionsRow.addView(row)
        }
        if (list.isEmpty()) hide(host.suggestionsRow) else show(host.suggestionsRow)
    }
}
