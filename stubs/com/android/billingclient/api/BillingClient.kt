// Stand-in for the store's billing library. There is no store here: nothing is owned and a
// purchase ends without payment. Only a test's own call to paidProducts can make the store
// report a product as owned or bought.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient(context: Context) {
    private var connected = false

    /**
     * Always succeeds at once, unlike Play Billing, whose connection to Google Play is
     * asynchronous and can fail.
     */
    fun startConnection(onConnected: (Boolean) -> Unit) {
        connected = true
        onConnected(true)
    }

    /** Hands the ids of the products that this user owns to [onResult]. */
    fun queryOwnedProducts(onResult: (List<String>) -> Unit) {
        onResult(if (connected) paidProducts.toList() else emptyList())
    }

    /** Starts the purchase of [productId]; [onResult] hears whether it was paid for. */
    fun launchPurchase(activity: Activity, productId: String, onResult: (Boolean) -> Unit) {
        onResult(connected && productId in paidProducts)
    }

    fun endConnection() {
        connected = false
    }

    companion object {
        /** Products paid for at the store: empty unless a test adds one. */
        val paidProducts = mutableSetOf<String>()
    }
}
