/*
 * Process-wide mutable settings; ConfigListenerService refreshes timeFormat, shouldShowTap and
 * screenTimeOut.
 */
package com.melmenia.open.utility

var scaleFactor = 1.0f
var textScale = 1.0f
var centerX: Float = 0.0f
var centerY: Float = 0.0f

var timeFormat = "12h"
var shouldShowTap = false
var screenTimeOut = 10
