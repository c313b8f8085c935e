/*
 * Wraps one adaptive anchored banner AdView for an Activity. Construction picks the test or live
 * ad unit id, attaches the failure listener and starts the first request, so the view is already
 * loading when getAdView hands it to a layout. The host must forward its lifecycle to resume,
 * pause and destroy. If a load fails, the listener gives the view wrap-content LinearLayout params
 * once.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.syrilor.kidsspellinglearning.R

/**
 * context must be an Activity, because the cast in init throws ClassCastException for any other
 * Context.
 */
class BannerAd(private val context: Context, isTest: Boolean) {

    private val adView: AdView
    private val activity: Activity
    private var layoutApplied = false

    init {
        adView = AdView(context)
        activity = context as Activity
        if (isTest) {
            this.adView.setAdUnitId(context.getString(R.string.adunitidBannerTest))
        } else {
            this.adView.setAdUnitId(context.getString(R.string.adunitidBanner))
        }
        attachListener();
        loadAd();
    }

    private var screenHeight = 0f
    private fun getBannerSize(): AdSize {
        val displayMetrics = activity.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels.toFloat()
        screenHeight = displayMetrics.heightPixels.toFloat()
        val density = displayMetrics.density
        // The width in dp is 90% of the screen's dp width, truncated twice. For example, 1080 px
        // at density 2.75 gives 392 dp, and 392 × 0.9 = 352.8 then becomes 352.
        val adWidth = ((screenWidth / density).toInt() * 0.9).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    private var adFailed = false
    private fun loadAd() {
        adFailed = false
        val adRequest = AdRequest.Builder().build()
        // The SDK needs both the size and the ad unit id set before loadAd, and init sets the unit
        // id before calling this.
        adView.setAdSize(getBannerSize())
        adView.loadAd(adRequest)
    }

    fun setAdFailed(adFailed: Boolean) {
        this.adFailed = adFailed
    }

    private fun applyLayout() {
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        layoutApplied = true
    }

    private fun attachListener() {
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdOpened() {
            }

            override fun onAdClosed() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                setAdFailed(true)
                // layoutApplied stops the params from being replaced again on every later failure.
                if (!layoutApplied) {
                    applyLayout()
                }
            }
        })
    }

    fun getAdView(): AdView {
        return adView
    }

    fun resume() {
        adView.resume()
    }

    fun pause() {
        adView.pause()
    }

    fun destroy() {
        adView.destroy()
    }
}
