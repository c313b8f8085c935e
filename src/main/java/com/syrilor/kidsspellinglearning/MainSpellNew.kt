/*
 * Runs one spelling drill screen. It loads a category's word list and matching picture list from
 * resources, shows one picture with a dash for each letter, and lets the child build the word with
 * on-screen letter keys. onCreate reads the saved preferences, picks the keyboard layout and wires
 * every key and control to onClick. It then posts showSpellingImage, which calls setUpSpelling to
 * draw the current word. Each key press appends a letter view to typedAnswerLayout; once the count
 * reaches the word length, checkTypedAnswer colours the letters and, on a match, waits a second
 * before moving on. spellingIndex, typedId and inputEnabled are the shared state that ties these
 * steps together.
 */
package com.syrilor.kidsspellinglearning

import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.core.widget.TextViewCompat
import app.ui.BannerAd
import app.ui.ExitDialog
import app.ui.ExitDialogCallbacks
import app.ui.SoundPlayer
import java.util.Locale

/**
 * Acts as its own click, media-error and exit-dialog listener, so every control in the layout
 * funnels into onClick and the dialog's buttons come back to the callbacks below.
 */
class MainSpellNew : AppCompatActivity(), View.OnClickListener, MediaPlayer.OnErrorListener, ExitDialogCallbacks {

    private lateinit var spellImageLayout: LinearLayout
    private lateinit var nextButton: ImageView
    private lateinit var prevButton: ImageView
    private lateinit var eraseAllButton: ImageView
    private lateinit var soundPlayer: SoundPlayer

    //---the images for the 26 keys---
    private lateinit var keyImageA: ImageView
    private lateinit var keyImageB: ImageView
    private lateinit var keyImageC: ImageView
    private lateinit var keyImageD: ImageView
    private lateinit var keyImageE: ImageView
    private lateinit var keyImageF: ImageView
    private lateinit var keyImageG: ImageView
    private lateinit var keyImageH: ImageView
    private lateinit var keyImageI: ImageView
    private lateinit var keyImageJ: ImageView
    private lateinit var keyImageK: ImageView
    private lateinit var keyImageL: ImageView
    private lateinit var keyImageM: ImageView
    private lateinit var keyImageN: ImageView
    private lateinit var keyImageO: ImageView
    private lateinit var keyImageP: ImageView
    private lateinit var keyImageQ: ImageView
    private lateinit var keyImageR: ImageView
    private lateinit var keyImageS: ImageView
    private lateinit var keyImageT: ImageView
    private lateinit var keyImageU: ImageView
    private lateinit var keyImageV: ImageView
    private lateinit var keyImageW: ImageView
    private lateinit var keyImageX: ImageView
    private lateinit var keyImageY: ImageView
    private lateinit var keyImageZ: ImageView
    private lateinit var keyImageDash: ImageView

    //---the buttons in QUERTY and ABCDE mode---
    private lateinit var spellButton: ImageView
    private lateinit var speakButton: ImageView
    private lateinit var backspaceButton: ImageView

    //---menu button in QWERTY/ABCDE and CAPS/SMAL mode---
    private lateinit var menuButton: ImageView

    //---spelling dashes and spelling image---
    private lateinit var blankDashLayout: LinearLayout
    private lateinit var spellImageView: TextView

    //---to store the spelled keys---
    private lateinit var typedAnswerLayout: LinearLayout
    /**
     * Id of the most recently typed letter view. Letters get ids 1, 2, 3 and so on in typing
     * order, so this also counts the letters typed since the last reset; backspace uses it to look
     * up the last one.
     */
    private var typedId = 0

    //---the spellings and corresponding images---
    private lateinit var categorySpellings: Array<String>
    /**
     * Read in onCreate as parallel resource arrays: entry i here is the drawable name, or in
     * image-only mode the text shown, for the word at entry i of categorySpellings.
     */
    private lateinit var categoryImages: Array<String>

    //---spelling count---
    private var spellingIndex = 0

    //---exit dialog---
    private lateinit var exitDialog: ExitDialog

