/*
 * Draws a watch face's complication backgrounds and their ComplicationDrawables onto a canvas, and
 * works out where each of four slots sits. Settings read at construction (premium flag, ambient
 * mode, background theme) set the starting behaviour, and updateAmbientMode and
 * updateBackgroundTheme replace them later. Call updateComplicationLocation before drawing: it
 * counts the enabled small complications, picks a layout and fills rectF1..rectF4, which
 * drawComplications reads; until then all four rectangles are empty. In interactive mode each
 * enabled slot gets a themed bitmap under its drawable; in ambient mode it gets a white outline,
 * or nothing at all when the ambient mode is TIME.
 */
package com.melmenia.open.painter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.wearable.complications.rendering.ComplicationDrawable
import android.util.SparseArray
import com.melmenia.open.R
import com.melmenia.open.config.ThemeConstant
import com.melmenia.open.config.complication.BIG_COMPLICATION_ID
import com.melmenia.open.config.complication.COMPLICATION_IDS
import com.melmenia.open.config.complication.COMPLICATION_ID_1
import com.melmenia.open.config.complication.COMPLICATION_ID_2
import com.melmenia.open.config.complication.COMPLICATION_ID_3
import com.melmenia.open.config.complication.isComplicationOn
import com.melmenia.open.config.theme.BackgroundTheme
import com.melmenia.open.core.PreferencesManager
import com.melmenia.open.utility.UiUtility
import com.melmenia.open.utility.centerX
import com.melmenia.open.utility.scaleFactor

class ComplicationPainter(val context: Context) : Painter {

    private val TAG = javaClass.simpleName
    /**
     * Ambient mode
     */
    private val isOwned = PreferencesManager.getValue(context, context.getString(R.string.key_premium), "0") == "1"
    /**
     * The default depends on isOwned: "full" when the stored premium flag is "1", otherwise
     * "time". The value is trimmed and lower-cased before the comparison below.
     */
    private val modeString = PreferencesManager.getValue(context, context.getString(R.string.key_ambient_mode), if (isOwned) "full" else "time").trim().toLowerCase()
    /**
     * Any stored value other than "full" falls back to TIME, so an unknown string never enables
     * full ambient drawing.
     */
    private var ambientMode = if (modeString == "full") Painter.AmbientMode.FULL else Painter.AmbientMode.TIME
    /**
     * Theme
     */
    private var selectedBgThemeId =
        PreferencesManager.getValue(context, context.getString(R.string.key_background_theme_id), "1001")

    /**
     * The stored id is parsed with toInt, so a non-numeric preference value throws here while the
     * object is being built.
     */
    private var currentBgTheme = ThemeConstant.getBackgroundTheme(selectedBgThemeId.toInt())

    private val uiUtility: UiUtility = UiUtility(context.resources, scaleFactor)

    /**
     * Bitmaps
     */
    private var smallCompBg: Bitmap = uiUtility.getScaledBitmapFromRes(currentBgTheme.smallComplicationBg)
    /**
     * Both bitmaps are loaded once here and again only in updateBackgroundTheme, so draws never
     * touch resources.
     */
    private var bigCompBg: Bitmap = uiUtility.getScaledBitmapFromRes(currentBgTheme.bigComplicationBg)

    /**
     * Positioning
     */
    var rectF1 = RectF()
    /**
     * These rectangles are replaced with new objects, not mutated, by updateComplicationLocation,
     * so code holding an old reference keeps the old bounds.
     */
    var rectF2 = RectF()
    var rectF3 = RectF()
    var rectF4 = RectF()

