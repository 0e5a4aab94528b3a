/*
 * Implements the RemoteSheetsQueries interface over a SqlDriver for the remote_sheets table, using
 * SQLDelight's Query and TransacterImpl types. Read methods return Query objects that run their
 * SQL only when executed and map each cursor row through column adapters from
 * database.remote_sheetsAdapter, which turn UUID and ApiEvent values into stored strings and back.
 * Each write runs one statement and then calls notifyQueries with all four listener lists, so any
 * live query on this table is told that its results may have changed. Every query built here is
 * tied to one of those lists, and that link is what makes the notifications reach it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteSheetsQueries
import net.cydalio.db.local.Remote_sheets
import net.cydalio.models.remoteModels.RemoteSheet

/**
 * The database reference supplies both the column adapters and, in the notify lambdas, the
 * remoteSheetsQueries instance whose listener lists are combined.
 */
internal class RemoteSheetsQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), RemoteSheetsQueries {
    /**
     * Each list holds the live queries of one statement; the copy-on-write list lets queries be
     * added or removed while a notification walks over a snapshot.
     */
    internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

    internal val selectById: MutableList<Query<*>> = copyOnWriteList()

    internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

    internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Column indexes 0 to 6 follow the column order of SELECT * on remote_sheets. The non-null
     * assertions expect every column except json_string to hold a value, so json_string alone is
     * read as nullable.
     */
    fun <T : Any> selectById(id: UUID, mapper: (id: UUID, sheet_id: UUID, project_id: UUID, api_event: RemoteSheet.ApiEvent, api_user_id: Long, api_batch_number: Long, json_string: String?) -> T): Query<T> {
        return SelectByIdQuery(id) { cursor ->
            mapper(
            database.remote_sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
            database.remote_sheetsAdapter.sheet_idAdapter.decode(cursor.getString(1)!!),
            database.remote_sheetsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
            database.remote_sheetsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
            cursor.getLong(4)!!,
            cursor.getLong(5)!!,
            cursor.getString(6)
            )
        }
    }

    /**
     * Supplies a mapper that packs the seven decoded columns into a Remote_sheets row, in the same
     * order as the generic overload.
     */
    override fun selectById(id: UUID): Query<Remote_sheets> {
        return selectById(id) { id_, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
        Remote_sheets(
            id_,
            sheet_id,
            project_id,
            api_event,
            api_user_id,
            api_batch_number,
            json_string
        )
        }
    }

    /**
     * COUNT(*) always yields exactly one row, so getLong(0)!! holds even when no row matches; that
     * case returns 0.
     */
    override fun countPersistedApiCallsForLocalModelId(sheet_id: UUID): Query<Long> {
        return CountPersistedApiCallsForLocalModelIdQuery(sheet_id, { cursor ->
      cursor.getLong(0)!!
    })
    }

    /**
     * Picks the row with the lowest api_batch_number. With batch numbers 5, 2 and 9 it returns the
     * row with 2. LIMIT 1 gives at most one row, and an empty table gives none. The SQL does not
     * fix which row wins a tie on batch number.
     */
    fun <T : Any> selectTopApiCall(mapper: (id: UUID, sheet_id: UUID, project_id: UUID, api_event: RemoteSheet.ApiEvent, api_user_id: Long, api_batch_number: Long, json_string: String?) -> T): Query<T> {
        return Query(3995750, selectTopApiCall, driver, "RemoteSheets.sq", "selectTopApiCall", "SELECT *\nFROM remote_sheets\nORDER BY api_batch_number ASC\nLIMIT 1") { cursor ->
            mapper(
            database.remote_sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
            database.remote_sheetsAdapter.sheet_idAdapter.decode(cursor.getString(1)!!),
            database.remote_sheetsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
            database.remote_sheetsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
            cursor.getLong(4)!!,
            cursor.getLong(5)!!,
            cursor.getString(6)
            )
        }
    }

    /**
     * Uses the same Remote_sheets mapper as selectById, so both reads produce the same row type.
     */
    override fun selectTopApiCall(): Query<Remote_sheets> {
        return selectTopApiCall { id, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
        Remote_sheets(
            id,
            sheet_id,
            project_id,
            api_event,
            api_user_id,
            api_batch_number,
            json_string
        )
        }
    }

