/*
 * Mutable holder for one position choice: display title, drawable id and the string value saved
 * when it is picked.
 */
package com.melmenia.open.config.model

class Position {
    var title: String? = null
    var imageId = 0
    var value = "0"

    constructor()
    constructor(title: String?, imageId: Int, value: String) {
        this.title = title
        this.imageId = imageId
        this.value = value
    }
}
