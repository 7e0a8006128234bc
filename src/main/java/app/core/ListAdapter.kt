package app.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Holder and item layout params of the app's RecyclerView lists. */
typealias BaseViewHolder = RecyclerView.ViewHolder
typealias SizedLayoutParams = RecyclerView.LayoutParams

/** RecyclerView adapter that keeps its own view type, so holders are made from the parent alone. */
abstract class ListAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    abstract fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = onCreateViewHolder(parent)
}
