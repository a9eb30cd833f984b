package com.melmenia.open.utility

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.wear.widget.WearableLinearLayoutManager
import kotlin.math.abs

/**
 * Scales and shifts each child by its vertical position, so the item at the middle of the list is
 * full size and flush left.
 */
class CustomScrollingLayoutCallback : WearableLinearLayoutManager.LayoutCallback() {

    // How much should we scale the icon at most.
    private val MAX_ICON_PROGRESS = 2.0f

    override fun onLayoutFinished(child: View?, parent: RecyclerView?) {
        child?.let { childLet ->
            parent?.let { parentLet ->
                // Figure out % progress from top to bottom
                val centerOffset = childLet.height.toFloat() / 2.0f / parentLet.height.toFloat()
                // Example: parent 400 high, child 80 high at y 160 gives 0.1 + 0.4 = 0.5, the
                // exact center.
                val yRelativeToCenterOffset = childLet.y / parentLet.height + centerOffset

                // Normalize for center
                val progressToCenter = Math.sin(Math.PI * yRelativeToCenterOffset).toFloat()

                // Adjust to the maximum scale
                val scale = 1 - Math.min(
                    abs(yRelativeToCenterOffset - 0.5f),
                    MAX_ICON_PROGRESS
                )

                // At 0.5 the scale is 1 and x is 0; at the top edge (0) the scale is 0.5 and x is
                // 100.
                childLet.scaleX = scale
                childLet.scaleY = scale

                /*
         * The sine curve gradually slows. We want to slow down the adjustment zone of the
         * scrolled view.
         */
                childLet.x = 100 * (1.0f - progressToCenter)
            }
        }
    }
}
