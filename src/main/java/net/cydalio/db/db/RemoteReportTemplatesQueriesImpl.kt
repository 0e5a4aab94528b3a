/*
 * Reads and writes rows of the remote_report_templates table through a SqlDriver. UUID and
 * ApiEvent values are converted to and from stored strings by the adapters held on the shared
 * database object. Each write runs one SQL statement and then calls notifyQueries with four
 * listener lists, so that live Query objects built by the read methods can re-run. Reads return
 * Query objects whose mapper turns each cursor row into either a caller-chosen type or
 * Remote_report_templates.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteReportTemplatesQueries
import net.cydalio.db.local.Remote_report_templates
import net.cydalio.models.remoteModels.RemoteReportTemplate.ApiEvent
import java.util.UUID

/**
 * Gets transaction support from TransacterImpl on the same driver used for every statement here,
 * and reaches the adapters and listener lists through database.
 */
internal class RemoteReportTemplatesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver),
    RemoteReportTemplatesQueries {
  /**
   * Listener list passed to notifyQueries by every write method in this class, so anything
   * registered here is told to re-query after any change to the table.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list passed to each SelectByIdQuery, which registers its listeners here.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list handed to the Query built by selectTopApiCall.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list handed to each CountPersistedApiCallsForLocalModelIdQuery.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one non-null row, so the non-null assertion on column 0 holds.
   * A template id with no rows maps to 0.
   */
  override fun countPersistedApiCallsForLocalModelId(report_template_id: UUID):
      Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(report_template_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun deleteAll() {
    // The number identifies this fixed SQL text to the driver, and the same number is passed to
    // notifyQueries below.
    driver.execute(1821980072, """DELETE FROM remote_report_templates""", 0)
    // Notification comes after the statement so that re-run queries see the deleted rows as gone.
    notifyQueries(1821980072) { database.remoteReportTemplatesQueries.selectTopApiCall +
        database.remoteReportTemplatesQueries.selectAll +
        database.remoteReportTemplatesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteReportTemplatesQueries.selectById }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one parenthesised placeholder group with one "?" per id, for example three ids give
    // three placeholders, so the IN list matches the bound parameter count.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null here because the SQL text changes with the number of ids, so the
    // statement has no single fixed form to be known by.
    driver.execute(null, """
    |DELETE
    |FROM remote_report_templates
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Parameters are 1-based, so the first id binds to index 1 and the last to id.size.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_report_templatesAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-1422527192) { database.remoteReportTemplatesQueries.selectTopApiCall +
        database.remoteReportTemplatesQueries.selectAll +
        database.remoteReportTemplatesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteReportTemplatesQueries.selectById }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every row belonging to one project in a single statement.
    driver.execute(-312886140, """
        |DELETE
        |FROM remote_report_templates
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_report_templatesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-312886140) { database.remoteReportTemplatesQueries.selectTopApiCall +
        database.remoteReportTemplatesQueries.selectAll +
        database.remoteReportTemplatesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteReportTemplatesQueries.selectById }
  }

  override fun insert(
    id: UUID,
    report_template_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // Bind positions 1 to 7 follow the column list order. Changing that list means changing the
    // bindings below to match.
    driver.execute(1328009799, """
        |INSERT INTO remote_report_templates (
        |    id,
        |    report_template_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_report_templatesAdapter.idAdapter.encode(id))
          bindString(2, database.remote_report_templatesAdapter.report_template_idAdapter.encode(report_template_id))
          bindString(3, database.remote_report_templatesAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_report_templatesAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          // json_string may be null, and binding null stores SQL NULL.
          bindString(7, json_string)
        }
    notifyQueries(1328009799) { database.remoteReportTemplatesQueries.selectTopApiCall +
        database.remoteReportTemplatesQueries.selectAll +
        database.remoteReportTemplatesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteReportTemplatesQueries.selectById }
  }

  override fun insertOrReplace(
    id: UUID,
    report_template_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // Same bindings as insert, but when a row clashes with a uniqueness constraint, SQLite removes
    // the old row before inserting the new one, so the caller never gets a conflict error.
    driver.execute(1941722314, """
        |INSERT OR REPLACE INTO remote_report_templates (
        |    id,
        |    report_template_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_report_templatesAdapter.idAdapter.encode(id))
          bindString(2, database.remote_report_templatesAdapter.report_template_idAdapter.encode(report_template_id))
          bindString(3, database.remote_report_templatesAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_report_templatesAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
        }
    notifyQueries(1941722314) { database.remoteReportTemplatesQueries.selectTopApiCall +
        database.remoteReportTemplatesQueries.selectAll +
        database.remoteReportTemplatesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteReportTemplatesQueries.selectById }
  }

  /**
   * Columns 0 to 6 follow the table's column order from SELECT *. Only json_string is read without
   * a non-null assertion, so a NULL in any other column throws.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    report_template_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_report_templatesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_report_templatesAdapter.report_template_idAdapter.decode(cursor.getString(1)!!),
      database.remote_report_templatesAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_report_templatesAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * Supplies a mapper that builds Remote_report_templates straight from the seven decoded columns.
   */
  override fun selectById(id: UUID): Query<Remote_report_templates> = selectById(id) { id_, report_template_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_report_templates(
      id_,
      report_template_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * The inner join takes, for each project, the lowest api_batch_number in remote_tables_monitor.
   * Only template rows whose batch is at or below that minimum are kept. Projects with no monitor
   * rows compare against NULL, which is never true, so their rows drop out. The outer query
   * returns the lowest remaining batch. Example: monitor batches 5 and 7 for a project give a
   * minimum of 5; template batches 3, 5 and 6 leave 3 and 5, and the batch 3 row is returned.
   * Among rows with equal batch numbers, the returned row is not fixed by the query.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    report_template_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(-826415955, selectTopApiCall, driver, "RemoteReportTemplates.sq", "selectTopApiCall", """
  |SELECT *
  |FROM (
  |    SELECT
  |        remote_report_templates.*
  |    FROM remote_report_templates
  |    LEFT OUTER JOIN (
  |        SELECT
  |            remote_tables_monitor.project_id AS remote_tables_monitor_project_id,
  |            MIN(remote_tables_monitor.api_batch_number) AS remote_tables_monitor_api_batch_number
  |        FROM remote_tables_monitor
  |        GROUP BY remote_tables_monitor.project_id
  |    )
  |    ON remote_report_templates.project_id = remote_tables_monitor_project_id
  |    WHERE remote_report_templates.api_batch_number <= remote_tables_monitor_api_batch_number
  |)
  |ORDER BY api_batch_number ASC
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_report_templatesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_report_templatesAdapter.report_template_idAdapter.decode(cursor.getString(1)!!),
      database.remote_report_templatesAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_report_templatesAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * Same query with the default row type. If no row qualifies, the result set is empty.
   */
  override fun selectTopApiCall(): Query<Remote_report_templates> = selectTopApiCall { id,
      report_template_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_report_templates(
      id,
      report_template_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * id comes last in the parameters because it fills the WHERE placeholder, which is bound
   * seventh.
   */
  override fun update(
    report_template_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    // Overwrites every column except id. If no row has that id, nothing changes, but listeners are
    // still notified.
    driver.execute(1672955991, """
        |UPDATE remote_report_templates
        |SET
        |    report_template_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
          bindString(1, database.remote_report_templatesAdapter.report_template_idAdapter.encode(report_template_id))
          bindString(2, database.remote_report_templatesAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.remote_report_templatesAdapter.api_eventAdapter.encode(api_event))
          bindLong(4, api_user_id)
          bindLong(5, api_batch_number)
          bindString(6, json_string)
          // The key is encoded with the same adapter used by insert, so the stored string form
          // matches.
          bindString(7, database.remote_report_templatesAdapter.idAdapter.encode(id))
        }
    notifyQueries(1672955991) { database.remoteReportTemplatesQueries.selectTopApiCall +
        database.remoteReportTemplatesQueries.selectAll +
        database.remoteReportTemplatesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteReportTemplatesQueries.selectById }
  }

  /**
   * Inner class, so execute uses the outer driver and adapters. The SQL runs again on every
   * execute call instead of caching a result.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val report_template_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * The report template id is encoded with its adapter before binding, so it matches the form
     * written by insert.
     */
    override fun execute(): SqlCursor = driver.executeQuery(591564597, """
        |SELECT COUNT(*) AS count
        |FROM remote_report_templates
        |WHERE report_template_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_report_templatesAdapter.report_template_idAdapter.encode(report_template_id))
        }

    /**
     * Gives the query's source file and label, which makes it easy to tell apart in logs.
     */
    override fun toString(): String = "RemoteReportTemplates.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Looks up a single row by key for the mapper in selectById. It registers with the selectById
   * listener list, so any write in this class makes it re-run.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * The id is the table key being looked up, so the result has at most one row when the key is
     * unique.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1521270652, """
        |SELECT *
        |FROM remote_report_templates
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_report_templatesAdapter.idAdapter.encode(id))
        }

    /**
     * Names the source file and query label.
     */
    override fun toString(): String = "RemoteReportTemplates.sq:selectById"
  }
}
