package helpers

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Keeps one interstitial ad ready: a loaded ad is kept until it is shown, and each show requests
 * the next one.
 */
class InterstitialAdManager(private val adUnitId: String) {
    private var interstitial: InterstitialAd? = null

    fun loadAd(activity: Activity) {
        if (interstitial?.isLoaded() == true) return
        interstitial = InterstitialAd(activity).also {
            it.adUnitId = adUnitId
            it.loadAd(AdRequest.Builder().build())
        }
    }

    fun showAd(activity: Activity) {
        interstitial?.takeIf { it.isLoaded() }?.show()
        loadAd(activity)
    }
}
