/*
 * Stand-in for the Wearable Support Library's ComplicationData, which no registry serves: what a
 * complication provider sends for one slot (its type, text, icon and the time span it is valid for).
 */
package android.support.wearable.complications

import android.graphics.drawable.Icon

class ComplicationData private constructor(builder: Builder) {
    val type = builder.type
    val shortText = builder.shortText
    val longText = builder.longText
    val icon = builder.icon
    private val endTime = builder.endTime

    fun isActive(currentTimeMillis: Long) = currentTimeMillis <= endTime

    class Builder(internal val type: Int) {
        internal var shortText: ComplicationText? = null
        internal var longText: ComplicationText? = null
        internal var icon: Icon? = null
        internal var endTime = Long.MAX_VALUE

        fun setShortText(text: ComplicationText) = apply { shortText = text }
        fun setLongText(text: ComplicationText) = apply { longText = text }
        fun setIcon(icon: Icon) = apply { this.icon = icon }
        fun setEndTime(endTime: Long) = apply { this.endTime = endTime }
        fun build() = ComplicationData(this)
    }

    companion object {
        const val TYPE_NOT_CONFIGURED = 1
        const val TYPE_EMPTY = 2
        const val TYPE_SHORT_TEXT = 3
        const val TYPE_LONG_TEXT = 4
        const val TYPE_RANGED_VALUE = 5
        const val TYPE_ICON = 6
        const val TYPE_SMALL_IMAGE = 7
        const val TYPE_LARGE_IMAGE = 8
        const val TYPE_NO_DATA = 10
    }
}
