/*
 * Stores string settings in the app's default SharedPreferences, with fixed keys for colour
 * choices and generated keys per complication. Each call fetches the preferences from the given
 * Context. setValue and remove apply asynchronously, while clear commits at once and returns
 * whether the write succeeded.
 */
package com.melmenia.open.core

import android.content.Context
import android.preference.PreferenceManager

object PreferencesManager {
    private val TAG = javaClass.simpleName

    val key_color_all = "key_color_all"
    val key_color_all_name = "key_color_all_name"

    val key_color_small_comp = "key_color_small_comp"
    val key_color_small_comp_name = "key_color_small_comp_name"

    val key_color_big_comp = "key_color_big_comp"
    val key_color_big_comp_name = "key_color_big_comp_name"

    val key_color_seconds = "key_color_seconds"
    val key_color_seconds_name = "key_color_seconds_name"

    fun setValue(appContext: Context, key: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
            .edit().putString(key, value).apply()
    }

    /**
     * A missing key reads as an empty string.
     */
    fun getValue(appContext: Context, KEY: String): String {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
            .getString(KEY, "") ?: ""
    }

    /**
     * A missing key yields defaultValue, and a null result becomes an empty string.
     */
    fun getValue(appContext: Context, KEY: String, defaultValue: String): String {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
            .getString(KEY, defaultValue) ?: ""
    }

    fun remove(appContext: Context, key: String) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
            .edit().remove(key).apply()
    }

    fun clear(appContext: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
            .edit().clear().commit()
    }

    /**
     * Gives one key per complication id, for example 3 gives "complicationId3".
     */
    fun getComplicationKey(complicationId: Int): String {
        return "complicationId$complicationId"
    }
}
