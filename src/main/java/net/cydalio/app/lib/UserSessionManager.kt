/*
 * Keeps the signed-in user and device user in memory, loads the device user from its DAO on
 * demand, and writes changes back to the user and device-user tables. updateCurrentUser is the
 * sync path: it merges regions and confirmation status into the device user, stores the plan name,
 * then saves the user row. The sign-out paths differ: clearUser invalidates the stored auth token
 * and posts SyncReset, while clearDeviceUser only drops the device user and asks for a restart.
 * Both cached fields are plain vars with no locking.
 */
package net.cydalio.app.lib

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import app.events.messages.DataTrigger
import app.events.messages.SyncReset
import net.cydalio.app.exceptions.NoOneIsSignedInException
import net.cydalio.app.networking.jsonModels.CurrentUser
import net.cydalio.db.daos.DeviceUserDao
import net.cydalio.db.daos.UserDao
import net.cydalio.db.tables.TableName
import net.cydalio.models.DeviceUser
import net.cydalio.models.User
import app.dratevel.PlanNameStore
import app.events.EventBus

class UserSessionManager(
    private val deviceUserDao: DeviceUserDao,
    private val userDao: UserDao,
    private val eventBus: EventBus,
    private val appRestarter: AppRestarter,
    private val currentUserPrefs: PlanNameStore
) : SessionUserStore {

    private var currentUser: User? = null
    private var currentDeviceUser: DeviceUser? = null

    /**
     * Callers that need a device user rely on this throwing NoOneIsSignedInException rather than
     * returning null.
     */
    override fun getDeviceUser(): DeviceUser =
        currentDeviceUser ?: throw NoOneIsSignedInException()

    override fun updateCurrentUser(updatedCurrentUser: CurrentUser) {
        updateDeviceUser(
            DeviceUser.DataRegions(updatedCurrentUser.dataRegions),
            updatedCurrentUser.emailConfirmationStatus
        )
        currentUserPrefs.setPlanName(updatedCurrentUser.planName)
        saveCurrentUser(updatedCurrentUser)
    }

    /**
     * Lazy load: the cached value wins; otherwise the DAO's last signed-in id is resolved to a
     * row, and the result is cached, null included.
     */
    override fun getLastDeviceUser(): DeviceUser? =
        currentDeviceUser ?: deviceUserDao.findLastSignInUserId(true)?.let {
            deviceUserDao.findByUserId(it)
        }.also {
            currentDeviceUser = it
        }

    override fun setUser(newUser: User) {
        currentUser = newUser
    }

    override fun getUser(): User? =
        currentUser

    override fun setDeviceUser(newDeviceUser: DeviceUser) {
        currentDeviceUser = newDeviceUser
    }

    /**
     * Clears the device user, which leaves no one signed in, and then requests a restart.
     */
    override fun clearDeviceUser() {
        currentDeviceUser = null
        appRestarter.onRestartRequested("User has logged out")
    }

    /**
     * Sets both fields before tagging analytics and Crashlytics, so a null user id throws there,
     * after the session has already been stored.
     */
    override fun setUserAndDeviceUser(user: User, deviceUser: DeviceUser) {
        currentUser = user
        currentDeviceUser = deviceUser
        Firebase.analytics.setUserId(user.id!!.toString())
        with(FirebaseCrashlytics.getInstance()) {
            setEmail(user.email)
        }
        FirebaseCrashlytics.getInstance().setUserId(user.id!!.toString())
    }

    override fun clearUser() {
        // Captured before clearing so the token invalidation and SyncReset happen only when a
        // device user was actually signed in.
        val deviceUser = currentDeviceUser
        currentUser = null
        currentDeviceUser = null

        deviceUser?.let {
            deviceUserDao.invalidateAuthTokenOf(it)

            eventBus.post(SyncReset)
        }
    }

    /**
     * Signed in needs both the user and the device user; either alone returns false.
     */
    override fun isSignedIn(): Boolean =
        currentUser != null && currentDeviceUser != null

    /**
     * Passes no confirmation status, so only the regions are compared and written.
     */
    override fun reset() {
        updateDeviceUser(dataRegions = DeviceUser.DataRegions.default)
    }

    private fun updateDeviceUser(
        dataRegions: DeviceUser.DataRegions,
        confirmationStatus: User.EmailConfirmationStatus? = null
    ) {
        // Falls back to a fresh lookup of the last signed-in user
        val currentDeviceUserVal = getLastDeviceUser()
            ?: deviceUserDao.findLastSignInUserId(true)?.let { deviceUserDao.findByUserId(it) }
            ?: return
        // A null confirmationStatus never counts as a change. Example: reset when regions already
        // equal the default writes nothing.
        val changedRegions = currentDeviceUserVal
            .dataRegions != dataRegions
        val changedStatus = confirmationStatus?.let { newStatus ->
            currentDeviceUserVal.emailConfirmationStatus != newStatus
        } ?: false
        if (changedRegions || changedStatus) {
            // Unchanged fields keep their old values, so the copy differs only where the flags
            // above say it should.
            val newDeviceUser = currentDeviceUserVal.copy(
                dataRegions = if (changedRegions) dataRegions else currentDeviceUserVal.dataRegions,
                emailConfirmationStatus = confirmationStatus
                    ?: currentDeviceUserVal.emailConfirmationStatus
            )
            // The memory cache and the database row are updated together, so getDeviceUser and
            // later lookups agree.
            setDeviceUser(newDeviceUser)
            deviceUserDao.insertOrReplace(newDeviceUser)
        }
    }

    private fun saveCurrentUser(currentUser: CurrentUser) {
        val user = currentUser.toUser()
        // A null id throws here before any database write.
        val currUser = userDao.findUserById(user.id!!)
        // Only a row that differs by equals is written, so repeated syncs with the same data post
        // no trigger.
        if (currUser != user) {
            userDao.insertOrReplace(user)
            // Tells listeners the users table changed; the null second argument names no single
            // row.
            eventBus.post(DataTrigger.NewDataTrigger(listOf(
                TableChange(TableName.USERS, null)
            )))
        }
    }

    private fun CurrentUser.toUser(): User {
        return User(
            id,
            firstName,
            lastName,
            email,
            company,
            jobTitle,
            phoneNumber,
            photoUrl,
            language,
            emailNotificationsMode,
            syncScheme,
            isConfirmed,
            invitedByUserWithId,
            createdAt,
            updatedAt
        )
    }
}
