/*
 * Runs the statements for the remote_spec_sections table through a SQLDelight driver. Writes bind
 * UUID and enum columns as strings through the adapters held by database, then call notifyQueries
 * with all four listener lists so that any live Query built here re-runs. Reads return lazy Query
 * objects. selectById and countPersistedApiCallsForLocalModelId use inner Query subclasses that
 * bind their captured argument on each execute. selectTopApiCall uses a plain Query with fixed
 * SQL. Mappers read cursor columns by position in table order, 0 through 7.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteSpecSectionQueries
import net.cydalio.db.local.Remote_spec_sections
import net.cydalio.models.remoteModels.RemoteSpecSection

/**
 * Extends TransacterImpl, which supplies notifyQueries and createArguments to the methods below.
 */
internal class RemoteSpecSectionQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteSpecSectionQueries {
  /**
   * Each list holds the Query objects built by the matching read method, so writes can find them.
   * The lists are copy-on-write so notification can iterate them while queries are added or
   * removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * If a row conflicts on a uniqueness constraint, the driver's execute fails here instead of
   * replacing, unlike insertOrReplace.
   */
  override fun insert(
    id: UUID,
    spec_id: UUID,
    project_id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    api_event: RemoteSpecSection.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // The first argument is the statement identifier the driver may use to reuse the prepared
    // statement. The last argument is the count of bound parameters and must match the eight
    // placeholders.
    driver.execute(-372034612, """
        |INSERT INTO remote_spec_sections (
        |    id,
        |    spec_id,
        |    project_id,
        |    full_file_to_be_uploaded_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 8) {
      // Bind indexes start at 1 and follow the column list order above.
      bindString(1, database.remote_spec_sectionsAdapter.idAdapter.encode(id))
      bindString(2, database.remote_spec_sectionsAdapter.spec_idAdapter.encode(spec_id))
      bindString(3, database.remote_spec_sectionsAdapter.project_idAdapter.encode(project_id))
      // A null id is bound as SQL NULL without going through the adapter, since adapters only take
      // non-null values.
      bindString(4, full_file_to_be_uploaded_id?.let { database.remote_spec_sectionsAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
      bindString(5, database.remote_spec_sectionsAdapter.api_eventAdapter.encode(api_event))
      bindLong(6, api_user_id)
      bindLong(7, api_batch_number)
      bindString(8, json_string)
    }
    // Every write in this class notifies the same four lists, so any observer of this table
    // refreshes whichever statement ran.
    notifyQueries(-372034612, {database.remoteSpecSectionQueries.countPersistedApiCallsForLocalModelId + database.remoteSpecSectionQueries.selectById + database.remoteSpecSectionQueries.selectAll + database.remoteSpecSectionQueries.selectTopApiCall})
  }

  override fun insertOrReplace(
    id: UUID,
    spec_id: UUID,
    project_id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    api_event: RemoteSpecSection.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // INSERT OR REPLACE makes SQLite delete a row that clashes on a uniqueness constraint and
    // insert this one, so calling it twice with the same values leaves one row.
    driver.execute(1735776485, """
        |INSERT OR REPLACE INTO remote_spec_sections (
        |    id,
        |    spec_id,
        |    project_id,
        |    full_file_to_be_uploaded_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?,?, ?, ?)""".trimMargin(), 8) {
      bindString(1, database.remote_spec_sectionsAdapter.idAdapter.encode(id))
      bindString(2, database.remote_spec_sectionsAdapter.spec_idAdapter.encode(spec_id))
      bindString(3, database.remote_spec_sectionsAdapter.project_idAdapter.encode(project_id))
      bindString(4, full_file_to_be_uploaded_id?.let { database.remote_spec_sectionsAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
      bindString(5, database.remote_spec_sectionsAdapter.api_eventAdapter.encode(api_event))
      bindLong(6, api_user_id)
      bindLong(7, api_batch_number)
      bindString(8, json_string)
    }
    notifyQueries(1735776485, {database.remoteSpecSectionQueries.countPersistedApiCallsForLocalModelId + database.remoteSpecSectionQueries.selectById + database.remoteSpecSectionQueries.selectAll + database.remoteSpecSectionQueries.selectTopApiCall})
  }

  /**
   * Parameters come in SQL placeholder order, so id is last to match the WHERE clause.
   */
  override fun update(
    spec_id: UUID,
    project_id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    api_event: RemoteSpecSection.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    // If no row has this id, nothing changes, but listeners are still notified below.
    driver.execute(-27088420, """
        |UPDATE remote_spec_sections
        |SET
        |    spec_id = ?,
        |    project_id = ?,
        |    full_file_to_be_uploaded_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?""".trimMargin(), 8) {
      bindString(1, database.remote_spec_sectionsAdapter.spec_idAdapter.encode(spec_id))
      bindString(2, database.remote_spec_sectionsAdapter.project_idAdapter.encode(project_id))
      bindString(3, full_file_to_be_uploaded_id?.let { database.remote_spec_sectionsAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
      bindString(4, database.remote_spec_sectionsAdapter.api_eventAdapter.encode(api_event))
      bindLong(5, api_user_id)
      bindLong(6, api_batch_number)
      bindString(7, json_string)
      // Placeholder 8 is the WHERE id, not a SET column.
      bindString(8, database.remote_spec_sectionsAdapter.idAdapter.encode(id))
    }
    notifyQueries(-27088420, {database.remoteSpecSectionQueries.countPersistedApiCallsForLocalModelId + database.remoteSpecSectionQueries.selectById + database.remoteSpecSectionQueries.selectAll + database.remoteSpecSectionQueries.selectTopApiCall})
  }

  override fun deleteAll() {
    // Has no parameters, so the count is 0 and no binder block is passed.
    driver.execute(2053286403, """DELETE FROM remote_spec_sections""", 0)
    notifyQueries(2053286403, {database.remoteSpecSectionQueries.countPersistedApiCallsForLocalModelId + database.remoteSpecSectionQueries.selectById + database.remoteSpecSectionQueries.selectAll + database.remoteSpecSectionQueries.selectTopApiCall})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so three ids give "(?, ?, ?)".
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM remote_spec_sections
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // index + 1 turns the zero-based collection position into the one-based bind index.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_spec_sectionsAdapter.idAdapter.encode(id_))
      }
    }
    // The notification identifier is a fixed number even though execute got null.
    notifyQueries(1819524803, {database.remoteSpecSectionQueries.countPersistedApiCallsForLocalModelId + database.remoteSpecSectionQueries.selectById + database.remoteSpecSectionQueries.selectAll + database.remoteSpecSectionQueries.selectTopApiCall})
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every row of one project, whatever its spec or batch.
    driver.execute(-658332193, """
    |DELETE
    |FROM remote_spec_sections
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_spec_sectionsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-658332193, {database.remoteSpecSectionQueries.countPersistedApiCallsForLocalModelId + database.remoteSpecSectionQueries.selectById + database.remoteSpecSectionQueries.selectAll + database.remoteSpecSectionQueries.selectTopApiCall})
  }

