/*
 * Runs the SQL for the report_template_notifications table through a SqlDriver. Writes go through
 * driver.execute, with each value encoded by the database's column adapters. Reads return Query
 * objects that decode each cursor row back into UUIDs, text and DateTime. Each read keeps its live
 * queries in one of the listener lists below, and every write calls notifyQueries on all four
 * lists so that observers of any read re-run it after the change. The generic read methods take a
 * mapper; the overrides without one pass a mapper that builds a row object.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.ReportTemplateNotificationsQueries
import net.cydalio.db.local.Report_template_notifications
import net.cydalio.db.local.SelectNotificationsCountByActiveReportTemplatesIn
import org.joda.time.DateTime

internal class ReportTemplateNotificationsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ReportTemplateNotificationsQueries {
  /**
   * Each list holds the Query objects registered for one read. copyOnWriteList lets notifyQueries
   * walk a list while queries are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Shared by every SelectByIdQuery, whatever id it was built with, so a write to any row notifies
   * all of them.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllNotificationsOrderedByCreatedAt: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Shared by every count query, whatever project_id it holds, so each write notifies them all.
   */
  internal val selectNotificationsCountByActiveReportTemplatesIn: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Clears the whole table. The statement has no parameters, so the bind count is 0 and no binder
   * block is passed.
   */
  override fun deleteAll() {
    driver.execute(274561997, """DELETE FROM report_template_notifications""", 0)
    // The four lists are joined with + into one list, and every query registered in them is
    // notified. The lambda is evaluated when notifyQueries runs, so it sees the queries registered
    // at that moment.
    notifyQueries(274561997) { database.reportTemplateNotificationsQueries.selectAllNotificationsOrderedByCreatedAt + database.reportTemplateNotificationsQueries.selectAll + database.reportTemplateNotificationsQueries.selectById + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id. For three ids the statement ends in IN (?, ?,
    // ?), and the loop below binds positions 1, 2 and 3.
    val idIndexes = createArguments(count = id.size)
    // null is passed as the identifier because the SQL text changes with the number of ids, so one
    // fixed identifier could not stand for every form of it.
    driver.execute(null, """
    |DELETE
    |FROM report_template_notifications
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Adds 1 to the index because statement parameters are numbered from 1. Each UUID is turned
      // into its stored string by the id adapter before binding.
      id.forEachIndexed { index, id_ ->
              bindString(index + 1, database.report_template_notificationsAdapter.idAdapter.encode(id_))
          }
    }
    notifyQueries(1862354445) { database.reportTemplateNotificationsQueries.selectAllNotificationsOrderedByCreatedAt + database.reportTemplateNotificationsQueries.selectAll + database.reportTemplateNotificationsQueries.selectById + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn }
  }

  override fun deleteByReportGenerationId(report_generation_id: UUID) {
    driver.execute(-1983159374, """
        |DELETE
        |FROM report_template_notifications
        |WHERE report_generation_id = ?
        """.trimMargin(), 1) {
          // Uses the same report_generation_id adapter as insert does for this column, so the
          // bound value matches what is stored.
          bindString(1, database.report_template_notificationsAdapter.report_generation_idAdapter.encode(report_generation_id))
        }
    notifyQueries(-1983159374) { database.reportTemplateNotificationsQueries.selectAllNotificationsOrderedByCreatedAt + database.reportTemplateNotificationsQueries.selectAll + database.reportTemplateNotificationsQueries.selectById + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn }
  }

  override fun insert(
    id: UUID,
    report_template_id: UUID,
    report_generation_id: UUID,
    notification_text: String,
    created_at: DateTime
  ) {
    // The column list fixes the bind positions 1 to 5 used below. If the columns are reordered,
    // the binds must be reordered with them.
    driver.execute(-1479752126, """
        |INSERT INTO report_template_notifications (
        |    id,
        |    report_template_id,
        |    report_generation_id,
        |    notification_text,
        |    created_at
        |)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(1, database.report_template_notificationsAdapter.idAdapter.encode(id))
          bindString(2, database.report_template_notificationsAdapter.report_template_idAdapter.encode(report_template_id))
          bindString(3, database.report_template_notificationsAdapter.report_generation_idAdapter.encode(report_generation_id))
          bindString(4, notification_text)
          // created_at is stored as the long its adapter returns, so it is bound with bindLong
          // while the other columns are bound as strings.
          bindLong(5, database.report_template_notificationsAdapter.created_atAdapter.encode(created_at))
        }
    notifyQueries(-1479752126) { database.reportTemplateNotificationsQueries.selectAllNotificationsOrderedByCreatedAt + database.reportTemplateNotificationsQueries.selectAll + database.reportTemplateNotificationsQueries.selectById + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn }
  }

  override fun insertOrReplace(
    id: UUID,
    report_template_id: UUID,
    report_generation_id: UUID,
    notification_text: String,
    created_at: DateTime
  ) {
    // Binds the same values as insert. With INSERT OR REPLACE, SQLite deletes any row that clashes
    // on a unique or primary key constraint and then inserts this one, where a plain insert would
    // fail on that clash.
    driver.execute(-839210193, """
        |INSERT OR REPLACE INTO report_template_notifications (
        |    id,
        |    report_template_id,
        |    report_generation_id,
        |    notification_text,
        |    created_at
        |)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(1, database.report_template_notificationsAdapter.idAdapter.encode(id))
          bindString(2, database.report_template_notificationsAdapter.report_template_idAdapter.encode(report_template_id))
          bindString(3, database.report_template_notificationsAdapter.report_generation_idAdapter.encode(report_generation_id))
          bindString(4, notification_text)
          bindLong(5, database.report_template_notificationsAdapter.created_atAdapter.encode(created_at))
        }
    notifyQueries(-839210193) { database.reportTemplateNotificationsQueries.selectAllNotificationsOrderedByCreatedAt + database.reportTemplateNotificationsQueries.selectAll + database.reportTemplateNotificationsQueries.selectById + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn }
  }

  /**
   * Reads columns by position 0 to 4, so it depends on SELECT * returning id, report_template_id,
   * report_generation_id, notification_text and created_at in that order. Each !! throws if a
   * column is NULL. Rows are ordered oldest first by the stored created_at long.
   */
  fun <T : Any> selectAllNotificationsOrderedByCreatedAt(mapper: (
    id: UUID,
    report_template_id: UUID,
    report_generation_id: UUID,
    notification_text: String,
    created_at: DateTime
  ) -> T): Query<T> = Query(-1667673981, selectAllNotificationsOrderedByCreatedAt, driver, "ReportTemplateNotifications.sq",
      "selectAllNotificationsOrderedByCreatedAt", """
  |SELECT *
  |FROM report_template_notifications
  |ORDER BY created_at ASC
  """.trimMargin()) { cursor ->
    mapper(
      database.report_template_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.report_template_notificationsAdapter.report_template_idAdapter.decode(cursor.getString(1)!!),
      database.report_template_notificationsAdapter.report_generation_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)!!,
      database.report_template_notificationsAdapter.created_atAdapter.decode(cursor.getLong(4)!!)
    )
  }

  /**
   * Passes a mapper that wraps the five decoded values in a Report_template_notifications row.
   */
  override fun selectAllNotificationsOrderedByCreatedAt(): Query<Report_template_notifications> = selectAllNotificationsOrderedByCreatedAt { id, report_template_id, report_generation_id, notification_text, created_at ->
    Report_template_notifications(
      id,
      report_template_id,
      report_generation_id,
      notification_text,
      created_at
    )
  }

  /**
   * Builds a SelectByIdQuery that keeps the id, so every run of the query, including re-runs after
   * writes, binds the same id. The cursor is decoded by position, as in
   * selectAllNotificationsOrderedByCreatedAt.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    report_template_id: UUID,
    report_generation_id: UUID,
    notification_text: String,
    created_at: DateTime
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.report_template_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.report_template_notificationsAdapter.report_template_idAdapter.decode(cursor.getString(1)!!),
      database.report_template_notificationsAdapter.report_generation_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)!!,
      database.report_template_notificationsAdapter.created_atAdapter.decode(cursor.getLong(4)!!)
    )
  }

  /**
   * The lambda names the first value id_ so that it does not shadow the id parameter.
   */
  override fun selectById(id: UUID): Query<Report_template_notifications> = selectById(id) { id_, report_template_id, report_generation_id, notification_text, created_at ->
    Report_template_notifications(
      id_,
      report_template_id,
      report_generation_id,
      notification_text,
      created_at
    )
  }

  /**
   * Column 0 is a report_templates id, so it is decoded with that table's adapter, not this
   * table's. Column 1 is the COUNT from the grouped query.
   */
  fun <T : Any> selectNotificationsCountByActiveReportTemplatesIn(project_id: UUID, mapper:
      (id: UUID, count: Long) -> T): Query<T> =
      SelectNotificationsCountByActiveReportTemplatesInQuery(project_id) { cursor ->
    mapper(
      database.report_templatesAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!
    )
  }

  override fun selectNotificationsCountByActiveReportTemplatesIn(project_id: UUID): Query<SelectNotificationsCountByActiveReportTemplatesIn>
      = selectNotificationsCountByActiveReportTemplatesIn(project_id) { id, count ->
    SelectNotificationsCountByActiveReportTemplatesIn(
      id,
      count
    )
  }

  /**
   * Parameters follow the SQL: the four SET values take positions 1 to 4, and id, used in WHERE,
   * is bound last at position 5. An id that matches no row changes nothing.
   */
  override fun update(
    report_template_id: UUID,
    report_generation_id: UUID,
    notification_text: String,
    created_at: DateTime,
    id: UUID
  ) {
    driver.execute(-1134805934, """
        |UPDATE report_template_notifications
        |SET
        |    report_template_id = ?,
        |    report_generation_id = ?,
        |    notification_text = ?,
        |    created_at = ?
        |WHERE id = ?
        """.trimMargin(), 5) {
          bindString(1, database.report_template_notificationsAdapter.report_template_idAdapter.encode(report_template_id))
          bindString(2, database.report_template_notificationsAdapter.report_generation_idAdapter.encode(report_generation_id))
          bindString(3, notification_text)
          bindLong(4, database.report_template_notificationsAdapter.created_atAdapter.encode(created_at))
          bindString(5, database.report_template_notificationsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1134805934) { database.reportTemplateNotificationsQueries.selectAllNotificationsOrderedByCreatedAt + database.reportTemplateNotificationsQueries.selectAll + database.reportTemplateNotificationsQueries.selectById + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn }
  }

  /**
   * Keeps the id to bind because the driver query is run in execute each time the Query is read or
   * re-run after a notification. It registers in the shared selectById list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(795950583, """
    |SELECT *
    |FROM report_template_notifications
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.report_template_notificationsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "ReportTemplateNotifications.sq:selectById"
  }

  /**
   * Counts notifications per report template in one project and skips templates whose deleted_at
   * is set. The inner join also leaves out templates with no notifications. For example, a live
   * template with 3 notifications and a deleted one with 2 give a single row: the live template's
   * id and 3.
   */
  internal inner class SelectNotificationsCountByActiveReportTemplatesInQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectNotificationsCountByActiveReportTemplatesIn, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1482017441, """
    |SELECT report_templates.id, COUNT(*) AS count
    |FROM report_template_notifications
    |    INNER JOIN report_templates ON report_template_notifications.report_template_id = report_templates.id
    |WHERE report_templates.project_id = ? AND report_templates.deleted_at IS NULL
    |GROUP BY report_templates.id
    """.trimMargin(), 1) {
      // project_id is encoded with the report_templates adapter because the filter is on
      // report_templates.project_id.
      bindString(1, database.report_templatesAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String =
        "ReportTemplateNotifications.sq:selectNotificationsCountByActiveReportTemplatesIn"
  }
}
