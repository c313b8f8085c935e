/*
 * For each ownership check, exactly one of these methods is called.
 */
package helpers

/**
 * Hears whether the remove-ads product is owned, after connecting and after a purchase.
 */
interface BillingListener {
    fun onPremiumPurchased()
    fun onPremiumNotPurchased()
}
