/*
 * Turns a list of CustomTime entries into one header row followed by one row per entry.
 * getItemViewType marks position 0 as the header, onCreateViewHolder picks a layout for each type,
 * and onBindViewHolder shifts item positions down by one to index the data. A null or empty list
 * produces no rows at all, not even the header.
 */
package com.melmenia.open.config.timeout

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melmenia.open.R
import com.melmenia.open.config.model.CustomTime

class TimeAdapter(private val context: Context, private val data: MutableList<CustomTime>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType comes from getItemViewType, so only position 0 gets the header layout.
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.header_layout, parent, false)
            VHHeader(view)
        } else {
            val view = inflater.inflate(R.layout.layout_item_config, parent, false)
            MyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // The guard keeps the data[position - 1] lookup from running on a null list; with an
            // empty list getItemCount is 0, so this is never reached.
            if (data != null && !data.isEmpty()) {
                // Item rows start at position 1: with three entries, positions 1 to 3 bind data[0]
                // to data[2].
                val customTime = data[position - 1]
                holder.color.setImageResource(R.drawable.ic_time)
                holder.label.text = customTime.timeName
                holder.label.setTextColor(Color.WHITE)
            }
        } else if (holder is VHHeader) {
            // The header shows fixed text and reads nothing from data.
            holder.label.text = "Screen Time"
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // Adds one row for the header: three entries give a count of 4. A null or empty list
        // returns 0, which hides the header too.
        return if (data != null && !data.isEmpty()) data.size + 1 else 0
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * Holds the row's image and text views so that binding does not search the layout again; the
     * field named color shows the time icon.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var color: CircledImageView
        var label: TextView

        init {
            color = itemView.findViewById(R.id.color)
            label = itemView.findViewById(R.id.label)
        }
    }

    inner class VHHeader(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var label: TextView

        init {
            label = itemView.findViewById(R.id.txtHeader)
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
