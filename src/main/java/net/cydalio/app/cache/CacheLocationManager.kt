/*
 * Chooses which of two app-specific external storage directories holds a two-level cache, and
 * cleans up the one not in use. The choice is stored under a key in private shared preferences. It
 * is read lazily into currentLocation and falls back to PRIMARY when the key is absent or
 * unparseable. Construction and every canMoveTo call schedule a delayed background job that
 * deletes the listed sub-directories on the opposite location, replacing any pending job.
 */
package net.cydalio.app.cache

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import java.io.File
import java.util.concurrent.TimeUnit
import app.cache.impl.SubDirectoryCleaner
import net.cydalio.app.cache.TwoLevelCache.Location
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import app.rx.LogOnErrorSubscriber
import net.cydalio.logger.Lumber
import rx.Observable
import rx.Subscription

class CacheLocationManager(
    private val appContext: AppContext,
    private val schedulers: RxSchedulers,
    private val subDirectories: List<String>
) : LocatedCache {

    companion object {
        private val DEFAULT_LOCATION = TwoLevelCache.Location.PRIMARY

        private fun openPrefs(appContext: AppContext, prefsFileName: String): SharedPreferences =
            appContext.context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)

        private fun opposite(location: TwoLevelCache.Location): TwoLevelCache.Location =
            when (location) {
                Location.PRIMARY -> Location.SECONDARY
                Location.SECONDARY -> Location.PRIMARY
            }

        private fun locationName(location: TwoLevelCache.Location): String =
            when (location) {
                Location.PRIMARY -> "primary"
                Location.SECONDARY -> "secondary"
            }

        private fun parseLocation(name: String): TwoLevelCache.Location =
            when (name) {
                "primary" -> Location.PRIMARY
                "secondary" -> Location.SECONDARY
                else -> throw IllegalArgumentException("Not a valid disk name: $name")
            }
    }

    private var deleteSubscription: Subscription? = null

    init {
        // The first cleanup starts 12 seconds after construction; scheduling it already reads the
        // stored location.
        scheduleDeletion(12000L)
    }

    // Cleans up the sub-directories on the location that is not currently in use
    private fun scheduleDeletion(startDeletingAfterMs: Long) {
        // Cancelling first keeps at most one deletion pending, and doOnUnsubscribe turns the
        // cancel into deleter.stop().
        deleteSubscription?.unsubscribe()

        val fileLocation =
            getFile(opposite(location))

        // With no opposite directory there is nothing to clean, though any earlier job has still
        // been cancelled.
        if (fileLocation == null) {
            return
        }

        val deleter = SubDirectoryCleaner(fileLocation, subDirectories)

        // The deletion runs on the file-load scheduler and only after the delay has passed.
        deleteSubscription = Observable.create<Any> { subscriber ->
            deleter.deleteSubDirectories()
        }
            .subscribeOn(schedulers.fileLoadScheduler())
            .doOnUnsubscribe { deleter.stop() }
            .delaySubscription(startDeletingAfterMs, TimeUnit.MILLISECONDS)
            .subscribe(LogOnErrorSubscriber())
    }

    override fun getFile(location: TwoLevelCache.Location): File? {
        return try {
            val externalFilesDirs = ContextCompat.getExternalFilesDirs(appContext.context, null)
            val cacheDir =
                when (location) {
                    // getOrNull returns null for a missing index, so on a device with one external
                    // files directory SECONDARY has no directory.
                    Location.PRIMARY -> externalFilesDirs.getOrNull(0)
                    Location.SECONDARY -> externalFilesDirs.getOrNull(1)
                }

            if (cacheDir == null) {
                return null
            }

            // Keeps media scanners from indexing the cache
            try {
                // createNewFile just returns false when the marker already exists, so repeated
                // calls are harmless.
                File(cacheDir, ".nomedia").createNewFile()
            } catch (ex: Exception) {
                Lumber.logger.d(ex)
            }

            cacheDir
        } catch (ex: NullPointerException) {
            // A NullPointerException while resolving the directories is treated like a missing
            // directory.
            null
        }
    }

    override fun exists(location: TwoLevelCache.Location): Boolean {
        return getFile(location) != null
    }

    private var currentLocation: TwoLevelCache.Location? = null

    override val location: TwoLevelCache.Location
        get() {
            if (currentLocation == null) {
                // The preference is read once and cached; canMoveTo clears the cache to force a
                // re-read.
                currentLocation =
                    try {
                        openPrefs(appContext, "net.cydalio.cache_prefs")
                            .getString("cache_location_key", null)
                            ?.let { parseLocation(it) }
                    } catch (ex: Exception) {
                        Lumber.logger.d(ex)
                        null
                    } ?: DEFAULT_LOCATION
            }
            return currentLocation!!
        }

    override fun canMoveTo(toLocation: TwoLevelCache.Location): Boolean {
        openPrefs(appContext, "net.cydalio.cache_prefs")
            .edit()
            .putString("cache_location_key", locationName(toLocation))
            .apply()
        // apply updates the in-memory preferences at once, so the next read of location sees the
        // new name.
        currentLocation = null

        // Cleanup now targets the location opposite the one just stored, starting after 2 seconds.
        scheduleDeletion(2000L)

        // Re-reading through the getter confirms that the stored name parses back to the requested
        // location.
        return location == toLocation
    }

    override val isAvailable: Boolean
        get() {
            if (!exists(TwoLevelCache.Location.PRIMARY)) {
                return false
            }

            // With SECONDARY chosen on a device with only one external files directory, this
            // returns false.
            return when (location) {
                TwoLevelCache.Location.PRIMARY -> true
                TwoLevelCache.Location.SECONDARY -> {
                    exists(TwoLevelCache.Location.SECONDARY)
                }
            }
        }
}
