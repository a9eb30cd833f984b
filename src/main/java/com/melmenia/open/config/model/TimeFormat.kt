/*
 * Mutable holder for one time-format choice; value starts as "24h" when the no-argument
 * constructor is used.
 */
package com.melmenia.open.config.model

class TimeFormat {
    var title: String? = null
    var imageId = 0
    var value = "24h"

    constructor()
    constructor(title: String?, imageId: Int, value: String) {
        this.title = title
        this.imageId = imageId
        this.value = value
    }

}
