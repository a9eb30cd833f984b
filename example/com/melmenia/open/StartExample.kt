/*
 * Drives MyWatchFace's engine through the calls the system would make on a 400 px surface. It
 * saves the face as PNGs in interactive and then ambient mode, then builds the settings activity
 * and renders its window to a third PNG. The engine calls must come in this order: onCreate sets
 * up the complication drawables and painter that onSurfaceChanged and onComplicationDataUpdate
 * use.
 */
package com.melmenia.open

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Icon
import android.os.Looper
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.ComplicationText
import android.view.View
import com.melmenia.open.config.ActivityConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the watch face and its settings as the system would, and writes what they show to
 * target/start/. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        val service = Robolectric.setupService(MyWatchFace::class.java)
        val engine = service.onCreateEngine()
        // The holder's bitmap is what save later reads, so it is sized to match the 400 x 400
        // passed to onSurfaceChanged.
        val surface = BitmapSurfaceHolder(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        engine.onCreate(surface)
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 400, 400)
        // Slot 0 gets a short text with an icon and slot 3 a long text, so the saved pictures show
        // filled complications.
        engine.onComplicationDataUpdate(
            0, ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                .setShortText(ComplicationText.plainText("72"))
                .setIcon(Icon.createWithResource(service, R.drawable.ic_tap)).build()
        )
        engine.onComplicationDataUpdate(
            3, ComplicationData.Builder(ComplicationData.TYPE_LONG_TEXT)
                .setLongText(ComplicationText.plainText("Meeting 10:30")).build()
        )
        save(surface.bitmap, "watchface_interactive.png")
        engine.onAmbientModeChanged(true)
        save(surface.bitmap, "watchface_ambient.png")
        engine.onDestroy()

        val activity = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()
        // Runs the work queued on the main looper so the settings list is filled before it is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        // The window is never shown on a screen here, so the decor view is measured and laid out
        // by hand at 400 x 400 to give draw a size.
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        )
        decor.layout(0, 0, 400, 400)
        val settings = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(settings))
        save(settings, "settings.png")
    }

    private fun save(bitmap: Bitmap, name: String) {
        val file = File("target/start/$name")
        // Creates target/start on first use; PNG is lossless, so the quality of 100 has no effect.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${file.absolutePath}")
    }
}
