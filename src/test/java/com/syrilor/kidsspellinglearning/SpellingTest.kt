/*
 * Exercises the spelling screen. The helpers open a category from the menu, type by clicking key
 * views found by id name, and read back the typed letters and the last spoken text. Most tests use
 * the three category, whose words run sun, bus and on to egg. A word appears 300 ms after the
 * screen opens. A full word colours each key and plays a sound, and a correct word moves on after
 * a second. A new Sounds is made before each test, so played only sees that test's players.
 */
package com.syrilor.kidsspellinglearning

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** Opens a category from the menu, as a child would, and waits for its first word. */
fun openCategory(tag: String): ActivityController<Activity> {
    val menu = startApp().get()
    menu.window.decorView.findViewWithTag<View>(tag).performClick()
    // The first word shows after a delay, so the clock moves 300 ms before the controller is
    // returned.
    return startNext(menu).also { idle(300) }
}

fun Activity.type(keys: String) = keys.forEach {
    // A dash presses the dash key. Any other character looks up the id bkey plus its lower-case
    // letter, so S and s press the same key. A character with no key view fails the click.
    val id = if (it == '-') R.id.bkeydash else resources.getIdentifier("bkey${it.lowercaseChar()}", "id", packageName)
    findViewById<View>(id).performClick()
}

fun Activity.typed() = findViewById<LinearLayout>(R.id.ll_typed).let { row ->
    (0 until row.childCount).joinToString("") { (row.getChildAt(it) as TextView).text }
}

/**
 * Null when the newest engine has spoken nothing since it was created or its last text was
 * cleared.
 */
fun spoken(): String? = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText

@RunWith(RobolectricTestRunner::class)
class SpellingTest {
    private lateinit var sounds: Sounds

    @Before
    fun listenForSounds() {
        sounds = Sounds()
    }

    private fun Activity.keyColours() = findViewById<LinearLayout>(R.id.ll_typed).let { row ->
        (0 until row.childCount).map { shadowOf(row.getChildAt(it).background).createdFromResId }
    }

    private fun Activity.dashes() = findViewById<LinearLayout>(R.id.vblankdash).childCount

    @Test
    fun opensWithTheFirstWordsPictureDashesAndSpeech() {
        val menu = startApp().get()
        menu.window.decorView.findViewWithTag<View>("fruits").performClick()
        val spelling = startNext(menu).get()
        // Before the delay, the picture row is invisible.
        assertEquals(View.INVISIBLE, spelling.findViewById<View>(R.id.ll_image).visibility)
        idle(300)
        assertEquals(View.VISIBLE, spelling.findViewById<View>(R.id.ll_image).visibility)
        val picture = spelling.findViewById<TextView>(R.id.spellimage)
        assertEquals(R.drawable.mango, shadowOf(picture.background).createdFromResId)
        // mango has five letters, so five dashes.
        assertEquals(5, spelling.dashes())
        assertEquals("mango", spoken())
        // Numbers and sight words show their text on white.
        val numbers = openCategory("numbers").get().findViewById<TextView>(R.id.spellimage)
        assertEquals("1", numbers.text.toString())
        // Numbers show their text on a plain white background instead of a picture.
        assertEquals(R.drawable.onlywhite, shadowOf(numbers.background).createdFromResId)
    }

    @Test
    fun typedKeysShowAreSpokenAndStopAtTheWordsLength() {
        val spelling = openCategory("three").get()
        spelling.type("S")
        assertEquals("S", spelling.typed())
        // Each key press speaks the letter as typed, in its typed case.
        assertEquals("S", spoken())
        spelling.type("-XA")
        // sun has three letters and the dash counts as one, so the fourth key, A, is ignored.
        assertEquals("S-X", spelling.typed())
    }

    @Test
    fun aWrongWordColoursEachKeyAndPlaysTheWrongSound() {
        val spelling = openCategory("three").get()
        spelling.type("SAN")
        val green = R.drawable.keytypedgreen
        // S and N match sun and A does not, so only the middle key turns red.
        assertEquals(listOf(green, R.drawable.keytypedred, green), spelling.keyColours())
        assertEquals(R.raw.wrong, sounds.played())
    }

    @Test
    fun aRightWordTurnsGreenPlaysTheCorrectSoundAndMovesOnAfterASecond() {
        val spelling = openCategory("three").get()
        spelling.type("SUN")
        assertEquals(List(3) { R.drawable.keytypedgreen }, spelling.keyColours())
        assertEquals(R.raw.correct, sounds.played())
        // Keys pressed after a correct word are ignored until the screen moves on.
        spelling.type("B")
        assertEquals("SUN", spelling.typed())
        // After 1000 ms the row empties and the next word, bus, is spoken.
        idle(1000)
        assertEquals("", spelling.typed())
        assertEquals("bus", spoken())
    }

