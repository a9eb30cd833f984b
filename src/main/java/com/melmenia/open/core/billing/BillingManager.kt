/*
 * Wraps a BillingClient for one activity, and connecting starts as soon as the object is built.
 * After a successful setup the listener is told first and then handed the owned in-app purchases.
 * Later, every flow started through initiatePurchaseFlow reports back through onPurchasesUpdated,
 * so owned and new purchases reach the listener through the same method.
 */
package com.melmenia.open.core.billing

import android.app.Activity
import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Connects the billing client and hands the listener the owned purchases once connected, and the
 * purchases of every purchase flow after that.
 */
class BillingManager(activity: Activity, private val billingUpdatesListener: BillingUpdatesListener) :
    PurchasesUpdatedListener {

    private val TAG = javaClass.simpleName

    /**
     * Declared before init, so the client exists by the time init starts the connection; passing
     * this makes the manager the client's purchase listener.
     */
    private val billingClient = BillingClient.newBuilder(activity).setListener(this).build()

    interface BillingUpdatesListener {
        fun onBillingClientSetupFinished()
        fun onConsumeFinished(token: String, result: Int)
        fun onPurchasesUpdated(purchases: List<Purchase>)
    }

    init {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                Log.d(TAG, "Setup finished, response code: $responseCode")
                // Any other response is only logged: the listener is not told and no purchases are
                // queried.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    billingUpdatesListener.onBillingClientSetupFinished()
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected")
            }
        })
    }

    fun initiatePurchaseFlow(activity: Activity, skuId: String, billingType: String) {
        val params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build()
        // The outcome of the flow arrives later in onPurchasesUpdated, not as a result of this
        // call.
        billingClient.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        // A cancelled or failed flow, or an OK without a list, is only logged.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            billingUpdatesListener.onPurchasesUpdated(purchases)
        } else {
            Log.i(TAG, "No purchase, response code: $responseCode")
        }
    }

    private fun queryPurchases() {
        // Only in-app products are queried, and the result comes back from this call itself rather
        // than through a callback.
        val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        if (result.responseCode == BillingClient.BillingResponse.OK) {
            billingUpdatesListener.onPurchasesUpdated(result.purchasesList)
        }
    }
}
