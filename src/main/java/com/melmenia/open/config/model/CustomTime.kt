/*
 * Plain holder pairing a time name with an id and a screen time.
 */
package com.melmenia.open.config.model

class CustomTime(
        var timeName: String?, // time name
        var customTimeId: Int,
        var screenTime: Int
)
