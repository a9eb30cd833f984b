/*
 * Holds one background theme's id, name and Int values for its background, time and complication
 * areas; the information and AM/PM colours default to the theme's default colour resources.
 */
package com.melmenia.open.config.theme

import com.melmenia.open.R

class BackgroundTheme (var themeId: Int,
                       var themeName: String,
                       var background: Int,
                       var timeBg:Int,
                       var smallComplicationBg:Int,
                       var bigComplicationBg:Int,
                       var infoColor:Int = R.color.bg_theme_default_information_color,
                       var amPmColor:Int = R.color.bg_theme_default_ampm_color)
