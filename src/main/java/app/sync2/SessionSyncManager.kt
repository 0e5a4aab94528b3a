/*
 * Reacts to rejected auth tokens by forcing a sign out, with at most one running at a time.
 * setAuthToken compares the rejected token with the bearer-formatted access token of the last
 * device user. On a match while signed in, it sets syncInProgress, shows an error toast on the UI
 * thread and hands its dependencies to SignOutManager. The flag stays set, and isAuthTokenExpired
 * reports true, until SignOutManager calls onForcedSignOutComplete through the weak reference to
 * this object.
 */
package app.sync2

import app.network.BearerTokenFormatter
import app.gardebex.SignOutManager
import app.cache2.KeyValueCache
import app.coroutines.DispatcherProvider
import forms.ServiceRegistry
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.ui.lib.DisabledRoleChecker
import net.cydalio.app.ui.lib.RxSingleRunner
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.UiThreadRunner
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider

class SessionSyncManager(
    private val capturedMediaSessionManager: MediaTracker,
    private val currentUserManager: SessionUserStore,
    private val uiThreadRunner: UiThreadRunner,
    private val toaster: Toaster,
    private val fwSchedulers: RxSchedulers,
    private val engineersProvider: ServiceRegistry,
    private val daosProvider: DaosProvider,
    private val networkingJobsMonitor: NetworkingJobsMonitor,
    private val curatorForUi: UiChangeAgent,
    private val database: Database,
    private val inMemoryCache: KeyValueCache,
    private val fwDispatchers: DispatcherProvider,
    private val syncerCallback: SignOutManager.SyncerCallback,
) : UserAuthorizationManager, SignOutManager.ForcedSignOutCallback {
    /**
     * Set only by setAuthToken and cleared only by onForcedSignOutComplete.
     */
    private var syncInProgress = false

    override fun hasAuthToken(): Boolean {
        return currentUserManager.isSignedIn()
    }

    // Forces a sign out when the rejected token is the signed-in user's own token.
    override fun setAuthToken(authToken: String?) {
        val lastDeviceUser = currentUserManager.getLastDeviceUser()
        // Formatting the stored token lets it be compared directly with the rejected token string;
        // this is null when there is no last device user or no access token.
        val userBearerToken = lastDeviceUser?.accessToken?.let {
            BearerTokenFormatter.format(it)
        }

        // A null token, or one that does not match the current user's, is ignored, as is any
        // rejection that arrives while a sign out is already running.
        if (currentUserManager.isSignedIn()
            && !syncInProgress
            && authToken != null
            && authToken == userBearerToken
        ) {
            // Set before the sign out starts, so repeated rejections during it do not start
            // another one.
            syncInProgress = true
            uiThreadRunner.runOnUiThread {
                showAuthenticationError()
            }
            SignOutManager.startForcedSignOut(
                capturedMediaSessionManager = capturedMediaSessionManager,
                currentUserManager = currentUserManager,
                engineersProvider = engineersProvider,
                syncerCallback = syncerCallback,
                daosProvider = daosProvider,
                curatorForUi = curatorForUi,
                database = database,
                inMemoryCache = inMemoryCache,
                subscriberForUi = RxSingleRunner(
                    fwSchedulers = fwSchedulers,
                    toaster = toaster,
                    permissionDeniedHandlerWr = WeakReference(DisabledRoleChecker),
                ),
                networkingJobsMonitor = networkingJobsMonitor,
                fwDispatchers = fwDispatchers,
                forcedSignOutCompletionCallbackWr = WeakReference(this),
            )
        }
    }

    override val isAuthTokenExpired: Boolean get() {
        return syncInProgress
    }

    override fun onForcedSignOutComplete() {
        syncInProgress = false
    }

    private fun showAuthenticationError() {
        toaster.showLongMessageById(R.string.fw_authentication_error)
    }
}
