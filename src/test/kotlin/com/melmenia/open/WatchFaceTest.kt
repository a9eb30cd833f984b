/*
 * Drives the watch face engine by hand and checks the colours of chosen pixels it leaves in a
 * 400×400 bitmap. It compares them with theme drawables and colours. The stub
 * CanvasWatchFaceService's invalidate() draws one frame at once, so each assertion sees the frame
 * drawn just before it. Each test seeds preferences with save(), builds a fresh engine with
 * start(), and then feeds it complication data, ambient changes, taps and settings items sent
 * through the data layer. Tests save preferences before start() or send(), the points at which
 * they expect the engine to read them.
 */
package com.melmenia.open

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.PowerManager
import android.os.SystemClock
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.ComplicationText
import android.support.wearable.watchface.CanvasWatchFaceService
import com.melmenia.open.config.complication.isComplicationOn
import com.melmenia.open.utility.ConfigListenerService
import com.melmenia.open.utility.WakeLockManager
import com.melmenia.open.utility.screenTimeOut
import com.melmenia.open.utility.shouldShowTap
import com.melmenia.open.utility.timeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatchFaceTest {

    /**
     * pixel() and countPixels() read back this holder's bitmap, so the 400s in start() and
     * countPixels() must match its size.
     */
    private val surface = BitmapSurfaceHolder(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
    /**
     * Set only by start(), so any test that touches the engine calls start() first.
     */
    private lateinit var engine: MyWatchFace.Engine

    /**
     * onSurfaceChanged is what hands the stub engine its holder; without it the stub's
     * invalidate() returns without drawing. The last invalidate() draws the first frame.
     */
    private fun start() {
        engine = Robolectric.setupService(MyWatchFace::class.java).onCreateEngine()
        engine.onCreate(surface)
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 400, 400)
        engine.invalidate()
    }

    /**
     * The stub builder leaves the end time at Long.MAX_VALUE, so this data stays active unless a
     * test sets an end time.
     */
    private fun data(type: Int = ComplicationData.TYPE_SHORT_TEXT) =
        ComplicationData.Builder(type).setShortText(ComplicationText.plainText("5")).build()

    private fun pixel(x: Int, y: Int) = surface.bitmap.getPixel(x, y)

    /** The colour at the middle of a drawable resource, as the face draws it unscaled. */
    private fun colourOf(resId: Int) = BitmapFactory.decodeResource(app.resources, resId).let {
        it.getPixel(it.width / 2, it.height / 2)
    }

    /**
     * getPixels with a stride of 400 fills the array row by row, and only exact ARGB matches
     * count, so antialiased edges blended with other colours are left out.
     */
    private fun countPixels(colour: Int): Int {
        val pixels = IntArray(400 * 400)
        surface.bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 400)
        return pixels.count { it == colour }
    }

    @Test
    fun drawsTheChosenThemeAndTheComplicationsThatAreOn() {
        // The test expects the saved value 1010 to bring bg10 and small_comp_bg_10.
        save(R.string.key_background_theme_id, "1010")
        start()
        engine.onComplicationDataUpdate(0, data())

        // (10, 200) lies at the left edge, outside every complication slot, so it samples the
        // background alone.
        assertEquals(colourOf(R.drawable.bg10), pixel(10, 200))
        // the top slot (149, 25, 251, 127) shows the theme's small complication background
        assertEquals(colourOf(R.drawable.small_comp_bg_10), pixel(200, 32))
    }

    @Test
    fun timeFormatDecidesWhetherAmPmIsDrawn() {
        start()
        // timeFormat is a global that this test sets directly. Each invalidate() redraws at once,
        // so the count reflects the format just set.
        val amPmColour = app.getColor(R.color.bg_theme_1_2_5_ampm_color)
        timeFormat = "24h"
        engine.invalidate()
        assertEquals(0, countPixels(amPmColour))
        timeFormat = "12h"
        engine.invalidate()
        assertTrue(countPixels(amPmColour) > 0)
    }

    @Test
    fun ambientFullKeepsOutlinesAndTimeDrawsNoComplication() {
        save(R.string.key_ambient_mode, "full")
        start()
        engine.onComplicationDataUpdate(0, data())
        // The background at (10, 200) turns black, while (200, 25), the top edge of the top slot,
        // keeps a non-black outline.
        engine.onAmbientModeChanged(true)
        assertEquals(Color.BLACK, pixel(10, 200))
        assertNotEquals(Color.BLACK, pixel(200, 25))

        save(R.string.key_ambient_mode, "time")
        // After "time" is saved and 855 is sent, the top slot's edge goes black too. The test
        // asserts only that some pure white pixel is still drawn.
        send(855)
        assertEquals(Color.BLACK, pixel(200, 25))
        assertTrue(countPixels(Color.WHITE) > 0)
    }

    @Test
    fun complicationUpdatesSaveTheirStatusAndGetThePaintersSlots() {
        start()
        val slot = colourOf(R.drawable.small_comp_bg_1)
        engine.onComplicationDataUpdate(1, data())
        assertTrue(isComplicationOn(1, app))
        assertEquals(slot, pixel(200, 32))

        engine.onComplicationDataUpdate(0, data())
        assertEquals(slot, pixel(120, 61))
        assertEquals(slot, pixel(280, 61))
        assertNotEquals(slot, pixel(200, 32))

        engine.onComplicationDataUpdate(2, data())
        assertEquals(slot, pixel(200, 32))
        assertEquals(slot, pixel(88, 75))
        assertEquals(slot, pixel(312, 75))
    }

    @Test
    fun placeholderOrExpiredDataTurnsASlotOff() {
        start()
        val slot = colourOf(R.drawable.small_comp_bg_1)
        engine.onComplicationDataUpdate(0, data())
        // TYPE_NO_DATA is expected to turn the slot off and erase its background.
        engine.onComplicationDataUpdate(0, data(ComplicationData.TYPE_NO_DATA))
        assertFalse(isComplicationOn(0, app))
        assertNotEquals(slot, pixel(200, 32))

        // An end time 1 ms in the past makes the stub's isActive(now) false.
        val expired = ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
            .setEndTime(System.currentTimeMillis() - 1).build()
        // Fresh data turns the slot back on first, so the check that follows is due to the expiry
        // alone.
        engine.onComplicationDataUpdate(0, data())
        engine.onComplicationDataUpdate(0, expired)
        assertFalse(isComplicationOn(0, app))
    }

    @Test
    fun aSettingsItemMakesTheEngineReloadWhatItsIdNames() {
        start()
        engine.onComplicationDataUpdate(0, data())
        save(R.string.key_background_theme_id, "1003")
        send(1003)
        // The saved theme 1003 is expected once 1003 is sent, without a new start().
        assertEquals(colourOf(R.drawable.bg3), pixel(10, 200))

        save(R.string.key_small_complication_position, "1")
        // With position "1" saved and 755 sent, the slot moves to the bottom, and bg3 shows where
        // it was at the top.
        send(755)
        // the small slot moves to the bottom (149, 273, 251, 375)
        assertEquals(colourOf(R.drawable.small_comp_bg_3), pixel(200, 280))
        assertEquals(colourOf(R.drawable.bg3), pixel(200, 32))
    }

    @Test
    fun onlyItsOwnRangeOrAnUnknownIdReloadsTheTheme() {
        start()
        save(R.string.key_background_theme_id, "1016")
        send(905)
        // Sending 905 leaves the default bg1 in place even though 1016 is saved; only sending 555
        // brings bg16.
        assertEquals(colourOf(R.drawable.bg1), pixel(10, 200))
        send(555)
        assertEquals(colourOf(R.drawable.bg16), pixel(10, 200))
    }

    @Test
    fun configListenerServiceReloadsTheSettingsItsIdNames() {
        // This test runs without start(), so the globals change through sending alone. Traced by
        // the asserts: 555 reloads all three settings, 3 only the screen time, 155 only the tap
        // setting and 655 only the time format.
        timeFormat = "12h"
        shouldShowTap = false
        screenTimeOut = 10
        save(R.string.key_selected_time_format, "24h")
        save(R.string.key_should_show_tap, "1")
        save(R.string.key_selected_screen_time, "30")
        send(555)
        assertEquals("24h", timeFormat)
        assertTrue(shouldShowTap)
        assertEquals(30, screenTimeOut)

        save(R.string.key_selected_time_format, "12h")
        save(R.string.key_should_show_tap, "0")
        save(R.string.key_selected_screen_time, "60")
        send(3)
        assertEquals(listOf("24h", true, 60), listOf(timeFormat, shouldShowTap, screenTimeOut))
        send(155)
        assertEquals(listOf("24h", false, 60), listOf(timeFormat, shouldShowTap, screenTimeOut))
        send(655)
        assertEquals(listOf("12h", false, 60), listOf(timeFormat, shouldShowTap, screenTimeOut))
    }

    @Test
    fun turningInteractiveKeepsTheScreenOnForTheChosenSeconds() {
        start()
        screenTimeOut = 15
        val powerManager = app.getSystemService(PowerManager::class.java)
        // The lock is read by reflection from the private wakeLock field of WakeLockManager's
        // singleton.
        val wakeLock = WakeLockManager::class.java.getDeclaredField("wakeLock")
            .apply { isAccessible = true }.get(WakeLockManager.getInstance(powerManager)) as PowerManager.WakeLock

        engine.onAmbientModeChanged(false)
        // 14 s and then 16 s bracket the 15 s timeout set above.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(14))
        assertTrue(wakeLock.isHeld)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        assertFalse(wakeLock.isHeld)

        engine.onAmbientModeChanged(false)
        // Entering ambient right after turning interactive is expected to drop the lock before its
        // timeout.
        engine.onAmbientModeChanged(true)
        assertFalse(wakeLock.isHeld)
    }

    @Test
    fun aTapIsMarkedOnTheNextFrameOnlyWithTheIndicatorOn() {
        start()
        val background = pixel(100, 300)
        shouldShowTap = false
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 100, 300, SystemClock.uptimeMillis())
        engine.invalidate()
        assertEquals(background, pixel(100, 300))

        shouldShowTap = true
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 100, 300, SystemClock.uptimeMillis())
        // No invalidate() comes before this check, so the tap itself is expected to redraw the
        // frame with the mark. The next plain frame clears it.
        assertNotEquals(background, pixel(100, 300))
        engine.invalidate()
        assertEquals(background, pixel(100, 300))
    }
}
