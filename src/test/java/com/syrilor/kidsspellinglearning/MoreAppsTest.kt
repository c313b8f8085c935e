/*
 * Checks the more-apps screen offline and online. The menu opens the screen when back is pressed,
 * and startNext launches it. Rows are built straight from the list's adapter. The two activities
 * are built separately, so the test hands the more-apps screen's result code to the menu through
 * receiveResult. The online test swaps Picasso's singleton for one whose downloader records URLs.
 */
package com.syrilor.kidsspellinglearning

import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Downloader
import com.squareup.picasso.Picasso
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MoreAppsTest {
    private fun moreApps(menu: Activity): Activity {
        (menu as AppCompatActivity).onBackPressedDispatcher.onBackPressed()
        return startNext(menu).get()
    }

    private fun rows(more: Activity) = more.findViewById<ListView>(R.id.lv_moreapps).let { list ->
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
    }

    @Test
    fun offlineListShowsLocalPicturesAndExitClosesTheMenu() {
        val app = RuntimeEnvironment.getApplication()
        // With the active network cleared, the menu passes OFFLINE true.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val menu = startApp().get()
        val more = moreApps(menu)
        assertTrue(more.intent.getBooleanExtra("OFFLINE", false))
        val rows = rows(more)
        assertEquals(app.resources.getStringArray(R.array.moreapps_titles).toList(),
            rows.map { it.findViewById<TextView>(R.id.MoreAppName).text.toString() })
        val picture = rows[0].findViewById<ImageView>(R.id.MoreAppScreen).drawable
        // Offline rows use the drawables named in moreapps_images. Only the first row's picture is
        // checked, by resource id.
        assertEquals(R.drawable.moreapp_counting, shadowOf(picture).createdFromResId)

        // Leaving by back keeps the menu; the exit button closes it.
        (more as AppCompatActivity).onBackPressedDispatcher.onBackPressed()
        // Back sets no result, so the menu receives RESULT_CANCELED and keeps running.
        shadowOf(menu).receiveResult(more.intent, shadowOf(more).resultCode, null)
        assertFalse(menu.isFinishing)
        val again = moreApps(menu)
        again.findViewById<View>(R.id.btn_exit).performClick()
        assertTrue(again.isFinishing)
        shadowOf(menu).receiveResult(again.intent, shadowOf(again).resultCode, null)
        // Result 555 from the exit button makes the menu finish.
        assertTrue(menu.isFinishing)
    }

    @Test
    fun onlineListHandsEachUrlToPicasso() {
        val urls = mutableListOf<String>()
        // The count must equal the number of entries in moreapps_urls. Otherwise the wait below
        // ends early or times out.
        val fetched = CountDownLatch(3)
        val app = RuntimeEnvironment.getApplication()
        // A list with local pictures may have started the default Picasso already.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        Picasso.setSingletonInstance(Picasso.Builder(app).downloader(object : Downloader {
            override fun load(request: Request): Response {
                synchronized(urls) { urls += request.url().toString() }
                fetched.countDown()
                // Every load fails, which keeps the test off the network. Only the requested URL
                // is recorded.
                throw IOException("no network in tests")
            }
            override fun shutdown() {}
        }).build())
        val more = moreApps(startApp().get())
        assertFalse(more.intent.getBooleanExtra("OFFLINE", true))
        rows(more)
        // Picasso fetches on its own threads, so the test waits up to ten seconds instead of
        // idling the looper.
        assertTrue(fetched.await(10, TimeUnit.SECONDS))
        // The URLs are compared sorted because the threads can finish in any order. The same
        // reason is why urls is guarded by synchronized.
        assertEquals(app.resources.getStringArray(R.array.moreapps_urls).sorted(), urls.sorted())
    }
}
