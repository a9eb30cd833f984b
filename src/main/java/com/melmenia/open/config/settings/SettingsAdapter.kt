/*
 * Feeds a RecyclerView with one fixed header row followed by one row per Settings entry, so
 * adapter position p shows data[p - 1]. onCreateViewHolder picks the header or item layout from
 * getItemViewType, and onBindViewHolder fills it in. The header always reads "Settings", while
 * item rows show the entry's image, title and value, greyed out when the entry is not premium. The
 * list is replaced through setData, and the caller then has to trigger notifyDataSetChanged
 * itself.
 */
package com.melmenia.open.config.settings

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melmenia.open.R
import com.melmenia.open.config.model.Settings

/**
 * Provide adapter for list of Settings on the Settings fragment.
 */
class SettingsAdapter(private var data: List<Settings>?, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_HEADER = 0;
        private const val TYPE_ITEM = 1;
    }

    // Update setting list
    fun setData(settings: ArrayList<Settings>){
        // Only swaps the reference; RecyclerView learns nothing until notifyDataSetChanged is
        // called, as SettingsFragment.onSettingChange does.
        this.data = settings
    }

    // Create list item view (Layout inflater)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == TYPE_HEADER) {
            val v = LayoutInflater.from(context).inflate(R.layout.header_layout, parent, false)
            return VHHeader(v)
        }
        else{
            val view: View = LayoutInflater.from(context).inflate(R.layout.layout_item_config, parent, false)
            return MyViewHolder(view)
        }
    }

    // Provide data to the view
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // Position 0 is the header, so item rows are shifted by one: position 3 binds data[2].
            val setting = this.data!![(position - 1)]
            val colorView = holder.color
            val labelView = holder.label
            val subLabelView = holder.subLabel
            // An imageId of -1 means the entry has no image, so the circle gets a transparent
            // background instead.
            if(setting.imageId != -1) {
                colorView.setImageResource(setting.imageId)
            }else{
                colorView.setBackgroundColor(Color.TRANSPARENT)
            }
            labelView.text = setting.title
            subLabelView.text = setting.value


            // Hide the subtitle when the value is blank

            subLabelView.visibility = if (setting.value?.trim() == "") View.GONE else View.VISIBLE

            // Dimmed item if the item is not premium
            if(!setting.isPremium)
            {
                // Both branches set both label colours, so a recycled holder never keeps the
                // colour of the entry it showed before.
                labelView.setTextColor(Color.GRAY)
                subLabelView.setTextColor(Color.GRAY)
            }
            else {
                labelView.setTextColor(Color.WHITE)
                subLabelView.setTextColor(Color.WHITE)
            }

        }else if (holder is VHHeader)
        {
            val labelView = holder.label
            labelView.text = "Settings"
        }
    }

    // Check the view Header/Settings (item)
    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // An empty or null list gives zero rows, so the header appears only when there is at least
        // one setting; three settings give four rows.
        return if (this.data != null && this.data!!.isNotEmpty()) {
            this.data!!.size + 1
        } else {
            0
        }
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    // View Holders - ListController Views/Items
    private class MyViewHolder : RecyclerView.ViewHolder {
        internal var color: CircledImageView
        internal var label: TextView
        internal var subLabel: TextView

        constructor(itemView: View) : super(itemView) {
            color = itemView.findViewById(R.id.color)
            label = itemView.findViewById(R.id.label)
            subLabel = itemView.findViewById(R.id.subtitle)
        }

    }
    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView = itemView.findViewById(R.id.txtHeader)

    }

}
