/*
 * Adapts a list of BackgroundTheme entries for a RecyclerView, with a "Color" header at position 0
 * and one row per theme after it. The view type chosen for each position picks the header or the
 * item layout, and binding offsets the list index by one for the header. Each theme row shows the
 * theme's background resource behind a transparent circle, along with its name. The label's colour
 * depends on the stored premium setting.
 */
package com.melmenia.open.config.theme

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.melmenia.open.R
import com.melmenia.open.core.PreferencesManager

class ThemeAdapter(
    private val context: Context,
    private val data: List<BackgroundTheme>? ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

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
                // Row n shows data[n - 1] because the header takes position 0; for example,
                // position 1 binds the first theme.
                val current = data[position - 1]
                holder.color.setBackgroundResource(current.background)
                // A transparent circle does not cover the background set just above.
                holder.color.setCircleColor(Color.TRANSPARENT)
                holder.label.text = current.themeName

                // This is read on every bind, so rows bound after the stored value changes pick up
                // the new state; only an exact "1" counts as premium.
                val isPremiumEnable = PreferencesManager.getValue(context, context.resources.getString(R.string.key_premium), "0") == "1";

                if(isPremiumEnable){
                    holder.label.setTextColor(context.getColor(R.color.white))
                }else{
                    holder.label.setTextColor(context.getColor(R.color.gray))
                }
            }
        }else if (holder is VHHeader) {
            holder.label.text = "Color"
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
     * Null or empty data yields no rows at all, the header included; three themes give 4 rows.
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
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
