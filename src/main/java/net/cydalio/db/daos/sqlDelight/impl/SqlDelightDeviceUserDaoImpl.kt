/*
 * Implements DeviceUserDao over DeviceUserTable, with the Dao methods delegated and rows keyed by
 * a Long.
 */
package net.cydalio.db.daos.sqlDelight.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.DeviceUserDao
import net.cydalio.db.tables.sqlDelight.DeviceUserTable
import net.cydalio.models.DeviceUser

import org.joda.time.DateTime

class SqlDelightDeviceUserDaoImpl(private val deviceUserTable: DeviceUserTable) : Dao<DeviceUser, Long> by deviceUserTable, DeviceUserDao {

    override fun invalidateAuthTokenOf(deviceUser: DeviceUser) {
        // This writes a copy stamped with the current time through the delegated update. The
        // passed object itself is left unchanged.
        update(deviceUser.copy(authenticationLocallyInvalidatedAt = DateTime.now()))
    }

    override fun findLastSignInUserId(excludeAuthTokenInvalidatedUsers: Boolean) =
            deviceUserTable.findLastSignInUserId(excludeAuthTokenInvalidatedUsers)

    /**
     * Treats the user id as the Dao key, so this is the same lookup as findById.
     */
    override fun findByUserId(userId: Long): DeviceUser? =
            findById(userId)
}
