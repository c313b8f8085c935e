/*
 * Shows a full-screen-styled five-star rating dialog that back presses and outside touches cannot
 * close. A boxed Int, shared by all the click lambdas, holds the chosen rating and starts at 0.
 * Each star tap sets that value and redraws all five stars. Submit requires a rating, stores 99999
 * under OPENCOUNT through the application's preferences editor and, for three stars or more, opens
 * the app's Play Store page. Cancel stores 0 instead.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.syrilor.kidsspellinglearning.MainTTSApplication
import com.syrilor.kidsspellinglearning.R
import kotlin.jvm.internal.Ref

class RateUsDialog {
    fun show(ctx: Context) {
        // A local val cannot be reassigned from inside the lambdas, so the rating lives in this
        // mutable box. Each show call creates its own box, so every new dialog starts unrated.
        val state = Ref.IntRef()

        val dlg = Dialog(ctx, R.style.FullScreenDialog)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.setCanceledOnTouchOutside(false)
        dlg.setCancelable(false)
        dlg.setContentView(R.layout.rate_us_dlg)

        // Both the width and the height are set to 90% of the screen height, which gives a square.
        // For example, a 1920 px tall screen gives 1728 by 1728 px.
        dlg.window?.setLayout(
            (ctx.resources.displayMetrics.heightPixels * 0.9).toInt(),
            (ctx.resources.displayMetrics.heightPixels * 0.9).toInt()
        )

        val ivStar1 = dlg.findViewById<ImageView>(R.id.ivStar1)
        val ivStar2 = dlg.findViewById<ImageView>(R.id.ivStar2)
        val ivStar3 = dlg.findViewById<ImageView>(R.id.ivStar3)
        val ivStar4 = dlg.findViewById<ImageView>(R.id.ivStar4)
        val ivStar5 = dlg.findViewById<ImageView>(R.id.ivStar5)

        // Star n fills stars 1 to n and clears the rest, so tapping a lower star after a higher
        // one lowers the rating.
        ivStar1.setOnClickListener { v -> setRating1(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, state, v); }
        ivStar2.setOnClickListener { v -> setRating2(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, state, v); }
        ivStar3.setOnClickListener { v -> setRating3(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, state, v); }
        ivStar4.setOnClickListener { v -> setRating4(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, state, v); }
        ivStar5.setOnClickListener { v -> setRating5(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, state, v); }

        val btnSubmit = dlg.findViewById<Button>(R.id.btnExit)
        btnSubmit.setOnClickListener { v -> submitRating(state, dlg, ctx, v); }

        val btnCancel = dlg.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener { v -> cancelRating(dlg, ctx, v); }

        dlg.show()
    }

    /**
     * Each setRatingN writes all five images, not just the tapped one, so the display matches
     * state.element whatever was shown before.
     */
    private fun setRating1(ivStar1: ImageView, ivStar2: ImageView, ivStar3: ImageView, ivStar4: ImageView, ivStar5: ImageView, state: Ref.IntRef, v: View) {
        ivStar1.setImageResource(R.drawable.star_filled)
        ivStar2.setImageResource(R.drawable.star_notfilled)
        ivStar3.setImageResource(R.drawable.star_notfilled)
        ivStar4.setImageResource(R.drawable.star_notfilled)
        ivStar5.setImageResource(R.drawable.star_notfilled)
        state.element = 1
    }

    private fun setRating2(ivStar1: ImageView, ivStar2: ImageView, ivStar3: ImageView, ivStar4: ImageView, ivStar5: ImageView, state: Ref.IntRef, v: View) {
        ivStar1.setImageResource(R.drawable.star_filled)
        ivStar2.setImageResource(R.drawable.star_filled)
        ivStar3.setImageResource(R.drawable.star_notfilled)
        ivStar4.setImageResource(R.drawable.star_notfilled)
        ivStar5.setImageResource(R.drawable.star_notfilled)
        state.element = 2
    }

    private fun setRating3(ivStar1: ImageView, ivStar2: ImageView, ivStar3: ImageView, ivStar4: ImageView, ivStar5: ImageView, state: Ref.IntRef, v: View) {
        ivStar1.setImageResource(R.drawable.star_filled)
        ivStar2.setImageResource(R.drawable.star_filled)
        ivStar3.setImageResource(R.drawable.star_filled)
        ivStar4.setImageResource(R.drawable.star_notfilled)
        ivStar5.setImageResource(R.drawable.star_notfilled)
        state.element = 3
    }

    private fun setRating4(ivStar1: ImageView, ivStar2: ImageView, ivStar3: ImageView, ivStar4: ImageView, ivStar5: ImageView, state: Ref.IntRef, v: View) {
        ivStar1.setImageResource(R.drawable.star_filled)
        ivStar2.setImageResource(R.drawable.star_filled)
        ivStar3.setImageResource(R.drawable.star_filled)
        ivStar4.setImageResource(R.drawable.star_filled)
        ivStar5.setImageResource(R.drawable.star_notfilled)
        state.element = 4
    }

    private fun setRating5(ivStar1: ImageView, ivStar2: ImageView, ivStar3: ImageView, ivStar4: ImageView, ivStar5: ImageView, state: Ref.IntRef, v: View) {
        ivStar1.setImageResource(R.drawable.star_filled)
        ivStar2.setImageResource(R.drawable.star_filled)
        ivStar3.setImageResource(R.drawable.star_filled)
        ivStar4.setImageResource(R.drawable.star_filled)
        ivStar5.setImageResource(R.drawable.star_filled)
        state.element = 5
    }

    private fun submitRating(state: Ref.IntRef, dlg: Dialog, ctx: Context, v: View) {
        // A rating of 0 means no star has been tapped yet; the dialog then stays open and only the
        // toast is shown.
        if (state.element > 0) {
            // Dismissal comes first. Ratings 1 and 2 end after the preference write, while ratings
            // 3 to 5 also go on to the store page.
            dlg.dismiss()
            val app = ctx.applicationContext as MainTTSApplication
            // apply writes asynchronously, and the same 99999 is stored whatever rating was
            // chosen.
            app.sharedPreferencesEditor.putInt("OPENCOUNT", 99999).apply()

            if (state.element >= 3) {
                // ACTION_VIEW is sent with the store details page for ctx.packageName;
                // startActivity throws ActivityNotFoundException if no installed app can handle
                // it.
                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${ctx.packageName}"))
                ctx.startActivity(viewIntent)
            }
        } else {
            Toast.makeText(ctx, "Please select stars to rate!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun cancelRating(dlg: Dialog, ctx: Context, v: View) {
        dlg.dismiss()
        val app = ctx.applicationContext as MainTTSApplication
        // Cancel closes without any rating check and sets OPENCOUNT to 0, unlike the 99999 that
        // submit stores.
        app.sharedPreferencesEditor.putInt("OPENCOUNT", 0).apply()
    }
}
