/*
 * Single callback that ActivityConfig answers by starting the premium purchase flow.
 */
package com.melmenia.open.config

interface IBuyPremium {
    fun onBuyClick()
}