  /**
   * COUNT(*) always yields exactly one row, so the non-null assertion holds; a spec with no rows
   * gives 0.
   */
  override fun countPersistedApiCallsForLocalModelId(spec_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(spec_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Builds the generated Remote_spec_sections row type by passing each decoded column straight
   * into its constructor.
   */
  override fun selectById(id: UUID): Query<Remote_spec_sections> = selectById(id) { id_, spec_id, project_id, full_file_to_be_uploaded_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_spec_sections(
      id_,
      spec_id,
      project_id,
      full_file_to_be_uploaded_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Columns 3 and 7 are read as nullable. Every other column is asserted non-null, so a NULL
   * stored there throws when the row is mapped.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    spec_id: UUID,
    project_id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    api_event: RemoteSpecSection.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_spec_sectionsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_spec_sectionsAdapter.spec_idAdapter.decode(cursor.getString(1)!!),
      database.remote_spec_sectionsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)?.let { database.remote_spec_sectionsAdapter.full_file_to_be_uploaded_idAdapter.decode(it) },
      database.remote_spec_sectionsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Same mapping as selectById, but with no argument to bind.
   */
  override fun selectTopApiCall(): Query<Remote_spec_sections> = selectTopApiCall { id, spec_id, project_id, full_file_to_be_uploaded_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_spec_sections(
      id,
      spec_id,
      project_id,
      full_file_to_be_uploaded_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Picks the row with the lowest api_batch_number whose project is not in remote_projects and
   * whose file, when set, is not in files_to_be_uploaded. LIMIT 1 gives at most one row, and rows
   * with equal batch numbers have no set order between them.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    spec_id: UUID,
    project_id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    api_event: RemoteSpecSection.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(1379197938, selectTopApiCall, driver, "RemoteSpecSection.sq", "selectTopApiCall", "SELECT *\nFROM remote_spec_sections\nWHERE\n    project_id NOT IN (SELECT project_id FROM remote_projects) AND\n    (full_file_to_be_uploaded_id IS NULL OR full_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded))\nORDER BY api_batch_number\nLIMIT 1") { cursor ->
    mapper(
      database.remote_spec_sectionsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_spec_sectionsAdapter.spec_idAdapter.decode(cursor.getString(1)!!),
      database.remote_spec_sectionsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)?.let { database.remote_spec_sectionsAdapter.full_file_to_be_uploaded_idAdapter.decode(it) },
      database.remote_spec_sectionsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Registers in countPersistedApiCallsForLocalModelId, so every write here makes it re-run.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val spec_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Runs on each execute, so a count observed by a listener reflects the table at that moment.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-58966768, """
    |SELECT COUNT(*) AS count
    |FROM remote_spec_sections
    |WHERE spec_id = ?
    """.trimMargin(), 1) {
      // Binds the spec_id captured when the query was built, not a value read later.
      bindString(1, database.remote_spec_sectionsAdapter.spec_idAdapter.encode(spec_id))
    }

    /**
     * Names the query by its source file and label for logs and debugging.
     */
    override fun toString(): String = "RemoteSpecSection.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Holds the id so each re-run after a write fetches the same row again.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * A missing id gives an empty cursor rather than an error.
     */
    override fun execute(): SqlCursor = driver.executeQuery(101832321, """
    |SELECT *
    |FROM remote_spec_sections
    |WHERE id = ?
    """.trimMargin(), 1) {
      // The id is encoded with the same adapter used on insert, so the stored string and the bound
      // string match.
      bindString(1, database.remote_spec_sectionsAdapter.idAdapter.encode(id))
    }

    /**
     * Same file:label naming as the count query.
     */
    override fun toString(): String = "RemoteSpecSection.sq:selectById"
  }
}
