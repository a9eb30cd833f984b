/*
 * Adapts a list of strings for a RecyclerView that has one header row on top. getItemViewType
 * marks position 0 as the header. onCreateViewHolder inflates the header or the item layout from
 * that type. onBindViewHolder fills each holder and reads the data shifted down by one to make
 * room for the header.
 */
package com.melmenia.open.config.tap

import android.content.Context
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.melmenia.open.R

class TapAdapter(
    private val context: Context,
    private val data: List<String>? ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.header_layout, parent, false)
            return VHHeader(view)
        }
        val view = inflater.inflate(R.layout.layout_item_config, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {

            if (data!= null && data.isNotEmpty()) {
                // The header takes position 0, so row n shows data[n - 1]; with two entries,
                // positions 1 and 2 show the first and the second.
                val current = data[position - 1]
                holder.color.setImageResource(R.drawable.ic_time)
                holder.label.text = current

            }
        }else if (holder is VHHeader) {
            holder.label.text = "Tap indicator"
        }
    }



    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    inner class VHHeader(itemView: View) : ViewHolder(itemView) {
        var label: TextView = itemView.findViewById(R.id.txtHeader)
    }
    inner class MyViewHolder(view: View) : ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.label)
        val color: CircledImageView = view.findViewById(R.id.color)

    }

    /**
     * A null or empty list gives 0 rows, so a header is never shown on its own; otherwise the
     * count is the entries plus the header, so 2 entries give 3.
     */
    override fun getItemCount(): Int {
        return if (data != null) {
            if (data.isEmpty())
                0
            else {
                data.size + 1
            }
        } else 0
    }

    companion object {
        /**
         * The header type must stay different from the item type, because onCreateViewHolder picks
         * the layout by comparing against it.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
