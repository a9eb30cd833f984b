package com.melmenia.open.utility

import android.support.wearable.view.DefaultOffsettingHelper
import android.support.wearable.view.WearableRecyclerView
import android.view.View

class OffsettingHelper : DefaultOffsettingHelper() {
    private var progressToCenter = 0f

    /**
     * The default curve offset is applied first by super.
     */
    override fun updateChild(child: View, parent: WearableRecyclerView) {
        super.updateChild(child, parent)
        // Figure out % progress from top to bottom
        val centerOffset = child.height.toFloat() / 2.0f / parent.height.toFloat()
        val yRelativeToCenterOffset = child.y / parent.height + centerOffset

        // Normalize for center
        val progressToCenter = Math.sin(Math.PI * yRelativeToCenterOffset)
    }

    override fun adjustAnchorOffsetXY(child: View?, anchorOffsetXY: FloatArray?) {
        // Sets the anchor X to a third of the child height and leaves Y as it was; a null child or
        // array throws.
        anchorOffsetXY!![0] = child!!.height / 3.0f
    }

    companion object {

        // How much should we scale the icon at most.
        private val MAX_ICON_PROGRESS = 0.65f
    }
}
