/*
 * Adapts a list of CommonSettings to a RecyclerView with one header row placed before the items.
 * Adapter position 0 is always the header, whose text comes from the first entry's headerTitle,
 * and position n shows data[n - 1]. replaceData mutates the list passed to the constructor in
 * place and then redraws every row.
 */
package com.melmenia.open.config.ambient

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melmenia.open.R
import com.melmenia.open.config.model.CommonSettings

internal class CommonAdapter(private val context: Context, private var data: ArrayList<CommonSettings>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater

    /**
     * When data is null, clear and addAll are skipped but notifyDataSetChanged still runs, so the
     * list stays empty.
     */
    fun replaceData(newData: List<CommonSettings>) {
        this.data?.clear()
        this.data?.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val v = inflater.inflate(R.layout.long_header_layout, parent, false)
            VHHeader(v)
        } else {
            val v = inflater.inflate(R.layout.layout_item_config, parent, false)
            MyViewHolder(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // Item rows are shifted by one because of the header row
            val config = data!!.get(position - 1)
            val color = holder.color
            val textView = holder.label
            val subtitle = holder.subtitle
            // An imageId of -1 marks an entry without an icon; the image view then only gets a
            // transparent background.
            if (config.imageId != -1) {
                color.setImageResource(config.imageId)
            } else {
                color.setBackgroundColor(Color.TRANSPARENT)
            }
            textView.text = config.title
            subtitle.text = config.value
            // GONE rather than INVISIBLE, so a row with an empty value takes no space for the
            // subtitle.
            if (config.value != "") {
                subtitle.visibility = View.VISIBLE
            } else {
                subtitle.visibility = View.GONE
            }
            // Entries flagged isPremium are drawn white and all others gray, for both title and
            // subtitle.
            if (config.isPremium) {
                textView.setTextColor(Color.WHITE)
                subtitle.setTextColor(Color.WHITE)
            } else {
                textView.setTextColor(Color.GRAY)
                subtitle.setTextColor(Color.GRAY)
            }
        } else if (holder is VHHeader) {
            // The header has no data of its own; it borrows headerTitle from the first entry, and
            // a null title shows as empty text.
            val txtHeader = data?.get(0)?.headerTitle ?: ""
            holder.label.text = txtHeader
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) {
            TYPE_HEADER
        } else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so two entries give 3 rows; null data gives 0, so not even
        // the header is shown.
        return if (data != null) data!!.size + 1 else 0
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView

        init {
            label = itemView.findViewById(R.id.txtHeader1)
        }
    }

    private class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var color: CircledImageView
        internal var label: TextView
        internal var subtitle: TextView

        init {
            color = itemView.findViewById(R.id.color)
            label = itemView.findViewById(R.id.label)
            subtitle = itemView.findViewById(R.id.subtitle)
        }
    }

    companion object {
        /**
         * TYPE_HEADER is returned only for position 0 via isPositionHeader; every other position
         * is TYPE_ITEM.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    /**
     * One inflater is created from the constructor's context and reused for every view holder.
     */
    init {
        inflater = LayoutInflater.from(context)
    }
}
