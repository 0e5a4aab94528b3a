/*
 * Restores the last signed-in user from the database into CurrentUserManager when no one is signed
 * in.
 */
package net.cydalio.app.lib

import net.cydalio.db.daos.DeviceUserDao
import net.cydalio.db.daos.UserDao
import net.cydalio.models.DeviceUser
import net.cydalio.models.User

object UserDataSync {

    fun ensureSignedIn(currentUserManager: CurrentUserManager, userDao: UserDao, deviceUserDao: DeviceUserDao): Boolean {
        if (currentUserManager.isSignedIn())
            return true
        restoreLastUser(currentUserManager, userDao, deviceUserDao)
        // The result reflects whether the restore succeeded.
        return currentUserManager.isSignedIn()
    }

    fun restoreLastUser(currentUserManager: CurrentUserManager, userDao: UserDao, deviceUserDao: DeviceUserDao) {
        deviceUserDao.findLastSignInUserId(true)?.also { userId ->
            val user: User? = userDao.findById(userId)
            val deviceUser: DeviceUser? = deviceUserDao.findByUserId(userId)
            // Both the User and DeviceUser rows must exist; otherwise the manager is left
            // unchanged and ensureSignedIn returns false.
            if (user == null || deviceUser == null)
                return
            currentUserManager.setUserAndDeviceUser(user, deviceUser)
        }
    }

}
