/*
 * Settings list callbacks; ActivityConfig refreshes the list on onClick and onDismiss, but not on
 * updateItem.
 */
package com.melmenia.open.config

interface SettingItemClickListener {

    fun onClick(id: Int)
    fun onDismiss()
    fun updateItem(id: Int)
}
