/*
 * Gives data access for users keyed by Long ids, with generic Dao calls delegated to userTable.
 * The sync-scheme lookup and the confirmed-user datum are passed through to the table, while the
 * all-users query is built here as QueryData over this DAO's table name.
 */
package net.cydalio.db.daos.sqlDelight.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.UserDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.models.User

class SqlDelightUserDaoImpl(private val userTable: UserTable) : Dao<User, Long> by userTable, UserDao {

    override val tableName: TableName
        get() = userTable.tableName

    override fun findSyncSchemeOfUser(id: Long): User.SyncScheme? {
        return userTable.findSyncSchemeOfUser(id)
    }

    override fun buildQueryDatumForConfirmedUsed(userId: Long): QueryDatum<User> {
        return userTable.buildQueryDatumForConfirmedUsed(userId)
    }

    override fun buildQueryDataForAllUsers(): QueryData<User> =
        QueryData(listOf(tableName), false) { userTable.selectAll() }

    /**
     * Goes through the delegated findById, so a missing id gives whatever userTable returns for
     * it.
     */
    override fun findUserById(id: Long): User? {
        return findById(id)
    }

}
