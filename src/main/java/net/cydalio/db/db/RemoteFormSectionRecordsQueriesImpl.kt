/*
 * Reads and writes rows of the remote_form_section_records table through a SqlDriver, turning UUID
 * and ApiEvent values into strings and back with the adapters on the database object. Read methods
 * return Query objects whose mapper decodes cursor columns 0 to 7 in table order. Each Query is
 * built around one of the copy-on-write lists below. Every write method runs one statement and
 * then passes a fixed group of these lists, plus the selectTopApiCall lists of two other query
 * classes, to notifyQueries so that observed results run again.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteFormSectionRecordsQueries
import net.cydalio.db.local.Remote_form_section_records
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

internal class RemoteFormSectionRecordsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFormSectionRecordsQueries {
  /**
   * Each of these lists is handed to the Query objects of one read, and every write method passes
   * them to notifyQueries afterwards. Being copy-on-write, a list can be walked during
   * notification while listeners are added or removed.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The mapper takes columns by position: 0 project_id, 1 api_user_id, 2 api_batch_number, 3
   * json_string (the only nullable one), 4 id, 5 api_event, 6 form_section_id, 7
   * form_section_record_id. SELECT * must keep this order, or the indexes read the wrong columns.
   * The !! throws if a non-null column comes back null.
   */
  public fun <T : Any> selectById(
    id: UUID,
    mapper: (
      project_id: UUID,
      api_user_id: Long,
      api_batch_number: Long,
      json_string: String?,
      id: UUID,
      api_event: RemoteFormSectionRecord.ApiEvent,
      form_section_id: UUID,
      form_section_record_id: UUID
    ) -> T
  ): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_form_section_recordsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_section_recordsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_section_recordsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      database.remote_form_section_recordsAdapter.form_section_idAdapter.decode(cursor.getString(6)!!),
      database.remote_form_section_recordsAdapter.form_section_record_idAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * The lambda names its fifth argument id_ so it does not shadow the id parameter. The values go
   * to the row type's constructor in the same order as the mapper delivers them.
   */
  public override fun selectById(id: UUID): Query<Remote_form_section_records> =
      selectById(id) { project_id, api_user_id, api_batch_number, json_string, id_, api_event,
      form_section_id, form_section_record_id ->
    Remote_form_section_records(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      api_event,
      form_section_id,
      form_section_record_id
    )
  }

  /**
   * Picks the row with the lowest api_batch_number among rows whose form_section_id is absent from
   * remote_form_sections. Example: rows with batch 3 and batch 5, where the batch 3 row's
   * form_section_id is present in remote_form_sections, give the batch 5 row. LIMIT 1 yields at
   * most one row, and SQL leaves the choice between equal batch numbers unordered. This Query uses
   * the plain constructor because the statement binds no parameters.
   */
  public fun <T : Any> selectTopApiCall(mapper: (
      project_id: UUID,
      api_user_id: Long,
      api_batch_number: Long,
      json_string: String?,
      id: UUID,
      api_event: RemoteFormSectionRecord.ApiEvent,
      form_section_id: UUID,
      form_section_record_id: UUID
    ) -> T
  ): Query<T> = Query(
      identifier = 713203443,
      queries = selectTopApiCall,
      driver = driver,
      fileName = "RemoteFormSectionRecords.sq",
      label = "selectTopApiCall",
      query =
          """
          |SELECT *
          |FROM remote_form_section_records
          |WHERE form_section_id NOT IN (SELECT form_section_id FROM remote_form_sections)
          |ORDER BY api_batch_number
          |LIMIT 1
          """.trimMargin()
  ) { cursor ->
    mapper(
      database.remote_form_section_recordsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_section_recordsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_section_recordsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      database.remote_form_section_recordsAdapter.form_section_idAdapter.decode(cursor.getString(6)!!),
      database.remote_form_section_recordsAdapter.form_section_record_idAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * This typed overload maps the single selected row, if there is one, straight into
   * Remote_form_section_records.
   */
  public override fun selectTopApiCall(): Query<Remote_form_section_records> =
      selectTopApiCall { project_id, api_user_id, api_batch_number, json_string, id, api_event,
      form_section_id, form_section_record_id ->
    Remote_form_section_records(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id,
      api_event,
      form_section_id,
      form_section_record_id
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so getLong(0)!! cannot meet a missing value. A
   * form_section_record_id with no rows gives 0.
   */
  public override fun countPersistedApiCallsForLocalModelId(form_section_record_id: UUID):
      Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(form_section_record_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * This works like the count above, but filters on project_id, so it counts all rows of one
   * project.
   */
  public override fun countPersistedApiCallsForProject(project_id: UUID): Query<Long> =
      CountPersistedApiCallsForProjectQuery(project_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * A plain INSERT leaves an existing row untouched and fails if the new row breaks a key or
   * unique constraint of the table. insertOrReplace is the variant that overwrites.
   */
  public override fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecord.ApiEvent,
    form_section_id: UUID,
    form_section_record_id: UUID
  ) {
    driver.execute(-350385139, """
    |INSERT INTO remote_form_section_records (
    |    project_id,
    |    api_user_id,
    |    api_batch_number,
    |    json_string,
    |    id,
    |    api_event,
    |    form_section_id,
    |    form_section_record_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      // Bind indexes are 1-based and must follow the column order listed in the INSERT, not the
      // order of the Kotlin parameters.
      bindString(1, database.remote_form_section_recordsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      // A null json_string is bound as SQL NULL, which matches the one nullable column read back
      // at index 3.
      bindString(4, json_string)
      bindString(5, database.remote_form_section_recordsAdapter.idAdapter.encode(id))
      bindString(6, database.remote_form_section_recordsAdapter.api_eventAdapter.encode(api_event))
      bindString(7,
          database.remote_form_section_recordsAdapter.form_section_idAdapter.encode(form_section_id))
      bindString(8,
          database.remote_form_section_recordsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
    }
    // Notification comes after execute, so listeners that re-run see the new row. The group also
    // covers selectTopApiCall of the value and input query classes, so their observers refresh on
    // any change here.
    notifyQueries(-350385139) {
      database.remoteFormSectionRecordValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectById +
          database.remoteFormSectionRecordsQueries.selectAll +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  /**
   * SQLite's INSERT OR REPLACE deletes any row that clashes with a key or unique constraint, then
   * inserts this one, so the row with the same id ends up holding the new values.
   */
  public override fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecord.ApiEvent,
    form_section_id: UUID,
    form_section_record_id: UUID
  ) {
    driver.execute(2129934788, """
    |INSERT OR REPLACE INTO remote_form_section_records (
    |    project_id,
    |    api_user_id,
    |    api_batch_number,
    |    json_string,
    |    id,
    |    api_event,
    |    form_section_id,
    |    form_section_record_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      bindString(1, database.remote_form_section_recordsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_form_section_recordsAdapter.idAdapter.encode(id))
      bindString(6, database.remote_form_section_recordsAdapter.api_eventAdapter.encode(api_event))
      bindString(7,
          database.remote_form_section_recordsAdapter.form_section_idAdapter.encode(form_section_id))
      bindString(8,
          database.remote_form_section_recordsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
    }
    notifyQueries(2129934788) {
      database.remoteFormSectionRecordValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectById +
          database.remoteFormSectionRecordsQueries.selectAll +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  /**
   * Here id comes last among the parameters because it binds placeholder 8 in the WHERE clause. An
   * id with no matching row changes nothing and raises no error, yet notification still runs.
   */
  public override fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_event: RemoteFormSectionRecord.ApiEvent,
    form_section_id: UUID,
    form_section_record_id: UUID,
    id: UUID
  ) {
    driver.execute(-5438947, """
    |UPDATE remote_form_section_records
    |SET
    |    project_id = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?,
    |    json_string = ?,
    |    api_event = ?,
    |    form_section_id = ?,
    |    form_section_record_id = ?
    |WHERE id = ?
    """.trimMargin(), 8) {
      // Placeholders 1 to 7 fill the SET list in its written order, so api_event takes index 5
      // here, while it takes index 6 in the inserts.
      bindString(1, database.remote_form_section_recordsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_form_section_recordsAdapter.api_eventAdapter.encode(api_event))
      bindString(6,
          database.remote_form_section_recordsAdapter.form_section_idAdapter.encode(form_section_id))
      bindString(7,
          database.remote_form_section_recordsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
      bindString(8, database.remote_form_section_recordsAdapter.idAdapter.encode(id))
    }
    notifyQueries(-5438947) {
      database.remoteFormSectionRecordValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectById +
          database.remoteFormSectionRecordsQueries.selectAll +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  /**
   * This removes every row of one project at once. A project with no rows leaves the table
   * unchanged.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(170674942, """
    |DELETE
    |FROM remote_form_section_records
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_section_recordsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(170674942) {
      database.remoteFormSectionRecordValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectById +
          database.remoteFormSectionRecordsQueries.selectAll +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  /**
   * createArguments builds one placeholder per element, so three ids give "(?, ?, ?)" bound at
   * indexes 1 to 3. The SQL text varies with the collection size, so no fixed identifier is passed
   * to execute, unlike the other statements.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_form_section_records
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // one placeholder per id, bound in collection order
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_form_section_recordsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(1120626466) {
      database.remoteFormSectionRecordValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectById +
          database.remoteFormSectionRecordsQueries.selectAll +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  /**
   * This statement has no WHERE clause and no parameters, so it clears the table and binds nothing
   * (parameter count 0).
   */
  public override fun deleteAll() {
    driver.execute(-1527325150, """DELETE FROM remote_form_section_records""", 0)
    notifyQueries(-1527325150) {
      database.remoteFormSectionRecordValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectTopApiCall +
          database.remoteFormSectionRecordsQueries.selectById +
          database.remoteFormSectionRecordsQueries.selectAll +
          database.remoteFormSectionRecordsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  /**
   * The id lives on the query object, and execute binds it again on each run. Because of that, a
   * notified query re-reads the same row with fresh data. Passing selectById to the base class
   * ties this query to the list that the write methods notify.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * The identifier is a key the driver can use to reuse the prepared statement between runs.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(identifier = 772023874, sql =
        """
        |SELECT *
        |FROM remote_form_section_records
        |WHERE id = ?
        """.trimMargin(), parameters = 1) {
      bindString(1, database.remote_form_section_recordsAdapter.idAdapter.encode(id))
    }

    /**
     * The text names the source file and label of the query, which makes instances recognisable in
     * logs.
     */
    public override fun toString(): String = "RemoteFormSectionRecords.sq:selectById"
  }

  /**
   * This holds project_id for the count query and rebinds it on each execute. It joins the
   * countPersistedApiCallsForProject list, so inserts and deletes refresh the count.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(identifier = -842058525, sql =
        """
        |SELECT COUNT(*) AS count
        |FROM remote_form_section_records
        |WHERE project_id = ?
        """.trimMargin(), parameters = 1) {
      bindString(1, database.remote_form_section_recordsAdapter.project_idAdapter.encode(project_id))
    }

    public override fun toString(): String =
        "RemoteFormSectionRecords.sq:countPersistedApiCallsForProject"
  }

  /**
   * This holds form_section_record_id and counts rows that carry it. Every write to the table
   * reruns observers through the countPersistedApiCallsForLocalModelId list.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val form_section_record_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(identifier = 2082938031, sql =
        """
        |SELECT COUNT(*) AS count
        |FROM remote_form_section_records
        |WHERE form_section_record_id = ?
        """.trimMargin(), parameters = 1) {
      // The id is encoded with the same adapter that insert uses for column 8, so stored and
      // queried strings compare equal.
      bindString(1,
          database.remote_form_section_recordsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
    }

    public override fun toString(): String =
        "RemoteFormSectionRecords.sq:countPersistedApiCallsForLocalModelId"
  }
}
