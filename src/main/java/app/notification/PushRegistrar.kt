/*
 * Registers the device's push token with every backend region known for the current user, and
 * remembers what was registered so later calls can skip unchanged state. One factory entry point
 * sends a supplied token at once; the other first checks stored state and, if needed, fetches a
 * token from Firebase Messaging. Registration sends one request per region on the API scheduler
 * and saves after each send, while a shared atomic flag keeps a second registration from starting
 * until the first has terminated.
 */
package app.notification

import android.content.Context
import app.rx.subscribeSafely
import app.sync2.AuthApi
import app.util.AppVersion
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.PushNotificationsRegistrationInfo
import net.cydalio.logger.Lumber
import net.cydalio.models.DeviceUser
import net.cydalio.models.TargetBackendId
import rx.Observable
import rx.functions.Action0
import java.util.concurrent.atomic.AtomicBoolean

class PushRegistrar private constructor(
    private val appContext: AppContext,
    private val deviceUser: DeviceUser,
    private val fwSchedulers: RxSchedulers,
    private val usersApi: AuthApi
) {

    companion object Factory {

        // Guards against running more than one registration at a time.
        private val IN_PROGRESS = AtomicBoolean(false)

        /**
         * Used when a new token is handed in; it skips the needsRegistration check and registers
         * this id directly, logging any exception thrown while doing so.
         */
        fun updateToken(
            appContext: AppContext,
            registrationId: String,
            currentDeviceUser: DeviceUser,
            usersApi: AuthApi,
            fwSchedulers: RxSchedulers
        ) {
            try {
                PushRegistrar(
                    appContext,
                    currentDeviceUser,
                    fwSchedulers,
                    usersApi
                ).registerWithBackends(registrationId)
            } catch (e: Exception) {
                Lumber.e(e)
            }
        }

        /**
         * Registers only when stored state calls for it; exceptions thrown synchronously are
         * logged, not rethrown.
         */
        fun register(
            appContext: AppContext,
            currentDeviceUser: DeviceUser,
            usersApi: AuthApi,
            fwSchedulers: RxSchedulers
        ) {
            try {
                PushRegistrar(
                    appContext,
                    currentDeviceUser,
                    fwSchedulers,
                    usersApi
                ).refreshToken()
            } catch (e: Exception) {
                Lumber.e(e)
            }
        }
    }

    private val store = RegistrationStore.load(appContext)

    private fun needsRegistration(): Boolean {
        return isTokenMissing() || store.isUserChanged(deviceUser) || store.hasRegionChanged(
            deviceUser
        )
    }

    private fun sendRegistration(registrationId: String, region: TargetBackend) {
        val registrationInfo = PushNotificationsRegistrationInfo(registrationId)
        usersApi.registerPushNotifications(registrationInfo, region)
    }

    private fun isPlayServicesAvailable(): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext.appContext) == ConnectionResult.SUCCESS
    }

    /**
     * A stale app version counts as a missing token, so after an app update a fresh token is
     * requested instead of reusing the stored one.
     */
    private fun isTokenMissing(): Boolean {
        val s = store.getRegistrationId()
        return s.isNullOrBlank() || store.isAppVersionStale()
    }

    /**
     * Three outcomes: nothing when state is unchanged or Play Services is unavailable; an
     * asynchronous token fetch when no usable token is stored; otherwise the stored id is re-sent
     * because the user or region set changed.
     */
    private fun refreshToken() {
        if (!needsRegistration() || !isPlayServicesAvailable()) {
            // Don't do anything
        } else if (isTokenMissing()) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(::onTokenTask)
        } else {
            store.getRegistrationId()?.let(::registerWithBackends)
        }
    }

    private fun onTokenTask(tokenTask: Task<String>) {
        if (tokenTask.isSuccessful) {
            tokenTask.result?.let(::registerWithBackends)
        } else {
            tokenTask.exception?.let(Lumber::e)
        }
    }

    private fun registerWithBackends(registrationId: String) {
        // compareAndSet claims the flag atomically, so a concurrent call returns at once rather
        // than queueing; a blank id returns without claiming it.
        if (registrationId.isBlank() || !IN_PROGRESS.compareAndSet(false, true)) return

        val backendZones = TargetBackend.knownRegionsForDeviceUser(deviceUser)
        // Regions are cleared before sending so the saved set is rebuilt from only the regions
        // reached in this run.
        store.clearRegions()

        Observable.from(backendZones)
            .subscribeOn(fwSchedulers.apiScheduler())
            .doAfterTerminate(ResetFlagAction())
            .subscribeSafely {
                sendRegistration(registrationId, it)
                // Saving per region persists partial runs: with regions A and B the set becomes
                // {A}, then {A, B}; if sending to B throws, it stays {A}, hasRegionChanged is true
                // next time, and registration repeats.
                store.save(registrationId, deviceUser.userId, it)
            }
    }

    private class ResetFlagAction : Action0 {
        override fun call() {
            if (!IN_PROGRESS.compareAndSet(true, false)) {
                Lumber.e(Throwable("Registrar flag does not have the expected value!"))
                IN_PROGRESS.set(false)
            }
        }
    }

    /**
     * In-memory copy of the registration preferences, read at load and written back in full by
     * each save.
     */
    private class RegistrationStore private constructor(
        private val appContext: AppContext,
        private var registrationId: String?,
        private var appVersion: Int,
        private var userId: Long,
        private var regionIds: Set<TargetBackendId>
    ) {

        companion object Loader {
            fun load(appContext: AppContext): RegistrationStore {
                val prefs = appContext.appContext.getSharedPreferences(
                    "net.cydalio.notification_registration_prefs",
                    Context.MODE_PRIVATE
                )
                val registrationId = prefs.getString("registration_id", null)
                // -1 marks a value that was never saved, which isAppVersionStale and isUserChanged
                // treat as needing registration.
                val appVersion = prefs.getInt("app_version", -1)
                val userId = prefs.getLong("user_id", -1L)
                val regionIdStringSet = prefs.getStringSet("region_ids", emptySet())

                val regionIds = regionIdStringSet?.let(Loader::toRegionIds) ?: emptySet()
                return RegistrationStore(appContext, registrationId, appVersion, userId, regionIds)
            }

            private fun toRegionIds(regionIdStringSet: Set<String>): Set<TargetBackendId> {
                return regionIdStringSet.map {
                    // Stored strings are the name values written by toStringSet; uppercasing
                    // before valueOf also accepts lower-case entries.
                    TargetBackendId.valueOf(it.uppercase())
                }.toSet()
            }
        }

        fun getRegistrationId(): String? {
            return registrationId
        }

        fun isAppVersionStale(): Boolean {
            return appVersion == -1 || appVersion != AppVersion.getVersionCode(
                appContext.appContext,
                Int.MAX_VALUE
            )
        }

        fun hasRegionChanged(deviceUser: DeviceUser): Boolean {
            return regionIds != TargetBackend.knownRegionsForDeviceUser(deviceUser).map { it.id }.toSet()
        }

        fun isUserChanged(deviceUser: DeviceUser): Boolean {
            return userId == -1L || userId != deviceUser.userId
        }

        fun save(registrationId: String, userId: Long, regionId: TargetBackend) {
            this.registrationId = registrationId
            appVersion = AppVersion.getVersionCode(appContext.appContext, Int.MAX_VALUE)
            this.userId = userId
            regionIds += regionId.id

            appContext.appContext
                .getSharedPreferences(
                    "net.cydalio.notification_registration_prefs",
                    Context.MODE_PRIVATE
                )
                .edit()
                .putString("registration_id", this.registrationId)
                .putInt("app_version", appVersion)
                .putLong("user_id", this.userId)
                .putStringSet("region_ids", regionIds.toStringSet())
                .apply()
        }

        private fun Set<TargetBackendId>.toStringSet(): Set<String> {
            return this.map { it.name }.toSet()
        }

        fun clearRegions() {
            // Only the in-memory set is cleared; preferences keep the old regions until the next
            // save overwrites them.
            regionIds = emptySet()
        }
    }
}
