/*
 * Builds the rows for a time-format list: a header row at position 0, followed by one row per
 * TimeFormat. getItemViewType picks the header or item type from the position, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it. Item positions are shifted by one,
 * so adapter position p shows data[p - 1].
 */
package com.melmenia.open.config.format

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melmenia.open.R
import com.melmenia.open.config.model.TimeFormat

/**
 * The adapter for the time format list [RecyclerView], with a header row before the items.
 */
internal class TimeFormatAdapter(
    private val context: Context,
    private val data: List<TimeFormat>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the constructor context and reused for every row inflated.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // Provides access to the View for each item
    private class MyViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var color: CircledImageView = itemView
            .findViewById(R.id.color)
        internal var label: TextView = itemView.findViewById(R.id.label)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Create a new View, which defines the UI of the list item
        val viewHolder: RecyclerView.ViewHolder

        // Any type other than TYPE_HEADER gets the item layout, so only position 0 inflates
        // header_layout.
        if (viewType != TYPE_HEADER) {
            val view = inflater.inflate(R.layout.layout_item_config, parent, false)
            viewHolder = MyViewHolder(view)
        } else {
            val header = inflater.inflate(R.layout.header_layout,parent,false)
            viewHolder = VHHeader(header)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Get element from your data set at this position and replace the contents of the view
        // with that element

        if (holder is MyViewHolder){

            // The -1 skips the header row; with two formats the count is 3 and positions 1 and 2
            // read indices 0 and 1. The `!!` cannot fail here because a null list gives zero rows,
            // so no item is ever bound.
            val timeFormat = data!![position - 1]
            val colorView = holder.color
            val labelView = holder.label
            // An imageId of -1 marks a format with no icon, and the circle's background is cleared
            // instead.
            if (timeFormat.imageId != -1) {
                colorView.setImageResource(timeFormat.imageId)
            } else {
                colorView.setBackgroundColor(Color.TRANSPARENT)
            }
            labelView.text = timeFormat.title
        } else if(holder is VHHeader){
            // The header label is a fixed string, not one taken from the data list.
            holder.label.text="Time Format"
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) TYPE_HEADER
        else TYPE_ITEM
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView){
        var label: TextView = itemView.findViewById(R.id.txtHeader)
    }

    override fun getItemCount(): Int {
        // A null or empty list yields no rows at all, so the header is hidden too; otherwise the
        // count is one more than the list size.
        return if (data == null || data.isNullOrEmpty()) {
            0
        } else data.size + 1
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
