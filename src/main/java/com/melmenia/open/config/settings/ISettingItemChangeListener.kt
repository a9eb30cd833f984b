/*
 * Callback for pushing a replacement settings list; SettingsFragment implements it.
 */
package com.melmenia.open.config.settings

import com.melmenia.open.config.model.Settings

interface ISettingItemChangeListener {

    fun onSettingChange(settings : ArrayList<Settings>)
}
