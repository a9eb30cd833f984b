/*
 * Feeds a RecyclerView with one header row followed by one row per ColorTheme. getItemViewType
 * marks position 0 as the header, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills a circle with the theme's primaryColor and shows its name, greying the
 * name unless the premium flag reads "1".
 */
package com.melmenia.open.config.color

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melmenia.open.R
import com.melmenia.open.core.PreferencesManager

class ColorAdapter(private val context: Context, private val data: List<ColorTheme>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.header_layout, parent, false)
            VHHeader(view)
        } else {
            val view = inflater.inflate(R.layout.layout_item_config, parent, false)
            MyViewHolder(view)
        }
    }

    /**
     * Header and item rows are told apart by holder class, which follows from the view type chosen
     * in getItemViewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            if (data != null && !data.isEmpty()) {
                // Item rows are offset by one for the header
                val theme = data[position - 1]

                // Color.parseColor throws IllegalArgumentException when primaryColor is not a
                // color string it recognizes, such as "#RRGGBB".
                holder.color.setCircleColor(Color.parseColor(theme.primaryColor))

                holder.label.text = theme.themeName
                // This is the same premium test the activity applies before saving, so grey labels
                // mark themes that a tap will refuse.
                if (PreferencesManager.getValue(
                        context, context.getString(R.string.key_premium), "0"
                    ) == "1"
                ) {
                    holder.label.setTextColor(context.getColor(R.color.white))
                } else {
                    holder.label.setTextColor(context.getColor(R.color.gray))
                }
            }
        } else if (holder is VHHeader) {
            holder.label.text = "Color"
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) {
            TYPE_HEADER
        } else
            TYPE_ITEM
    }

    private fun isPositionHeader(position: Int): Boolean = position == 0

    /**
     * One extra slot holds the header: five themes give six rows, while a null or empty list gives
     * no rows at all, header included.
     */
    override fun getItemCount(): Int {
        return if (data != null && !data.isEmpty()) {
            data.size + 1
        } else {
            0
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val color: CircledImageView
        val label: TextView

        init {
            color = itemView.findViewById(R.id.color)
            label = itemView.findViewById(R.id.label)
        }
    }

    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView

        init {
            label = itemView.findViewById(R.id.txtHeader)
        }
    }
}
