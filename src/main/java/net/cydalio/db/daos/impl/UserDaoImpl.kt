package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.UserDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.UserTable
import net.cydalio.models.User

/**
 * User DAO; Dao members are delegated to the user table.
 */
class UserDaoImpl(private val userTable: UserTable): UserDao, Dao by userTable {

    override val tableName: TableName
        get() = userTable.tableName

    override fun findUserById(id: Long): User {
        return userTable.findById(id)
    }

    /**
     * Tagged with the user table name so changes to users can trigger a recompute of the full
     * user list.
     */
    override fun buildQueryDataForAllUsers(): QueryData<User> {
        return QueryData(
                tableNames = listOf(tableName),
                rxObserver = false,
                computeFunction = {
                    userTable.selectAll()
                }
        )
    }

    /**
     * Nullable result: callers must handle a user with no sync scheme or no row.
     */
    override fun findSyncSchemeOfUser(id: Long): User.SyncScheme? {
        return userTable.findSyncSchemeOfUser(id)
    }

    /**
     * Built by the table itself rather than here, so its names and compute logic come from
     * UserTable.
     */
    override fun buildQueryDatumForConfirmedUsed(userId: Long): QueryDatum<User> {
        return userTable.buildQueryDatumForConfirmedUsed(userId)
    }
}
