// Stand-in for the ad SDK's full-screen (interstitial) ad. There is no ad server here, so a load
// never fills it and there is nothing to show.
package n1

import android.app.Activity
import android.content.Context

class i_2(context: Context) {
    private var adUnitId = ""
    private var loaded = false

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    /** Loads an ad: with no ad server, the request fails and nothing is loaded. */
    fun b(request: f_2) {
        loaded = false
    }

    fun isLoaded(): Boolean = loaded

    /** Shows a loaded ad over the activity. */
    fun show(activity: Activity) {
        loaded = false
    }
}
