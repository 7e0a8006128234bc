package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holder of the setup wizard's list rows and interest tiles; binding reads the views back by index. */
class SetupViewHolder(view: View) : RecyclerView.ViewHolder(view)
