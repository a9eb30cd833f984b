/*
 * Declares four color targets in order: ALL, SMALL_COMP, BIG_COMP, SECONDS.
 */
package com.melmenia.open.config.color

enum class ColorType {
    ALL, SMALL_COMP, BIG_COMP, SECONDS
}
