package net.cydalio.db.daos

import net.cydalio.models.DeviceUser

/** DAO of DeviceUser; SqlDelightDeviceUserDaoImpl implements it. */
interface DeviceUserDao : Dao<DeviceUser, Long> {
    fun invalidateAuthTokenOf(deviceUser: DeviceUser): Unit
    fun findLastSignInUserId(excludeAuthTokenInvalidatedUsers: Boolean): Long?
    fun findByUserId(userId: Long): DeviceUser?
}
