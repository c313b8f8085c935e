// Stand-in for the ad SDK's banner view. There is no ad server here, so every load ends at once
// in the listener's failed-load callback g() and the view stays empty.
package n1

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class h_2(context: Context) : FrameLayout(context) {
    private var adUnitId = ""
    private var adSize = g_2.k
    private var listener: c_2? = null

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdSize(adSize: g_2) {
        this.adSize = adSize
    }

    fun setAdListener(listener: c_2) {
        this.listener = listener
    }

    /** Loads an ad: with no ad server, the request fails. */
    fun b(request: f_2) {
        Handler(Looper.getMainLooper()).post { listener?.g() }
    }

    /** Resume and pause: with no ad shown there is nothing to resume or pause. */
    fun a() {
    }

    fun c() {
    }

    /** Destroys the view: no callbacks reach the listener after this. */
    fun d() {
        listener = null
    }
}