    @Test
    fun backspaceRemovesTheLastKeyAndEraseClearsAll() {
        val spelling = openCategory("three").get()
        // Backspace on an empty row does nothing.
        spelling.findViewById<View>(R.id.bbackspace).performClick()
        spelling.type("SU")
        spelling.findViewById<View>(R.id.bbackspace).performClick()
        assertEquals("S", spelling.typed())
        // The number of dashes stays at the word's length however many keys are typed.
        assertEquals(3, spelling.dashes())
        spelling.findViewById<View>(R.id.breset).performClick()
        assertEquals("", spelling.typed())
        spelling.type("SO")
        spelling.findViewById<View>(R.id.bbackspace).performClick()
        assertEquals("S", spelling.typed())
    }

    @Test
    fun nextAndPrevWrapAtBothEnds() {
        val spelling = openCategory("three").get()
        // Prev from the first word wraps to the last, egg. Next from there wraps back to sun.
        spelling.findViewById<View>(R.id.bprev).performClick()
        assertEquals("egg", spoken())
        spelling.findViewById<View>(R.id.bnext).performClick()
        assertEquals("sun", spoken())
        spelling.findViewById<View>(R.id.bnext).performClick()
        assertEquals("bus", spoken())
    }

    @Test
    fun speakItSpeaksAndSpellItShowsTheWord() {
        val spelling = openCategory("three").get()
        // Clearing first proves that the speak button, not the opening speech, produced sun.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText()
        spelling.findViewById<View>(R.id.bspeakit).performClick()
        assertEquals("sun", spoken())
        spelling.findViewById<View>(R.id.bspellit).performClick()
        // Spell it shows the word in capitals as a toast.
        assertEquals("SUN", ShadowToast.getTextOfLatestToast())
    }

    private fun exitDialog(spelling: Activity, open: () -> Unit): AlertDialog {
        open()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Both the menu button and back must show a dialog titled with the exit string.
        assertEquals(spelling.getString(R.string.exit), dialog.findViewById<TextView>(R.id.tv_title).text)
        return dialog
    }

    @Test
    fun menuAndBackOpenTheExitDialogWhoseYesCloses() {
        val spelling = openCategory("three").get()
        val bars = spelling.window.insetsController!!
        var dialog = exitDialog(spelling) { spelling.findViewById<View>(R.id.bmenu).performClick() }
        // Resetting the behaviour lets the test see that closing the dialog sets the bars back to
        // swipe-to-show.
        bars.systemBarsBehavior = WindowInsetsController.BEHAVIOR_DEFAULT
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Dismissal work runs on the main looper, so the looper is drained before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(spelling.isFinishing)
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, bars.systemBarsBehavior)
        dialog = exitDialog(spelling) { (spelling as MainSpellNew).onBackPressedDispatcher.onBackPressed() }
        // Yes finishes the spelling screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(spelling.isFinishing)
    }

    private fun ads(root: View) = root.findViewById<ViewGroup>(R.id.ll_ads).let { ads ->
        (0 until ads.childCount).map { ads.getChildAt(it) }
    }

    @Test
    fun bannersShowWithAdsOnAndFollowTheScreen() {
        val controller = openCategory("three")
        val spelling = controller.get()
        // single fails unless the ad container holds exactly one banner.
        val banner = ads(spelling.window.decorView).single() as AdView
        // No ad server answers here; the SDK reports a failed load as it would offline.
        banner.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR)
        // After a failed load, the banner keeps wrap-content width.
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, banner.layoutParams.width)
        spelling.findViewById<View>(R.id.bmenu).performClick()
        // The exit dialog has its own ad container, which holds one banner too.
        assertTrue(ads(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).single() is AdView)
        // Runs the rest of the lifecycle so the banner's pause, resume and destroy paths execute.
        controller.pause().resume().pause().stop().destroy()
    }

    @Test
    fun noBannersOrInterstitialsWithAdsOff() {
        val app = RuntimeEnvironment.getApplication() as MainTTSApplication
        // PremiumKey false means ads are off. It is committed before launch so the screens read
        // it.
        app.sharedPreferencesEditor.putBoolean("PremiumKey", false).commit()
        val spelling = openCategory("three").get()
        assertTrue(ads(spelling.window.decorView).isEmpty())
        // With ads off, the application holds no interstitial manager.
        assertNull(app.interstitialAdManager)
        spelling.findViewById<View>(R.id.bmenu).performClick()
        assertTrue(ads(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).isEmpty())
    }
}
