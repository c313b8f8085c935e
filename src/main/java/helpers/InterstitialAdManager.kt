package helpers

import android.app.Activity
import n1.f_2
import n1.i_2

/**
 * Keeps one interstitial ad ready: a loaded ad is kept until it is shown, and each show requests
 * the next one.
 */
class InterstitialAdManager(private val adUnitId: String) {
    private var interstitial: i_2? = null

    fun loadAd(activity: Activity) {
        if (interstitial?.isLoaded() == true) return
        interstitial = i_2(activity).apply {
            setAdUnitId(adUnitId)
            b(f_2.a_2().c())
        }
    }

    fun showAd(activity: Activity) {
        interstitial?.takeIf { it.isLoaded() }?.show(activity)
        loadAd(activity)
    }
}
