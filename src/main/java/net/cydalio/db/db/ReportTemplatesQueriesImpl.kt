/*
 * Implements the SQL reads and writes for the report_templates table on top of a SqlDriver,
 * converting UUID and DateTime values through the adapters held by the shared database object.
 * Each write runs one statement and then notifies every registered query that reads
 * report_templates, including a notification-count query owned by another queries object, so live
 * results re-run. Each read builds a Query subclass that registers in one of the listener lists
 * below and runs its SQL only when executed. Typed overloads build Report_templates rows, and
 * generic overloads accept any row mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.ReportTemplatesQueries
import net.cydalio.db.local.Report_templates
import net.cydalio.db.local.SelectRecipientByProjectId
import org.joda.time.DateTime

/**
 * Extends TransacterImpl, so notifyQueries and any transaction support come from that base, using
 * the same driver that runs the statements here.
 */
internal class ReportTemplatesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ReportTemplatesQueries {
  /**
   * Each list holds the live Query objects of one select, and writes hand these lists to
   * notifyQueries. The select* query classes below register themselves in the matching list
   * through the Query constructor.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveReportTemplatesByProjectId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectRecipientByProjectId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row without a filter, soft-deleted rows included, then notifies the same five
   * query lists as every other write here.
   */
  override fun deleteAll() {
    driver.execute(-2144044670, """DELETE FROM report_templates""", 0)
    // The lambda concatenates the lists when notifyQueries calls it, so queries registered after
    // this call still count. Adding a new select that reads report_templates means adding its list
    // here and in every other write.
    notifyQueries(-2144044670, {database.reportTemplatesQueries.selectById + database.reportTemplatesQueries.selectRecipientByProjectId + database.reportTemplatesQueries.selectAll + database.reportTemplatesQueries.selectActiveReportTemplatesByProjectId + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn})
  }

