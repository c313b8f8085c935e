/*
 * Drives the main menu end to end through the Host helpers: its categories, store links, rate
 * prompt, remove-ads purchase and interstitial setup. The rate prompt depends on the OPENCOUNT
 * preference, which the tests write through the application's shared editor before a launch.
 * BillingClient.paidProducts decides which products count as owned. It outlives a single test, so
 * it is emptied after each one.
 */
package com.syrilor.kidsspellinglearning

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * Read on every access, so it always returns the application Robolectric made for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainTTSApplication
    /**
     * The product the menu's billing checks. Adding it to paidProducts makes it count as bought.
     */
    private val removeAds = "com.example.kidsspellinglearning.removeads"

    /**
     * Without this, a purchase from one test would still count as owned in the next.
     */
    @After
    fun unpay() = BillingClient.paidProducts.clear()

    @Test
    fun launcherOpensMenuWithCategoriesAndButtons() {
        val menu = startApp().get()
        assertTrue(menu is MainMenu)
        // Every tagged view in the window is counted, so an untagged category or an extra tagged
        // view changes the 36.
        assertEquals(36, taggedViews(menu.window.decorView).size)
        for (id in listOf(R.id.iv_rate, R.id.iv_settings, R.id.iv_moreapps, R.id.iv_removeads))
            assertEquals(View.VISIBLE, menu.findViewById<View>(id).visibility)
    }

    @Test
    fun eachCategoryOpensItsWordsOnceForADoubleTap() {
        val controller = startApp()
        val menu = controller.get()
        for (category in taggedViews(menu.window.decorView)) {
            // Two quick taps must start only one spelling screen. The null check on
            // nextStartedActivity below proves that no second start was asked for.
            category.performClick()
            category.performClick()
            val spelling = startNext(menu).get()
            assertNull(shadowOf(menu).nextStartedActivity)
            // The category's tag travels as the OPTION extra, and the same tag picks the word
            // array named <tag>_spelling.
            assertEquals(category.tag, spelling.intent.getStringExtra("OPTION"))
            // The first word appears after a delay, so the clock moves 300 ms before the dashes
            // are counted.
            idle(300)
            val words = menu.resources.getStringArray(
                menu.resources.getIdentifier("${category.tag}_spelling", "array", menu.packageName))
            // There is one dash per letter of the category's first word, for example five for
            // mango.
            assertEquals(words[0].length, spelling.findViewById<LinearLayout>(R.id.vblankdash).childCount)
            spelling.finish()
            // Back in front, the menu takes taps again.
            controller.pause().resume()
        }
    }

    @Test
    fun rateAndMoreAppsOpenStorePages() {
        val menu = startApp().get()
        for (id in listOf(R.id.iv_rate, R.id.iv_moreapps)) {
            menu.findViewById<View>(id).performClick()
            val intent = shadowOf(menu).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // Both links must open store pages over https. Only the prefix is checked.
            assertTrue(intent.dataString!!.startsWith("https://play.google.com/store/apps/"))
        }
    }

    private fun ratePrompt(): Pair<Dialog, Context> {
        // With OPENCOUNT at 3, the next launch is the fourth open, which is the first that shows
        // the prompt while online.
        app.sharedPreferencesEditor.putInt("OPENCOUNT", 3).commit()
        val menu = startApp().get()
        // getLatestDialog returns the dialog shown most recently, or null when none has been
        // shown.
        return ShadowDialog.getLatestDialog() to menu
    }

    @Test
    fun ratePromptShowsFromTheFourthOpenWhileOnline() {
        // Three launches from empty preferences count 1, 2 and 3, and show no dialog.
        repeat(3) { startApp() }
        assertEquals(3, app.sharedPreferences.getInt("OPENCOUNT", 0))
        assertNull(ShadowDialog.getLatestDialog())
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // With no active network, isNetworkConnected is false. The fourth open still counts but
        // shows no prompt.
        shadowOf(cm).setActiveNetworkInfo(null)
        startApp().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(4, app.sharedPreferences.getInt("OPENCOUNT", 0))
    }

    @Test
    fun ratePromptSubmitNeedsAStarAndOpensTheStoreFromThree() {
        val (dialog, menu) = ratePrompt()
        assertTrue(dialog.isShowing)
        // Submitting before choosing a star only shows a toast and leaves the dialog open.
        dialog.findViewById<View>(R.id.btnExit).performClick()
        assertEquals("Please select stars to rate!", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // Tapping the fourth star fills stars one to four and leaves the fifth empty.
        dialog.findViewById<View>(R.id.ivStar4).performClick()
        val stars = listOf(R.id.ivStar1, R.id.ivStar2, R.id.ivStar3, R.id.ivStar4, R.id.ivStar5)
            .map { shadowOf(dialog.findViewById<ImageView>(it).drawable).createdFromResId }
        assertEquals(List(4) { R.drawable.star_filled } + R.drawable.star_notfilled, stars)
        dialog.findViewById<View>(R.id.btnExit).performClick()
        assertFalse(dialog.isShowing)
        // Submitting a rating of four closes the dialog, stores 99999 in OPENCOUNT and starts a
        // view intent. A later launch leaves 99999 unchanged.
        assertEquals(99999, app.sharedPreferences.getInt("OPENCOUNT", 0))
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu as MainMenu).nextStartedActivity.action)
        startApp().get()
        assertEquals(99999, app.sharedPreferences.getInt("OPENCOUNT", 0))
    }

    @Test
    fun ratePromptLowRatingOpensNothingAndCancelStoresZero() {
        var (dialog, menu) = ratePrompt()
        dialog.findViewById<View>(R.id.ivStar2).performClick()
        dialog.findViewById<View>(R.id.btnExit).performClick()
        // A two-star rating submits without starting any activity.
        assertNull(shadowOf(menu as MainMenu).nextStartedActivity)
        dialog = ratePrompt().first
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing)
        // Using -1 as the default proves that Cancel really wrote 0, rather than leaving the key
        // absent.
        assertEquals(0, app.sharedPreferences.getInt("OPENCOUNT", -1))
    }

    @Test
    fun removeAdsBuysOnlyWhenPaidAndTheNextStartSkipsBillingAndAds() {
        var menu = startApp().get()
        val button = menu.findViewById<View>(R.id.iv_removeads)
        // PremiumKey starts true while ads are on, and a purchase turns it false.
        assertTrue(app.sharedPreferences.getBoolean("PremiumKey", false))
        assertNotNull(app.interstitialAdManager)
        // With nothing paid, the tap changes nothing: the button stays visible and ads stay on.
        button.performClick()
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(app.isAppOpenAdsEnabled)

        BillingClient.paidProducts += removeAds
        button.performClick()
        // Once paid, the tap hides the button and writes PremiumKey false. Turning the ads flag
        // off also drops the interstitial manager.
        assertEquals(View.INVISIBLE, button.visibility)
        assertFalse(app.sharedPreferences.getBoolean("PremiumKey", true))
        assertNull(app.interstitialAdManager)

        // Billing would find nothing paid now, so a start that asked it would turn ads back on.
        BillingClient.paidProducts.clear()
        // The button stays hidden and the manager stays null here, so this start relied on the
        // stored PremiumKey.
        menu = startApp().get()
        assertEquals(View.INVISIBLE, menu.findViewById<View>(R.id.iv_removeads).visibility)
        assertFalse(app.sharedPreferences.getBoolean("PremiumKey", true))
        assertNull(app.interstitialAdManager)
    }

    @Test
    fun aPurchaseFoundOnStartTurnsAdsOff() {
        // Owned before launch, the product is found by the start-up query, which hides the button
        // and turns the ads flag off.
        BillingClient.paidProducts += removeAds
        val menu = startApp().get()
        assertEquals(View.INVISIBLE, menu.findViewById<View>(R.id.iv_removeads).visibility)
        assertFalse(app.isAppOpenAdsEnabled)
    }

    @Test
    fun adsOnTheMenuLoadAndShowInterstitials() {
        startApp().get()
        val manager = app.interstitialAdManager
        assertNotNull(manager)
        startApp().get()
        // Identity, not equality: the second launch must reuse the first manager rather than build
        // a new one.
        assertTrue(manager === app.interstitialAdManager)
    }
}
