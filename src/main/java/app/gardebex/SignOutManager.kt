package app.gardebex

import forms.ServiceRegistry
import app.sync2.NetworkingJobsMonitor
import app.cache2.KeyValueCache
import app.coroutines.DispatcherProvider
import app.dialog.ConfirmDialogs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.CurrentUserManager
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.app.ui.lib.ThrowableHandler
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.logger.Lumber
import java.lang.ref.WeakReference

/**
 * Manages the sign out process.
 *
 * Two use cases:
 *
 * - A user initiated sign out.
 *
 *     - If there are remote calls left to sync, the callback is asked to confirm
 *       before the sign out continues.
 *
 *     - The tables are then cleared and the callback is notified when the sign out
 *       completes.
 *
 * - A forced sign out.
 *
 *     - The tables are cleared without waiting for remote calls, and the forced sign
 *       out callback is notified when the sign out completes.
 *
 */
class SignOutManager
private constructor(
        private val subscriberForUi: RecordSubscriber,
        private val callbackRef: WeakReference<SignOutCallbacks>?,
        private val forcedSignOutCallbackRef: WeakReference<ForcedSignOutCallback>?,
        private val mediaSessionManager: MediaTracker,
        private val currentUserManager: CurrentUserManager,
        private val engineersProvider: ServiceRegistry,
        private val syncerCallback: SyncerCallback,
        private val daosProvider: DaosProvider,
        private val curatorForUi: UiChangeAgent,
        private val networkingJobsMonitor: NetworkingJobsMonitor,
        private val database: Database,
        private val inMemoryCache: KeyValueCache,
        private val fwDispatchers: DispatcherProvider,
        private val isUserInitiated: Boolean,
        private val shouldRestartApp: Boolean = true
) {
    /**
     * Callbacks used during SignOut.
     */
    interface SignOutCallbacks {

        fun showSignOutProgress()

        /**
         * Called when the sign out process completes
         *
         * @param auth0ClientId the auth0 client id of the signed out device user.
         */
        fun onSignOutComplete(auth0ClientId: String)

        /**
         * Logout with remote queued calls.
         */
        fun waitForRemoteSync(callback: ConfirmDialogs.ConfirmCallback)

        /**
         * Suspends until the sign-out process may be completed.
         */
        suspend fun awaitSignOutReady()

        fun handleSignOutError(e: Throwable): Boolean
    }

    /**
     * Callback used when a forced sign out occurs
     */
    interface ForcedSignOutCallback {

        fun onForcedSignOutComplete()
    }

    /**
     * Callback used to notify a syncer object its time to sync with the server
     */
    fun interface SyncerCallback {

        fun onSyncRequested()
    }

    private fun awaitRemoteSyncThenSignOut() {
        callbackRef?.get()?.waitForRemoteSync(object : ConfirmDialogs.ConfirmCallback {
            override fun onNegative() {}

            // Only confirming continues the sign out; cancelling leaves the user signed in and
            // nothing is cleared.
            override fun onPositive() {
                signOutAsync()
                Lumber.breadcrumb("Signing out with remote calls left to sync")
            }
        })
    }

    /**
     * Complete the work for the sign out process and notify the callbacks when finished.
     */
    private fun finishSignOut(auth0ClientId: String?) {
        Lumber.breadcrumb("Signout - after clearing tables - executeAllPersistedNetworkJobs")

        // The sync is requested before the user and the network jobs are reset below.
        syncerCallback.onSyncRequested()

        currentUserManager.clearUser()

        // remove all network jobs
        networkingJobsMonitor.reset()

        // clear the in memory cache
        inMemoryCache.clear()

        Lumber.breadcrumb("Signout - networkingJobsMonitor cleared - launching coroutine")

        // The remaining steps run on the IO dispatcher in a new scope that nothing cancels, so
        // they still run after the caller is gone.
        CoroutineScope(fwDispatchers.io()).launch {
            // wait for the activity to be ready for sign-out
            callbackRef?.get()?.awaitSignOutReady()

            Lumber.breadcrumb("Signout - coroutine - onSignOutComplete invoked")

            // handles user initiated sign out completion
            if (auth0ClientId != null && isUserInitiated) {
                callbackRef?.get()?.onSignOutComplete(auth0ClientId)
            } else if (shouldRestartApp) {
                // could be user initiated, or could be forced logout. Regardless of reason, we
                // should remove the DeviceUser
                currentUserManager.clearDeviceUser()
            }

            // handles forced sign out completion
            // if isUserInitiated is true, then this callback will actually be null
            forcedSignOutCallbackRef?.get()?.onForcedSignOutComplete()

            Lumber.breadcrumb("Signout - coroutine - forcedSignOutCompletionCallback invoked")
        }
    }

    /**
     * Perform sign out asynchronously using Rx. Uses a callback to notify when the
     * sign out process is completed.
     *
     * Group together the steps that will occur after both sign out use cases.
     */
    private fun signOutAsync() {
        Lumber.breadcrumb("Signout - signOutAsync start")
        val user = currentUserManager.getUser()
        // With no current user there is nothing to clear, so the sign out stops here and no
        // callback is ever notified.
        if (user == null) {
            return
        }

        val userId = user.id
        Lumber.breadcrumb("Signout - querying auth id")
        // The client id is read before the tables are cleared, since the device user row may be
        // removed along with them.
        val deviceUser = daosProvider.deviceUserDao.findByUserId(userId)
        val auth0ClientId = deviceUser?.auth0ClientId

        // For a forced sign out callbackRef is null, so no progress is shown.
        callbackRef?.get()?.showSignOutProgress()

        mediaSessionManager.clear()

        Lumber.breadcrumb("Signout - subscribing to clear tables")

        // The tables are cleared on the subscriber; onTablesCleared runs only on success, and a
        // failure goes to handleSignOutFailure, so finishSignOut never runs after an error.
        subscriberForUi.subscribeSingle(
                { onTablesCleared(auth0ClientId, it) },
                ThrowableHandler { handleSignOutFailure(t = it) }) {

            Lumber.breadcrumb("Signout - started clearing tables")

            val startTime = System.currentTimeMillis()

            engineersProvider.getTemplateService().removeUserLocally(
                            userId,
                            curatorForUi,
                            daosProvider,
                            database,
                            isUserInitiated)
                    .doOnSuccess {
                      // Whole seconds from integer division, so 1999 ms is logged as 1.
                      val elapsedTime = (System.currentTimeMillis() - startTime) / 1000
                      Lumber.breadcrumb("Signout - tables cleared in $elapsedTime secs")
                    }
                    .doOnError { e ->
                        Lumber.breadcrumb("Signout - error clearing tables $e")
                        Lumber.error(e)
                    }
        }
    }

    /**
     * Called after the tables are cleared.
     */
    private fun onTablesCleared(auth0ClientId: String?, unit: Unit) {
        finishSignOut(auth0ClientId)
    }

    // Returns false when there is no live callback to handle the error.
    private fun handleSignOutFailure(t: Throwable): Boolean {
        Lumber.breadcrumb("Signout - error caught in throwable handler")
        return callbackRef?.get()?.handleSignOutError(t) ?: false
    }

    companion object {

        /**
         * Sign out without user interaction.
         */
        fun startForcedSignOut(
                capturedMediaSessionManager: MediaTracker,
                currentUserManager: CurrentUserManager,
                engineersProvider: ServiceRegistry,
                syncerCallback: SyncerCallback,
                daosProvider: DaosProvider,
                curatorForUi: UiChangeAgent,
                database: Database,
                inMemoryCache: KeyValueCache,
                subscriberForUi: RecordSubscriber,
                networkingJobsMonitor: NetworkingJobsMonitor,
                fwDispatchers: DispatcherProvider,
                forcedSignOutCompletionCallbackWr: WeakReference<ForcedSignOutCallback>?,
                shouldRestartApp: Boolean = true
        ) {

            Lumber.breadcrumb("Signout - starting forcedSignOutAsync")

            // A forced sign out does not wait for remote calls.
            val s =
                    SignOutManager(
                            subscriberForUi = subscriberForUi,
                            callbackRef = null,
                            forcedSignOutCallbackRef = forcedSignOutCompletionCallbackWr,
                            mediaSessionManager = capturedMediaSessionManager,
                            currentUserManager = currentUserManager,
                            engineersProvider = engineersProvider,
                            syncerCallback = syncerCallback,
                            daosProvider = daosProvider,
                            curatorForUi = curatorForUi,
                            networkingJobsMonitor = networkingJobsMonitor,
                            database = database,
                            inMemoryCache = inMemoryCache,
                            fwDispatchers = fwDispatchers,
                            isUserInitiated = false,
                            shouldRestartApp = shouldRestartApp
                    )
            s.signOutAsync()
        }

        /**
         * Sign out at the user's request. If there are remote calls left to sync, the
         * callback is asked first.
         */
        fun startUserInitiatedSignOut(
                subscriberForUi: RecordSubscriber,
                appComponent: AppComponent,
                callbackWr: WeakReference<SignOutCallbacks>
        ) {
            Lumber.breadcrumb("Signout - starting userInitiatedSignOutAsync")

            val remoteTableMonitorDao = appComponent.daos.remoteTableMonitorDao

            val engineersProvider = appComponent.formatter

            val currentUserManager = appComponent.userRepository
            val mediaSessionManager = appComponent.photoRepository

            val curatorForUi = appComponent.curationStore

            val fwDispatchers = appComponent.clock

            // used to execute the persisted network jobs
            val syncerCallback =
                    SyncerCallback {
                        val checkableSyncer = appComponent.authStore
                        checkableSyncer.cancelAll()
                    }

            // used to clear the database
            val daosProvider = appComponent.daos

            // Used to clear the network jobs
            val networkingJobsMonitor = appComponent.downloadState

            // Used to clear the in-memory cache
            val inMemoryCache = appComponent.drawingTools

            // Used to clear each table
            val database = appComponent.database

            // shouldRestartApp keeps its default of true, so a user sign out without a client id
            // still clears the device user.
            val s =
                    SignOutManager(
                            subscriberForUi = subscriberForUi,
                            callbackRef = callbackWr,
                            forcedSignOutCallbackRef = null,
                            mediaSessionManager = mediaSessionManager,
                            currentUserManager = currentUserManager,
                            engineersProvider = engineersProvider,
                            syncerCallback = syncerCallback,
                            daosProvider = daosProvider,
                            curatorForUi = curatorForUi,
                            networkingJobsMonitor = networkingJobsMonitor,
                            database = database,
                            inMemoryCache = inMemoryCache,
                            fwDispatchers = fwDispatchers,
                            isUserInitiated = true
                    )

            // check for remote calls left to sync
            val areRemoteCallsAvailable = remoteTableMonitorDao.areRemoteCallsAvailable()

            // The check runs once, before any clearing; jobs queued after it do not change the
            // path taken.
            if (areRemoteCallsAvailable) {
                // there are remote jobs remaining, confirm with the user if they want to wait for
                // them to complete.
                s.awaitRemoteSyncThenSignOut()
            } else {
                // user initiated sign out started and no remote calls.
                s.signOutAsync()
            }
        }
    }
}
