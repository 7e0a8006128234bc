package app.core

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** What callers set directly on an [AlertBuilder] before it builds the dialog. */
class AlertParams {
    @JvmField var message: CharSequence? = null
    @JvmField var cancelable: Boolean = true
    @JvmField var items: Array<out CharSequence>? = null
    @JvmField var itemClickListener: DialogInterface.OnClickListener? = null
}

/** AlertDialog.Builder whose setters return this type, plus message/cancel/items set through [params]. */
open class AlertBuilder(context: Context) : AlertDialog.Builder(context) {
    @JvmField val params = AlertParams()
    val P: AlertParams get() = params

    override fun setTitle(title: CharSequence?): AlertBuilder { super.setTitle(title); return this }
    override fun setItems(items: Array<out CharSequence>?, listener: DialogInterface.OnClickListener?): AlertBuilder {
        super.setItems(items, listener); return this
    }
    override fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertBuilder {
        super.setPositiveButton(text, listener); return this
    }
    override fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertBuilder {
        super.setNegativeButton(text, listener); return this
    }
    fun positive(text: CharSequence?, listener: DialogInterface.OnClickListener?) = setPositiveButton(text, listener)
    fun negative(text: CharSequence?, listener: DialogInterface.OnClickListener?) = setNegativeButton(text, listener)

    override fun create(): AlertDialog {
        params.message?.let { setMessage(it) }
        setCancelable(params.cancelable)
        params.items?.let { super.setItems(it, params.itemClickListener) }
        return super.create()
    }
}
