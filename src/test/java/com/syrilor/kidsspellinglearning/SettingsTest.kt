/*
 * Changes settings on the real settings screen, then opens a spelling screen to check that it
 * obeys them. settings launches the menu, taps its settings icon and edits the fragment's
 * preferences in place. Setting isChecked or value on a preference saves it, so the next screen
 * started sees the change. The second test records players before anything is opened, so it can
 * check that no sound started.
 */
package com.syrilor.kidsspellinglearning

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /** Opens the settings screen from the menu and changes it there. */
    private fun settings(switches: Map<String, Boolean>, lists: Map<String, String> = emptyMap()) {
        val menu = startApp().get()
        menu.findViewById<View>(R.id.iv_settings).performClick()
        val screen = startNext(menu).get() as AppCompatActivity
        val fragment = screen.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        // The !! fails the test if a key is missing from R.xml.settings.
        switches.forEach { (key, on) -> fragment.findPreference<SwitchPreferenceCompat>(key)!!.isChecked = on }
        lists.forEach { (key, value) -> fragment.findPreference<ListPreference>(key)!!.value = value }
    }

    @Test
    fun keyboardLettersThemeSpeedAndKeySoundChangeTheNextSpellingScreen() {
        settings(mapOf("KeyboardType" to true, "CapitalLetters" to false, "KEYSound" to false),
            mapOf("THEME" to "0", "TTS_SPEED" to "5"))
        val spelling = openCategory("three").get()
        val keyA = spelling.findViewById<ImageView>(R.id.bkeya)
        // With KeyboardType on, key a is first in its row. With CapitalLetters off, the key shows
        // the small-letter picture.
        assertEquals(keyA, (keyA.parent as ViewGroup).getChildAt(0))
        assertEquals(R.drawable.key_small_a, shadowOf(keyA.drawable).createdFromResId)
        val dash = spelling.findViewById<LinearLayout>(R.id.vblankdash).getChildAt(0)
        // THEME 0 draws each dash with the dash_newtheme background.
        assertEquals(R.drawable.dash_newtheme, shadowOf(dash.background).createdFromResId)
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The engine keeps its rate in a params bundle. TTS_SPEED 5 is expected to arrive there as
        // 200.
        assertEquals(200, ReflectionHelpers.getField<Bundle>(tts, "mParams").getInt("rate"))
        spelling.type("S")
        // Letters show in lower case. With the key sound off, typing speaks nothing, so the last
        // spoken text is still the word sun.
        assertEquals("s", spelling.typed())
        assertEquals("sun", spoken())
    }

    @Test
    fun wordAndCheckSoundsCanBeTurnedOff() {
        // Sounds must exist before the screen creates its players, or those players go unrecorded.
        val sounds = Sounds()
        settings(mapOf("TTSSound" to false, "CheckSound" to false))
        val spelling = openCategory("three").get()
        // With the word sound off, opening the category speaks nothing at all.
        assertNull(spoken())
        spelling.type("SAN")
        assertEquals("SAN", spelling.typed())
        // SAN is a wrong spelling of sun, but with check sounds off no player starts.
        assertNull(sounds.played())
    }
}
