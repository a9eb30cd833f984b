/*
 * Holds a theme's numeric id, display name and primary color string.
 */
package com.melmenia.open.config.color

class ColorTheme(var themeId: Int, var themeName: String, var primaryColor: String)
