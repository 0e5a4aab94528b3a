/*
 * Stores a newly obtained access token on the current session's device user. The copy gets a fresh
 * acquisition time from dateTimeNow and no local invalidation. It is written in a transaction, and
 * only then set back into the session user store.
 */
package app.auth

import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.Database
import net.cydalio.db.daos.DeviceUserDao
import org.joda.time.DateTime

class SignInTokenStore {
    fun saveUserWithAccessToken(
        accessToken: String,
        deviceUserDao: DeviceUserDao,
        currentUserManager: SessionUserStore,
        database: Database,
        dateTimeNow: () -> DateTime
    ) {
        currentUserManager.getDeviceUser().copy(
            accessToken = accessToken,
            authenticationLocallyInvalidatedAt = null,
            authTokenAcquiredAt = dateTimeNow(),
        ).also { updatedDeviceUser ->
            database.executeInTransaction { deviceUserDao.insertOrReplace(updatedDeviceUser) }
            currentUserManager.setDeviceUser(updatedDeviceUser)
        }
    }

}
