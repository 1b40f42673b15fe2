/*
 * Feeds a RecyclerView from a list of MyFilter entries that setFilters replaces wholesale.
 * onCreateViewHolder inflates one row layout and keeps its image and text views in a FilterHolder,
 * so onBindViewHolder only fills them from the entry at that position. getItemCount reports the
 * list size. The click callback receives the row's index, not the MyFilter itself.
 */
package lib.editor.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belnoren.fiftyfiltrtwo.R
import com.belnoren.fiftyfiltrtwo.data.MyFilter

/**
 * Shows each filter as a row with its thumbnail and name. A click on a row hands its position to
 * onClick.
 */
class FilterAdapter(private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<FilterAdapter.FilterHolder>() {

    /**
     * Starts empty, so the list shows no rows until setFilters is called.
     */
    private var filters: List<MyFilter> = emptyList()

    class FilterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.res_image)
        val name: TextView = view.findViewById(R.id.name_textview)
    }

    fun setFilters(filters: List<MyFilter>) {
        this.filters = filters
        // Redraws every row because the whole list may differ. The adapter keeps the caller's list
        // reference, so later changes to that list show only after another notify.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        return FilterHolder(view)
    }

    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        holder.image.setImageResource(filters[position].image)
        holder.name.text = filters[position].name
        // bindingAdapterPosition is read when the click happens, not when the row is bound. A row
        // that has moved since binding therefore reports its current index, and a removed row
        // reports NO_POSITION (-1).
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = filters.size
}
