/*
 * Implements SurfaceHolder over a fixed Bitmap so a watch face engine can draw without a real
 * display: every canvas it hands out writes straight into that bitmap, and the rest of the
 * interface does nothing.
 */
package com.melmenia.open

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Surface
import android.view.SurfaceHolder

/** The surface that the system hands a watch face, here backed by a bitmap. */
class BitmapSurfaceHolder(val bitmap: Bitmap) : SurfaceHolder {
    /**
     * Each call wraps the same bitmap in a new Canvas, so earlier drawing stays until it is
     * painted over.
     */
    override fun lockCanvas() = Canvas(bitmap)
    override fun lockCanvas(dirty: Rect?) = Canvas(bitmap)
    /**
     * Nothing to post: whatever was drawn is already in the bitmap.
     */
    override fun unlockCanvasAndPost(canvas: Canvas) {}
    override fun getSurfaceFrame() = Rect(0, 0, bitmap.width, bitmap.height)
    /**
     * No real Surface backs this holder, so callers get null.
     */
    override fun getSurface(): Surface? = null
    override fun addCallback(callback: SurfaceHolder.Callback?) {}
    override fun removeCallback(callback: SurfaceHolder.Callback?) {}
    override fun isCreating() = false
    @Deprecated("Deprecated in Java")
    override fun setType(type: Int) {}
    override fun setFixedSize(width: Int, height: Int) {}
    override fun setSizeFromLayout() {}
    override fun setFormat(format: Int) {}
    override fun setKeepScreenOn(screenOn: Boolean) {}
}
