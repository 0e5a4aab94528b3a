/*
 * Each call builds a new DeviceUserTable over the held database's deviceUsersQueries property.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class DeviceUserTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> DeviceUserTable {
    override fun invoke(): DeviceUserTable {
        return DeviceUserTable(sqlDelightDatabase.deviceUsersQueries)
    }
}
