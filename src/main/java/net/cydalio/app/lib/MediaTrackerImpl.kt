/*
 * Tracks captured media attachments in an in-memory map mirrored to an EntryStore, and reports how
 * long each stayed tracked. The first track or untrack call loads the stored map, drops entries
 * older than 600 seconds and saves the result; every later change is written back by replacing the
 * whole stored map.
 */
package net.cydalio.app.lib

import androidx.core.os.bundleOf
import java.util.UUID
import net.cydalio.logger.Lumber
import org.joda.time.DateTime
import org.joda.time.Seconds

class MediaTrackerImpl(
    private val analytics: AnalyticsTracker2,
    private val firebaseAnalytics: AnalyticsTracker,
    private val storage: EntryStore,
) : MediaTracker {

    /**
     * Set only after loading and the first expiry pass, so both run once per instance.
     */
    private var loaded: Boolean = false
    private val entries: MutableMap<UUID, CapturedMediaEntry> = mutableMapOf()

    private fun removeExpired(maxRetainDurationInSec: Long) {
        // An empty map skips the analytics event and the save.
        if (entries.isEmpty()) {
            return
        }

        val preCleanupMediaCount = entries.count()
        entries.entries.removeIf(ExpiredEntryPredicate(maxRetainDurationInSec))
        val postCleanupMediaCount = entries.count()

        firebaseAnalytics.logClearOldCapturedMedia(
            bundleOf(
                "pre_cleanup_media_count" to preCleanupMediaCount,
                "post_cleanup_media_count" to postCleanupMediaCount
            )
        )

        persist()
    }

    private fun ensureLoaded() {
        if (loaded) return

        loadEntries()
        removeExpired(
            maxRetainDurationInSec = MAX_RETAIN_DURATION_IN_SEC
        )

        loaded = true
    }

    private fun loadEntries() {
        val persisted = storage.entries

        // Each entry is rebuilt with the map key as its id and copied in on its own, so one
        // failing entry is logged and the rest still load.
        persisted.entries.forEach { (id, values) ->
            try {
                val item = CapturedMediaEntry(
                    attachmentId = id,
                    deviceCreatedAt = values.deviceCreatedAt,
                    location = values.location,
                )

                entries[id] = item
            } catch (e: Exception) {
                Lumber.logger.error("Error parsing media item: $id", e)
            }
        }
    }

    private fun persist() {
        try {
            storage.entries = entries
        } catch (e: Exception) {
            Lumber.logger.error("Error preparing data for save: ${e.message}", e)
        }
    }

    override fun track(attachmentId: UUID, deviceCreatedAt: DateTime, location: MediaEntryPoint) {
        ensureLoaded()

        val entry = CapturedMediaEntry(
            attachmentId = attachmentId,
            deviceCreatedAt = deviceCreatedAt,
            location = location
        )

        // Tracking an id again replaces its entry, restarting its age from the new creation time.
        entries[attachmentId] = entry

        persist()
    }

    override fun untrack(attachmentId: UUID) {
        ensureLoaded()

        // Unknown ids return without saving.
        val entry = entries[attachmentId] ?: return

        val duration = Seconds.secondsBetween(entry.deviceCreatedAt, DateTime.now())
            .seconds
            .toLong()

        // Only durations of at most MAX_RETAIN_DURATION_IN_SEC are reported with their entry point
        if (duration <= MAX_RETAIN_DURATION_IN_SEC) {
            analytics.trackMediaDuration(
                location = entry.location,
                elapsedTimeSeconds = duration
            )
        }

        // The entry is dropped whether or not its duration was reported; for example, one created
        // 700 s ago is removed without an event.
        entries.remove(attachmentId)

        persist()
    }

    override fun clear() {
        storage.clear()
    }

    companion object {
        private const val MAX_RETAIN_DURATION_IN_SEC = 600L
    }
}
