/*
 * Launches the app under Robolectric and prints what the activity from startApp().get() shows: its
 * class and application class, the tags of its tagged views, and whether four menu buttons are
 * visible.
 */
package com.syrilor.kidsspellinglearning

import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start: opens the app in Robolectric and prints what the menu shows. */
@RunWith(RobolectricTestRunner::class)
class StartMenu {
    @Test
    fun start() {
        val menu = startApp().get()
        println("Started ${menu.javaClass.simpleName} in ${menu.application.javaClass.simpleName}")
        println("Categories: " + taggedViews(menu.window.decorView).joinToString { it.tag.toString() })
        for (id in listOf(R.id.iv_rate, R.id.iv_settings, R.id.iv_moreapps, R.id.iv_removeads)) {
            // INVISIBLE and GONE both count as hidden.
            val shown = menu.findViewById<View>(id).visibility == View.VISIBLE
            println("Button ${menu.resources.getResourceEntryName(id)}: " + if (shown) "shown" else "hidden")
        }
    }
}