    //---for shared preferences---
    private var useAbcdeKeyboard = false
    /**
     * Stored speed level as text, "1" to "5". onCreate maps it to speechRate, and any other number
     * leaves speechRate at 1.0.
     */
    private var ttsSpeed = "3"
    /**
     * "0" picks the new-theme layouts and dash artwork, and "1" picks the old-theme ones.
     */
    private var theme: String? = "1"
    private var screenHeight = 0
    private var screenWidth = 0
    private var density = 0.0f
    private var speechRate = 1.0f

    //---for only image spelling---
    private var imageOnlyMode = false
    /**
     * Set true only at the end of setUpSpelling and false once a correct answer is found. While it
     * is false, onClick ignores every control, including menu, next and previous, so the word
     * cannot change during the one-second pause before advancing.
     */
    private var inputEnabled = false

    //---for showing and cancelling toasts in QWERTY mode---
    private var toast: Toast? = null

    //---for AbcdeMode capital small and qwerty abcde---
    private var capitalLetters = true

    /**
     * One shared square params object, keySize by keySize pixels, reused for every typed letter
     * view so typed letters line up with the dashes of the same width.
     */
    private lateinit var keyLayoutParams: LinearLayout.LayoutParams
    private var keySize = 0
    private lateinit var adsLayout: LinearLayout
    private var adsController: BannerAd? = null
    private lateinit var appObject: MainTTSApplication

