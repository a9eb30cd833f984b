/*
 * Listens for Wearable data-layer changes and, when an item at the info path changes, refreshes
 * the shared globals timeFormat, screenTimeOut and shouldShowTap. The received data map supplies
 * only an integer id, which is matched against ThemeConstant ranges to pick which value to reload,
 * and an id outside every range reloads all three. The new values come from PreferencesManager,
 * not from the data map, so the globals follow whatever is stored under each key.
 */
package com.melmenia.open.utility

import android.util.Log
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.WearableListenerService
import com.melmenia.open.R
import com.melmenia.open.config.ThemeConstant
import com.melmenia.open.core.PreferencesManager

class ConfigListenerService : WearableListenerService() {

    val TAG = this.javaClass.simpleName

    override fun onDataChanged(dataEventBuffer: DataEventBuffer?) {
        Log.e(TAG, "Data Map Received")
        // A null buffer is skipped entirely, and events with no data item or not of the changed
        // type are ignored.
        dataEventBuffer?.let { dataEventBufferLet ->
            for (event in dataEventBufferLet) {
                if (event.dataItem == null)
                    continue
                if (event.type == DataEvent.TYPE_CHANGED) {
                    if (event.dataItem.uri.path != null) {
                        when (event.dataItem.uri.path) {
                            "/info_path" -> {
                                // Only the id is read from the map, and a missing id makes getInt
                                // fall back to its default.
                                val dataMapItem = DataMapItem.fromDataItem(event.dataItem)
                                val dataMapReceived = dataMapItem.dataMap
                                Log.i(TAG, "received data map" + dataMapReceived.toString())
                                val id = dataMapReceived.getInt("id")
                                // Ranges are tested in order, so an id lying in more than one
                                // range triggers only the first matching refresh.
                                when {
                                    ThemeConstant.timeFormatRange.contains(id) -> {
                                        updateTimeFormat()
                                    }
                                    ThemeConstant.screenTimeRange.contains(id) -> {
                                        updateWakeLock()
                                    }
                                    ThemeConstant.showTapRange.contains(id) -> {
                                        updateShowTap()
                                    }
                                    else -> {
                                        updateTimeFormat()
                                        updateWakeLock()
                                        updateShowTap()
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }
    }

    private fun updateShowTap() {
        val key = applicationContext.getString(R.string.key_should_show_tap)
        // On is stored as the string "1", and any other value, including the default "0", turns
        // taps off.
        shouldShowTap = PreferencesManager.getValue(applicationContext, key, "0") == "1"
    }

    private fun setWakeLock() {
        val key = applicationContext.getString(R.string.key_selected_screen_time)
        val time = PreferencesManager.getValue(
            applicationContext,
            key,
            "10"
        )
        // The stored value is seconds as text, defaulting to "10", and a non-numeric value makes
        // toInt throw.
        screenTimeOut = time.toInt()
    }

    private fun updateWakeLock() {
        setWakeLock()
    }

    private fun updateTimeFormat() {
        val key = applicationContext.getString(R.string.key_selected_time_format)
        timeFormat = PreferencesManager.getValue(applicationContext, key, "24h")
    }
}
