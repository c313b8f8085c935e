/*
 * Builds a non-cancelable AlertDialog with a custom title view and, when showAds is true, a single
 * banner AdView inside it. The banner is created and requested once in init, then moved into each
 * newly inflated layout by show, so repeated shows reuse one view. Button presses go to
 * ExitDialogCallbacks by msgType: "EXIT" picks the exit pair of callbacks and any other value
 * picks the message pair. Every dismissal then reports onDialogDismiss. The owner must forward
 * resume, pause and destroy to the ad view.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.syrilor.kidsspellinglearning.R

class ExitDialog(
    private val callbacks: ExitDialogCallbacks,
    private val context: Context,
    isTest: Boolean,
    private val showAds: Boolean
) {

    /**
     * One ad view per ExitDialog, reused by every show call.
     */
    private val adView: AdView = AdView(context)
    private var layoutApplied = false

    init {
        if (isTest) {
            adView.setAdUnitId(context.getString(R.string.adunitidBannerTest))
        } else {
            adView.setAdUnitId(context.getString(R.string.adunitidBannerClose))
        }
        attachListener()
        // When showAds is false, no request is made and show never adds the view.
        if (showAds) {
            loadAd()
        }
    }

    /**
     * This is a fixed standard banner size, unlike the adaptive width BannerAd computes from the
     * screen.
     */
    private fun getBannerSize(): AdSize {
        return AdSize.BANNER
    }

    private fun getAdView():AdView {
        return adView
    }

    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        adView.setAdSize(getBannerSize())
        adView.loadAd(adRequest)
    }

    fun resume() {
        adView.resume()
    }

    fun pause() {
        adView.pause()
    }

    fun destroy() {
        adView.destroy()
    }

    private fun applyLayout() {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        adView.layoutParams = params
        layoutApplied = true
    }

    private fun attachListener() {
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdOpened() {
            }

            override fun onAdClosed() {
            }

            // Only the first failure sets wrap-content LinearLayout params, which match the ll_ads
            // LinearLayout that show adds the view to.
            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                if (!layoutApplied) {
                    applyLayout()
                }
            }
        })
    }

    private fun onPositiveClick(
        msgType: String,
        dialog: ExitDialog,
        dialogInterface: DialogInterface,
        which: Int
    ) {

        if (msgType == "EXIT") {
            callbacks.onExitPositive()
        } else {
            callbacks.onMessagePositive()
        }
    }

    private fun onNegativeClick(
        msgType: String,
        dialog: ExitDialog,
        dialogInterface: DialogInterface,
        which: Int
    ) {

        if (msgType == "EXIT") {
            callbacks.onExitNegative()
        } else {
            callbacks.onMessageNegative()
        }

    }

    fun show(
        title: String,
        message: String,
        positiveButton: String?,
        negativeButton: String,
        customDialogTitle: String,
        msgType: String
    ) {

        val alert = AlertDialog.Builder(context)

        // When the title or message is empty, that part is left unset on the builder; the visible
        // heading comes from tv_title further down.
        if (title.length > 0) alert.setTitle(title)
        if (message.length > 0) alert.setMessage(message)

        // Back presses and touches outside do not close the dialog; its buttons do.
        alert.setCancelable(false)
        alert.setPositiveButton(
            positiveButton
        ) { dialogInterface, which ->
            onPositiveClick(
                msgType,
                this,
                dialogInterface,
                which
            )
        }
        // The negative button is added only for a non-empty label, so otherwise the dialog has a
        // single button.
        if (negativeButton.length > 0) alert.setNegativeButton(
            negativeButton
        ) { dialogInterface, which ->
            onNegativeClick(
                msgType,
                this,
                dialogInterface,
                which
            )
        }

        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.dlg_bannerads_exit_app, null)

        alert.setView(dialogLayout)

        val tvTitle = dialogLayout.findViewById<TextView>(R.id.tv_title)
        // For "EXIT" the customDialogTitle argument is ignored and the exit string resource is
        // shown instead.
        if (msgType == "EXIT")
            tvTitle.text = context.resources.getString(R.string.exit)
        else
            tvTitle.text = customDialogTitle
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tvTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

        if (showAds == true) {
            // An Android view can have only one parent, and addView throws if the view already has
            // one. The same adView was added to the previous show's layout, so it has to be
            // detached first.
            val adHolder = dialogLayout.findViewById<LinearLayout>(R.id.ll_ads)

            //to avoid duplicate ad view for exit dialog
            if (getAdView().getParent() != null)
                (getAdView().getParent() as ViewGroup).removeAllViews();

            // Clearing ll_ads leaves the banner as its only child.
            adHolder.removeAllViews()
            adHolder.addView(getAdView())
        }

        val dialog = alert.create()
        // AlertDialog buttons dismiss the dialog after their click handler runs, so
        // onDialogDismiss follows every positive or negative callback.
        dialog.setOnDismissListener { callbacks.onDialogDismiss() }

        dialog.show()
    }
}
