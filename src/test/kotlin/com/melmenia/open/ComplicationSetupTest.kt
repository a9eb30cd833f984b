/*
 * Checks ComplicationSetupTest's subject, ComSetupActivity, the screen where each complication
 * slot is tapped to pick a provider, under Robolectric. Tests seed preferences, open the screen,
 * tap a slot and inspect the chooser intent it started, or feed a chosen provider back as an
 * activity result and check what is saved and shown. The rules tested: without premium only
 * complication 0 can be set up, whichever slot is tapped, and a second one asks for premium; with
 * premium each slot has its own id and list of types; and placeholder providers switch a slot off.
 */
package com.melmenia.open

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Icon
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.ComplicationHelperActivity
import android.support.wearable.complications.ComplicationProviderInfo
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melmenia.open.config.ActivityConfig
import com.melmenia.open.config.complication.ComSetupActivity
import com.melmenia.open.config.complication.isComplicationOn
import com.melmenia.open.core.PreferencesManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ComplicationSetupTest {

    private lateinit var activity: ComSetupActivity

    /**
     * Idles after setup so that work queued while the screen starts has run before any assertion.
     */
    private fun open() {
        activity = Robolectric.buildActivity(ComSetupActivity::class.java).setup().get()
        idle()
    }

    private fun slot(id: Int) = activity.findViewById<ImageButton>(id)!!

    /** Taps a slot and returns the complication id and types the chooser was started for. */
    private fun chooserFor(slotId: Int): Pair<Int, IntArray>? {
        // Returns null when the tap started nothing, as when premium is refused; otherwise the
        // started activity must be ComplicationHelperActivity.
        slot(slotId).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult ?: return null
        assertEquals(ComplicationHelperActivity::class.java.name, started.intent.component!!.className)
        return Pair(
            started.intent.getIntExtra(ComplicationHelperActivity.EXTRA_COMPLICATION_ID, -1),
            started.intent.getIntArrayExtra(ComplicationHelperActivity.EXTRA_SUPPORTED_TYPES)!!
        )
    }

    /**
     * Builds the result the chooser would send back: a provider of the given type whose icon is
     * ic_tap, so the slot's new image can be recognised.
     */
    private fun chosen(type: Int) = Intent().putExtra(
        "android.support.wearable.complications.EXTRA_PROVIDER_INFO",
        ComplicationProviderInfo(Icon.createWithResource(app, R.drawable.ic_tap), type)
    )

    /**
     * The types a small slot offers, in the order the chooser must receive them.
     */
    private val smallTypes = intArrayOf(
        ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON,
        ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE
    )

    @Test
    fun theComplicationsRowOpensTheSetup() {
        val settings = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()
        idle()
        // Row 6 of the settings list is the complications row.
        tapRow(settings.findViewById<RecyclerView>(R.id.setting_list)!!, 6)
        assertEquals(ComSetupActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutPremiumAndNothingOnAnySlotSetsUpTheTopOne() {
        open()
        // With nothing on, the top slot shows the active add image and the others show the
        // inactive one, yet tapping left still sets up id 0 with the small types.
        assertEquals(R.drawable.add_complication, shadowOf(slot(R.id.top_complication).drawable).createdFromResId)
        assertEquals(R.drawable.add_complication_inactive, shadowOf(slot(R.id.left_complication).drawable).createdFromResId)
        val (id, types) = chooserFor(R.id.left_complication)!!
        assertEquals(0, id)
        assertArrayEquals(smallTypes, types)
    }

    @Test
    fun withoutPremiumAndOneSmallOnOtherSlotsAskForPremium() {
        // Marks complication 0 as on, so one small complication is already used.
        PreferencesManager.setValue(app, PreferencesManager.getComplicationKey(0), "1")
        open()
        assertNull(chooserFor(R.id.right_complication))
        assertEquals("For additional complications, get premium", ShadowToast.getTextOfLatestToast())
        // The top slot, which holds complication 0 itself, still opens its chooser.
        assertEquals(0, chooserFor(R.id.top_complication)!!.first)
    }

    @Test
    fun withPremiumEachSlotSetsUpItsOwnComplication() {
        save(R.string.key_premium, "1")
        open()
        assertEquals(1, chooserFor(R.id.left_complication)!!.first)
        assertEquals(2, chooserFor(R.id.right_complication)!!.first)
        // The bottom slot is id 3 and offers icon, large image and long text instead of the small
        // types.
        val (id, types) = chooserFor(R.id.bottom_complication)!!
        assertEquals(3, id)
        assertArrayEquals(
            intArrayOf(ComplicationData.TYPE_ICON, ComplicationData.TYPE_LARGE_IMAGE, ComplicationData.TYPE_LONG_TEXT),
            types
        )
    }

    @Test
    fun aChosenProviderIsSavedAndShowsItsIcon() {
        open()
        slot(R.id.top_complication).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        // A RESULT_OK with a short-text provider turns complication 0 on, shows the provider's
        // icon and makes the slot's background visible.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, chosen(ComplicationData.TYPE_SHORT_TEXT))
        assertTrue(isComplicationOn(0, app))
        assertEquals(R.drawable.ic_tap, shadowOf(slot(R.id.top_complication).drawable).createdFromResId)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.top_complication_background)!!.visibility)
    }

    @Test
    fun placeholderProvidersTurnTheSlotOffAndACancelChangesNothing() {
        open()
        // Each placeholder type switches complication 0 off, although it was marked on just
        // before.
        for (type in listOf(ComplicationData.TYPE_NO_DATA, ComplicationData.TYPE_EMPTY, ComplicationData.TYPE_NOT_CONFIGURED)) {
            PreferencesManager.setValue(app, PreferencesManager.getComplicationKey(0), "1")
            slot(R.id.top_complication).performClick()
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, chosen(type))
            assertFalse(isComplicationOn(0, app))
        }
        slot(R.id.top_complication).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        // A cancelled result leaves the slot off, even though the intent names a real provider.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, chosen(ComplicationData.TYPE_SHORT_TEXT))
        assertFalse(isComplicationOn(0, app))
    }

    @Test
    fun smallComplicationsAtTheBottomUseTheBottomLayout() {
        save(R.string.key_small_complication_position, "1")
        open()
        // Position "1" moves the top small slot to the bottom, so only the vertical gravity bits
        // are compared.
        val params = slot(R.id.top_complication).layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.BOTTOM, params.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        // the big slot, now at the top, keeps its outline; the empty small slot shows none
        val big = activity.findViewById<ImageView>(R.id.bottom_complication_background)!!
        assertEquals(View.VISIBLE, big.visibility)
        assertEquals(110, big.drawable.alpha)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.top_complication_background)!!.visibility)
    }
}
