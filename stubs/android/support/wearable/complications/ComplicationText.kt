/*
 * Stand-in for the Wearable Support Library's ComplicationText, which no registry serves: the text
 * that a complication provider sends.
 */
package android.support.wearable.complications

import android.content.Context

class ComplicationText private constructor(private val text: CharSequence) {

    fun getText(context: Context, currentTimeMillis: Long): CharSequence = text

    companion object {
        @JvmStatic
        fun plainText(text: CharSequence) = ComplicationText(text)
    }
}
