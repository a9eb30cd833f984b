/*
 * Defines one singleton that holds fixed id ranges, request codes and three preset lists used for
 * theme and display settings. The time, colour and background presets are built once, when the
 * object is first used, and each id falls inside its group's range. getBackgroundTheme looks up a
 * background preset by id. All three lists are public mutable ArrayLists, so any later change to
 * them is seen by every caller, including the lookup.
 */
package com.melmenia.open.config

import android.util.Range
import com.melmenia.open.R
import com.melmenia.open.config.color.ColorTheme
import com.melmenia.open.config.model.CustomTime
import com.melmenia.open.config.theme.BackgroundTheme

object ThemeConstant {


    /**
     * android.util.Range includes both ends, so contains(99) is true here. Each group spans 100
     * ids, and none of the groups overlap.
     */
    val screenTimeRange = Range(0, 99)

    val timeFormatRange = Range(600, 699)

    val showTapRange = Range(100, 199)

    /**
     * 155 lies inside showTapRange, just as 655, 755 and 855 each lie inside their own range
     * below.
     */
    const val requestTap = 155

    val complicationLocationRange = Range(700, 799)

    const val complicationLocation = 755

    val ambientModeUpdateRange = Range(800, 899)

    const val requestAmbientModeUpdate = 855

    const val requestTimeFormat = 655

    val colorRange = Range(900, 999)

    val themeRange = Range(1000, 1099)

    /**
     * Ids 1..5 fall inside screenTimeRange (0..99).
     */
    private val time1 = CustomTime("5 Second", 1, 5)

    private val time2 = CustomTime("10 Second", 2, 10)

    private val time3 = CustomTime("15 Second", 3, 15)

    private val time6 = CustomTime("30 Second", 4, 30)

    private val time12 = CustomTime("60 Second", 5, 60)

    /**
     * The shared instance, not a copy; a caller that changes it changes it for every later caller.
     */
    val timeList: ArrayList<CustomTime> =
        object : ArrayList<CustomTime>() {
            // This init block belongs to an anonymous ArrayList subclass and runs once, when
            // timeList is initialised. The order of the adds is the list order, so index 0 holds
            // the entry with third argument 5 and index 4 holds the one with 60.
            init {
                add(time1)
                add(time2)
                add(time3)
                add(time6)
                add(time12)
            }
        }

    /**
     * The ids 901 to 910 lie inside colorRange and are added in id order, so an entry's index is
     * its id minus 901. For example, 905 "Milano red" is at index 4.
     */
    private val theme1 = ColorTheme(901, "Sooon blue", "#00a0ff")

    private val theme2 = ColorTheme(902, "Sooon yellow", "#fffe35")

    private val theme3 = ColorTheme(903, "Sooon green", "#00f552")

    private val theme4 = ColorTheme(904, "Tangerine", "#ff7900")

    private val theme5 = ColorTheme(905, "Milano red", "#fc2312")

    private val theme6 = ColorTheme(906, "Berry pink", "#ff508f")

    private val theme7 = ColorTheme(907, "Olive green", "#617054")

    private val theme8 = ColorTheme(908, "Universal grey", "#7d7d7d")

    private val theme9 = ColorTheme(909, "Gold", "#96855f")

    private val theme10 = ColorTheme(910, "Pure white", "#ffffff")

    val COLOR_THEME_LIST: ArrayList<ColorTheme> =
        object : ArrayList<ColorTheme>() {
            init {
                add(theme1)
                add(theme2)
                add(theme3)
                add(theme4)
                add(theme5)
                add(theme6)
                add(theme7)
                add(theme8)
                add(theme9)
                add(theme10)
            }
        }

    /**
     * amPmColor is passed by name, so any parameters between the last drawable and it keep their
     * defaults. Themes 1, 2 and 5 all use the same am/pm colour resource.
     */
    private val bgTheme1 = BackgroundTheme(1001, "Black", R.drawable.bg1, R.drawable.time_bg_1, R.drawable.small_comp_bg_1, R.drawable.big_comp_bg_1, amPmColor = R.color.bg_theme_1_2_5_ampm_color)
    private val bgTheme2 = BackgroundTheme(1002, "Dark Grey", R.drawable.bg2, R.drawable.time_bg_2, R.drawable.small_comp_bg_2, R.drawable.big_comp_bg_2, amPmColor = R.color.bg_theme_1_2_5_ampm_color)

