/*
 * Shows a list of (code, name) pairs as RecyclerView rows of three TextViews: a symbol, the name
 * and a selection mark. onCreateViewHolder builds each row in code, and onBindViewHolder reads the
 * children back by index, so both must keep the same child order. The list is read through
 * items.element and the selection through selectedCode on every bind. A tap only passes the code to
 * onSelect, so the caller must re-bind rows to move the mark.
 */
package app.core

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewFactory.accentDrawable as selectedBackground
import app.core.ViewFactory.roundedBackground
import app.core.ViewFactory.textView as makeLabel
import com.melbevel.insta.R
import com.melbevel.insta.SetupActivity
import kotlin.jvm.internal.Ref

class CountryListAdapter(
    private val items: Ref.ObjectRef<List<Pair<String, String>>>,
    private val activity: SetupActivity,
    private val selectedCode: () -> String?,
    private val flagResId: Int,
    private val onSelect: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(activity.dp(14), activity.dp(12), activity.dp(14), activity.dp(12))
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row is full width and as tall as its
        // content.
        val params = RecyclerView.LayoutParams(-1, -2)
        params.bottomMargin = activity.dp(6)
        row.layoutParams = params
        row.addView(makeLabel(activity, "", 22f, Color.WHITE, false), LinearLayout.LayoutParams(activity.dp(40), -2))
        // Zero width with weight 1 gives the name all the space left beside the 40dp symbol and
        // the mark.
        row.addView(makeLabel(activity, "", 16f, Color.WHITE, true), LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(makeLabel(activity, "", 16f, Color.WHITE, true)) // Checkmark
        return SetupViewHolder(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items.element[position]
        val code = item.first
        val name = item.second

        val row = holder.itemView as LinearLayout
        val isSelected = code == selectedCode()

        val flag = row.getChildAt(0) as TextView
        // A two-letter country code becomes a pair of regional indicator symbols (a flag emoji)
        flag.text = if (code.length == 2 && flagResId == R.drawable.art_country) {
            // For the code "in", 'I' is 8 letters past 'A' and maps to 0x1F1E6 + 8 = 0x1F1EE, and
            // 'N' maps to 0x1F1F3.
            if (code.length != 2) "\uD83C\uDFF3"
            else code.fold("") { acc, char ->
                acc + String(Character.toChars(0x1F1E6 - 'A'.code + char.uppercaseChar().code))
            }
        } else "\uD83D\uDCCD"
        flag.visibility = View.VISIBLE

        (row.getChildAt(1) as TextView).text = name
        val tick = row.getChildAt(2) as TextView
        tick.text = if (isSelected) "\u2713" else ""
        val cornerRadius = activity.dpFloat(14f)
        row.background = if (isSelected) selectedBackground(cornerRadius) else roundedBackground(cornerRadius, 0x1AFFFFFF, 0, 0)
        row.setOnClickListener { onSelect(code) }
    }

    override fun getItemCount(): Int = items.element.size
}
