/*
 * Tests the settings screen, ActivityConfig, under Robolectric. It checks which rows the list
 * shows and how premium changes them, what each row opens, what each choice saves and logs to
 * analytics, and which ids the screen sends afterwards. open builds the activity with a fresh
 * ReceivedIds and clears the update sent once billing connects, so received.await(n) in a test
 * sees only the ids that test caused. Rows are numbered 0 header, 1 colours, 2 themes, 3 screen
 * time, 4 time format, 5 tap indicator, 6 complications, 7 position, 8 ambient mode and 9 more
 * dials; without premium, Buy Premium and promotion follow at 10 and 11.
 */
package com.melmenia.open

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.melmenia.open.config.ActivityConfig
import com.melmenia.open.config.color.ColorActivity
import com.melmenia.open.config.color.ColorSelectionFragment
import com.melmenia.open.config.model.Settings
import com.melmenia.open.config.settings.SettingsFragment
import com.melmenia.open.config.theme.ThemeFragment
import com.melmenia.open.core.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var activity: ActivityConfig
    private lateinit var received: ReceivedIds
    /**
     * A getter, so each use fetches the instance for the test application.
     */
    private val analytics get() = FirebaseAnalytics.getInstance(app)

    /**
     * Cleared before each test so that lastEvent cannot find an event logged by an earlier test.
     */
    @Before
    fun clearAnalytics() = analytics.loggedEvents.clear()

    private fun open(intent: Intent? = null) {
        // A fresh collector for each open, created before the activity so ids sent during setup
        // are caught.
        received = ReceivedIds()
        activity = Robolectric.buildActivity(ActivityConfig::class.java, intent).setup().get()
        // once billing has connected, the settings send the owned purchases' update (855)
        received.await(1)
        received.ids.clear()
    }

    private fun list(id: Int = R.id.setting_list) = activity.findViewById<RecyclerView>(id)!!

    /**
     * The fragment now in the holder, used to tell the list apart from the screen a row opened.
     */
    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_holder)!!

    /** Taps a settings row, then one of the choices that its screen lists. */
    private fun choose(settingsRow: Int, choice: Int) {
        // Every setting's choices appear in a RecyclerView with the id color_list, whichever
        // setting it is.
        tapRow(list(), settingsRow)
        tapRow(list(R.id.color_list), choice)
    }

    /**
     * Reads the VALUE parameter of the latest event with that name; last throws if no such event
     * was logged.
     */
    private fun lastEvent(name: String) =
        analytics.loggedEvents.last { it.first == name }.second!!.getString(FirebaseAnalytics.Param.VALUE)

    @Test
    fun theListShowsHeaderAndElevenRowsWithValuesAndDimsPremiumRows() {
        // Values are saved before opening so the rows show them, for example theme 1003 as Grey
        // and screen time 15 as "15 second".
        save(R.string.key_background_theme_id, "1003")
        save(R.string.key_selected_screen_time, "15")
        save(R.string.key_selected_time_format, "12h")
        save(R.string.key_should_show_tap, "1")
        save(R.string.key_small_complication_position, "1")
        open()
        assertEquals(12, list().adapter!!.itemCount)
        // Each row reads as title, value and text colour: without premium the theme and position
        // rows are grey and the screen time row is white.
        assertEquals(Triple("Themes", "Grey", Color.GRAY), row(list(), 2))
        assertEquals(Triple("Screen Time", "15 second", Color.WHITE), row(list(), 3))
        assertEquals("12h", row(list(), 4).second)
        assertEquals("on", row(list(), 5).second)
        assertEquals(Triple("Position", "bottom", Color.GRAY), row(list(), 7))
        assertEquals("time", row(list(), 8).second)
        assertEquals("Buy Premium", row(list(), 10).first)
        assertEquals(app.getString(R.string.setting_promotion), row(list(), 11).first)
    }

    @Test
    fun withPremiumTheListLosesBuyAndPromotionAndNothingIsDimmed() {
        save(R.string.key_premium, "1")
        open()
        // With premium the Buy and Promotion rows go, leaving 10 rows, and the ambient row shows
        // "full" in white.
        assertEquals(10, list().adapter!!.itemCount)
        assertEquals(Triple("Ambient Mode", "full", Color.WHITE), row(list(), 8))
        assertEquals("More Dials", row(list(), 9).first)
    }

    @Test
    fun theHeaderRowOpensNothing() {
        open()
        // The header at row 0 leaves the list shown, starts nothing and sends no id.
        tapRow(list(), 0)
        assertTrue(shown() is SettingsFragment)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(emptyList<Int>(), received.await(0))
    }

    @Test
    fun eachColourRowOpensColorActivityWithItsKey() {
        open()
        tapRow(list(), 1)
        // Colour rows 1 to 4 map in order to color_all, color_small_comp, color_big_comp and
        // color_seconds.
        listOf("color_all", "color_small_comp", "color_big_comp", "color_seconds").forEachIndexed { i, key ->
            tapRow(list(R.id.color_list), i + 1)
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(ColorActivity::class.java.name, started.component!!.className)
            assertEquals(key, started.getStringExtra(ColorActivity.COLOR_KEY))
        }
    }

    @Test
    fun aPremiumColourForAllIsSavedWithItsNameLoggedAndShown() {
        save(R.string.key_premium, "1")
        open()
        // Settings row 1 and then colour row 1 open ColorActivity for all elements; its row 2 is
        // the Sooon yellow choice, #fffe35.
        choose(1, 1)
        val started = shadowOf(activity).nextStartedActivityForResult
        val colorActivity = Robolectric.buildActivity(ColorActivity::class.java, started.intent).setup().get()
        tapRow(colorActivity.findViewById(R.id.color_list)!!, 2)

        assertEquals(Activity.RESULT_OK, shadowOf(colorActivity).resultCode)
        assertTrue(colorActivity.isFinishing)
        // The all-elements choice writes the colour and its name under the keys of every element.
        for (key in listOf("all", "small_comp", "big_comp", "seconds")) {
            assertEquals("#fffe35", PreferencesManager.getValue(app, "key_color_$key"))
            assertEquals("Sooon yellow", PreferencesManager.getValue(app, "key_color_${key}_name"))
        }
        assertEquals("Sooon yellow", lastEvent("color"))

        // Handing the result back sends 950 and then 555 and returns to the list, where colour row
        // 3 now shows the chosen name.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        assertEquals(listOf(950, 555), received.await(2))
        assertTrue(shown() is SettingsFragment)
        tapRow(list(), 1)
        assertEquals("Sooon yellow", row(list(R.id.color_list), 3).second)
    }

    @Test
    fun aColourForOneElementWritesOnlyItsOwnKeys() {
        save(R.string.key_premium, "1")
        val intent = Intent(app, ColorActivity::class.java).putExtra(ColorActivity.COLOR_KEY, ColorActivity.COLOR_SMALL_COMP)
        val colorActivity = Robolectric.buildActivity(ColorActivity::class.java, intent).setup().get()
        // Row 5 is Milano red; only the small complication's keys are written, and the other
        // elements stay unset.
        tapRow(colorActivity.findViewById(R.id.color_list)!!, 5)
        assertEquals("#fc2312", PreferencesManager.getValue(app, PreferencesManager.key_color_small_comp))
        assertEquals("Milano red", PreferencesManager.getValue(app, PreferencesManager.key_color_small_comp_name))
        for (key in listOf("all", "big_comp", "seconds")) assertEquals("", PreferencesManager.getValue(app, "key_color_$key"))
    }

    @Test
    fun premiumOnlyChoicesWithoutPremiumShowTheirMessageAndSaveNothing() {
        val intent = Intent(app, ColorActivity::class.java).putExtra(ColorActivity.COLOR_KEY, ColorActivity.COLOR_ALL)
        val colorActivity = Robolectric.buildActivity(ColorActivity::class.java, intent).setup().get()
        // Without premium, row 1 of the colour list is refused with a toast, the screen stays open
        // and nothing is saved.
        tapRow(colorActivity.findViewById(R.id.color_list)!!, 1)
        assertEquals("Buy premium to unlock", ShadowToast.getTextOfLatestToast())
        assertFalse(colorActivity.isFinishing)
        assertEquals("", PreferencesManager.getValue(app, PreferencesManager.key_color_all))

        open()
        // Theme choice 3 is refused but the theme screen stays shown, so it is swiped away before
        // the next row is tapped.
        choose(2, 3)
        assertEquals("", saved(R.string.key_background_theme_id))
        assertTrue(shown() is ThemeFragment)
        swipeAway(shown().requireView())
        choose(7, 2)
        assertEquals("", saved(R.string.key_small_complication_position))
        swipeAway(shown().requireView())
        // Ambient choice 2 shows its own message, and none of the three refusals sends an id.
        choose(8, 2)
        assertEquals("Buy premium to use this feature!", ShadowToast.getTextOfLatestToast())
        assertEquals("", saved(R.string.key_ambient_mode))
        assertEquals(emptyList<Int>(), received.await(0))
    }

    @Test
    fun aThemeIsSavedAsItsIdAndTheListShowsIt() {
        save(R.string.key_premium, "1")
        open()
        idle()
        // Holds the settings fragment that the theme screen replaces, for the check below.
        val replaced = shown() as SettingsFragment
        choose(2, 3)
        // Theme choice 3 is saved as "1003", sent as id 1003 and shown as Grey.
        assertEquals("1003", saved(R.string.key_background_theme_id))
        assertEquals(listOf(1003), received.await(1))
        assertEquals("Grey", row(list(), 2).second)

        // a change reported while the replaced list has no view is shown when Back, past the
        // theme screen, brings it back
        replaced.onSettingChange(arrayListOf(Settings("Themes", R.drawable.ic_brightness, "Grey", true)))
        repeat(2) { activity.supportFragmentManager.popBackStackImmediate() }
        // One reported setting gives two items, the header and that row, so the list was rebuilt
        // from the change.
        assertEquals(2, replaced.requireView().findViewById<RecyclerView>(R.id.setting_list).adapter!!.itemCount)
    }

    @Test
    fun screenTimeWarnsFirstThenSavesTheChosenSeconds() {
        open()
        // Screen time first shows a warning: Cancel returns to the list, and OK opens the list of
        // times, where row 4 is 30 seconds.
        tapRow(list(), 3)
        activity.findViewById<View>(R.id.btn_cancel)!!.performClick()
        idle()
        assertTrue(shown() is SettingsFragment)

        tapRow(list(), 3)
        activity.findViewById<View>(R.id.btn_ok)!!.performClick()
        idle()
        tapRow(list(R.id.screen_time_list), 4)
        // The choice is saved and logged as "30", and id 4 is sent.
        assertEquals("30", saved(R.string.key_selected_screen_time))
        assertEquals("30", lastEvent("screen_time"))
        assertEquals(listOf(4), received.await(1))
        assertEquals("30 second", row(list(), 3).second)
    }

    @Test
    fun timeFormatTapIndicatorPositionAndAmbientAreSaved() {
        save(R.string.key_premium, "1")
        open()
        // Time format choice 1 is 12h, and tap indicator choice 1 saves "1".
        choose(4, 1)
        assertEquals("12h", saved(R.string.key_selected_time_format))
        assertEquals("12h", lastEvent("time_format"))
        choose(5, 1)
        assertEquals("1", saved(R.string.key_should_show_tap))
        tapRow(list(), 7)
        // the screen on top covers the settings list
        assertEquals(Color.BLACK, (list(R.id.color_list).background as ColorDrawable).color)
        tapRow(list(R.id.color_list), 2)
        // Position choice 2 saves "1", the bottom layout.
        assertEquals("1", saved(R.string.key_small_complication_position))
        choose(8, 2)
        // Ambient choice 2 saves "time" but logs "minimal".
        assertEquals("time", saved(R.string.key_ambient_mode))
        assertEquals("minimal", lastEvent("ambient"))
        // One id for each saved setting, in the order the settings were chosen.
        assertEquals(listOf(655, 155, 755, 855), received.await(4))
        assertEquals("time", row(list(), 8).second)
    }

    @Test
    fun aSwipeReturnsToTheListAndTheColourScreenReportsItsCode() {
        open()
        tapRow(list(), 2)
        // Swiping the theme screen away sends nothing, while swiping away the colour screen sends
        // 950.
        swipeAway(shown().requireView())
        assertTrue(shown() is SettingsFragment)
        assertEquals(emptyList<Int>(), received.await(0))

        tapRow(list(), 1)
        assertTrue(shown() is ColorSelectionFragment)
        swipeAway(shown().requireView())
        assertTrue(shown() is SettingsFragment)
        assertEquals(listOf(950), received.await(1))
    }

    @Test
    fun moreDialsOpensTheDeveloperPageOrSaysItCannot() {
        open()
        // Row 9 opens the developer's store page with ACTION_VIEW.
        tapRow(list(), 9)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", page.dataString)

        // With activity checks on and no app to open the page, the start fails and a toast is
        // shown instead.
        shadowOf(activity.application).checkActivities(true)
        tapRow(list(), 9)
        assertEquals("Unable to load, Please try again later!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aUrlExtraOpensThatAppsStorePageOnTheWebWithoutAStoreApp() {
        // A KEY_URL extra makes the screen open that app's store details page as soon as it
        // starts.
        open(Intent(app, ActivityConfig::class.java).putExtra(ActivityConfig.KEY_URL, "com.example.dial"))
        assertEquals("market://details?id=com.example.dial", shadowOf(activity).nextStartedActivity.dataString)

        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dial"))
        // When only the web page can be resolved and checks are on, the same extra opens the web
        // details page instead.
        shadowOf(app.packageManager).addResolveInfoForIntent(web, android.content.pm.ResolveInfo())
        shadowOf(activity.application).checkActivities(true)
        open(Intent(app, ActivityConfig::class.java).putExtra(ActivityConfig.KEY_URL, "com.example.dial"))
        assertEquals(web.dataString, shadowOf(activity).nextStartedActivity.dataString)
    }
}
