/*
 * Main menu screen of the spelling app. It wires a grid of category tiles and utility buttons to
 * one click handler. A category tile opens the spelling screen with that tile's tag as the chosen
 * category, and the other buttons open store pages, settings or an in-app purchase. On creation it
 * reads a stored premium flag through the application object; while ads are enabled it shows an
 * interstitial, loads ads and connects a BillingHelper whose callbacks rewrite that flag and
 * toggle the remove-ads button. It also counts launches to decide when to show a rate dialog,
 * hides the system bars on each resume, and turns back navigation into opening the more-apps
 * dialog.
 */
package com.syrilor.kidsspellinglearning

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import helpers.AdsHelper
import helpers.BillingHelper
import helpers.BillingListener
import app.ui.RateUsDialog

class MainMenu : AppCompatActivity(), View.OnClickListener, BillingListener {

    /**
     * Application object that holds shared state: preferences and their editor, the network flag,
     * the ads flag and the interstitial. It is assigned first in onCreate, and every later method
     * reads through it.
     */
    private lateinit var appObject: MainTTSApplication

    private lateinit var ivCategoryAlphabets: ImageView
    private lateinit var ivCategoryBirds: ImageView
    private lateinit var ivCategoryBodyParts: ImageView
    private lateinit var ivCategoryColors: ImageView
    private lateinit var ivCategoryDays: ImageView
    private lateinit var ivCategoryDomesticAnimals: ImageView
    private lateinit var ivCategorySix: ImageView
    private lateinit var ivCategoryFlowers: ImageView
    private lateinit var ivCategoryFour: ImageView
    private lateinit var ivCategoryFruits: ImageView
    private lateinit var ivCategoryMonths: ImageView
    private lateinit var ivCategoryNumbers: ImageView
    private lateinit var ivCategoryShapes: ImageView
    private lateinit var ivRate: ImageView
    private lateinit var ivCategorySights: ImageView
    private lateinit var ivCategoryThree: ImageView
    private lateinit var ivCategoryTrans: ImageView
    private lateinit var ivCategoryVegs: ImageView
    private lateinit var ivCategoryWildAnimals: ImageView
    private lateinit var ivSettings: ImageView
    private lateinit var ivCategoryFive: ImageView
    private lateinit var ivMoreApps: ImageView
    private lateinit var ivRemoveAds: ImageView
    private lateinit var ivCategoryDoctor: ImageView
    private lateinit var ivCategoryKitchen: ImageView
    private lateinit var ivCategoryPlanets: ImageView
    private lateinit var ivCategoryBathroom: ImageView
    private lateinit var ivCategoryComputer: ImageView
    private lateinit var ivCategoryOffice: ImageView
    private lateinit var ivCategoryLivingRoom: ImageView
    private lateinit var ivCategorySchool: ImageView
    private lateinit var ivCategoryIndoor: ImageView
    private lateinit var ivCategoryJobs: ImageView
    private lateinit var ivCategoryOutdoor: ImageView
    private lateinit var ivCategoryWaterAnimals: ImageView
    private lateinit var ivCategoryFood: ImageView
    private lateinit var ivCategoryGeneral1: ImageView
    private lateinit var ivCategoryGeneral2: ImageView
    private lateinit var ivCategoryGeneral3: ImageView
    private lateinit var ivCategoryGeneral4: ImageView

    /**
     * Stays null when the user is premium or when BillingHelper construction throws, so callers
     * must check it first.
     */
    private var billing: BillingHelper? = null
    /**
     * Registered in onCreate and used only by openMoreApps to start the more-apps dialog and
     * receive its result code.
     */
    private lateinit var activityResultLaunch: ActivityResultLauncher<Intent>
    /**
     * Preference key for the ads flag. Its stored default of true means a fresh install behaves as
     * non-premium.
     */
    private var premiumKey = "PremiumKey"
    /**
     * Set by openCategory and cleared in onPostResume. It blocks a second category launch from a
     * quick double tap before the new screen covers the menu.
     */
    private var isLaunching = false

