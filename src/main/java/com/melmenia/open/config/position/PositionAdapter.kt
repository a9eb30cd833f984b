/*
 * Feeds a list of Position items to a RecyclerView, with one header row placed before them.
 * getItemViewType marks adapter position 0 as the header, onCreateViewHolder inflates the header
 * or item layout to match, and onBindViewHolder maps each item row back to the list with an offset
 * of one. With a null or empty list the adapter reports no rows at all, not even the header.
 */
package com.melmenia.open.config.position

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melmenia.open.R
import com.melmenia.open.config.model.Position

class PositionAdapter(private val context: Context, private val data: List<Position>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.long_header_layout, parent, false)
            VHHeader(view)
        } else {
            val view = inflater.inflate(R.layout.layout_item_config, parent, false)
            MyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // Item rows come after the header row
            val item = data!![position - 1]
            val imageView = holder.color
            val textView = holder.label
            // An imageId of -1 means there is no drawable: no image is set and the background is
            // made transparent.
            if (item.imageId != -1) {
                imageView.setImageResource(item.imageId)
            } else {
                imageView.setBackgroundColor(Color.TRANSPARENT)
            }
            textView.text = item.title
        } else if (holder is VHHeader) {
            holder.label.text = "Small complication position"
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // Two items give a count of 3, the header plus both rows.
        return if (data == null || data.isEmpty()) {
            0
        } else data.size + 1
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    private class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var color: CircledImageView = itemView.findViewById(R.id.color)
        internal var label: TextView = itemView.findViewById(R.id.label)

    }

    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView

        init {
            label = itemView.findViewById(R.id.txtHeader1)
        }
    }

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
