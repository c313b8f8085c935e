/*
 * Declares the four dialog events to implement. The exit and message variants have default bodies
 * that forward, so overriding them is optional.
 */
package app.ui

/**
 * What ExitDialog reports. The exit and message buttons lead to the positive and negative clicks.
 */
interface ExitDialogCallbacks {
    fun onPositiveClick()
    fun onNegativeClick()
    fun onNeutralClick()
    fun onDialogDismiss()

    fun onExitPositive() = onPositiveClick()
    fun onExitNegative() = onNegativeClick()
    fun onMessagePositive() = onPositiveClick()
    fun onMessageNegative() = onNegativeClick()
}
