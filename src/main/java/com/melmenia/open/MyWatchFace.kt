/*
 * Draws a watch face through CanvasWatchFaceService. In interactive mode it shows a theme
 * background, a centred time with seconds, an optional AM/PM mark and the date; in ambient mode it
 * shows the time alone on black, and ComplicationPainter draws the complications over both. The
 * Engine must be set up in order: onCreate builds one ComplicationDrawable per id and the painter,
 * then onSurfaceChanged sets the shared centerX, centerY and scaleFactor from which every size and
 * position is derived. Saved preferences reach the paints, bitmaps and painter through the load
 * methods, which run again when a matching data item changes. A handler redraws each second while
 * interactive, and onTimeTick redraws in ambient mode.
 */
package com.melmenia.open

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.rendering.ComplicationDrawable
import android.support.wearable.watchface.CanvasWatchFaceService
import android.util.SparseArray
import android.view.SurfaceHolder

import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import com.melmenia.open.config.ThemeConstant
import com.melmenia.open.config.complication.BIG_COMPLICATION_ID
import com.melmenia.open.config.complication.COMPLICATION_IDS
import com.melmenia.open.config.complication.saveComplicationStatus
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.painter.ComplicationPainter
import com.melmenia.open.painter.Painter
import com.melmenia.open.utility.UiUtility
import com.melmenia.open.utility.WakeLockManager
import com.melmenia.open.utility.centerX
import com.melmenia.open.utility.centerY
import com.melmenia.open.utility.scaleFactor
import com.melmenia.open.utility.screenTimeOut
import com.melmenia.open.utility.shouldShowTap
import com.melmenia.open.utility.timeFormat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The watch face: the chosen theme's background, the time and date, and the complications that are
 * on, laid out by ComplicationPainter. Settings changes arrive as data items on "/info_path".
 */
class MyWatchFace : CanvasWatchFaceService() {

    val TAG: String = javaClass.simpleName

    override fun onCreateEngine(): Engine = Engine()

    inner class Engine : CanvasWatchFaceService.Engine(), DataClient.OnDataChangedListener {

        // The outer service, used as the Context for preferences, drawables and the data client.
        val watchFace = this@MyWatchFace

        // Keyed by complication id and filled in onCreate, so every method that reads it must run
        // after onCreate.
        private lateinit var complicationDrawables: SparseArray<ComplicationDrawable>
        private lateinit var complicationPainter: ComplicationPainter
        // Stays null until loadBackgroundTheme runs, and onDraw then draws no background.
        private var background: Bitmap? = null
        private var timeBackground: Bitmap? = null
        // Set by a tap and cleared by the next onDraw.
        private var tapPoint: PointF? = null

        private val timePaint = textPaint()
        private val secondsPaint = textPaint()
        private val amPmPaint = textPaint()
        private val infoPaint = textPaint()
        private val tapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(160, 255, 255, 255) }

        // Built once with the default locale and reused for every frame.
        private val time12Format = SimpleDateFormat("h:mm", Locale.getDefault())
        private val time24Format = SimpleDateFormat("HH:mm", Locale.getDefault())
        private val secondsFormat = SimpleDateFormat("ss", Locale.getDefault())
        private val amPmFormat = SimpleDateFormat("a", Locale.getDefault())
        private val dateFormat = SimpleDateFormat("EEE d MMM", Locale.getDefault())

        private val updateHandler = Handler(Looper.getMainLooper())

