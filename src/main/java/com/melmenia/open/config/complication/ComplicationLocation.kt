/*
 * Names the four slot positions that the setup screen turns into complication ids.
 */
package com.melmenia.open.config.complication

enum class ComplicationLocation {

    TOP, LEFT, RIGHT, BOTTOM
}
