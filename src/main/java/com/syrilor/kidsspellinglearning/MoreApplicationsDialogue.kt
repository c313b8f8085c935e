/*
 * Builds the more-apps list from parallel string arrays and shows it through MoreAppsAdapter.
 * Titles pair by index with drawable names when offline, or with URLs when online.
 */
package com.syrilor.kidsspellinglearning

import android.os.Bundle
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.ui.MoreAppItem
import app.ui.MoreAppsAdapter

/**
 * Lists the other apps, with local pictures when OFFLINE. Exit ends it with result 555, which
 * closes the menu; back returns to the menu.
 */
class MoreApplicationsDialogue : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_apps)
        // A missing extra counts as offline, so local pictures are the default.
        val offline = intent.getBooleanExtra("OFFLINE", true)
        val titles = resources.getStringArray(R.array.moreapps_titles)
        val images = resources.getStringArray(if (offline) R.array.moreapps_images else R.array.moreapps_urls)
        // The image array needs at least as many entries as titles, or the lookup by index throws.
        val items = ArrayList(titles.indices.map { MoreAppItem(titles[it], images[it], offline) })
        findViewById<ListView>(R.id.lv_moreapps).adapter = MoreAppsAdapter(this, R.layout.more_apps_item, items)
        findViewById<Button>(R.id.btn_exit).setOnClickListener {
            setResult(555)
            finish()
        }
    }
}
