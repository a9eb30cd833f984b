/*
 * Stand-in for the store's billing service (see BillingClient): what a purchase flow is for.
 */
package com.android.billingclient.api

class BillingFlowParams private constructor(val sku: String?, val skuType: String?) {

    class Builder internal constructor() {
        private var sku: String? = null
        private var skuType: String? = null

        fun setSku(sku: String) = apply { this.sku = sku }
        fun setType(type: String) = apply { skuType = type }
        fun build() = BillingFlowParams(sku, skuType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