    /**
     * Created enabled, so a back press never finishes the menu directly; it opens the more-apps
     * dialog instead.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            openMoreApps()
        }
    }

    /**
     * Counts menu creations in the OPENCOUNT preference. Trace from a fresh install: launch 1
     * reads 0 and saves 1, launch 2 reads 1 and saves 2, launch 3 reads 2 and saves 3, and launch
     * 4 reads 3, shows the dialog if online, and saves 4. From then on, every online launch shows
     * it.
     */
    private fun updateOpenCount() {
        var count = appObject.sharedPreferences.getInt("OPENCOUNT", 0)
        // 99999 stops both the counting and the rate prompt
        if (appObject.isNetworkConnected && count != 99999 && count > 2) {
            val rateUsDialog = RateUsDialog()
            rateUsDialog.show(this)
        }
        if (count != 99999) count++
        appObject.sharedPreferencesEditor.putInt("OPENCOUNT", count).apply()
    }

    /**
     * On API 30 and later, both status and navigation bars are hidden through the insets
     * controller. On older versions, only the navigation bar is hidden, using immersive sticky
     * flags.
     */
    private fun hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Lets the layout extend into the area the hidden bars would take, instead of leaving
            // an empty inset.
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.apply {
                hide(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                // Swiping from an edge shows the bars only briefly; they then hide again without
                // another call.
                systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * The order here matters: appObject must be set before any preference read, and setContentView
     * must run before the findViewById calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appObject = application as MainTTSApplication
        setContentView(R.layout.activity_menu)
        ivCategoryAlphabets = findViewById(R.id.iv_alphabates)
        ivCategoryBirds = findViewById(R.id.iv_birds)
        ivCategoryBodyParts = findViewById(R.id.iv_bp)
        ivCategoryColors = findViewById(R.id.iv_colors)
        ivCategoryDays = findViewById(R.id.iv_days)
        ivCategoryDomesticAnimals = findViewById(R.id.iv_domesticanmilas)
        ivCategorySix = findViewById(R.id.iv_six)
        ivCategoryFlowers = findViewById(R.id.iv_flowers)
        ivCategoryFour = findViewById(R.id.iv_four)
        ivCategoryFruits = findViewById(R.id.iv_fruits)
        ivCategoryMonths = findViewById(R.id.iv_months)
        ivCategoryNumbers = findViewById(R.id.iv_numbers)
        ivCategoryShapes = findViewById(R.id.iv_shapes)
        ivRate = findViewById(R.id.iv_rate)
        ivCategorySights = findViewById(R.id.iv_sights)
        ivCategoryThree = findViewById(R.id.iv_three)
        ivCategoryTrans = findViewById(R.id.iv_trans)
        ivCategoryVegs = findViewById(R.id.iv_vegs)
        ivCategoryWildAnimals = findViewById(R.id.iv_wildanimls)
        ivSettings = findViewById(R.id.iv_settings)
        ivCategoryFive = findViewById(R.id.iv_five)
        ivSettings = findViewById(R.id.iv_settings)
        ivCategoryDoctor = findViewById(R.id.iv_doctor)
        ivCategoryKitchen = findViewById(R.id.iv_kitchen)
        ivCategoryPlanets = findViewById(R.id.iv_planets)
        ivCategoryBathroom = findViewById(R.id.iv_bathroom)
        ivCategoryComputer = findViewById(R.id.iv_computer)
        ivCategoryOffice = findViewById(R.id.iv_office)
        ivCategoryLivingRoom = findViewById(R.id.iv_livingroom)
        ivCategorySchool = findViewById(R.id.iv_school)
        ivCategoryIndoor = findViewById(R.id.iv_indoor)
        ivCategoryJobs = findViewById(R.id.iv_jobs)
        ivCategoryOutdoor = findViewById(R.id.iv_outdoor)
        ivCategoryWaterAnimals = findViewById(R.id.iv_water_animals)
        ivCategoryFood = findViewById(R.id.iv_food)
        ivCategoryGeneral1 = findViewById(R.id.iv_general1)
        ivCategoryGeneral2 = findViewById(R.id.iv_general2)
        ivCategoryGeneral3 = findViewById(R.id.iv_general3)
        ivCategoryGeneral4 = findViewById(R.id.iv_general4)

        ivMoreApps = findViewById(R.id.iv_moreapps)
        ivRemoveAds = findViewById(R.id.iv_removeads)

        // Every tile shares this activity as its listener, and onClick dispatches by view id. A
        // new tile therefore needs a findViewById call, a listener line here and its id added to
        // onClick.
        ivCategoryAlphabets.setOnClickListener(this)
        ivCategoryBirds.setOnClickListener(this)
        ivCategoryBodyParts.setOnClickListener(this)
        ivCategoryColors.setOnClickListener(this)
        ivCategoryDays.setOnClickListener(this)
        ivCategoryDomesticAnimals.setOnClickListener(this)
        ivCategorySix.setOnClickListener(this)
        ivCategoryFlowers.setOnClickListener(this)
        ivCategoryFour.setOnClickListener(this)
        ivCategoryFruits.setOnClickListener(this)
        ivCategoryMonths.setOnClickListener(this)
        ivCategoryNumbers.setOnClickListener(this)
        ivCategoryShapes.setOnClickListener(this)
        ivMoreApps.setOnClickListener(this)
        ivRate.setOnClickListener(this)
        ivCategorySights.setOnClickListener(this)
        ivCategoryThree.setOnClickListener(this)
        ivCategoryTrans.setOnClickListener(this)
        ivCategoryVegs.setOnClickListener(this)
        ivCategoryWildAnimals.setOnClickListener(this)
        ivSettings.setOnClickListener(this)
        ivCategoryFive.setOnClickListener(this)
        ivRemoveAds.setOnClickListener(this)
        ivCategoryDoctor.setOnClickListener(this)
        ivCategoryKitchen.setOnClickListener(this)
        ivCategoryPlanets.setOnClickListener(this)
        ivCategoryBathroom.setOnClickListener(this)
        ivCategoryComputer.setOnClickListener(this)
        ivCategoryOffice.setOnClickListener(this)
        ivCategoryLivingRoom.setOnClickListener(this)
        ivCategorySchool.setOnClickListener(this)
        ivCategoryIndoor.setOnClickListener(this)
        ivCategoryJobs.setOnClickListener(this)
        ivCategoryOutdoor.setOnClickListener(this)
        ivCategoryWaterAnimals.setOnClickListener(this)
        ivCategoryFood.setOnClickListener(this)
        ivCategoryGeneral1.setOnClickListener(this)
        ivCategoryGeneral2.setOnClickListener(this)
        ivCategoryGeneral3.setOnClickListener(this)
        ivCategoryGeneral4.setOnClickListener(this)

        // Reloads the stored flag on every creation, so a purchase saved earlier disables ads from
        // the next launch onward.
        appObject.isAppOpenAdsEnabled = appObject.sharedPreferences.getBoolean(premiumKey, true)

        if (appObject.isAppOpenAdsEnabled) {
            // Fires on every creation of the menu while ads are enabled, not just on the first
            // launch.
            appObject.showInterstitialAd()
            try {
                // The activity is passed both as context and as the BillingListener, so the
                // purchase result comes back through onPremiumPurchased or onPremiumNotPurchased
                // below. If this throws, the error is only printed and billing stays null.
                billing = BillingHelper(this, this, "com.example.kidsspellinglearning.removeads")
                billing!!.startConnection()
            } catch (e: Exception) {
                println("Billing Library Init:" + e.message)
            }
        } else {
            // Premium users never get a billing connection, and the remove-ads button is hidden.
            ivRemoveAds.visibility = View.INVISIBLE
        }

        try {
            // Wrapped so a failure in the rate dialog or in preference access cannot abort the
            // rest of onCreate.
            updateOpenCount()
        } catch (e: Exception) {
            println("Rate Library:" + e.message)
        }

        // Result code 555 from the more-apps dialog closes the menu
        activityResultLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 555)
                finish()
        }

