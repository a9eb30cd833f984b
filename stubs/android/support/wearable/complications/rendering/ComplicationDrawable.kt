/*
 * Stand-in for the Wearable Support Library's ComplicationDrawable, which no registry serves: draws
 * a complication's icon and text inside its bounds, the text in the active text colour, or white in
 * ambient mode.
 */
package android.support.wearable.complications.rendering

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.support.wearable.complications.ComplicationData

class ComplicationDrawable(private val context: Context) : Drawable() {

    private var complicationData: ComplicationData? = null
    private var inAmbientMode = false
    private var textColorActive = Color.WHITE
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setComplicationData(data: ComplicationData?) {
        complicationData = data
        invalidateSelf()
    }

    fun setInAmbientMode(inAmbientMode: Boolean) {
        this.inAmbientMode = inAmbientMode
    }

    fun setTextColorActive(color: Int) {
        textColorActive = color
    }

    /**
     * The library's drawable also paints its style's background and border; this stub draws only
     * the icon and the text.
     */
    fun draw(canvas: Canvas, currentTimeMillis: Long) {
        val data = complicationData ?: return
        if (!data.isActive(currentTimeMillis) || bounds.isEmpty) return
        val text = (data.shortText ?: data.longText)?.getText(context, currentTimeMillis)
        // With both an icon and a text, the icon takes the upper half and the text the lower one.
        val iconBottom = if (text == null) bounds.bottom else bounds.centerY()
        data.icon?.loadDrawable(context)?.let { icon ->
            val size = minOf(bounds.width(), iconBottom - bounds.top) / 2
            icon.setBounds(
                bounds.centerX() - size / 2, (bounds.top + iconBottom) / 2 - size / 2,
                bounds.centerX() + size / 2, (bounds.top + iconBottom) / 2 + size / 2
            )
            icon.draw(canvas)
        }
        if (text != null) {
            textPaint.color = if (inAmbientMode) Color.WHITE else textColorActive
            textPaint.textSize = bounds.height() / 4f
            val top = if (data.icon == null) bounds.top else bounds.centerY()
            val y = (top + bounds.bottom) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f
            canvas.drawText(text, 0, text.length, bounds.exactCenterX(), y, textPaint)
        }
    }

    override fun draw(canvas: Canvas) = draw(canvas, System.currentTimeMillis())

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