        /** Redraws every second while interactive; in ambient mode onTimeTick redraws. */
        private val updateTime = object : Runnable {
            override fun run() {
                if (!isInAmbientMode) invalidate()
                // Reposts itself for the next whole second: if the clock reads 300 ms past a
                // second, the delay is 1000 − 300 = 700 ms. It keeps running in ambient mode until
                // onDestroy removes it.
                updateHandler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000)
            }
        }

        override fun onCreate(holder: SurfaceHolder) {
            super.onCreate(holder)
            complicationDrawables = SparseArray()
            // Each id gets its drawable before setActiveComplications asks the system for data, so
            // onComplicationDataUpdate finds one for every id.
            COMPLICATION_IDS.forEach { complicationDrawables.put(it, ComplicationDrawable(watchFace)) }
            setActiveComplications(*COMPLICATION_IDS)
            complicationPainter = ComplicationPainter(watchFace)
            // loadColors sets text colours on the drawables, so it must come after they are
            // created.
            loadColors()
            // The engine hears data item changes from here on; the outcome of the registration is
            // handed to RegisterDataClientListener.
            Wearable.getDataClient(watchFace).addListener(this)
                .addOnCompleteListener(RegisterDataClientListener(this))
            updateHandler.post(updateTime)
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            // Example: on a 320 px face the centre is (160, 160) and scaleFactor is 0.8, so the
            // time text is 56 × 0.8 = 44.8 px.
            centerX = width / 2f
            centerY = height / 2f
            // The painter's design units are for a 400 px face
            scaleFactor = width / 400f
            timePaint.textSize = 56 * scaleFactor
            secondsPaint.textSize = 24 * scaleFactor
            amPmPaint.textSize = 18 * scaleFactor
            infoPaint.textSize = 18 * scaleFactor
            // Both reloads use scaleFactor, so they run only after it has been set above.
            loadBackgroundTheme()
            updateComplicationLocation()
        }

        override fun onComplicationDataUpdate(watchFaceComplicationId: Int, data: ComplicationData) {
            // The id must be one of COMPLICATION_IDS, since only those have a drawable; the data
            // is also saved through saveComplicationStatus, and the bounds are recomputed before
            // the redraw.
            complicationDrawables.get(watchFaceComplicationId).setComplicationData(data)
            saveComplicationStatus(watchFace, watchFaceComplicationId, data)
            updateComplicationLocation()
            invalidate()
        }

        override fun onAmbientModeChanged(inAmbientMode: Boolean) {
            super.onAmbientModeChanged(inAmbientMode)
            complicationPainter.setAmbient(inAmbientMode)
            // Entering ambient mode releases the wake lock; returning to interactive asks
            // WakeLockManager to keep the screen on for the saved screenTimeOut.
            val wakeLockManager = WakeLockManager.getInstance(getSystemService(POWER_SERVICE) as PowerManager)
            if (inAmbientMode) wakeLockManager.releaseWakeLock() else wakeLockManager.setWatch(screenTimeOut)
            invalidate()
        }

        override fun onTimeTick() {
            super.onTimeTick()
            invalidate()
        }

        override fun onTapCommand(tapType: Int, x: Int, y: Int, eventTime: Long) {
            // Only plain taps count, and only while the tap indicator setting is on; the circle
            // shows on the next frame.
            if (tapType == TAP_TYPE_TAP && shouldShowTap) {
                tapPoint = PointF(x.toFloat(), y.toFloat())
                invalidate()
            }
        }

        override fun onDraw(canvas: Canvas, bounds: Rect) {
            val now = Date()
            // Ambient mode draws the time on black at the same baseline as interactive mode, with
            // no background, seconds or date.
            if (isInAmbientMode) {
                canvas.drawColor(Color.BLACK)
                canvas.drawText(formatTime(now), centerX, centerY + 10 * scaleFactor, timePaint)
            } else {
                background?.let { canvas.drawBitmap(it, null, bounds, null) }
                drawTime(canvas, now)
            }
            // Complications are drawn after the time in both modes, so they sit on top of it.
            complicationPainter.onDraw(canvas, complicationDrawables, isInAmbientMode)
            tapPoint?.let { canvas.drawCircle(it.x, it.y, 20 * scaleFactor, tapPaint) }
            // Clearing here makes the tap circle last a single frame: the next redraw has no
            // circle.
            tapPoint = null
        }

        private fun drawTime(canvas: Canvas, now: Date) {
            // The time backdrop is stretched into a 220 × 100 unit box centred on the face, for
            // example 176 × 80 px when scaleFactor is 0.8.
            timeBackground?.let {
                val box = RectF(
                    centerX - 110 * scaleFactor, centerY - 50 * scaleFactor,
                    centerX + 110 * scaleFactor, centerY + 50 * scaleFactor
                )
                canvas.drawBitmap(it, null, box, null)
            }
            val time = formatTime(now)
            // The time is centred 15 units left of the face centre to leave room on its right for
            // the seconds and AM/PM.
            val timeX = centerX - 15 * scaleFactor
            val baseline = centerY + 10 * scaleFactor
            canvas.drawText(time, timeX, baseline, timePaint)
            // With centre alignment, timeX plus half the measured width is the time's right edge,
            // and the seconds are centred 18 units past it; for a time 120 px wide at scale 1 on a
            // 400 px face this gives 185 + 60 + 18 = 263.
            val sideX = timeX + timePaint.measureText(time) / 2 + 18 * scaleFactor
            canvas.drawText(secondsFormat.format(now), sideX, baseline, secondsPaint)
            // The AM/PM mark sits 26 units above the seconds and appears only in 12-hour mode.
            if (timeFormat == "12h") {
                canvas.drawText(amPmFormat.format(now), sideX, baseline - 26 * scaleFactor, amPmPaint)
            }
            // The date is centred under the face, 30 units below the time's baseline.
            canvas.drawText(dateFormat.format(now), centerX, baseline + 30 * scaleFactor, infoPaint)
        }

        // Any timeFormat other than "12h" gives 24-hour time.
        private fun formatTime(now: Date): String =
            (if (timeFormat == "12h") time12Format else time24Format).format(now)

        override fun onDataChanged(dataEvents: DataEventBuffer) {
            for (event in dataEvents) {
                // Only changed items on "/info_path" are handled; deletions and other paths are
                // skipped.
                if (event.type != DataEvent.TYPE_CHANGED || event.dataItem.uri.path != "/info_path") continue
                val id = DataMapItem.fromDataItem(event.dataItem).dataMap.getInt("id")
                // The id picks what to reload. The ranges are tried in this order, so an id in two
                // ranges takes the first match, and an id in none reloads everything.
                when {
                    ThemeConstant.themeRange.contains(id) -> loadBackgroundTheme()
                    ThemeConstant.complicationLocationRange.contains(id) -> updateComplicationLocation()
                    ThemeConstant.ambientModeUpdateRange.contains(id) -> loadAmbientMode()
                    ThemeConstant.colorRange.contains(id) -> loadColors()
                    else -> {
                        loadBackgroundTheme()
                        updateComplicationLocation()
                        loadAmbientMode()
                        loadColors()
                    }
                }
            }
            // One redraw after all events, even when none matched.
            invalidate()
        }

        override fun onDestroy() {
            // Removed first so that updateTime no longer reposts once the engine is gone.
            updateHandler.removeCallbacks(updateTime)
            Wearable.getDataClient(watchFace).removeListener(this)
                .addOnCompleteListener(UnregisterDataClientListener(this))
            WakeLockManager.getInstance(getSystemService(POWER_SERVICE) as PowerManager).releaseWakeLock()
            super.onDestroy()
        }

        private fun loadBackgroundTheme() {
            // The saved theme id must be a numeric string; if none is saved, theme 1001 is used.
            val themeId = PreferencesManager.getValue(watchFace, getString(R.string.key_background_theme_id), "1001")
            val backgroundTheme = ThemeConstant.getBackgroundTheme(themeId.toInt())
            // The bitmaps are scaled with the current scaleFactor, so they are rebuilt whenever
            // the surface size changes.
            val uiUtility = UiUtility(resources, scaleFactor)
            background = uiUtility.getScaledBitmapFromRes(backgroundTheme.background)
            timeBackground = uiUtility.getScaledBitmapFromRes(backgroundTheme.timeBg)
            // The theme sets only the AM/PM and date colours; the time stays white and the seconds
            // colour comes from loadColors.
            amPmPaint.color = getColor(backgroundTheme.amPmColor)
            infoPaint.color = getColor(backgroundTheme.infoColor)
            complicationPainter.updateBackgroundTheme(backgroundTheme)
        }

        private fun updateComplicationLocation() {
            val position = PreferencesManager.getValue(watchFace, getString(R.string.key_small_complication_position), "0")
            // A saved "1" puts the small complications at the bottom; any other value, including
            // the default "0", keeps them at the top.
            complicationPainter.updateComplicationLocation(if (position == "1") "bottom" else "top")
            // The four painter rectangles line up by position with COMPLICATION_IDS, so that list
            // must hold at most four ids, in the painter's order; each rectangle is rounded to
            // whole pixels for the drawable's bounds.
            val rects = listOf(complicationPainter.rectF1, complicationPainter.rectF2, complicationPainter.rectF3, complicationPainter.rectF4)
            COMPLICATION_IDS.forEachIndexed { index, id ->
                complicationDrawables.get(id).bounds = Rect().also { rects[index].round(it) }
            }
        }

        private fun loadAmbientMode() {
            // As ComplicationPainter reads it: without a saved mode, "full" only with premium
            val premium = PreferencesManager.getValue(watchFace, getString(R.string.key_premium), "0") == "1"
            // Example: without premium and with no saved mode this reads "time"; a saved " Full "
            // is trimmed and lower-cased to "full", which gives FULL, and any other value gives
            // TIME.
            val mode = PreferencesManager.getValue(watchFace, getString(R.string.key_ambient_mode), if (premium) "full" else "time")
            complicationPainter.updateAmbientMode(
                if (mode.trim().toLowerCase() == "full") Painter.AmbientMode.FULL else Painter.AmbientMode.TIME
            )
        }

        private fun loadColors() {
            // Colours are stored as strings that Color.parseColor accepts, with white as the
            // default.
            secondsPaint.color = savedColor(PreferencesManager.key_color_seconds)
            val small = savedColor(PreferencesManager.key_color_small_comp)
            val big = savedColor(PreferencesManager.key_color_big_comp)
            // The big complication takes its own colour, and every other id takes the small one.
            COMPLICATION_IDS.forEach {
                complicationDrawables.get(it).setTextColorActive(if (it == BIG_COMPLICATION_ID) big else small)
            }
        }

        private fun savedColor(key: String) = Color.parseColor(PreferencesManager.getValue(watchFace, key, "#ffffff"))

        // Centre alignment makes the x of every drawText the centre of the text, which the offsets
        // in drawTime rely on.
        private fun textPaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }
    }
}