  /**
   * Hard-deletes the rows whose id is in the collection; ids with no matching row are simply not
   * matched.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, so three ids give "(?, ?, ?)". The SQL text therefore changes
    // with the collection size.
    val idIndexes = createArguments(count = id.size)
    // The null identifier means the statement is not reused from the driver's cache, which fits
    // SQL whose placeholder count varies with the input.
    driver.execute(null, """
    |DELETE
    |FROM report_templates
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are 1-based, so the first id binds at index 1. Each id is encoded with
          // the same adapter the select queries use, so stored and compared values match.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.report_templatesAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(1158654594, {database.reportTemplatesQueries.selectById + database.reportTemplatesQueries.selectRecipientByProjectId + database.reportTemplatesQueries.selectAll + database.reportTemplatesQueries.selectActiveReportTemplatesByProjectId + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn})
  }

  /**
   * Hard-deletes all templates of one project, whether or not deleted_at is set.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1632142942, """
        |DELETE
        |FROM report_templates
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.report_templatesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1632142942, {database.reportTemplatesQueries.selectById + database.reportTemplatesQueries.selectRecipientByProjectId + database.reportTemplatesQueries.selectAll + database.reportTemplatesQueries.selectActiveReportTemplatesByProjectId + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn})
  }

  /**
   * A plain INSERT, so a row that breaks a uniqueness constraint makes the driver raise an error,
   * and nothing is notified because the exception skips the notifyQueries call.
   */
  override fun insert(
    id: UUID,
    name: String,
    recipients: String?,
    project_id: UUID,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(-1621840723, """
        |INSERT INTO report_templates (
        |    id,
        |    name,
        |    recipients,
        |    project_id,
        |    user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.report_templatesAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, recipients)
          bindString(4, database.report_templatesAdapter.project_idAdapter.encode(project_id))
          bindLong(5, user_id)
          // Nullable timestamps skip the adapter and bind SQL NULL. A null deleted_at is what
          // selectActiveReportTemplatesByProjectId treats as active.
          bindLong(6, created_at?.let { database.report_templatesAdapter.created_atAdapter.encode(it) })
          bindLong(7, updated_at?.let { database.report_templatesAdapter.updated_atAdapter.encode(it) })
          bindLong(8, database.report_templatesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.report_templatesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10, deleted_at?.let { database.report_templatesAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(-1621840723, {database.reportTemplatesQueries.selectById + database.reportTemplatesQueries.selectRecipientByProjectId + database.reportTemplatesQueries.selectAll + database.reportTemplatesQueries.selectActiveReportTemplatesByProjectId + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn})
  }

  /**
   * Same columns and binding order as insert, but SQLite's OR REPLACE deletes any row conflicting
   * on a uniqueness constraint and inserts the new one, so it can overwrite an existing template
   * instead of failing.
   */
  override fun insertOrReplace(
    id: UUID,
    name: String,
    recipients: String?,
    project_id: UUID,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(1957154084, """
        |INSERT OR REPLACE INTO report_templates (
        |    id,
        |    name,
        |    recipients,
        |    project_id,
        |    user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.report_templatesAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, recipients)
          bindString(4, database.report_templatesAdapter.project_idAdapter.encode(project_id))
          bindLong(5, user_id)
          bindLong(6, created_at?.let { database.report_templatesAdapter.created_atAdapter.encode(it) })
          bindLong(7, updated_at?.let { database.report_templatesAdapter.updated_atAdapter.encode(it) })
          bindLong(8, database.report_templatesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.report_templatesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10, deleted_at?.let { database.report_templatesAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(1957154084, {database.reportTemplatesQueries.selectById + database.reportTemplatesQueries.selectRecipientByProjectId + database.reportTemplatesQueries.selectAll + database.reportTemplatesQueries.selectActiveReportTemplatesByProjectId + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn})
  }

  /**
   * Reads columns by position because the SQL is SELECT *, so indices 0 to 9 must follow the
   * table's declared column order. The !! calls assume the NOT NULL columns never return null, and
   * nullable columns decode only when present.
   */
  fun <T : Any> selectActiveReportTemplatesByProjectId(project_id: UUID,
      mapper: (
    id: UUID,
    name: String,
    recipients: String?,
    project_id: UUID,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> =
      SelectActiveReportTemplatesByProjectIdQuery(project_id) { cursor ->
    mapper(
      database.report_templatesAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.report_templatesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { database.report_templatesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.report_templatesAdapter.updated_atAdapter.decode(it) },
      database.report_templatesAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.report_templatesAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.report_templatesAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Same positional mapping as the active-templates reader, but filtered only by id, so a
   * soft-deleted row is still returned.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    name: String,
    recipients: String?,
    project_id: UUID,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.report_templatesAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.report_templatesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { database.report_templatesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.report_templatesAdapter.updated_atAdapter.decode(it) },
      database.report_templatesAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.report_templatesAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.report_templatesAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Maps the single recipients column, which may be null; a missing row produces no result at all,
   * not a null value.
   */
  fun <T : Any> selectRecipientByProjectId(
    project_id: UUID,
    id: UUID,
    mapper: (recipients: String?) -> T
  ): Query<T> = SelectRecipientByProjectIdQuery(project_id, id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Overwrites every column of the row matching id, so callers must pass the full row, including
   * unchanged fields. No matching id updates nothing.
   */
  override fun update(
    name: String,
    recipients: String?,
    project_id: UUID,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    driver.execute(-1276894531, """
        |UPDATE report_templates
        |SET
        |    name = ?,
        |    recipients = ?,
        |    project_id = ?,
        |    user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 10) {
          bindString(1, name)
          bindString(2, recipients)
          bindString(3, database.report_templatesAdapter.project_idAdapter.encode(project_id))
          bindLong(4, user_id)
          bindLong(5, created_at?.let { database.report_templatesAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.report_templatesAdapter.updated_atAdapter.encode(it) })
          bindLong(7, database.report_templatesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.report_templatesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, deleted_at?.let { database.report_templatesAdapter.deleted_atAdapter.encode(it) })
          // id is bound last because its placeholder sits in the WHERE clause after the nine SET
          // placeholders, which matches the method's parameter order.
          bindString(10, database.report_templatesAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1276894531, {database.reportTemplatesQueries.selectById + database.reportTemplatesQueries.selectRecipientByProjectId + database.reportTemplatesQueries.selectAll + database.reportTemplatesQueries.selectActiveReportTemplatesByProjectId + database.reportTemplateNotificationsQueries.selectNotificationsCountByActiveReportTemplatesIn})
  }

  /**
   * Typed overload that packs the mapped columns into a Report_templates; project_id_ is renamed
   * only to avoid shadowing the method parameter.
   */
  override fun selectActiveReportTemplatesByProjectId(project_id: UUID): Query<Report_templates> {
    return selectActiveReportTemplatesByProjectId(project_id) { id, name, recipients, project_id_, user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
      Report_templates(
        id,
        name,
        recipients,
        project_id_,
        user_id,
        created_at,
        updated_at,
        device_created_at,
        device_updated_at,
        deleted_at
      )
    }
  }

  override fun selectById(id: UUID): Query<Report_templates> {
    return selectById(id) { id_, name, recipients, project_id, user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
      Report_templates(
        id_,
        name,
        recipients,
        project_id,
        user_id,
        created_at,
        updated_at,
        device_created_at,
        device_updated_at,
        deleted_at
      )
    }
  }

  /**
   * Wraps the nullable recipients value in a SelectRecipientByProjectId result object.
   */
  override fun selectRecipientByProjectId(project_id: UUID, id: UUID): Query<SelectRecipientByProjectId>
      {
    return selectRecipientByProjectId(project_id, id) { recipients ->
      SelectRecipientByProjectId(
        recipients
      )
    }
  }

  /**
   * Query for one project's templates; it registers in selectActiveReportTemplatesByProjectId, so
   * any write here re-runs it for its listeners.
   */
  internal inner class SelectActiveReportTemplatesByProjectIdQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveReportTemplatesByProjectId, mapper) {
    /**
     * The deleted_at IS NULL filter keeps out soft-deleted templates. Rows removed by the delete
     * methods are gone entirely.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1337251982, """
    |SELECT *
    |FROM report_templates
    |WHERE project_id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(1, database.report_templatesAdapter.project_idAdapter.encode(project_id))
    }

    /**
     * Used as the query's label, for example in logs.
     */
    override fun toString(): String = "ReportTemplates.sq:selectActiveReportTemplatesByProjectId"
  }

  /**
   * Looks up one row by id; the SQL is executed again on every execute call, so a Query object can
   * be re-run after notifications.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1166412062, """
    |SELECT *
    |FROM  report_templates
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.report_templatesAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "ReportTemplates.sq:selectById"
  }

  /**
   * Needs both ids, so a template id that belongs to a different project yields no row.
   */
  internal inner class SelectRecipientByProjectIdQuery<out T : Any>(
    val project_id: UUID,
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectRecipientByProjectId, mapper) {
    /**
     * LIMIT 1 caps the result at one row even if several rows were to match both conditions.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-929526092, """
    |SELECT recipients
    |FROM report_templates
    |WHERE project_id = ? AND id = ? LIMIT 1
    """.trimMargin(), 2) {
      bindString(1, database.report_templatesAdapter.project_idAdapter.encode(project_id))
      bindString(2, database.report_templatesAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "ReportTemplates.sq:selectRecipientByProjectId"
  }
}
