/*
 * Holds the state all screens share: the default preferences with one shared editor, a speech
 * engine, the sound and ad flags, and the activity in front. Nothing may read the lateinit members
 * before onCreate runs. onCreate also registers lifecycle callbacks that keep currentActivity set
 * to the activity last created or resumed. showInterstitialAd needs that activity and needs
 * interstitialAdManager. AdsHelper fills the manager, and the isAppOpenAdsEnabled setter empties
 * it.
 */
package com.syrilor.kidsspellinglearning

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.preference.PreferenceManager
import helpers.InterstitialAdManager

/**
 * The app object: settings, network state, speech, and the flags that the screens share.
 */
class MainTTSApplication : Application() {

    /** The settings screen's preferences. */
    lateinit var sharedPreferences: SharedPreferences

    /** One editor for the app's life, so a value put through one read commits through another. */
    lateinit var sharedPreferencesEditor: SharedPreferences.Editor

    /**
     * Created once in onCreate, and every screen reaches it through speak.
     */
    private lateinit var textToSpeech: TextToSpeech
    /**
     * The activity last created or resumed. It becomes null when that activity is destroyed, and
     * stays null until another activity is created or resumed.
     */
    private var currentActivity: Activity? = null

    /** Ads are on unless remove-ads was bought; turning them off drops the interstitials. */
    var isAppOpenAdsEnabled = true
        set(value) {
            field = value
            // Setting the flag back to true does not restore the manager. AdsHelper.loadAds would
            // build a new one only if it is called again.
            if (!value) interstitialAdManager = null
        }
    var interstitialAdManager: InterstitialAdManager? = null

    /** Speak the word (TTSSound), speak each typed key (KEYSound), play the check sounds (CheckSound). */
    var ttsSoundEnabled = true
    var keySoundEnabled = true
    var checkSoundEnabled = true

    /**
     * Asks the connectivity service on every read, so the value follows the current network.
     * Having no active network counts as not connected.
     */
    val isNetworkConnected: Boolean
        @Suppress("DEPRECATION")
        get() = getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true

    override fun onCreate() {
        super.onCreate()
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        sharedPreferencesEditor = sharedPreferences.edit()
        textToSpeech = TextToSpeech(this) { }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Only the tracked activity clears the field. Destroying an activity that is no
                // longer in front leaves the current one in place.
                if (currentActivity === activity) currentActivity = null
            }
        })
    }

    /**
     * Reports only the check-sound flag. The word and key flags are read directly by the code that
     * uses them.
     */
    fun isSoundEnabled(): Boolean = checkSoundEnabled

    fun speak(text: String, rate: Float) {
        textToSpeech.setSpeechRate(rate)
        // QUEUE_FLUSH cuts off anything still being spoken, so the newest text wins. The rate
        // stays set on the engine for later calls.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    /** Shows a loaded interstitial over the screen in front. */
    fun showInterstitialAd() {
        // With no activity in front, nothing is shown. Because showAd is never reached, no new ad
        // is requested either.
        val activity = currentActivity ?: return
        interstitialAdManager?.showAd(activity)
    }
}