    /**
     * Always enabled, so back never closes the screen directly; it opens the exit dialog, and only
     * that dialog's positive button calls finish.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            showExitDialog()
        }
    }

    private fun showExitDialog() {
        exitDialog.show("", "", "Yes", "No", "", "EXIT")
    }

    /**
     * Goes immersive full screen: on Android 11 and later through the WindowInsetsController, with
     * the bars shown briefly on a swipe, and on older versions through the deprecated system UI
     * flags. It is called from onResume and onDialogDismiss so the bars are hidden again after
     * those events.
     */
    private fun hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.apply {
                hide(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )

        }
    }

    /**
     * Joins the text of every typed letter view into one string and compares it with the current
     * spelling. This is only reached from onClick once the typed count equals the word length.
     */
    private fun checkTypedAnswer() {
        val childCount = typedAnswerLayout.childCount
        var answer = ""
        for (i in 0 until childCount) {
            val frame = typedAnswerLayout.getChildAt(i) as TextView
            answer += frame.text
        }
        val spelledCharArray: CharArray
        val answerCharArray: CharArray
        // Case is ignored, so a word typed in small-letter mode matches a spelling stored in
        // capitals.
        if (categorySpellings[spellingIndex].equals(answer, ignoreCase = true)) {
            inputEnabled = false
            // Input is switched off before the ad and the delay, so no key press can alter the
            // answer or the index while the screen waits to advance.
            appObject.interstitialAdManager?.showAd(this)
            var i = 0
            while (i < answer.length) {
                val frame = typedAnswerLayout.getChildAt(i)
                frame.setBackgroundResource(R.drawable.keytypedgreen)
                i++
            }
            soundPlayer.playCorrect()
            // After one second on the main looper, advanceToNextSpelling moves on; setUpSpelling
            // turns input back on.
            Handler(Looper.getMainLooper()).postDelayed(
                { advanceToNextSpelling() },
                1000
            )
        } else {
            // Marks each position separately. For spelling "CAT" and typed "CUT", C and T turn
            // green and U turns red.
            spelledCharArray = categorySpellings[spellingIndex].toCharArray()
            answerCharArray = answer.toCharArray()
            var i = 0
            while (i < answer.length) {
                val frame = typedAnswerLayout.getChildAt(i)
                if (i < categorySpellings[spellingIndex].length) {
                    if (Character.toLowerCase(spelledCharArray[i]) ==
                        Character.toLowerCase(answerCharArray[i])
                    ) frame.setBackgroundResource(R.drawable.keytypedgreen)
                }
                // Any typed position past the end of the spelling counts as wrong and turns red.
                if (i >= categorySpellings[spellingIndex].length ||
                    Character.toLowerCase(spelledCharArray[i]) !=
                    Character.toLowerCase(answerCharArray[i])
                ) frame.setBackgroundResource(R.drawable.keytypedred)
                i++
            }
            // Input stays enabled after a wrong answer. The answer row is full, though, so further
            // letter keys are refused until backspace or erase-all frees a slot.
            soundPlayer.playWrong()
        }
    }

    /**
     * Same step as the next button: setUpSpelling wraps the index back to 0 after the last word.
     */
    private fun advanceToNextSpelling() {
        spellingIndex++
        setUpSpelling()
    }

    /**
     * Makes the picture area a square whose side is 30% of the screen height, for example 576 by
     * 576 px on a 1920 px tall screen, then shows the first word.
     */
    private fun showSpellingImage() {
        val childParams = LinearLayout.LayoutParams(
            (screenHeight * .3).toInt(),
            (screenHeight * .3).toInt()
        )
        spellImageLayout.layoutParams = childParams
        spellImageLayout.visibility = View.VISIBLE
        setUpSpelling()
    }

    /**
     * Key echo is spoken at a fixed rate of 1.0 and only when the key-sound preference is on,
     * unlike the word itself, which uses speechRate.
     */
    private fun speakText(text: String) {
        if (appObject.keySoundEnabled)
            appObject.speak(text, 1.0f)
    }

    //---sets up the typed incorrect keys and the spelling dash---
    private fun setUpSpelling() {
        //---remove all the typed incorrect and correct key images
        blankDashLayout.removeAllViews()
        // Both rows are cleared before redrawing, so no dash or letter from the previous word
        // remains and typed ids can restart at 1.
        typedAnswerLayout.removeAllViews()
        //---to store the spelled keys---
        typedId = 0
        //---restart the spelling count at 0; run through the spellings over again---
        if (spellingIndex == categorySpellings.size) spellingIndex = 0
        // Wraps the index both ways. With 10 words, next from index 9 gives 10, which becomes 0,
        // and previous from index 0 gives -1, which becomes 9.
        if (spellingIndex < 0) spellingIndex = categorySpellings.size - 1
        //---put the spelling image in the button---
        var spellingHelper = ""
        // In image-only mode the entry from categoryImages is shown as text on a plain white
        // background instead of being looked up as a drawable.
        if (imageOnlyMode) {
            spellImageView.setBackgroundResource(R.drawable.onlywhite)
            spellingHelper = categoryImages[spellingIndex]
        } else {
            // Finds the drawable by its resource name at runtime, so each image entry must match a
            // drawable file name exactly.
            val resID = resources.getIdentifier(
                categoryImages[spellingIndex],
                "drawable", baseContext.packageName
            )
            spellImageView.setBackgroundResource(resID)
        }
        spellImageView.text = spellingHelper
        //---add the spelling dash equal to the number of correct key images---
        var count = 1
        // Adds one dash per letter, giving ids 1 through the word length; a 5-letter word gets
        // five dashes.
        while (count <= categorySpellings[spellingIndex].length) {
            val dashImage = View(baseContext)
            dashImage.id = count
            // The dash artwork follows the theme preference; a value other than "0" or "1" leaves
            // the dash with no background.
            if (theme == "0") dashImage.setBackgroundResource(R.drawable.dash_newtheme) else if (theme == "1")
                dashImage.setBackgroundResource(R.drawable.dash_oldtheme)
            // Each dash is keySize wide, the same as a typed letter, and 10 px tall.
            dashImage.layoutParams = LinearLayout.LayoutParams(keySize, 10)
            blankDashLayout.addView(dashImage)
            ++count
        }
        //---speak the spelling---
        if (appObject.ttsSoundEnabled) {
            // The new word is spoken automatically only when the word-sound preference is on; the
            // speak button speaks it regardless.
            appObject.speak(categorySpellings[spellingIndex], speechRate)
        }
        //--sets QWERTY keys are clickable ---
        inputEnabled = true
    }

    /**
     * Shows the current spelling as a short hint toast in black text, in the same case as the
     * keyboard.
     */
    private fun showSpellingToast() {
        // Cancels any hint still on screen, so repeated taps replace the toast instead of queueing
        // several.
        if (toast != null) {
            toast!!.cancel()
        }
        var htmlText = ""
        htmlText += "<font color='black' >"
        // Matches the hint's case to the keyboard mode; "Cat" is shown as "CAT" in capitals mode
        // and as "cat" in small mode.
        val spellingHint = if (capitalLetters)
            categorySpellings[spellingIndex].uppercase(Locale.ROOT)
        else
            categorySpellings[spellingIndex].lowercase(Locale.ROOT)
        htmlText += spellingHint
        htmlText += "</font>"
        toast = Toast.makeText(
            this,
            HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY), Toast.LENGTH_SHORT
        )
        // Places the hint at the bottom edge so it does not cover the picture or the typed
        // letters.
        toast!!.setGravity(Gravity.BOTTOM, 0, 0)
        toast!!.show()
    }

    //---exit dialog callbacks---
    override fun onNegativeClick() {
    }

    /**
     * Closing the dialog can leave the system bars showing, so immersive mode is applied again.
     */
    override fun onDialogDismiss() {
        hideSystemBars()

    }

    /**
     * Confirming exit finishes this activity.
     */
    override fun onPositiveClick() {
        finish()
    }

    override fun onNeutralClick() {
    }

    /**
     * Single dispatcher for every control, matched by view id. Letter keys fall through to the
     * shared branch that appends a typed letter.
     */
    override fun onClick(v: View) {
        // Every control, not only the letter keys, is ignored until setUpSpelling has run and
        // again while a correct answer is waiting to advance.
        if (!inputEnabled) return
        var keyedCharacter: String
        when (v.id) {
            R.id.bmenu -> showExitDialog()
            // Index changes here are unchecked; setUpSpelling wraps them into range before
            // anything reads the arrays.
            R.id.bnext -> {
                spellingIndex++
                setUpSpelling()
            }

            R.id.bprev -> {
                spellingIndex--
                setUpSpelling()
            }

            // Removes only the typed letters; the dashes stay, and typedId goes back to 0 so the
            // next letter gets id 1 again.
            R.id.breset -> {
                typedAnswerLayout.removeAllViews()
                typedId = 0
            }

            // Speaks the word at the chosen speed even when automatic word speech is turned off.
            R.id.bspeakit -> appObject.speak(categorySpellings[spellingIndex], speechRate)

            R.id.bspellit -> showSpellingToast()

            // Does nothing when no letter is typed. Otherwise it looks up the view whose id is
            // typedId, removes it from the typed row and lowers the counter.
            R.id.bbackspace -> {
                if (typedId <= 0) return
                typedAnswerLayout.removeView(findViewById(typedId))
                typedId--
            }

            R.id.bkeya, R.id.bkeyb, R.id.bkeyc, R.id.bkeyd, R.id.bkeye,
            R.id.bkeyf, R.id.bkeyg, R.id.bkeyh, R.id.bkeyi, R.id.bkeyj,
            R.id.bkeyk, R.id.bkeyl, R.id.bkeym, R.id.bkeyn, R.id.bkeyo,
            R.id.bkeyp, R.id.bkeyq, R.id.bkeyr, R.id.bkeys, R.id.bkeyt,
            R.id.bkeyu, R.id.bkeyv, R.id.bkeyw, R.id.bkeyx, R.id.bkeyy,
            R.id.bkeyz, R.id.bkeydash -> {

                // Turns the key's id into its capital letter, or "-" for the dash key.
                keyedCharacter = when (v.id) {
                    R.id.bkeya -> "A"
                    R.id.bkeyb -> "B"
                    R.id.bkeyc -> "C"
                    R.id.bkeyd -> "D"
                    R.id.bkeye -> "E"
                    R.id.bkeyf -> "F"
                    R.id.bkeyg -> "G"
                    R.id.bkeyh -> "H"
                    R.id.bkeyi -> "I"
                    R.id.bkeyj -> "J"
                    R.id.bkeyk -> "K"
                    R.id.bkeyl -> "L"
                    R.id.bkeym -> "M"
                    R.id.bkeyn -> "N"
                    R.id.bkeyo -> "O"
                    R.id.bkeyp -> "P"
                    R.id.bkeyq -> "Q"
                    R.id.bkeyr -> "R"
                    R.id.bkeys -> "S"
                    R.id.bkeyt -> "T"
                    R.id.bkeyu -> "U"
                    R.id.bkeyv -> "V"
                    R.id.bkeyw -> "W"
                    R.id.bkeyx -> "X"
                    R.id.bkeyy -> "Y"
                    R.id.bkeyz -> "Z"
                    R.id.bkeydash -> "-"
                    else -> ""
                }
                // In small-letter mode the typed letter is shown and spoken in lower case;
                // checkTypedAnswer ignores case anyway.
                if (!capitalLetters) keyedCharacter = keyedCharacter.lowercase(Locale.ROOT)

                // Accepts a letter only while the row is shorter than the word. For a 3-letter
                // word a fourth press returns here without adding a view or changing typedId.
                if (typedAnswerLayout.childCount < categorySpellings[spellingIndex].length) {
                    typedId++
                } else {
                    return
                }
                // The typed letter is drawn as a white, bold, centred label on a black key
                // background, sized like a key.
                val keyedView = TextView(this)
                keyedView.id = typedId
                keyedView.text = keyedCharacter
                keyedView.setBackgroundResource(R.drawable.keytypedblack)
                keyedView.layoutParams = keyLayoutParams

                // Uniform auto-size scales the letter to fit the square key view whatever the key
                // dimension is.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    keyedView,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
                )

                keyedView.setTextColor(Color.WHITE)
                keyedView.gravity = Gravity.CENTER
                keyedView.setTypeface(keyedView.typeface, Typeface.BOLD)

                typedAnswerLayout.addView(keyedView)

                // Echoes the letter aloud if key sounds are on.
                speakText(keyedCharacter)

                // Checks the answer as soon as the last slot is filled; there is no separate
                // submit button.
                if (typedAnswerLayout.childCount == categorySpellings[spellingIndex].length) {
                    checkTypedAnswer()
                    return
                }
            }
        }
    }

    /**
     * Loads the preferences, builds the chosen layout, binds views and listeners, starts the ads,
     * sound player and exit dialog, loads the category arrays and schedules the first word.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appObject = application as MainTTSApplication

        //---the chosen category---
        val category = intent.getStringExtra("OPTION")

        //---getting shared preferences data---
        appObject.ttsSoundEnabled = appObject.sharedPreferences
            .getBoolean("TTSSound", true)
        // Sound switches default to on when never saved. They are copied onto the application
        // object, where setUpSpelling and speakText read them.
        appObject.keySoundEnabled = appObject.sharedPreferences.getBoolean(
            "KEYSound", true
        )
        appObject.checkSoundEnabled = appObject.sharedPreferences.getBoolean(
            "CheckSound",
            true
        )

        // Keyboard order and letter case default to the QWERTY layout and capitals.
        useAbcdeKeyboard =
            appObject.sharedPreferences.getBoolean(
                "KeyboardType",
                false
            )
        capitalLetters =
            appObject.sharedPreferences.getBoolean(
                "CapitalLetters",
                true
            )
        theme = appObject.sharedPreferences.getString("THEME", "1")
        ttsSpeed = appObject.sharedPreferences.getString(
            "TTS_SPEED",
            "3"
        )!!

        // Maps the speed level to a speech rate. For example, "2" gives 0.5, half the normal
        // speed, and "5" gives 2.0.
        when (ttsSpeed.toInt()) {
            1 -> speechRate = 0.1f
            2 -> speechRate = 0.5f
            3 -> speechRate = 1.0f
            4 -> speechRate = 1.5f
            5 -> speechRate = 2.0f
        }

        // Picks one of eight layouts from three settings: capitals or small letters, ABCDE or
        // QWERTY order, and theme "0" or "1".
        if (capitalLetters) {
            if (useAbcdeKeyboard && theme == "0") {
                setContentView(R.layout.keyboard_abcde_caps)
            } else if (useAbcdeKeyboard && theme == "1") setContentView(R.layout.keyboard_abcde_caps_old) else if (!useAbcdeKeyboard && theme == "0") setContentView(
                R.layout.keyboard_qwerty_caps
            ) else if (!useAbcdeKeyboard && theme == "1") setContentView(R.layout.keyboard_qwerty_caps_old)
        } else {
            if (useAbcdeKeyboard && theme == "0") {
                setContentView(R.layout.keyboard_abcde_small)
            } else if (useAbcdeKeyboard && theme == "1") setContentView(R.layout.keyboard_abcde_small_old) else if (!useAbcdeKeyboard && theme == "0") setContentView(
                R.layout.keyboard_qwerty_small
            ) else if (!useAbcdeKeyboard && theme == "1") setContentView(R.layout.keyboard_qwerty_small_old)
        }

        //---get the screen dimension and density---
        screenHeight = resources.displayMetrics.heightPixels
        screenWidth = resources.displayMetrics.widthPixels
        density = baseContext.resources.displayMetrics.density

        //---get the size of the keys---
        // getDimension returns pixels, so keySize is already scaled for the screen density.
        keySize = resources.getDimension(R.dimen.KeySize).toInt()

        // Built once here and shared by every typed letter view in onClick.
        keyLayoutParams = LinearLayout.LayoutParams(keySize, keySize)
        //---Advertisment Layout---
        adsLayout = findViewById(R.id.ll_ads)

        keyImageA = findViewById(R.id.bkeya)
        keyImageB = findViewById(R.id.bkeyb)
        keyImageC = findViewById(R.id.bkeyc)
        keyImageD = findViewById(R.id.bkeyd)
        keyImageE = findViewById(R.id.bkeye)
        keyImageF = findViewById(R.id.bkeyf)
        keyImageG = findViewById(R.id.bkeyg)
        keyImageH = findViewById(R.id.bkeyh)
        keyImageI = findViewById(R.id.bkeyi)
        keyImageJ = findViewById(R.id.bkeyj)
        keyImageK = findViewById(R.id.bkeyk)
        keyImageL = findViewById(R.id.bkeyl)
        keyImageM = findViewById(R.id.bkeym)
        keyImageN = findViewById(R.id.bkeyn)
        keyImageO = findViewById(R.id.bkeyo)
        keyImageP = findViewById(R.id.bkeyp)
        keyImageQ = findViewById(R.id.bkeyq)
        keyImageR = findViewById(R.id.bkeyr)
        keyImageS = findViewById(R.id.bkeys)
        keyImageT = findViewById(R.id.bkeyt)
        keyImageU = findViewById(R.id.bkeyu)
        keyImageV = findViewById(R.id.bkeyv)
        keyImageW = findViewById(R.id.bkeyw)
        keyImageX = findViewById(R.id.bkeyx)
        keyImageY = findViewById(R.id.bkeyy)
        keyImageZ = findViewById(R.id.bkeyz)
        keyImageDash = findViewById(R.id.bkeydash)

        eraseAllButton = findViewById(R.id.breset)
        speakButton = findViewById(R.id.bspeakit)
        spellButton = findViewById(R.id.bspellit)
        backspaceButton = findViewById(R.id.bbackspace)
        menuButton = findViewById(R.id.bmenu)
        nextButton = findViewById(R.id.bnext)
        prevButton = findViewById(R.id.bprev)
        spellImageView = findViewById(R.id.spellimage)

        typedAnswerLayout = findViewById(R.id.ll_typed)
        spellImageLayout = findViewById(R.id.ll_image)
        blankDashLayout = findViewById(R.id.vblankdash)

        //---enable keys to be clicked in QWERTY/ABCDE---
        eraseAllButton.setOnClickListener(this)
        speakButton.setOnClickListener(this)
        spellButton.setOnClickListener(this)
        backspaceButton.setOnClickListener(this)
        menuButton.setOnClickListener(this)
        nextButton.setOnClickListener(this)
        prevButton.setOnClickListener(this)

        keyImageA.setOnClickListener(this)
        keyImageB.setOnClickListener(this)
        keyImageC.setOnClickListener(this)
        keyImageD.setOnClickListener(this)
        keyImageE.setOnClickListener(this)
        keyImageF.setOnClickListener(this)
        keyImageG.setOnClickListener(this)
        keyImageH.setOnClickListener(this)
        keyImageI.setOnClickListener(this)
        keyImageJ.setOnClickListener(this)
        keyImageK.setOnClickListener(this)
        keyImageL.setOnClickListener(this)
        keyImageM.setOnClickListener(this)
        keyImageN.setOnClickListener(this)
        keyImageO.setOnClickListener(this)
        keyImageP.setOnClickListener(this)
        keyImageQ.setOnClickListener(this)
        keyImageR.setOnClickListener(this)
        keyImageS.setOnClickListener(this)
        keyImageT.setOnClickListener(this)
        keyImageU.setOnClickListener(this)
        keyImageV.setOnClickListener(this)
        keyImageW.setOnClickListener(this)
        keyImageX.setOnClickListener(this)
        keyImageY.setOnClickListener(this)
        keyImageZ.setOnClickListener(this)
        keyImageDash.setOnClickListener(this)

        // The interstitial is loaded up front so checkTypedAnswer can show it when a word is
        // spelled correctly.
        appObject.interstitialAdManager?.loadAd(this@MainSpellNew)
        exitDialog = ExitDialog(
            this@MainSpellNew,
            this@MainSpellNew, false, appObject.isAppOpenAdsEnabled
        )

        // A banner ad is created and added to the ad area only when the ads flag is set; otherwise
        // adsController stays null and the lifecycle methods skip it.
        if (appObject.isAppOpenAdsEnabled) {
            adsController = BannerAd(this@MainSpellNew, false)
            adsLayout.addView(adsController!!.getAdView())
        }

        soundPlayer = SoundPlayer(this)

        //---auto-size the text of the spelling image---
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            spellImageView,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )


        //---get the array and the respective spellings of the chosen category---
        val categoryID = resources.getIdentifier(category, "array", packageName)
        // The category name from the intent is used directly as an array resource name for the
        // images, and the same name plus "_spelling" for the words; both arrays must be in the
        // same order.
        categoryImages = resources.getStringArray(categoryID)
        val categorySpellingsID = resources.getIdentifier(category + "_spelling", "array", packageName)
        categorySpellings = resources.getStringArray(categorySpellingsID)

        //---only images array code---
        if (category.equals("numbers", ignoreCase = true) ||
            category.equals("sights", ignoreCase = true)
        ) imageOnlyMode = true
        // The first word is drawn after 300 ms instead of straight away, and input stays disabled
        // until then.
        Handler(Looper.getMainLooper()).postDelayed({ showSpellingImage() }, 300)

        // Ties the back callback to this activity's lifecycle, so it is removed automatically when
        // the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback) // Enable back navigation handling

    }

    /**
     * Frees the banner ad, the exit dialog and the sound player when the activity ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        //---Destroying Ads activity---
        if (adsController != null)
            adsController!!.destroy()
        exitDialog.destroy()
        soundPlayer.release()
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so no completion callback follows.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return true
    }

    /**
     * Pauses the banner ad, if there is one, and the exit dialog while the screen is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        //---Pausing Ads activity---
        if (adsController != null)
            adsController!!.pause()
        exitDialog.pause()
    }

    /**
     * Resumes the ad and the dialog, and hides the system bars again each time the screen returns
     * to the foreground.
     */
    public override fun onResume() {
        super.onResume()
        //---Resuming Ads activity---
        if (adsController != null)
            adsController!!.resume()
        exitDialog.resume()
        hideSystemBars()
    }
}
