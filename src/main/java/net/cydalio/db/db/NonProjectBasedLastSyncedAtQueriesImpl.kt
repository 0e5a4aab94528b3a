/*
 * Reads and writes rows of non_project_based_last_synced_at_table, each addressed by a user id, a
 * Kind and a TargetBackendId, through a SqlDriver. The column adapters on database turn Kind and
 * TargetBackendId into strings and DateTime into a long, and Booleans are stored as 1 or 0. Each
 * write runs one statement and then calls notifyQueries with the findLastSyncedFor, selectById and
 * selectAll listener lists, so live Query objects re-run; inside a transaction that notification
 * waits for the commit. The two read queries attach to their own list and run their SQL again on
 * every execute.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import net.cydalio.db.local.NonProjectBasedLastSyncedAtQueries
import net.cydalio.db.local.Non_project_based_last_synced_at_table
import net.cydalio.models.NonProjectBasedLastSyncedAt.Kind
import net.cydalio.models.TargetBackendId

import org.joda.time.DateTime

/**
 * Extends TransacterImpl so that writes made here can join transactions on the same driver and can
 * notify Query listeners.
 */
internal class NonProjectBasedLastSyncedAtQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver),
    NonProjectBasedLastSyncedAtQueries {
    override fun deleteAll() {
        // No WHERE clause, so rows of every user, kind and region are removed; the count 0 means
        // no binder is needed.
        driver.execute(-1721651363, """DELETE FROM non_project_based_last_synced_at_table""", 0)
        // The lambda reads the lists through database rather than this, and joins all three so
        // that every open query is told about the change.
        notifyQueries(-1721651363, { database.nonProjectBasedLastSyncedAtQueries.findLastSyncedFor + database.nonProjectBasedLastSyncedAtQueries.selectById + database.nonProjectBasedLastSyncedAtQueries.selectAll })
    }

    override fun deleteByIds(
        user_id: Long,
        lsa_kind: Kind,
        region_id: TargetBackendId
    ) {
        // Removes only the row whose three key columns all match; when none match, nothing is
        // deleted and no error is raised.
        driver.execute(-943270499, """
        |DELETE
        |FROM non_project_based_last_synced_at_table
        |WHERE user_id = ? AND lsa_kind = ? AND region_id = ?""".trimMargin(), 3) {
            bindLong(1, user_id)
            // These encodings must match the ones used by insert, or the string comparison in the
            // WHERE clause finds no row.
            bindString(2, database.non_project_based_last_synced_at_tableAdapter.lsa_kindAdapter.encode(lsa_kind))
            bindString(3, database.non_project_based_last_synced_at_tableAdapter.region_idAdapter.encode(region_id))
        }
        notifyQueries(-943270499, { database.nonProjectBasedLastSyncedAtQueries.findLastSyncedFor + database.nonProjectBasedLastSyncedAtQueries.selectById + database.nonProjectBasedLastSyncedAtQueries.selectAll })
    }

    /**
     * No query in this class registers in this list, yet every write still includes it in its
     * notification.
     */
    internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

    internal val selectById: MutableList<Query<*>> = copyOnWriteList()

    /**
     * FindLastSyncedForQuery registers its listeners here; a write triggers them through
     * notifyQueries.
     */
    internal val findLastSyncedFor: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Cursor indexes 0 to 5 assume SELECT * returns user_id, lsa_kind, region_id,
     * is_first_sync_complete, last_sync_time and rollback_count in that order; a NULL in any
     * column makes the !! throw.
     */
    fun <T : Any> findLastSyncedFor(
        user_id: Long,
        lsa_kind: Kind,
        region_id: TargetBackendId,
        mapper: (
            user_id: Long,
            lsa_kind: Kind,
            region_id: TargetBackendId,
            is_first_sync_complete: Boolean,
            last_sync_time: DateTime,
            rollback_count: Int
        ) -> T
    ): Query<T> = FindLastSyncedForQuery(user_id, lsa_kind, region_id) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            database.non_project_based_last_synced_at_tableAdapter.lsa_kindAdapter.decode(cursor.getString(1)!!),
            database.non_project_based_last_synced_at_tableAdapter.region_idAdapter.decode(cursor.getString(2)!!),
            cursor.getLong(3)!! == 1L,
            database.non_project_based_last_synced_at_tableAdapter.last_sync_timeAdapter.decode(cursor.getLong(4)!!),
            cursor.getLong(5)!!.toInt()
        )
    }

    /**
     * Builds the table's row type through the generic overload, so both overloads share one SQL
     * query and one decode path.
     */
    override fun findLastSyncedFor(user_id: Long, lsa_kind: Kind, region_id: TargetBackendId): Query<Non_project_based_last_synced_at_table> = findLastSyncedFor(user_id, lsa_kind, region_id) { user_id_, lsa_kind_, region_id_, is_first_sync_complete, last_sync_time, rollback_count ->
        Non_project_based_last_synced_at_table(
            user_id_,
            lsa_kind_,
            region_id_,
            is_first_sync_complete,
            last_sync_time,
            rollback_count
        )
    }

    /**
     * A plain INSERT, so if the table enforces a unique key, a second row with the same key makes
     * the driver throw instead of overwriting.
     */
    override fun insert(
        user_id: Long,
        lsa_kind: Kind,
        region_id: TargetBackendId,
        is_first_sync_complete: Boolean,
        last_sync_time: DateTime,
        rollback_count: Int
    ) {
        driver.execute(1603255474, """
        |INSERT INTO non_project_based_last_synced_at_table (
        |    user_id,
        |    lsa_kind,
        |    region_id,
        |    is_first_sync_complete,
        |    last_sync_time,
        |    rollback_count
        |)
        |VALUES (?, ?, ?, ?, ?, ?)""".trimMargin(), 6) {
            bindLong(1, user_id)
            bindString(2, database.non_project_based_last_synced_at_tableAdapter.lsa_kindAdapter.encode(lsa_kind))
            bindString(3, database.non_project_based_last_synced_at_tableAdapter.region_idAdapter.encode(region_id))
            // Stored as 1 or 0; on read only 1 gives true, so a stored 2 would come back as false.
            bindLong(4, if (is_first_sync_complete) 1L else 0L)
            bindLong(5, database.non_project_based_last_synced_at_tableAdapter.last_sync_timeAdapter.encode(last_sync_time))
            // Widened to a long for binding; reads narrow it back with toInt, which wraps any
            // value outside the Int range.
            bindLong(6, rollback_count.toLong())
        }
        notifyQueries(1603255474, { database.nonProjectBasedLastSyncedAtQueries.findLastSyncedFor + database.nonProjectBasedLastSyncedAtQueries.selectById + database.nonProjectBasedLastSyncedAtQueries.selectAll })
    }

    /**
     * On a conflict with a unique constraint SQLite deletes the old row and inserts this one, so
     * the call works whether or not the row exists.
     */
    override fun insertOrReplace(
        user_id: Long,
        lsa_kind: Kind,
        region_id: TargetBackendId,
        is_first_sync_complete: Boolean,
        last_sync_time: DateTime,
        rollback_count: Int
    ) {
        driver.execute(592310975, """
        |INSERT OR REPLACE INTO non_project_based_last_synced_at_table (
        |    user_id,
        |    lsa_kind,
        |    region_id,
        |    is_first_sync_complete,
        |    last_sync_time,
        |    rollback_count
        |)
        |VALUES (?, ?, ?, ?, ?, ?)""".trimMargin(), 6) {
            bindLong(1, user_id)
            bindString(2, database.non_project_based_last_synced_at_tableAdapter.lsa_kindAdapter.encode(lsa_kind))
            bindString(3, database.non_project_based_last_synced_at_tableAdapter.region_idAdapter.encode(region_id))
            bindLong(4, if (is_first_sync_complete) 1L else 0L)
            bindLong(5, database.non_project_based_last_synced_at_tableAdapter.last_sync_timeAdapter.encode(last_sync_time))
            bindLong(6, rollback_count.toLong())
        }
        notifyQueries(592310975, { database.nonProjectBasedLastSyncedAtQueries.findLastSyncedFor + database.nonProjectBasedLastSyncedAtQueries.selectById + database.nonProjectBasedLastSyncedAtQueries.selectAll })
    }

    fun <T : Any> selectById(
        user_id: Long,
        lsa_kind: Kind,
        region_id: TargetBackendId,
        mapper: (
            user_id: Long,
            lsa_kind: Kind,
            region_id: TargetBackendId,
            is_first_sync_complete: Boolean,
            last_sync_time: DateTime,
            rollback_count: Int
        ) -> T
    ): Query<T> = SelectByIdQuery(user_id, lsa_kind, region_id) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            database.non_project_based_last_synced_at_tableAdapter.lsa_kindAdapter.decode(cursor.getString(1)!!),
            database.non_project_based_last_synced_at_tableAdapter.region_idAdapter.decode(cursor.getString(2)!!),
            cursor.getLong(3)!! == 1L,
            database.non_project_based_last_synced_at_tableAdapter.last_sync_timeAdapter.decode(cursor.getLong(4)!!),
            cursor.getLong(5)!!.toInt()
        )
    }

    override fun selectById(user_id: Long, lsa_kind: Kind, region_id: TargetBackendId): Query<Non_project_based_last_synced_at_table>
            = selectById(user_id, lsa_kind, region_id) { user_id_, lsa_kind_, region_id_, is_first_sync_complete, last_sync_time, rollback_count ->
        Non_project_based_last_synced_at_table(
            user_id_,
            lsa_kind_,
            region_id_,
            is_first_sync_complete,
            last_sync_time,
            rollback_count
        )
    }

    /**
     * Parameters follow the SQL, with the three SET values first and the key last, so callers must
     * not pass them in column order.
     */
    override fun update(
        is_first_sync_complete: Boolean,
        last_sync_time: DateTime,
        rollback_count: Int,
        user_id: Long,
        lsa_kind: Kind,
        region_id: TargetBackendId
    ) {
        driver.execute(1948201666, """
        |UPDATE non_project_based_last_synced_at_table
        |SET
        |    is_first_sync_complete = ?,
        |    last_sync_time = ?,
        |    rollback_count = ?
        |WHERE user_id = ? AND lsa_kind = ? AND region_id = ?""".trimMargin(), 6) {
            // Binder indexes 1 to 3 fill the SET clause and 4 to 6 fill the WHERE key.
            bindLong(1, if (is_first_sync_complete) 1L else 0L)
            bindLong(2, database.non_project_based_last_synced_at_tableAdapter.last_sync_timeAdapter.encode(last_sync_time))
            bindLong(3, rollback_count.toLong())
            bindLong(4, user_id)
            bindString(5, database.non_project_based_last_synced_at_tableAdapter.lsa_kindAdapter.encode(lsa_kind))
            bindString(6, database.non_project_based_last_synced_at_tableAdapter.region_idAdapter.encode(region_id))
        }
        notifyQueries(1948201666, { database.nonProjectBasedLastSyncedAtQueries.findLastSyncedFor + database.nonProjectBasedLastSyncedAtQueries.selectById + database.nonProjectBasedLastSyncedAtQueries.selectAll })
    }

    // Only touches the row while it still holds the expected last_sync_time_ and rollback_count.
    override fun updateLastSyncTime(
        last_sync_time: DateTime,
        is_first_sync_complete: Boolean,
        user_id: Long,
        lsa_kind: Kind,
        region_id: TargetBackendId,
        last_sync_time_: DateTime,
        rollback_count: Int
    ) {
        // Works as a compare-and-set. For example, if the row holds rollback_count 3 and the
        // caller passes 2, nothing changes. rollback_count is only compared, never written.
        driver.execute(-1548250976, """
        |UPDATE non_project_based_last_synced_at_table
        |SET
        |    last_sync_time = ?,
        |    is_first_sync_complete = ?
        |WHERE
        |    user_id = ?
        |    AND lsa_kind = ?
        |    AND region_id = ?
        |    AND last_sync_time = ?
        |    AND rollback_count = ?""".trimMargin(), 7) {
            // Index 1 takes the new time, while index 6 takes last_sync_time_, the value the row
            // is expected to hold now.
            bindLong(1, database.non_project_based_last_synced_at_tableAdapter.last_sync_timeAdapter.encode(last_sync_time))
            bindLong(2, if (is_first_sync_complete) 1L else 0L)
            bindLong(3, user_id)
            bindString(4, database.non_project_based_last_synced_at_tableAdapter.lsa_kindAdapter.encode(lsa_kind))
            bindString(5, database.non_project_based_last_synced_at_tableAdapter.region_idAdapter.encode(region_id))
            // The comparison is on the encoded long, so the expected DateTime must encode to
            // exactly the stored number.
            bindLong(6, database.non_project_based_last_synced_at_tableAdapter.last_sync_timeAdapter.encode(last_sync_time_))
            bindLong(7, rollback_count.toLong())
        }
        // Listeners are notified even when the WHERE clause matched no row.
        notifyQueries(-1548250976, { database.nonProjectBasedLastSyncedAtQueries.findLastSyncedFor + database.nonProjectBasedLastSyncedAtQueries.selectById + database.nonProjectBasedLastSyncedAtQueries.selectAll })
    }

    /**
     * Keeps the key values so that each execute, including re-runs after a notification, binds the
     * same three parameters again.
     */
    internal inner class FindLastSyncedForQuery<out T : Any>(
        val user_id: Long,
        val lsa_kind: Kind,
        val region_id: TargetBackendId,
        mapper: (SqlCursor) -> T
    ) : Query<T>(findLastSyncedFor, mapper) {
        /**
         * LIMIT 1 means at most one row is returned, even if several rows share the key.
         */
        override fun execute(): SqlCursor = driver.executeQuery(-1566276825, """
            |SELECT *
            |FROM non_project_based_last_synced_at_table
            |WHERE user_id = ? AND lsa_kind = ? AND region_id = ?
            |LIMIT 1""".trimMargin(), 3) {
            bindLong(1, user_id)
            bindString(2, database.non_project_based_last_synced_at_tableAdapter.lsa_kindAdapter.encode(lsa_kind))
            bindString(3, database.non_project_based_last_synced_at_tableAdapter.region_idAdapter.encode(region_id))
        }

        /**
         * A fixed label that names the query and not its arguments.
         */
        override fun toString(): String = "NonProjectBasedLastSyncedAt.sq:findLastSyncedFor"
    }

    /**
     * Registers in selectById, so writes that notify that list make this query re-run.
     */
    internal inner class SelectByIdQuery<out T : Any>(
        val user_id: Long,
        val lsa_kind: Kind,
        val region_id: TargetBackendId,
        mapper: (SqlCursor) -> T
    ) : Query<T>(selectById, mapper) {
        /**
         * Same filter as findLastSyncedFor but without LIMIT, so every matching row is returned,
         * and executeAsOne throws if there is more than one.
         */
        override fun execute(): SqlCursor = driver.executeQuery(-957121433, """
            |SELECT *
            |FROM non_project_based_last_synced_at_table
            |WHERE user_id = ? AND lsa_kind = ? AND region_id = ?""".trimMargin(), 3) {
            bindLong(1, user_id)
            bindString(2, database.non_project_based_last_synced_at_tableAdapter.lsa_kindAdapter.encode(lsa_kind))
            bindString(3, database.non_project_based_last_synced_at_tableAdapter.region_idAdapter.encode(region_id))
        }

        /**
         * A fixed label for the query, used in debugging output.
         */
        override fun toString(): String = "NonProjectBasedLastSyncedAt.sq:selectById"
    }
}
