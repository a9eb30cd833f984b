/*
 * Maps the four watch-face complication slots to integer ids and to the complication data types
 * each slot accepts, and records in preferences whether each slot currently shows something. The
 * two saveComplicationStatus overloads write "1" or "0" under the per-id key from
 * PreferencesManager, one judging live ComplicationData and the other provider info.
 * isComplicationOn reads that key back with "0" as the default, so a slot that was never saved
 * counts as off.
 */
package com.melmenia.open.config.complication

import android.content.Context
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.ComplicationProviderInfo
import com.melmenia.open.core.PreferencesManager

const val COMPLICATION_ID_1 = 0
const val COMPLICATION_ID_2 = 1
const val COMPLICATION_ID_3 = 2
const val BIG_COMPLICATION_ID = 3

/**
 * Each id equals the index of its row in COMPLICATION_SUPPORTED_TYPES, so id 3
 * (BIG_COMPLICATION_ID) and the BOTTOM location both use the last row.
 */
val COMPLICATION_IDS = intArrayOf(
    COMPLICATION_ID_1,
    COMPLICATION_ID_2,
    COMPLICATION_ID_3,
    BIG_COMPLICATION_ID
)

/**
 * The first three rows are identical small-slot type sets; the last row, for the bottom slot,
 * drops ranged value and short text and allows large image and long text instead.
 */
private val COMPLICATION_SUPPORTED_TYPES = arrayOf(
    intArrayOf(
        ComplicationData.TYPE_RANGED_VALUE,
        ComplicationData.TYPE_ICON,
        ComplicationData.TYPE_SHORT_TEXT,
        ComplicationData.TYPE_SMALL_IMAGE
    ),
    intArrayOf(
        ComplicationData.TYPE_RANGED_VALUE,
        ComplicationData.TYPE_ICON,
        ComplicationData.TYPE_SHORT_TEXT,
        ComplicationData.TYPE_SMALL_IMAGE
    ),
    intArrayOf(
        ComplicationData.TYPE_RANGED_VALUE,
        ComplicationData.TYPE_ICON,
        ComplicationData.TYPE_SHORT_TEXT,
        ComplicationData.TYPE_SMALL_IMAGE
    ),
    intArrayOf(
        ComplicationData.TYPE_ICON,
        ComplicationData.TYPE_LARGE_IMAGE,
        ComplicationData.TYPE_LONG_TEXT
    )
)

fun getComplicationId(complicationLocation: ComplicationLocation): Int {
    return when (complicationLocation) {
        ComplicationLocation.TOP -> COMPLICATION_ID_1
        ComplicationLocation.LEFT -> COMPLICATION_ID_2
        ComplicationLocation.RIGHT -> COMPLICATION_ID_3
        ComplicationLocation.BOTTOM -> BIG_COMPLICATION_ID
    }
}

fun getComplicationIds(): IntArray {
    // Returns the shared array itself, so a caller that writes into it changes the ids for every
    // other caller.
    return COMPLICATION_IDS
}

fun getSupportedComplicationTypes(complicationLocation: ComplicationLocation): IntArray {
    return when (complicationLocation) {
        ComplicationLocation.TOP -> COMPLICATION_SUPPORTED_TYPES[0]
        ComplicationLocation.LEFT -> COMPLICATION_SUPPORTED_TYPES[1]
        ComplicationLocation.RIGHT -> COMPLICATION_SUPPORTED_TYPES[2]
        ComplicationLocation.BOTTOM -> COMPLICATION_SUPPORTED_TYPES[3]
    }
}

fun saveComplicationStatus(
    context: Context,
    complicationId: Int,
    complicationData: ComplicationData?
) {
    // A slot counts as on only when data exists, is active at the current time and is not a
    // placeholder type; for example, short-text data whose active period has ended is saved as
    // "0".
    val complicationValue: Boolean = complicationData != null &&
            complicationData.isActive(System.currentTimeMillis()) &&
            complicationData.type != ComplicationData.TYPE_NO_DATA &&
            complicationData.type != ComplicationData.TYPE_EMPTY &&
            complicationData.type != ComplicationData.TYPE_NOT_CONFIGURED;

    PreferencesManager.setValue(
        context,
        PreferencesManager.getComplicationKey(complicationId),
        if (complicationValue) "1" else "0"
    )
}

fun saveComplicationStatus(
    context: Context,
    complicationId: Int,
    complicationProviderInfo: ComplicationProviderInfo?
) {
    // Unlike the overload above, no active-time check is made here; only null info or a
    // placeholder type is saved as off.
    val complicationValue: Boolean = complicationProviderInfo != null &&
            complicationProviderInfo.complicationType != ComplicationData.TYPE_NO_DATA &&
            complicationProviderInfo.complicationType != ComplicationData.TYPE_EMPTY &&
            complicationProviderInfo.complicationType != ComplicationData.TYPE_NOT_CONFIGURED;
    PreferencesManager.setValue(
        context,
        PreferencesManager.getComplicationKey(complicationId),
        if (complicationValue) "1" else "0"
    )
}

fun isComplicationOn(complicationId: Int, context: Context): Boolean {
    // Only the exact string "1" counts as on, and a key that was never written falls back to "0".
    return "1" == PreferencesManager.getValue(
        context,
        PreferencesManager.getComplicationKey(complicationId),
        "0"
    )
}
