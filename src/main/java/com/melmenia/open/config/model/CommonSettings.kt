/*
 * Mutable holder for one setting entry: title, image resource id, string value, header title and
 * premium flag.
 */
package com.melmenia.open.config.model

class CommonSettings {
    var title: String? = null
    var imageId = 0
    var value = "0"
    var headerTitle = ""
    var isPremium = true

    constructor()

    constructor(title: String?, imageId: Int, value: String, headerTitle: String? = "", isPremium: Boolean = true) {
        this.title = title
        this.imageId = imageId
        this.value = value
        // A null header title is stored as an empty string.
        this.headerTitle = headerTitle ?: ""
        this.isPremium = isPremium
    }

}
