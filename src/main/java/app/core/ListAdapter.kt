package app.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** RecyclerView adapter that keeps its own view type, so holders are made from the parent alone. */
abstract class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = onCreateViewHolder(parent)
}
