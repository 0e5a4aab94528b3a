/*
 * Turns app events into sync requests for the current user's backends, and limits how often they
 * fire using the injected clock. A minimum API version error forces a high-priority refresh.
 * DefaultEvent triggers a low-priority refresh at most once a minute, or sooner when the user's
 * auth token changes. NullEvent always requests uploads and enqueues a full sync per backend at
 * most daily, or sooner on a user change. Project events resync the selected project.
 * Factory.create both builds the instance and registers it on the event bus.
 */
package app.background

import app.events.EventBus
import app.events.messages.ApiVersionError
import app.events.messages.ProjectIdList
import app.events.screens.DefaultEvent
import app.events.screens.NullEvent
import app.events.screens.ProjectIdEvent
import app.sync2.SyncScheduler
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.TimeSource
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.Priority
import net.cydalio.models.DeviceUser
import org.joda.time.DateTime
import java.util.HashMap
import java.util.UUID

/**
 * Responds to app events, and issues sync requests for the current user.
 */
class SyncTrigger private constructor(
    private val syncer: SyncScheduler,
    private val currentUserManager: SessionUserStore,
    private val clock: TimeSource
) {

    /**
     * Starts at 0, so with a real wall clock the first DefaultEvent is always due.
     */
    private var lastSyncAt: Long = 0
    private var lastSelectedSyncAt: Long = 0
    private var lastSyncedUser: DeviceUser? = null
    private var selectedId: UUID? = null
    /**
     * Null until the first refresh, so a user whose token time differs from null also forces that
     * first refresh.
     */
    private var authTokenAcquiredAt: DateTime? = null
    private val lastBackendSyncAt = HashMap<TargetBackend, Long>()

    @Subscribe
    fun onEvent(event: ApiVersionError) {
        if (event.isMinApiVersionError) {
            lastSyncAt = now()
            getTargetBackends().forEach { targetBackend ->
                syncer.requestRefresh(Priority.HIGH_PRIORITY, targetBackend)
            }
        }
    }

    @Subscribe
    fun onEvent(event: DefaultEvent) {
        val user = currentUserManager.getLastDeviceUser() ?: return
        // The token check makes a re-login refresh at once, even within the 60-second window.
        if (isSyncDue(lastSyncAt, 60_000L) || authTokenAcquiredAt != user.authTokenAcquiredAt) {
            lastSyncAt = now()
            authTokenAcquiredAt = user.authTokenAcquiredAt
            // Pending work is cancelled before the new refreshes are queued, so only the fresh
            // requests remain.
            syncer.cancelAll()
            getTargetBackends().forEach { backend ->
                syncer.requestRefresh(Priority.LOW_PRIORITY, backend)
            }
        }
    }

    @Subscribe
    fun onEvent(event: NullEvent) {
        val currentUser = currentUserManager.getLastDeviceUser() ?: return
        getTargetBackends().forEach { backend ->
            syncer.requestUpload(Priority.LOW_PRIORITY, backend)
            val lastBackendSyncAt = lastBackendSyncAt[backend] ?: 0L
            // Each backend has its own daily timer. For example, if backend A last synced 25 hours
            // ago and B 1 hour ago, only A is enqueued. A different user than last time enqueues
            // every backend.
            if (lastSyncedUser != currentUser || isSyncDue(lastBackendSyncAt, 86_400_000L)) {
                this.lastBackendSyncAt[backend] = now()
                syncer.enqueueSync(Priority.DEFAULT_PRIORITY, backend)
            }
        }
        lastSyncedUser = currentUser
    }

    private fun getTargetBackends(): List<TargetBackend> {
        val currentUser = currentUserManager.getLastDeviceUser()
            ?: return listOf(TargetBackend.US)
        return TargetBackend.knownRegionsForDeviceUser(currentUser)
    }

    @Subscribe
    fun onEvent(event: ProjectIdEvent) {
        currentUserManager.getLastDeviceUser() ?: return
        // Switching projects syncs at once. Re-selecting the same project syncs only after 60,000
        // ms.
        if (event.projectId != selectedId || isSyncDue(lastSelectedSyncAt, 60_000)) {
            lastSelectedSyncAt = now()
            selectedId = event.projectId
            syncer.syncProject(event.projectId, Priority.LOW_PRIORITY)
        }
    }

    @Subscribe
    fun onEvent(event: ProjectIdList) {
        val selectedId = this.selectedId
        // A list that contains the selected project always resyncs it, with no time check, and
        // resets the project timer.
        if (selectedId != null && event.containsProjectId(selectedId)) {
            lastSelectedSyncAt = now()
            syncer.syncProject(selectedId, Priority.LOW_PRIORITY)
        }
    }

    private fun isSyncDue(lastAutoSyncAt: Long, minSyncThreshold: Long): Boolean {
        // The comparison is strict: exactly at the threshold, for example 60,000 ms later, a sync
        // is not yet due.
        return now() - lastAutoSyncAt > minSyncThreshold
    }

    private fun now(): Long {
        return clock.currentMillis()
    }

    companion object Factory {
        /**
         * The constructor is private, so this is the only way to get an instance, and every
         * instance is registered on the bus.
         */
        fun create(syncer: SyncScheduler, currentUserManager: SessionUserStore, clock: TimeSource, eventBus: EventBus): SyncTrigger {
            val syncTrigger = SyncTrigger(syncer, currentUserManager, clock)
            eventBus.register(syncTrigger)
            return syncTrigger
        }
    }
}
