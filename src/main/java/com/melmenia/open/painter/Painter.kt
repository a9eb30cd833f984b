/*
 * Lets a watch face pass the ambient-mode choice, background theme and ambient state to a painter.
 */
package com.melmenia.open.painter

import com.melmenia.open.config.theme.BackgroundTheme

interface Painter {
    enum class AmbientMode {
        FULL, TIME
    }

    fun updateAmbientMode(mode: AmbientMode)

    fun updateBackgroundTheme(bgTheme: BackgroundTheme)

    fun setAmbient(mAmbient: Boolean)
}