    /**
     * Paints
     */
    private val bgPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 1f
        isFilterBitmap = true
    }

    private val circlePaintAmbient = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 1.5f
    }

    fun onDraw(
        canvas: Canvas,
        drawableSparseArray: SparseArray<ComplicationDrawable>,
        isAmbient: Boolean
    ) {
        drawComplications(canvas, drawableSparseArray, isAmbient)
    }

    private fun drawComplications(
        canvas: Canvas,
        drawableSparseArray: SparseArray<ComplicationDrawable>,
        isAmbient: Boolean = false
    ) {
        // In TIME ambient mode no complication is drawn, and setInAmbientMode is not called on any
        // drawable.
        if (isAmbient && ambientMode == Painter.AmbientMode.TIME)
            return

        // Ids 0..2 are the small complications (rectF1..rectF3), id 3 is the big one (rectF4)
        COMPLICATION_IDS.forEach { id ->
            drawableSparseArray.get(id).apply {
                // Runs for every id, enabled or not, so each drawable's ambient state follows the
                // watch face even while it is hidden.
                setInAmbientMode(isAmbient)

                // A slot that is turned off gets neither a background nor its drawable's content.
                if (isComplicationOn(id, context)) {
                    if (isAmbient) {
                        when (id) {
                            // The outline circle is inscribed in the slot: centre at the
                            // rectangle's middle, radius half its width, so it relies on the small
                            // slots being square (all are 102 × scaleFactor on each side).
                            COMPLICATION_ID_1 -> canvas.drawCircle(
                                rectF1.left + rectF1.width() / 2,
                                rectF1.top + rectF1.height() / 2,
                                rectF1.width() / 2,
                                circlePaintAmbient
                            )
                            COMPLICATION_ID_2 -> canvas.drawCircle(
                                rectF2.left + rectF2.width() / 2,
                                rectF2.top + rectF2.height() / 2,
                                rectF2.width() / 2,
                                circlePaintAmbient
                            )
                            COMPLICATION_ID_3 -> canvas.drawCircle(
                                rectF3.left + rectF3.width() / 2,
                                rectF3.top + rectF3.height() / 2,
                                rectF3.width() / 2,
                                circlePaintAmbient
                            )
                            // The big slot gets a rounded outline with corner radius 50 ×
                            // scaleFactor rather than a circle.
                            BIG_COMPLICATION_ID -> canvas.drawRoundRect(
                                rectF4,
                                50 * scaleFactor,
                                50 * scaleFactor,
                                circlePaintAmbient
                            )
                        }
                    } else {
                        when (id) {
                            // A null source rectangle stretches the whole bitmap to fill the
                            // slot's bounds.
                            COMPLICATION_ID_1 -> canvas.drawBitmap(
                                smallCompBg,
                                null,
                                rectF1,
                                bgPaint
                            )
                            COMPLICATION_ID_2 -> canvas.drawBitmap(
                                smallCompBg,
                                null,
                                rectF2,
                                bgPaint
                            )
                            COMPLICATION_ID_3 -> canvas.drawBitmap(
                                smallCompBg,
                                null,
                                rectF3,
                                bgPaint
                            )
                            BIG_COMPLICATION_ID -> canvas.drawBitmap(
                                bigCompBg,
                                null,
                                rectF4,
                                bgPaint
                            )
                        }
                    }
                    // Called after the background so the complication's content is painted on top
                    // of it.
                    draw(canvas, System.currentTimeMillis())
                }
            }
        }

    }

    override fun updateAmbientMode(mode: Painter.AmbientMode) {
        // Takes effect on the next draw; the TIME check in drawComplications reads this field each
        // frame.
        ambientMode = mode
    }

    override fun updateBackgroundTheme(bgTheme: BackgroundTheme) {
        // Must be assigned before the big bitmap is reloaded, because the line that reloads it
        // reads currentBgTheme rather than bgTheme.
        currentBgTheme = bgTheme
        smallCompBg = uiUtility.getScaledBitmapFromRes(bgTheme.smallComplicationBg)
        bigCompBg = uiUtility.getScaledBitmapFromRes(currentBgTheme.bigComplicationBg)
    }

    /**
     * Named positions that getComplicationLocationBounds turns into rectangles; the COMP_2 entries
     * are used only when exactly two small complications are on.
     */
    enum class ComplicationLocation {
        TOP, TOP_BIG, TOP_RIGHT, TOP_LEFT, BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT, BOTTOM_BIG, COMP_2_LEFT_TOP, COMP_2_RIGHT_TOP, COMP_2_LEFT_BOTTOM, COMP_2_RIGHT_BOTTOM
    }

    /**
     * Counts the enabled small complications, 0 to 3; the big complication is not counted.
     */
    private fun getSmallActiveComplication(): Int {
        var smallComp = 0
        if (isComplicationOn(COMPLICATION_ID_1, context))
            smallComp += 1
        if (isComplicationOn(COMPLICATION_ID_2, context))
            smallComp += 1
        if (isComplicationOn(COMPLICATION_ID_3, context))
            smallComp += 1

        return smallComp
    }

    fun updateComplicationLocation(smallPosition: String) {
        // All four rectangles start empty, so a slot left unassigned below (or every slot, for a
        // position string other than "top" or "bottom") has zero size.
        rectF1 = RectF()
        rectF2 = RectF()
        rectF3 = RectF()
        rectF4 = RectF()

        val smallCom = getSmallActiveComplication()

        when (smallPosition) {
            "top" -> {
                // A count of 0 matches no branch and leaves all three small rectangles empty; only
                // the big one is placed.
                when (smallCom) {
                    3 -> {
                        rectF1 = getComplicationLocationBounds(ComplicationLocation.TOP)
                        rectF2 = getComplicationLocationBounds(ComplicationLocation.TOP_LEFT)
                        rectF3 = getComplicationLocationBounds(ComplicationLocation.TOP_RIGHT)
                    }
                    2 -> {
                        init2ComplicationLocation(
                            ComplicationLocation.COMP_2_LEFT_TOP,
                            ComplicationLocation.COMP_2_RIGHT_TOP
                        )
                    }
                    1 -> {
                        initSingleComplicationLocation(ComplicationLocation.TOP)
                    }
                }
                // The big complication always sits on the side opposite the small ones.
                rectF4 = getComplicationLocationBounds(ComplicationLocation.BOTTOM_BIG) //big
            }
            "bottom" -> {
                when (smallCom) {
                    3 -> {
                        rectF1 = getComplicationLocationBounds(ComplicationLocation.BOTTOM)
                        rectF2 = getComplicationLocationBounds(ComplicationLocation.BOTTOM_LEFT)
                        rectF3 = getComplicationLocationBounds(ComplicationLocation.BOTTOM_RIGHT)
                    }
                    2 -> {
                        init2ComplicationLocation(
                            ComplicationLocation.COMP_2_LEFT_BOTTOM,
                            ComplicationLocation.COMP_2_RIGHT_BOTTOM
                        )
                    }
                    1 -> {
                        initSingleComplicationLocation(ComplicationLocation.BOTTOM)
                    }
                }
                rectF4 = getComplicationLocationBounds(ComplicationLocation.TOP_BIG) //big
            }
        }

    }

    private fun init2ComplicationLocation(
        complicationLocationLeft: ComplicationLocation,
        complicationLocationRight: ComplicationLocation
    ) {
        // Called only when exactly two small complications are on, so the else branch means ids 2
        // and 3 are the enabled pair.
        when {
            isComplicationOn(COMPLICATION_ID_1, context) &&
                    isComplicationOn(COMPLICATION_ID_2, context) -> {
                // When ids 1 and 2 are on, id 1 goes right and id 2 left; in the other two cases
                // the lower id takes the left position.
                rectF1 = getComplicationLocationBounds(complicationLocationRight)
                rectF2 = getComplicationLocationBounds(complicationLocationLeft)
            }
            isComplicationOn(COMPLICATION_ID_1, context) &&
                    isComplicationOn(COMPLICATION_ID_3, context) -> {
                rectF1 = getComplicationLocationBounds(complicationLocationLeft)
                rectF3 = getComplicationLocationBounds(complicationLocationRight)
            }
            else -> {
                rectF2 = getComplicationLocationBounds(complicationLocationLeft)
                rectF3 = getComplicationLocationBounds(complicationLocationRight)
            }
        }
    }

    private fun initSingleComplicationLocation(complicationLocation: ComplicationLocation) {
        when {
            // Checks ids in order 1, 2, 3, and the first one that is on gets the single position;
            // reaching else means only id 3 is on.
            isComplicationOn(COMPLICATION_ID_1, context) ->
                rectF1 = getComplicationLocationBounds(complicationLocation)
            isComplicationOn(COMPLICATION_ID_2, context) ->
                rectF2 = getComplicationLocationBounds(complicationLocation)
            else ->
                rectF3 = getComplicationLocationBounds(complicationLocation)
        }
    }


    private fun getComplicationLocationBounds(complicationLocation: ComplicationLocation): RectF {
        // All sizes are multiplied by scaleFactor; vertical positions for the bottom slots use
        // centerX × 2 as the face's height.
        val compOffset = 25 * scaleFactor
        val smallComp = 102 * scaleFactor
        val padding = 10 * scaleFactor


        return when (complicationLocation) {
            // Worked example with scaleFactor 1 and centerX 200: TOP is (149, 25, 251, 127), a
            // 102-unit square centred horizontally 25 units from the top edge.
            ComplicationLocation.TOP ->
                RectF(centerX - smallComp / 2f, compOffset, centerX + smallComp / 2f, compOffset + smallComp)
            // Same example: left = 200 − 51 − 10 − 102 = 37, top = 25 + 102 / 2.4 = 67.5, giving
            // (37, 67.5, 139, 169.5); the side slots sit 10 units from TOP and lower than it.
            ComplicationLocation.TOP_LEFT ->
                RectF(
                    centerX - smallComp / 2f - padding - smallComp,
                    compOffset + smallComp / 2.4f,
                    centerX - smallComp / 2f - padding,
                    compOffset + smallComp / 2.4f + smallComp
                )
            ComplicationLocation.TOP_RIGHT ->
                RectF(
                    centerX + smallComp / 2f + padding,
                    compOffset + smallComp / 2.4f,
                    centerX + smallComp / 2f + padding + smallComp,
                    compOffset + smallComp / 2.4f + smallComp
                )

            // The BOTTOM slots mirror the TOP ones about the horizontal centre, measured up from
            // centerX × 2.
            ComplicationLocation.BOTTOM ->
                RectF(
                    centerX - smallComp / 2f, centerX * 2 - compOffset - smallComp, centerX + smallComp / 2f,
                    centerX * 2 - compOffset
                )
            ComplicationLocation.BOTTOM_LEFT ->
                RectF(
                    centerX - smallComp / 2f - padding - smallComp, centerX * 2 - compOffset - smallComp / 2.4f - smallComp,
                    centerX - smallComp / 2f - padding, centerX * 2 - compOffset - smallComp / 2.4f
                )
            ComplicationLocation.BOTTOM_RIGHT ->
                RectF(
                    centerX + smallComp / 2f + padding, centerX * 2 - compOffset - smallComp / 2.4f - smallComp,
                    centerX + smallComp / 2f + padding + smallComp, centerX * 2 - compOffset - smallComp / 2.4f
                )

            // A 290 × 100 rectangle (times scaleFactor) below the centre; with centerX 200 and
            // scaleFactor 1 it is (55, 275, 345, 375).
            ComplicationLocation.BOTTOM_BIG ->
                RectF(
                    centerX - 145f * scaleFactor,
                    centerX + 75f * scaleFactor,
                    centerX + 145f * scaleFactor,
                    centerX + 175f * scaleFactor
                )

            // TOP_BIG mirrors BOTTOM_BIG above the centre: with centerX 200 it is (55, 25, 345,
            // 125).
            ComplicationLocation.TOP_BIG ->
                RectF(
                    centerX - 145f * scaleFactor,
                    centerX - 175f * scaleFactor,
                    centerX + 145f * scaleFactor,
                    centerX - 75f * scaleFactor
                )


            // For two slots the gap to the centre line is smallComp / 3.5; with centerX 200 and
            // scaleFactor 1 the left one is about (68.9, 54.1, 170.9, 156.1), and the right one
            // mirrors it.
            ComplicationLocation.COMP_2_LEFT_TOP ->
                RectF(
                    centerX - smallComp / 3.5f - smallComp,
                    compOffset + smallComp / 3.5f,
                    centerX - smallComp / 3.5f,
                    compOffset + smallComp / 3.5f + smallComp
                )
            ComplicationLocation.COMP_2_RIGHT_TOP ->
                RectF(
                    centerX + smallComp / 3.5f,
                    compOffset + smallComp / 3.5f,
                    centerX + smallComp / 3.5f + smallComp,
                    compOffset + smallComp / 3.5f + smallComp
                )
            ComplicationLocation.COMP_2_LEFT_BOTTOM ->
                RectF(
                    centerX - smallComp / 3.5f - smallComp,
                    centerX * 2 - compOffset - smallComp / 3.5f - smallComp,
                    centerX - smallComp / 3.5f,
                    centerX * 2 - compOffset - smallComp / 3.5f
                )
            ComplicationLocation.COMP_2_RIGHT_BOTTOM ->
                RectF(
                    centerX + smallComp / 3.5f,
                    centerX * 2 - compOffset - smallComp / 3.5f - smallComp,
                    centerX + smallComp / 3.5f + smallComp,
                    centerX * 2 - compOffset - smallComp / 3.5f
                )
        }
    }

    override fun setAmbient(mAmbient: Boolean) {
    }

}
