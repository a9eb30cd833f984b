/*
 * Tests the premium paths of the settings screen: the Buy Premium row, purchases that the store
 * reports, and the promotion code screen. Each test builds ActivityConfig and waits for the update
 * sent once billing connects. It then taps a row or calls the billing listener, and checks the
 * saved premium flag, the number of list rows (12 without premium, 10 with it) and the ids
 * received. The listener is the private billing manager read by reflection: BillingManager
 * implements PurchasesUpdatedListener, so calling it feeds purchases in as the store would.
 */
package com.melmenia.open

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.melmenia.open.config.ActivityConfig
import com.melmenia.open.core.billing.BillingConstants
import com.melmenia.open.promo.PromotionInputActivity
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
class PremiumTest {

    /**
     * Created before the activity, so ids sent while the activity is set up are collected.
     */
    private val received = ReceivedIds()
    private val activity = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()
    private fun list() = activity.findViewById<RecyclerView>(R.id.setting_list)!!

    /** The billing client's listener, which hears the purchases that the store reports. */
    private val billingListener = ActivityConfig::class.java.getDeclaredField("mBillingManager")
        .apply { isAccessible = true }.get(activity) as PurchasesUpdatedListener

    /** Once billing has connected, the settings send the owned purchases' update (855). */
    @Before
    fun awaitBillingConnected() {
        // Clearing afterwards means each test sees only the ids that its own actions cause.
        received.await(1)
        received.ids.clear()
    }

    /**
     * A Purchase whose JSON holds only the product id, with an empty signature.
     */
    private fun purchase(sku: String) = Purchase("{\"productId\":\"$sku\"}", "")

    @Test
    fun buyPremiumRunsThePurchaseFlowWhichEndsUnpaid() {
        // Row 10 is Buy Premium; here the flow ends without a purchase, so premium stays "0" and
        // all 12 rows remain.
        tapRow(list(), 10)
        idle()
        assertEquals("0", premium())
        assertEquals(12, list().adapter!!.itemCount)
    }

    @Test
    fun aReportedPurchaseOfThePremiumPackSetsPremiumAndShortensTheList() {
        // An OK report of the premium pack sets premium, sends 855 and removes the Buy and
        // Promotion rows.
        billingListener.onPurchasesUpdated(BillingClient.BillingResponse.OK, listOf(purchase(BillingConstants.SKU_PACK_1)))
        assertEquals(listOf(855), received.await(1))
        assertEquals("1", premium())
        assertEquals(10, list().adapter!!.itemCount)
    }

    @Test
    fun aPurchaseOfAnotherSkuChangesNothing() {
        // A purchase of any other SKU is ignored.
        billingListener.onPurchasesUpdated(BillingClient.BillingResponse.OK, listOf(purchase("other_pack")))
        idle()
        assertEquals("0", premium())
        assertEquals(12, list().adapter!!.itemCount)
    }

    @Test
    fun aPromotionCodeGoesToTheStoreAndTheSettingsRefresh() {
        // Row 11 opens PromotionInputActivity for a result.
        tapRow(list(), 11)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PromotionInputActivity::class.java.name, started.intent.component!!.className)
        shadowOf(activity).clearNextStartedActivities()

        val promotion = Robolectric.buildActivity(PromotionInputActivity::class.java, started.intent).setup().get()
        promotion.findViewById<android.view.View>(R.id.promotion_redeem)!!.performClick()
        // A blank code is refused with a toast: the screen stays open and starts nothing.
        assertEquals(app.getString(R.string.promotion_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(promotion.isFinishing)
        assertNull(shadowOf(promotion).nextStartedActivity)

        promotion.findViewById<EditText>(R.id.promotion_code)!!.setText("SPRING 24")
        promotion.findViewById<android.view.View>(R.id.promotion_redeem)!!.performClick()
        val redeem = shadowOf(promotion).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, redeem.action)
        // The space is encoded as %20 in the redeem link.
        assertEquals("https://play.google.com/redeem?code=SPRING%2024", redeem.dataString)
        assertEquals(Activity.RESULT_OK, shadowOf(promotion).resultCode)
        assertTrue(promotion.isFinishing)

        // Handing the result back to the settings sends 4751 and then 555, but premium stays at
        // "0".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(4751, 555), received.await(2))
        assertEquals("0", premium())
    }

    /**
     * An empty saved value counts as "0".
     */
    private fun premium() = saved(R.string.key_premium).ifEmpty { "0" }
}
