/*
 * Decodes drawable resources and resizes bitmaps, using the constructor's scale unless a call
 * passes its own.
 */
package com.melmenia.open.utility

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

class UiUtility(private val resources: Resources, private val scale: Float = 1.0f) {

    fun getScaledBitmapFromRes(resId: Int, scale: Float = this.scale): Bitmap {
        val options = BitmapFactory.Options()
        // With inScaled off, density scaling is skipped and only the explicit scale applies, so a
        // 200-pixel-wide image at 0.5 becomes 100 wide.
        options.inScaled = false
        val temp = BitmapFactory.decodeResource(resources, resId, options)
        return getScaledBitmap(temp, scale)
    }

    fun getScaledBitmap(temp: Bitmap, scale: Float = this.scale): Bitmap {
        return Bitmap.createScaledBitmap(
            temp,
            (temp.width * scale).toInt(),
            (temp.height * scale).toInt(), true
        )
    }
}
