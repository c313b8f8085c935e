/*
 * Creates the app-wide interstitial manager on first use, then asks it to load. Every activity
 * shares that one manager.
 */
package helpers

import android.app.Activity
import com.syrilor.kidsspellinglearning.MainTTSApplication
import com.syrilor.kidsspellinglearning.R

/**
 * Sets up the app's interstitial ads once and requests one; isTest selects the test ad unit id.
 */
class AdsHelper(private val activity: Activity) {
    fun loadAds(isTest: Boolean) {
        val app = activity.application as MainTTSApplication
        // An existing manager is kept, so a later call with a different isTest still uses the
        // first ad unit.
        if (app.interstitialAdManager == null) {
            val adUnitId = if (isTest) R.string.adunitidInterstitialTest else R.string.adunitidInterstitial
            app.interstitialAdManager = InterstitialAdManager(activity.getString(adUnitId))
        }
        app.interstitialAdManager!!.loadAd(activity)
    }
}
