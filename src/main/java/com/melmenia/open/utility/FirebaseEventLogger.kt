/*
 * Records watch-face setting changes in Firebase Analytics. Each public log method sends an event
 * named after the setting, repeats it under one shared generic event, and sets a user property of
 * the same name to the chosen value. A single instance comes from the companion SingletonHolder,
 * built from the first FirebaseAnalytics passed in.
 */
package com.melmenia.open.utility

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventLogger constructor(private val analytics: FirebaseAnalytics) {

    /**
     * logGeneric sends every setting change under this one event name, in addition to the
     * per-setting event.
     */
    private val generic_name = "open_watchface"

    private val event_color = "color"
    private val event_screen_time = "screen_time"
    private val event_time_format = "time_format"
    private val event_date_format = "date_format"
    private val event_animation = "animation"
    private val event_ambient = "ambient"

    private val property_color = "color"
    private val property_screen_time = "screen_time"
    private val property_time_format = "time_format"
    private val property_date_format = "date_format"
    private val property_animation = "animation"
    private val property_ambient = "ambient"

    /**
     * Calls after the first return the same logger, and any later FirebaseAnalytics argument is
     * ignored.
     */
    companion object :
        SingletonHolder<FirebaseEventLogger,
                FirebaseAnalytics>(::FirebaseEventLogger)

    fun logColor(value: String) {
        sendLogEvent(event_color, value)
        analytics.setUserProperty(property_color, value)
    }

    fun logScreenTime(value: String) {
        sendLogEvent(event_screen_time, value)
        analytics.setUserProperty(property_screen_time, value)
    }

    fun logTimeFormat(value: String) {
        sendLogEvent(event_time_format, value)
        analytics.setUserProperty(property_time_format, value)
    }

    fun logDateFormat(value: String) {
        sendLogEvent(event_date_format, value)
        analytics.setUserProperty(property_date_format, value)
    }

    fun logAnimation(value: String) {
        sendLogEvent(event_animation, value)
        analytics.setUserProperty(property_animation, value)
    }

    fun logAmbientMode(value: String) {
        sendLogEvent(event_ambient, value)
        analytics.setUserProperty(property_ambient, value)
    }

    /**
     * The value is stored under both VALUE and LEVEL and again under a key equal to the event
     * name, and logGeneric then resends the same contents under the generic name.
     */
    private fun sendLogEvent(event_name: String, value: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name)
        bundle.putString(FirebaseAnalytics.Param.VALUE, value)
        bundle.putString(FirebaseAnalytics.Param.LEVEL, value)
        bundle.putString(event_name, value)
        analytics.logEvent(event_name, bundle)
        logGeneric(event_name, value)
    }

    private fun logGeneric(event_name: String, value: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name)
        bundle.putString(FirebaseAnalytics.Param.VALUE, value)
        bundle.putString(FirebaseAnalytics.Param.LEVEL, value)
        bundle.putString(event_name, value)
        analytics.logEvent(generic_name, bundle)
    }
}
