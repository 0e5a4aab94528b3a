/*
 * Adapts a DeviceUserTable to DeviceUserDao, keyed by the Long user id. Generic Dao calls go
 * straight to the table. Only token invalidation adds logic of its own.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.DeviceUserDao
import net.cydalio.db.tables.DeviceUserTable
import net.cydalio.models.DeviceUser

import org.joda.time.DateTime

class DeviceUserDaoImpl(private val deviceUserTable: DeviceUserTable) : DeviceUserDao, Dao<DeviceUser, Long> by (deviceUserTable as Dao<DeviceUser, Long>) {
    override fun findLastSignInUserId(excludeAuthTokenInvalidatedUsers: Boolean): Long? {
        return deviceUserTable.findLastSignInUserId(excludeAuthTokenInvalidatedUsers)
    }

    override fun findByUserId(userId: Long): DeviceUser? {
        // The user id doubles as the Dao primary key, so this is a plain findById.
        return deviceUserTable.findById(userId)
    }

    override fun invalidateAuthTokenOf(deviceUser: DeviceUser) {
        // Writes a copy whose only change is updatedAt, set to the current time, through the
        // delegated Dao update.
        return update(deviceUser.copy(updatedAt = DateTime.now()))
    }
}
