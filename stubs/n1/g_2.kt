// Stand-in for the ad SDK's ad size, in dp: k is the standard banner, a(context, width) a banner
// as wide as asked.
package n1

import android.content.Context

class g_2(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val k = g_2(320, 50)

        fun a(context: Context, width: Int): g_2 = g_2(width, k.height)
    }
}
