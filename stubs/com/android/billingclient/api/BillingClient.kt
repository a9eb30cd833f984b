/*
 * Stand-in for the store's billing service (its client library's served versions have no
 * Purchase.sku). It answers unpaid: it knows no owned purchase, and a purchase flow ends without
 * one (USER_CANCELED). Only a test's own call to the PurchasesUpdatedListener reports a purchase.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {

    object SkuType {
        const val INAPP = "inapp"
    }

    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post { listener.onBillingSetupFinished(BillingResponse.OK) }
    }

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(BillingResponse.OK, emptyList())

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        mainHandler.post { purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null) }
        return BillingResponse.OK
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(listener!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
