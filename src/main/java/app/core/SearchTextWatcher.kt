package app.core

import android.text.Editable
import android.text.TextWatcher

/** Hands every change of a search box's text to onText. */
class SearchTextWatcher(private val onText: (String) -> Unit, @Suppress("UNUSED_PARAMETER") kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = onText(s?.toString() ?: "")
}
