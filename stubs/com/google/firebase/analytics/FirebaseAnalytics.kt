/*
 * Stand-in for the analytics service: keeps the logged events and user properties in memory.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    object Param {
        const val ITEM_NAME = "item_name"
        const val VALUE = "value"
        const val LEVEL = "level"
    }

    /**
     * The real FirebaseAnalytics exposes no logged events or user properties, but this stub lets
     * callers read both.
     */
    val loggedEvents = ArrayList<Pair<String, Bundle?>>()
    val userProperties = HashMap<String, String?>()

    @Synchronized
    fun logEvent(name: String, params: Bundle?) {
        loggedEvents.add(Pair(name, params))
    }

    @Synchronized
    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