    private val bgTheme3 = BackgroundTheme(1003, "Grey", R.drawable.bg3, R.drawable.time_bg_3, R.drawable.small_comp_bg_3, R.drawable.big_comp_bg_3)
    private val bgTheme4 = BackgroundTheme(1004, "Silver", R.drawable.bg4, R.drawable.time_bg_4, R.drawable.small_comp_bg_4, R.drawable.big_comp_bg_4)
    /**
     * Unlike themes 1 and 2, this passes two colour resources positionally rather than only
     * amPmColor by name.
     */
    private val bgTheme5 = BackgroundTheme(1005, "Light Grey", R.drawable.bg5, R.drawable.time_bg_5, R.drawable.small_comp_bg_5, R.drawable.big_comp_bg_5, R.color.bg_theme_4_information_color, R.color.bg_theme_1_2_5_ampm_color)
    private val bgTheme6 = BackgroundTheme(1006, "Flat Black", R.drawable.bg6, R.drawable.time_bg_6, R.drawable.small_comp_bg_6, R.drawable.big_comp_bg_6)
    private val bgTheme7 = BackgroundTheme(1007, "Dark Red", R.drawable.bg7, R.drawable.time_bg_7, R.drawable.small_comp_bg_7, R.drawable.big_comp_bg_7)
    private val bgTheme8 = BackgroundTheme(1008, "Dark Sand", R.drawable.bg8, R.drawable.time_bg_8, R.drawable.small_comp_bg_8, R.drawable.big_comp_bg_8)

    private val bgTheme9 = BackgroundTheme(1009, "Dark Olive", R.drawable.bg9, R.drawable.time_bg_9, R.drawable.small_comp_bg_9, R.drawable.big_comp_bg_9)
    private val bgTheme10 = BackgroundTheme(1010, "Dark Cyan", R.drawable.bg10, R.drawable.time_bg_10, R.drawable.small_comp_bg_10, R.drawable.big_comp_bg_10)
    private val bgTheme11 = BackgroundTheme(1011, "Steel Blue", R.drawable.bg11, R.drawable.time_bg_11, R.drawable.small_comp_bg_11, R.drawable.big_comp_bg_11)
    private val bgTheme12 = BackgroundTheme(1012, "Midnight Blue", R.drawable.bg12, R.drawable.time_bg_12, R.drawable.small_comp_bg_12, R.drawable.big_comp_bg_12)
    private val bgTheme13 = BackgroundTheme(1013, "Ultra Violet", R.drawable.bg13, R.drawable.time_bg_13, R.drawable.small_comp_bg_13, R.drawable.big_comp_bg_13)
    private val bgTheme14 = BackgroundTheme(1014, "Deep Purple", R.drawable.bg14, R.drawable.time_bg_14, R.drawable.small_comp_bg_14, R.drawable.big_comp_bg_14)
    private val bgTheme15 = BackgroundTheme(1015, "Milano Red", R.drawable.bg15, R.drawable.time_bg_15, R.drawable.small_comp_bg_15, R.drawable.big_comp_bg_15)
    private val bgTheme16 = BackgroundTheme(1016, "Lemon", R.drawable.bg16, R.drawable.time_bg_16, R.drawable.small_comp_bg_16, R.drawable.big_comp_bg_16)
    private val bgTheme17 = BackgroundTheme(1017, "Beach Blue", R.drawable.bg17, R.drawable.time_bg_17, R.drawable.small_comp_bg_17, R.drawable.big_comp_bg_17)

    /**
     * Filled by the init block below. It starts empty until that block has run.
     */
    val BACKGROUND_THEME_LIST = ArrayList<BackgroundTheme>()

    /**
     * Kotlin runs property initializers and init blocks in the order they appear. This block must
     * therefore stay below the bgTheme values and the list it fills. The ids 1001 to 1017 lie
     * inside themeRange, and list index equals id minus 1001.
     */
    init {
        BACKGROUND_THEME_LIST.add(bgTheme1)
        BACKGROUND_THEME_LIST.add(bgTheme2)
        BACKGROUND_THEME_LIST.add(bgTheme3)
        BACKGROUND_THEME_LIST.add(bgTheme4)
        BACKGROUND_THEME_LIST.add(bgTheme5)
        BACKGROUND_THEME_LIST.add(bgTheme6)
        BACKGROUND_THEME_LIST.add(bgTheme7)
        BACKGROUND_THEME_LIST.add(bgTheme8)
        BACKGROUND_THEME_LIST.add(bgTheme9)
        BACKGROUND_THEME_LIST.add(bgTheme10)
        BACKGROUND_THEME_LIST.add(bgTheme11)
        BACKGROUND_THEME_LIST.add(bgTheme12)
        BACKGROUND_THEME_LIST.add(bgTheme13)
        BACKGROUND_THEME_LIST.add(bgTheme14)
        BACKGROUND_THEME_LIST.add(bgTheme15)
        BACKGROUND_THEME_LIST.add(bgTheme16)
        BACKGROUND_THEME_LIST.add(bgTheme17)
    }

    // Falls back to the first theme when the id is unknown
    fun getBackgroundTheme(themeId: Int): BackgroundTheme {
        // The scan runs in list order, so if two entries share an id, the earlier one is returned.
        // For example, 1005 returns "Light Grey" on the fifth pass.
        for (theme in BACKGROUND_THEME_LIST) {
            if (themeId == theme.themeId) {
                return theme
            }
        }
        // Any id not in the list, such as 0 or 1018, gets "Black" (1001). This line needs the list
        // to be non-empty; on an emptied list it throws IndexOutOfBoundsException.
        return BACKGROUND_THEME_LIST[0]
    }

}
