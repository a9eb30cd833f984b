/*
 * Stand-in for the store's billing service (see BillingClient): one purchase, as the store's JSON
 * record of it.
 */
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {

    val sku: String get() = JSONObject(originalJson).optString("productId")

    class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>)
}
