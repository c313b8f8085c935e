package app.ui

import android.content.Context
import android.media.MediaPlayer
import com.syrilor.kidsspellinglearning.MainTTSApplication
import com.syrilor.kidsspellinglearning.R

/**
 * Plays the correct and wrong sound effects, but only while the app's sound setting is on.
 */
class SoundPlayer(ctx: Context) {
    private val ctx: Context = ctx;
    private lateinit var app: MainTTSApplication;
    private lateinit var correctSE: MediaPlayer;
    private lateinit var wrongSE: MediaPlayer;

    /**
     * Failures here are printed and swallowed. Any player not assigned yet stays uninitialized.
     */
    init {
        try {
            app = ctx.getApplicationContext() as MainTTSApplication

            // MediaPlayer is a system resource, it consumes a lot of memory
            // Therefore, the best practice is to use the release() method to
            // free up the player's resources as soon as we're done with them.
            // Do not try to re-use them after you release it.
            correctSE = MediaPlayer.create(ctx, R.raw.correct);
            wrongSE = MediaPlayer.create(ctx, R.raw.wrong);
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    fun playCorrect() {
        if (app.isSoundEnabled()) {
            try {
                // Each play releases the old player and creates a new one, so a quick repeat
                // restarts the sound from the beginning.
                correctSE.release();
                correctSE = MediaPlayer.create(ctx, R.raw.correct);
                correctSE.start();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    fun playWrong() {
        if (app.isSoundEnabled()) {
            try {
                wrongSE.release();
                wrongSE = MediaPlayer.create(ctx, R.raw.wrong);
                wrongSE.start();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    fun release() {
        try {
            correctSE.release();
            wrongSE.release();
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }
}
