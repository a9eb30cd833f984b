/*
 * Holds the in-app product ids for billing; sku and getSkuList both expose the one product
 * SKU_PACK_1.
 */
package com.melmenia.open.core.billing

import java.util.Arrays

object BillingConstants {

    val SKU_PACK_1 = "open_premium"

    val sku: String
        get() = SKU_PACK_1


    private val IN_APP_SKUS = arrayOf(
        SKU_PACK_1)


    val base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY"

    fun getSkuList(billingType: String): List<String> {
        return Arrays.asList(*IN_APP_SKUS)
    }
}
