/*
 * Stand-in for the store's billing service (see BillingClient): hears how connecting went.
 */
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}
