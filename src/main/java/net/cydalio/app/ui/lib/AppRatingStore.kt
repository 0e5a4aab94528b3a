package net.cydalio.app.ui.lib

/** Interface for persisting App Rating requirements.  */

interface AppRatingStore {

    /**
     * Total number of launches over all versions.
     */
    val applicationLaunchCount: Int

    /**
     * Launches counted only since the stored version last changed.
     */
    val launchCountForVersion: Int

    /** Timesamp when we last showed and app rating request.  */
     val lastShownDateMillis: Long

    /** The time when the user first logged in.  */
    val firstLoginDateMillis: Long

    /**
     * Returns the value it was given, so callers can chain it.
     */
    fun setRatingDialogShown(dialogShown: Boolean): Boolean

    fun incrementLaunchCountForVersion()

     fun incrementApplicationLaunchCount()

     fun recordRatingShown()
}