    /**
     * Plain INSERT, so what happens on a duplicate id depends on the table's constraints rather
     * than on this method.
     */
    override fun insert(
        id: UUID,
        sheet_id: UUID,
        project_id: UUID,
        api_event: RemoteSheet.ApiEvent,
        api_user_id: Long,
        api_batch_number: Long,
        json_string: String?
    ) {
        driver.execute(757107008, """
            |INSERT INTO remote_sheets (
            |    id,
            |    sheet_id,
            |    project_id,
            |    api_event,
            |    api_user_id,
            |    api_batch_number,
            |    json_string
            |)
            |VALUES (?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 7) {
            // Bind positions are 1-based and follow the column list of the INSERT; reordering
            // columns in the SQL means reordering these calls too.
            bindString(1, database.remote_sheetsAdapter.idAdapter.encode(id))
            bindString(2, database.remote_sheetsAdapter.sheet_idAdapter.encode(sheet_id))
            bindString(3, database.remote_sheetsAdapter.project_idAdapter.encode(project_id))
            bindString(4, database.remote_sheetsAdapter.api_eventAdapter.encode(api_event))
            bindLong(5, api_user_id)
            bindLong(6, api_batch_number)
            bindString(7, json_string)
        }
        // Runs after the statement so that listeners re-query data that already includes the new
        // row.
        notifyQueries(757107008, {
            database.remoteSheetsQueries.selectById + database.remoteSheetsQueries.selectTopApiCall +
                database.remoteSheetsQueries.selectAll + database.remoteSheetsQueries.countPersistedApiCallsForLocalModelId
        })
    }

    /**
     * The parameter order matches the SET clause, with id last for the WHERE clause. If no row has
     * this id, nothing changes, but listeners are still notified.
     */
    override fun update(
        sheet_id: UUID,
        project_id: UUID,
        api_event: RemoteSheet.ApiEvent,
        api_user_id: Long,
        api_batch_number: Long,
        json_string: String?,
        id: UUID
    ) {
        driver.execute(1102053200, """
            |UPDATE remote_sheets
            |SET
            |    sheet_id = ?,
            |    project_id = ?,
            |    api_event = ?,
            |    api_user_id = ?,
            |    api_batch_number = ?,
            |    json_string = ?
            |WHERE id = ?
            """.trimMargin(), 7) {
            bindString(1, database.remote_sheetsAdapter.sheet_idAdapter.encode(sheet_id))
            bindString(2, database.remote_sheetsAdapter.project_idAdapter.encode(project_id))
            bindString(3, database.remote_sheetsAdapter.api_eventAdapter.encode(api_event))
            bindLong(4, api_user_id)
            bindLong(5, api_batch_number)
            bindString(6, json_string)
            // The id binds to position 7 because its placeholder comes after the six SET
            // placeholders.
            bindString(7, database.remote_sheetsAdapter.idAdapter.encode(id))
        }
        notifyQueries(1102053200, {
            database.remoteSheetsQueries.selectById + database.remoteSheetsQueries.selectTopApiCall +
                database.remoteSheetsQueries.selectAll + database.remoteSheetsQueries.countPersistedApiCallsForLocalModelId
        })
    }

    override fun deleteAll() {
        // The statement has no parameters, so the argument count is 0 and no binder is passed.
        driver.execute(2127425551, """DELETE FROM remote_sheets""", 0)
        notifyQueries(2127425551, {
            database.remoteSheetsQueries.selectById + database.remoteSheetsQueries.selectTopApiCall +
                database.remoteSheetsQueries.selectAll + database.remoteSheetsQueries.countPersistedApiCallsForLocalModelId
        })
    }

    override fun deleteByIds(id: Collection<UUID>) {
        // Builds one placeholder group sized to the collection, for example "(?, ?, ?)" for three
        // ids. The argument count passed to execute has to match it.
        val idIndexes = createArguments(count = id.size)
        // The statement text depends on the number of ids, so it has no fixed identifier.
        driver.execute(null, """
        |DELETE
        |FROM remote_sheets
        |WHERE id IN $idIndexes
        """.trimMargin(), id.size) {
            // Each id binds at its position plus one. The lambda names its value id_ so it does
            // not shadow the collection parameter id.
            id.forEachIndexed { index, id_ ->
                bindString(index + 1, database.remote_sheetsAdapter.idAdapter.encode(id_))
            }
        }
        // Notification uses a fixed identifier even though the statement itself was run without
        // one.
        notifyQueries(52801999, {
            database.remoteSheetsQueries.selectById + database.remoteSheetsQueries.selectTopApiCall +
                database.remoteSheetsQueries.selectAll + database.remoteSheetsQueries.countPersistedApiCallsForLocalModelId
        })
    }

    /**
     * Removes every row of the given project, whatever its sheet_id or batch.
     */
    override fun deleteByProjectId(project_id: UUID) {
        driver.execute(-339927061, """
        |DELETE
        |FROM remote_sheets
        |WHERE project_id = ?
        """.trimMargin(), 1) {
            bindString(1, database.remote_sheetsAdapter.project_idAdapter.encode(project_id))
        }
        notifyQueries(-339927061, {
            database.remoteSheetsQueries.selectById + database.remoteSheetsQueries.selectTopApiCall +
                database.remoteSheetsQueries.selectAll + database.remoteSheetsQueries.countPersistedApiCallsForLocalModelId
        })
    }


    /**
     * With OR REPLACE, a row that clashes on a uniqueness constraint is deleted and this one is
     * inserted in its place, instead of the statement failing.
     */
    override fun insertOrReplace(
        id: UUID,
        sheet_id: UUID,
        project_id: UUID,
        api_event: RemoteSheet.ApiEvent,
        api_user_id: Long,
        api_batch_number: Long,
        json_string: String?
    ) {
        driver.execute(-1633720847, """
            |INSERT OR REPLACE INTO remote_sheets (
            |    id,
            |    sheet_id,
            |    project_id,
            |    api_event,
            |    api_user_id,
            |    api_batch_number,
            |    json_string
            |)
            |VALUES (?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 7) {
            bindString(1, database.remote_sheetsAdapter.idAdapter.encode(id))
            bindString(2, database.remote_sheetsAdapter.sheet_idAdapter.encode(sheet_id))
            bindString(3, database.remote_sheetsAdapter.project_idAdapter.encode(project_id))
            bindString(4, database.remote_sheetsAdapter.api_eventAdapter.encode(api_event))
            bindLong(5, api_user_id)
            bindLong(6, api_batch_number)
            bindString(7, json_string)
        }
        notifyQueries(-1633720847, {
            database.remoteSheetsQueries.selectById + database.remoteSheetsQueries.selectTopApiCall +
                database.remoteSheetsQueries.selectAll + database.remoteSheetsQueries.countPersistedApiCallsForLocalModelId
        })
    }


    /**
     * The id is captured when the query is built. Each call to execute re-runs the SQL, so
     * re-evaluating after a notification reads current rows.
     */
    internal inner class SelectByIdQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T
    ) : Query<T>(selectById, mapper) {
        override fun execute(): SqlCursor {
            return driver.executeQuery(-1894821387, """
            |SELECT *
            |FROM remote_sheets
            |WHERE id = ?
            """.trimMargin(), 1)  {
            bindString(1, database.remote_sheetsAdapter.idAdapter.encode(id))
        }
        }

        /**
         * Names the source file and statement, which helps when a query shows up in logs or
         * debugging.
         */
        override fun toString(): String = "RemoteSheets.sq:selectById"
    }

    /**
     * Registered in the countPersistedApiCallsForLocalModelId list, so any write in this class
     * triggers a recount for observers.
     */
    internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
        val sheet_id: UUID,
        mapper: (SqlCursor) -> T
    ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
        override fun execute(): SqlCursor {
            return driver.executeQuery(1252079900, """
            |SELECT COUNT(*) AS count
            |FROM remote_sheets
            |WHERE sheet_id = ?
            """.trimMargin(), 1) {
            // sheet_id is encoded with the same adapter used on insert, so the comparison matches
            // the stored string form.
            bindString(1, database.remote_sheetsAdapter.sheet_idAdapter.encode(sheet_id))
        }
        }

        override fun toString(): String = "RemoteSheets.sq:countPersistedApiCallsForLocalModelId"
    }
}
