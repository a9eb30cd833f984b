/*
 * Stand-in for the store's billing service (see BillingClient): hears the purchases that a flow
 * made.
 */
package com.android.billingclient.api

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}
