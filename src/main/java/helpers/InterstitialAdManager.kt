/*
 * Keeps at most one InterstitialAd per manager. loadAd builds a fresh ad object only when none is
 * loaded or loading, and showAd always ends by calling loadAd.
 */
package helpers

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Keeps one interstitial ad ready: a loaded ad is kept until it is shown, and each show requests
 * the next one unless a request is still pending.
 */
class InterstitialAdManager(private val adUnitId: String) {
    private var interstitial: InterstitialAd? = null

    fun loadAd(activity: Activity) {
        // A loaded ad waits to be shown and a pending request is left to finish.
        if (interstitial?.let { it.isLoaded() || it.isLoading() } == true) return
        interstitial = InterstitialAd(activity).also {
            it.adUnitId = adUnitId
            it.loadAd(AdRequest.Builder().build())
        }
    }

    fun showAd(activity: Activity) {
        // An ad that is not loaded yet is skipped, not queued. loadAd then leaves its request
        // running.
        interstitial?.takeIf { it.isLoaded() }?.show()
        loadAd(activity)
    }
}
