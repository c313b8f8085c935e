package app.ui

/**
 * One row of the more-apps list: imageName is a drawable name when isLocal, else an image URL.
 */
data class MoreAppItem(val title: String, val imageName: String, val isLocal: Boolean)
