/*
 * Stand-in for the Wearable Support Library's CanvasWatchFaceService, which no registry serves. The
 * watch's watch face host is the system's part: it hands the engine its surface, ambient changes,
 * taps, time ticks and complication data by calling the engine's callbacks. Here that host is
 * whoever drives the engine (the start example, the tests). invalidate() draws one frame at once
 * onto the surface that the host handed over.
 */
package android.support.wearable.watchface

import android.graphics.Canvas
import android.graphics.Rect
import android.service.wallpaper.WallpaperService
import android.support.wearable.complications.ComplicationData
import android.view.SurfaceHolder

abstract class CanvasWatchFaceService : WallpaperService() {

    open inner class Engine : WallpaperService.Engine() {
        private var holder: SurfaceHolder? = null

        private var inAmbientMode = false

        override fun isInAmbientMode() = inAmbientMode

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            this.holder = holder
        }

        open fun onAmbientModeChanged(inAmbientMode: Boolean) {
            this.inAmbientMode = inAmbientMode
        }

        open fun onTapCommand(tapType: Int, x: Int, y: Int, eventTime: Long) {
        }

        open fun onTimeTick() {
        }

        open fun onComplicationDataUpdate(watchFaceComplicationId: Int, data: ComplicationData) {
        }

        /** The system asks the providers of these ids for data; here the host hands it in. */
        fun setActiveComplications(vararg watchFaceComplicationIds: Int) {
        }

        open fun onDraw(canvas: Canvas, bounds: Rect) {
        }

        fun invalidate() {
            val surface = holder ?: return
            val canvas = surface.lockCanvas() ?: return
            try {
                onDraw(canvas, surface.surfaceFrame)
            } finally {
                surface.unlockCanvasAndPost(canvas)
            }
        }
    }

    companion object {
        const val TAP_TYPE_TAP = 2
    }
}
