/*
 * Wraps a BillingClient for one product. startConnection queries owned products once connected,
 * and purchase launches the store flow. Both report through report, and destroy ends the
 * connection.
 */
package helpers

import android.app.Activity
import com.android.billingclient.api.BillingClient

/**
 * Connects to the store's billing service and tells the listener whether productId is owned, on
 * connection and after each purchase.
 */
class BillingHelper(
    private val activity: Activity,
    private val listener: BillingListener,
    private val productId: String
) {
    private val client = BillingClient(activity)

    fun startConnection() {
        client.startConnection { connected ->
            if (connected) client.queryOwnedProducts { owned -> report(productId in owned) }
        }
    }

    fun purchase() {
        client.launchPurchase(activity, productId) { paid -> report(paid) }
    }

    fun destroy() {
        client.endConnection()
    }

    private fun report(purchased: Boolean) {
        if (purchased) listener.onPremiumPurchased() else listener.onPremiumNotPurchased()
    }
}
