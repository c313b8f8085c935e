/*
 * Helpers for Robolectric tests. startApp registers the app's sounds with the shadow media player,
 * starts Picasso's provider and launches the launcher activity. startNext then launches whatever
 * an activity asked for last. Sounds hooks into player creation to report what played, and idle
 * advances the main looper's clock. taggedViews walks a view tree depth first.
 */
package com.syrilor.kidsspellinglearning

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource.toDataSource
import java.time.Duration

/**
 * Does the host's part: gives the media player the app's sounds, starts the app's content
 * providers, then the manifest's launcher activity.
 */
fun startApp(): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    for (sound in listOf(R.raw.correct, R.raw.wrong))
        // The shadow player needs media info for each data source it is given. Here each sound
        // lasts 100 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(toDataSource("android.resource://${app.packageName}/$sound"), MediaInfo(100, 0))
    // PicassoProvider captures the application context that Picasso's default instance is built
    // from.
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    // The launch intent names the launcher activity. The !! fails the test if the manifest
    // declares none.
    return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** Starts the activity that [from] asked for last, as the host would. */
fun startNext(from: Activity): ActivityController<Activity> = start(shadowOf(from).nextStartedActivity)

private fun start(intent: Intent): ActivityController<Activity> {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    // setup runs create, start, post-create, resume and visible, so the returned activity is the
    // one in front.
    return Robolectric.buildActivity(cls, intent).setup()
}

/** Records the media players that the app creates. */
class Sounds {
    private val players = mutableListOf<ShadowMediaPlayer>()

    init {
        // The listener is set through a static method, so a newer Sounds takes over the recording
        // from an older one.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
    }

    /** The sound of the last player started, or null when none was. */
    fun played() = players.lastOrNull { it.state == ShadowMediaPlayer.State.STARTED }?.sourceResId
}

/**
 * Moves the main looper's clock forward by millis and runs every task that falls due, such as
 * delayed posts.
 */
fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The views under [root] that carry a tag: the menu's categories. */
fun taggedViews(root: View): List<View> =
    if (root is ViewGroup) (0 until root.childCount).flatMap { taggedViews(root.getChildAt(it)) }
    else listOfNotNull(root.takeIf { it.tag != null })