        // Tied to this activity's lifecycle, so the callback is removed automatically when the
        // menu is destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback)

        try {
            if (appObject.isAppOpenAdsEnabled)
                AdsHelper(this).loadAds(false)
        } catch (_: Exception) {
        }
    }

    /**
     * Releases the billing connection opened in onCreate. If billing was never created, this is
     * skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (billing != null)
                billing!!.destroy()
        } catch (e: Exception) {
            println("Billing Library Destroy:" + e.message)
        }
    }

    /**
     * Runs when returning from any launched screen. It re-enables category taps and hides the bars
     * again.
     */
    override fun onPostResume() {
        super.onPostResume()
        isLaunching = false
        hideSystemBars()
    }

    private fun openMoreApps() {
        // The dialog receives an offline flag that is the inverse of the current network state.
        val intent = Intent(this, MoreApplicationsDialogue::class.java)
        intent.putExtra("OFFLINE", !appObject.isNetworkConnected)
        activityResultLaunch.launch(intent)
    }

    /**
     * Only the first call after a resume starts the spelling screen. Later calls return early
     * until onPostResume clears the flag.
     */
    private fun openCategory(category: String) {
        if (isLaunching) {
            return
        }
        isLaunching = true

        val intent = Intent(this, MainSpellNew::class.java)
        intent.putExtra("OPTION", category)
        startActivity(intent)
    }

    /**
     * Writes the current ads flag under premiumKey and commits synchronously through the shared
     * editor, so the value is stored before the callback returns.
     */
    private fun saveAdsState() {
        val editor = appObject.sharedPreferencesEditor
        editor.putBoolean(premiumKey, appObject.isAppOpenAdsEnabled)
        appObject.sharedPreferencesEditor.commit()
    }

    /**
     * Persists ads as disabled, so the next onCreate skips the interstitial, ad loading and
     * billing setup.
     */
    override fun onPremiumPurchased() {
        appObject.isAppOpenAdsEnabled = false
        saveAdsState()
        ivRemoveAds.visibility = View.INVISIBLE
    }

    /**
     * Persists ads as enabled and shows the remove-ads button again.
     */
    override fun onPremiumNotPurchased() {
        appObject.isAppOpenAdsEnabled = true
        saveAdsState()
        ivRemoveAds.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_alphabates, R.id.iv_bathroom, R.id.iv_birds, R.id.iv_bp, R.id.iv_colors, R.id.iv_computer, R.id.iv_days, R.id.iv_doctor, R.id.iv_domesticanmilas, R.id.iv_five,
                R.id.iv_flowers, R.id.iv_food, R.id.iv_four, R.id.iv_fruits, R.id.iv_general1, R.id.iv_general2, R.id.iv_general3, R.id.iv_general4,
                R.id.iv_indoor, R.id.iv_jobs, R.id.iv_kitchen, R.id.iv_livingroom, R.id.iv_months, R.id.iv_numbers, R.id.iv_office, R.id.iv_outdoor,
                R.id.iv_planets, R.id.iv_school, R.id.iv_shapes, R.id.iv_sights, R.id.iv_six, R.id.iv_three, R.id.iv_trans, R.id.iv_vegs,
                R.id.iv_water_animals, R.id.iv_wildanimls -> {
                // The category string is taken from the clicked view's tag, set in the layout,
                // rather than from its id.
                openCategory(v.tag.toString())
            }
            // Opens the developer's store listing through a view intent, handled by whichever app
            // claims the URI.
            R.id.iv_moreapps -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")))
            R.id.iv_rate -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.kidsspellinglearning")))
            R.id.iv_removeads -> try {
                // Starts the purchase flow; its outcome arrives asynchronously through the
                // BillingListener callbacks.
                billing!!.purchase()
            } catch (e: Exception) {
                println("Billing Library Purchase:" + e.message)
            }

            // Settings opens as a normal activity with no result expected.
            R.id.iv_settings -> startActivity(Intent(this, SettingsActivity::class.java))
        }
    }
}
