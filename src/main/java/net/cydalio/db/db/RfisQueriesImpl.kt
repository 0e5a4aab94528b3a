/*
 * Reads and writes rows of the rfis table through a SqlDriver, converting ids, timestamps, enums
 * and group ids to and from their stored form with the column adapters held by
 * database.rfisAdapter. Each select method returns a Query whose execute builds and binds its SQL
 * when run and whose cursor lambda hands decoded columns to a caller's mapper; the overrides
 * without a mapper pass the Rfis or SelectFatRfis constructor. Each write runs one statement and
 * then calls notifyQueries with one fixed set of listener lists, both this class's fields and
 * those reached through database (rfiPlansQueries, rfiAttachmentsQueries, projectUserQueries,
 * rfiRelationsQueries), so observers of those queries learn the data changed. Writes can be
 * grouped with the transaction support inherited from TransacterImpl, which defers those
 * notifications until commit.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Rfis
import net.cydalio.db.local.RfisQueries
import net.cydalio.db.local.SelectFatRfis
import net.cydalio.models.Rfi
import org.joda.time.DateTime
import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Uses driver for every statement and database only for its adapters and for the other query
 * objects' listener lists named in notifyQueries.
 */
internal class RfisQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RfisQueries {
  /**
   * Listener lists, one per select; each Query is built on one of them and registers its listeners
   * there, and copyOnWriteList lets listeners be added or removed while notifyQueries walks a
   * list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveRfisIn: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveRfisinTask: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of SelectFatRfisQuery; every write in this class names this list, so fat results are
   * re-announced on any change made here to rfis.
   */
  internal val selectFatRfis: MutableList<Query<*>> = copyOnWriteList()

  internal val selectIdsForWatchedRfisForUserInProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Builds Rfis from selectById rows. The lambda receives submitted_by_user_id before
   * company_code, in cursor order, but passes company_code to the Rfis constructor first, so that
   * constructor's argument order differs from the column order.
   */
  override fun selectById(id: UUID): Query<Rfis> = selectById(id) { id_, creator_user_id, last_editor_user_id, project_id, answer, name, question, deleted_at, device_created_at, device_updated_at, created_at, updated_at, due_date, rfi_number, assignee_id, status, impact, location_id, suggestion, impact_notes, creator_pm_group_id, to_pm_group_id, last_answered_by_user_id, submitted_by_user_id, company_code ->
    Rfis(id_, creator_user_id, last_editor_user_id, project_id, answer, name, question, deleted_at, device_created_at, device_updated_at, created_at, updated_at, due_date, rfi_number, assignee_id, status, impact, location_id, suggestion, impact_notes, creator_pm_group_id, to_pm_group_id, last_answered_by_user_id, company_code, submitted_by_user_id)
  }

  /**
   * Reads the row by position, index 0 as id through 24 as company_code, the order the insert
   * statement lists its columns, so it assumes the table's columns sit in that order. Non-null
   * columns use !! and throw NullPointerException if the row holds NULL there; nullable ones go
   * through ?.let, so an adapter is never handed null. Strings and plain Long columns such as
   * rfi_number and assignee_id pass through unchanged. An id with no row gives a query with no
   * results rather than an error.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    answer: String?,
    name: String,
    question: String?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    due_date: String?,
    rfi_number: Long?,
    assignee_id: Long?,
    status: Rfi.Status?,
    impact: Rfi.Impact?,
    location_id: UUID?,
    suggestion: String?,
    impact_notes: String?,
    creator_pm_group_id: UUID?,
    to_pm_group_id: UUID?,
    last_answered_by_user_id: Long?,
    submitted_by_user_id: Long?,
    company_code: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.rfisAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      database.rfisAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getLong(7)?.let { database.rfisAdapter.deleted_atAdapter.decode(it) },
      database.rfisAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfisAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.rfisAdapter.created_atAdapter.decode(it) },
      cursor.getLong(11)?.let { database.rfisAdapter.updated_atAdapter.decode(it) },
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15)?.let { database.rfisAdapter.statusAdapter.decode(it) },
      cursor.getString(16)?.let { database.rfisAdapter.impactAdapter.decode(it) },
      cursor.getString(17)?.let { database.rfisAdapter.location_idAdapter.decode(it) },
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20)?.let { database.rfisAdapter.creator_pm_group_idAdapter.decode(it) },
      cursor.getString(21)?.let { database.rfisAdapter.to_pm_group_idAdapter.decode(it) },
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24)
    )
  }

  /**
   * Same column-to-Rfis mapping as selectById, including the swapped last two constructor
   * arguments; project_id_ carries the row's value because project_id already names the filter
   * argument.
   */
  override fun selectActiveRfisinTask(project_id: UUID?, task_id: UUID?): Query<Rfis> = selectActiveRfisinTask(project_id, task_id) { id, creator_user_id, last_editor_user_id, project_id_, answer, name, question, deleted_at, device_created_at, device_updated_at, created_at, updated_at, due_date, rfi_number, assignee_id, status, impact, location_id, suggestion, impact_notes, creator_pm_group_id, to_pm_group_id, last_answered_by_user_id, submitted_by_user_id, company_code ->
    Rfis(id, creator_user_id, last_editor_user_id, project_id_, answer, name, question, deleted_at, device_created_at, device_updated_at, created_at, updated_at, due_date, rfi_number, assignee_id, status, impact, location_id, suggestion, impact_notes, creator_pm_group_id, to_pm_group_id, last_answered_by_user_id, company_code, submitted_by_user_id)
  }

  /**
   * A null filter does not drop its condition: SelectActiveRfisinTaskQuery switches = to IS, so
   * null matches rows whose column is NULL. The cursor mapping is the same as selectById's, so a
   * column change must be made in all three mappers in this class.
   */
  fun <T : Any> selectActiveRfisinTask(
    project_id: UUID?,
    task_id: UUID?,
    mapper: (
      id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      project_id: UUID,
      answer: String?,
      name: String,
      question: String?,
      deleted_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      created_at: DateTime?,
      updated_at: DateTime?,
      due_date: String?,
      rfi_number: Long?,
      assignee_id: Long?,
      status: Rfi.Status?,
      impact: Rfi.Impact?,
      location_id: UUID?,
      suggestion: String?,
      impact_notes: String?,
      creator_pm_group_id: UUID?,
      to_pm_group_id: UUID?,
      last_answered_by_user_id: Long?,
      submitted_by_user_id: Long?,
      company_code: String?
    ) -> T
  ): Query<T> = SelectActiveRfisinTaskQuery(project_id, task_id) { cursor ->
    mapper(
      database.rfisAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      database.rfisAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getLong(7)?.let { database.rfisAdapter.deleted_atAdapter.decode(it) },
      database.rfisAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfisAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.rfisAdapter.created_atAdapter.decode(it) },
      cursor.getLong(11)?.let { database.rfisAdapter.updated_atAdapter.decode(it) },
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15)?.let { database.rfisAdapter.statusAdapter.decode(it) },
      cursor.getString(16)?.let { database.rfisAdapter.impactAdapter.decode(it) },
      cursor.getString(17)?.let { database.rfisAdapter.location_idAdapter.decode(it) },
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20)?.let { database.rfisAdapter.creator_pm_group_idAdapter.decode(it) },
      cursor.getString(21)?.let { database.rfisAdapter.to_pm_group_idAdapter.decode(it) },
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24)
    )
  }

  /**
   * Shadowed names get a trailing underscore (creator_user_id_, device_updated_at_, updated_at_,
   * project_id_), so the SelectFatRfis constructor receives the row's values, not the filter
   * arguments. As in the other overrides, company_code reaches the constructor ahead of
   * submitted_by_user_id.
   */
  override fun selectFatRfis(
    current_user_id: Long?,
    project_id: UUID?,
    creator_user_id: Long?,
    only_include_active_rfis: Long,
    specific_rfi_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long
  ): Query<SelectFatRfis> = selectFatRfis(current_user_id, project_id, creator_user_id, only_include_active_rfis, specific_rfi_id, updated_at, device_updated_at, limit) { id, creator_user_id_, last_editor_user_id, project_id_, answer, name, question, deleted_at, device_created_at, device_updated_at_, created_at, updated_at_, due_date, rfi_number, assignee_id, status, impact, location_id, suggestion, impact_notes, creator_pm_group_id, to_pm_group_id, last_answered_by_user_id, submitted_by_user_id, company_code, creator_first_name, creator_last_name, assignee_first_name, assignee_last_name, company_name, current_user_is_assignee, current_user_is_creator, current_user_within_rfi_pm_group ->
    SelectFatRfis(id, creator_user_id_, last_editor_user_id, project_id_, answer, name, question, deleted_at, device_created_at, device_updated_at_, created_at, updated_at_, due_date, rfi_number, assignee_id, status, impact, location_id, suggestion, impact_notes, creator_pm_group_id, to_pm_group_id, last_answered_by_user_id, company_code, submitted_by_user_id, creator_first_name, creator_last_name, assignee_first_name, assignee_last_name, company_name, current_user_is_assignee, current_user_is_creator, current_user_within_rfi_pm_group)
  }

  /**
   * Columns 0 to 24 are decoded as in selectById; 25 to 29 are the joined names, passed as raw
   * nullable strings because a LEFT OUTER JOIN with no match yields NULL; 30 to 32 become Boolean
   * by comparing with 1L, so 1 gives true and any other value false. Those three use !!, so a NULL
   * there throws. For example, a row whose assignee_id equals the current user's id yields 1 in
   * column 30 and current_user_is_assignee = true.
   */
  fun <T : Any> selectFatRfis(
    current_user_id: Long?,
    project_id: UUID?,
    creator_user_id: Long?,
    only_include_active_rfis: Long,
    specific_rfi_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long,
    mapper: (
      id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      project_id: UUID,
      answer: String?,
      name: String,
      question: String?,
      deleted_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      created_at: DateTime?,
      updated_at: DateTime?,
      due_date: String?,
      rfi_number: Long?,
      assignee_id: Long?,
      status: Rfi.Status?,
      impact: Rfi.Impact?,
      location_id: UUID?,
      suggestion: String?,
      impact_notes: String?,
      creator_pm_group_id: UUID?,
      to_pm_group_id: UUID?,
      last_answered_by_user_id: Long?,
      submitted_by_user_id: Long?,
      company_code: String?,
      creator_first_name: String?,
      creator_last_name: String?,
      assignee_first_name: String?,
      assignee_last_name: String?,
      company_name: String?,
      current_user_is_assignee: Boolean,
      current_user_is_creator: Boolean,
      current_user_within_rfi_pm_group: Boolean
    ) -> T
  ): Query<T> = SelectFatRfisQuery(current_user_id, project_id, creator_user_id, only_include_active_rfis, specific_rfi_id, updated_at, device_updated_at, limit) { cursor ->
    mapper(
      database.rfisAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      database.rfisAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getLong(7)?.let { database.rfisAdapter.deleted_atAdapter.decode(it) },
      database.rfisAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfisAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.rfisAdapter.created_atAdapter.decode(it) },
      cursor.getLong(11)?.let { database.rfisAdapter.updated_atAdapter.decode(it) },
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15)?.let { database.rfisAdapter.statusAdapter.decode(it) },
      cursor.getString(16)?.let { database.rfisAdapter.impactAdapter.decode(it) },
      cursor.getString(17)?.let { database.rfisAdapter.location_idAdapter.decode(it) },
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20)?.let { database.rfisAdapter.creator_pm_group_idAdapter.decode(it) },
      cursor.getString(21)?.let { database.rfisAdapter.to_pm_group_idAdapter.decode(it) },
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getLong(30)!! == 1L,
      cursor.getLong(31)!! == 1L,
      cursor.getLong(32)!! == 1L
    )
  }

  /**
   * Returns just the decoded id column; the SQL has no DISTINCT, so an RFI with several matching
   * watcher rows for the user appears once per row.
   */
  override fun selectIdsForWatchedRfisForUserInProject(project_id: UUID, user_id: Long): Query<UUID> = SelectIdsForWatchedRfisForUserInProjectQuery(project_id, user_id) { cursor ->
    database.rfisAdapter.idAdapter.decode(cursor.getString(0)!!)
  }

  override fun deleteAll() {
    // The SQL text never changes, so a non-null identifier lets the driver reuse the prepared
    // statement; the same number is the notification key on the next line.
    driver.execute(2057601035, """DELETE FROM rfis""", 0)
    // Inside a transaction TransacterImpl holds this notification until commit, keyed by the
    // identifier; outside one, the listed queries are told at once. The lambda is evaluated only
    // when the notice is sent.
    notifyQueries(2057601035, {database.rfisQueries.selectActiveRfisinTask + database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId + database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectActivePmManagersIn + database.rfisQueries.selectIdsForWatchedRfisForUserInProject + database.rfisQueries.selectById + database.rfisQueries.selectAll + database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId + database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId + database.rfisQueries.selectActiveRfisIn + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id})
  }

  /**
   * Deletes every row whose id is in the collection with one statement; ids with no row are
   * skipped without error.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments yields one ? per id in parentheses, for example three ids give (?, ?, ?), so
    // the SQL text depends on id.size.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the text changes with id.size, so no single cached statement
    // fits every call; the parameter count passed equals id.size.
    driver.execute(null, """
    |DELETE
    |FROM rfis
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Statement parameters are 1-based, so the first id binds to 1; each id is encoded with the
      // same adapter used when rows are inserted, so the stored text matches.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.rfisAdapter.idAdapter.encode(id_))
      }
    }
    // The notification key is fixed even though the statement itself had no identifier, so
    // repeated calls in one transaction are announced once.
    notifyQueries(1670918859, {database.rfisQueries.selectActiveRfisinTask + database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId + database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectActivePmManagersIn + database.rfisQueries.selectIdsForWatchedRfisForUserInProject + database.rfisQueries.selectById + database.rfisQueries.selectAll + database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId + database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId + database.rfisQueries.selectActiveRfisIn + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id})
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-554568729, """
        |DELETE
        |FROM rfis
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // Encoded with the same project_id adapter as insert, so the comparison matches the
          // stored text.
          bindString(1, database.rfisAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-554568729, {database.rfisQueries.selectActiveRfisinTask + database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId + database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectActivePmManagersIn + database.rfisQueries.selectIdsForWatchedRfisForUserInProject + database.rfisQueries.selectById + database.rfisQueries.selectAll + database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId + database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId + database.rfisQueries.selectActiveRfisIn + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id})
  }

  /**
   * Adds one row with all 25 columns; unlike insertOrReplace, a clash with a primary or unique key
   * is not resolved, so the driver raises a constraint error.
   */
  override fun insert(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    answer: String?,
    name: String,
    question: String?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    due_date: String?,
    rfi_number: Long?,
    assignee_id: Long?,
    status: Rfi.Status?,
    impact: Rfi.Impact?,
    location_id: UUID?,
    suggestion: String?,
    impact_notes: String?,
    creator_pm_group_id: UUID?,
    to_pm_group_id: UUID?,
    last_answered_by_user_id: Long?,
    submitted_by_user_id: Long?,
    company_code: String?
  ) {
    // Column list and placeholders are fixed, so the identifier is non-null, and the count 25 must
    // equal the number of binds below.
    driver.execute(2133351108, """
        |INSERT INTO rfis (
        |    id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    project_id,
        |    answer,
        |    name,
        |    question,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at,
        |    created_at,
        |    updated_at,
        |    due_date,
        |    rfi_number,
        |    assignee_id,
        |    status,
        |    impact,
        |    location_id,
        |    suggestion,
        |    impact_notes,
        |    creator_pm_group_id,
        |    to_pm_group_id,
        |    last_answered_by_user_id,
        |    submitted_by_user_id,
        |    company_code
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 25) {
          // Bind positions follow the column list: UUIDs are encoded to strings, DateTimes to
          // Longs and enums to strings, while plain values are bound as they are.
          bindString(1, database.rfisAdapter.idAdapter.encode(id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindString(4, database.rfisAdapter.project_idAdapter.encode(project_id))
          bindString(5, answer)
          bindString(6, name)
          bindString(7, question)
          // A null value binds NULL without calling the adapter; positions 11, 12, 16 to 18, 21
          // and 22 follow the same rule.
          bindLong(8, deleted_at?.let { database.rfisAdapter.deleted_atAdapter.encode(it) })
          // device_created_at and device_updated_at are required, so they are encoded without a
          // null check.
          bindLong(9, database.rfisAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(10, database.rfisAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(11, created_at?.let { database.rfisAdapter.created_atAdapter.encode(it) })
          bindLong(12, updated_at?.let { database.rfisAdapter.updated_atAdapter.encode(it) })
          bindString(13, due_date)
          bindLong(14, rfi_number)
          bindLong(15, assignee_id)
          bindString(16, status?.let { database.rfisAdapter.statusAdapter.encode(it) })
          bindString(17, impact?.let { database.rfisAdapter.impactAdapter.encode(it) })
          bindString(18, location_id?.let { database.rfisAdapter.location_idAdapter.encode(it) })
          bindString(19, suggestion)
          bindString(20, impact_notes)
          bindString(21, creator_pm_group_id?.let { database.rfisAdapter.creator_pm_group_idAdapter.encode(it) })
          bindString(22, to_pm_group_id?.let { database.rfisAdapter.to_pm_group_idAdapter.encode(it) })
          bindLong(23, last_answered_by_user_id)
          // The last two positions are submitted_by_user_id then company_code, matching their
          // places in the column list above.
          bindLong(24, submitted_by_user_id)
          bindString(25, company_code)
        }
    // Runs only after execute returns, so if the insert throws, no listener is notified.
    notifyQueries(2133351108, {database.rfisQueries.selectActiveRfisinTask + database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId + database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectActivePmManagersIn + database.rfisQueries.selectIdsForWatchedRfisForUserInProject + database.rfisQueries.selectById + database.rfisQueries.selectAll + database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId + database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId + database.rfisQueries.selectActiveRfisIn + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id})
  }

  /**
   * Same 25 columns as insert, but with SQLite OR REPLACE: a row clashing on a primary or unique
   * key is deleted and the new one inserted, so nothing is kept from the old row and nulls passed
   * here are stored as NULL.
   */
  override fun insertOrReplace(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    answer: String?,
    name: String,
    question: String?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    due_date: String?,
    rfi_number: Long?,
    assignee_id: Long?,
    status: Rfi.Status?,
    impact: Rfi.Impact?,
    location_id: UUID?,
    suggestion: String?,
    impact_notes: String?,
    creator_pm_group_id: UUID?,
    to_pm_group_id: UUID?,
    last_answered_by_user_id: Long?,
    submitted_by_user_id: Long?,
    company_code: String?
  ) {
    // Has its own identifier because its SQL differs from insert's, keeping the two cached
    // statements apart.
    driver.execute(-1884223251, """
        |INSERT OR REPLACE INTO rfis (
        |    id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    project_id,
        |    answer,
        |    name,
        |    question,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at,
        |    created_at,
        |    updated_at,
        |    due_date,
        |    rfi_number,
        |    assignee_id,
        |    status,
        |    impact,
        |    location_id,
        |    suggestion,
        |    impact_notes,
        |    creator_pm_group_id,
        |    to_pm_group_id,
        |    last_answered_by_user_id,
        |    submitted_by_user_id,
        |    company_code
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 25) {
          // Binds the same positions with the same adapters as insert; a change to either list
          // must be mirrored in the other.
          bindString(1, database.rfisAdapter.idAdapter.encode(id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindString(4, database.rfisAdapter.project_idAdapter.encode(project_id))
          bindString(5, answer)
          bindString(6, name)
          bindString(7, question)
          bindLong(8, deleted_at?.let { database.rfisAdapter.deleted_atAdapter.encode(it) })
          bindLong(9, database.rfisAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(10, database.rfisAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(11, created_at?.let { database.rfisAdapter.created_atAdapter.encode(it) })
          bindLong(12, updated_at?.let { database.rfisAdapter.updated_atAdapter.encode(it) })
          bindString(13, due_date)
          bindLong(14, rfi_number)
          bindLong(15, assignee_id)
          bindString(16, status?.let { database.rfisAdapter.statusAdapter.encode(it) })
          bindString(17, impact?.let { database.rfisAdapter.impactAdapter.encode(it) })
          bindString(18, location_id?.let { database.rfisAdapter.location_idAdapter.encode(it) })
          bindString(19, suggestion)
          bindString(20, impact_notes)
          bindString(21, creator_pm_group_id?.let { database.rfisAdapter.creator_pm_group_idAdapter.encode(it) })
          bindString(22, to_pm_group_id?.let { database.rfisAdapter.to_pm_group_idAdapter.encode(it) })
          bindLong(23, last_answered_by_user_id)
          bindLong(24, submitted_by_user_id)
          bindString(25, company_code)
        }
    // Sent whether a row was replaced or newly added, since the driver's result is not read.
    notifyQueries(-1884223251, {database.rfisQueries.selectActiveRfisinTask + database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId + database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectActivePmManagersIn + database.rfisQueries.selectIdsForWatchedRfisForUserInProject + database.rfisQueries.selectById + database.rfisQueries.selectAll + database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId + database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId + database.rfisQueries.selectActiveRfisIn + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id})
  }

  /**
   * Overwrites every column of the row whose id matches; id is the last parameter because it binds
   * to the WHERE placeholder at position 25. An id with no row changes nothing and raises no
   * error.
   */
  override fun update(
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    answer: String?,
    name: String,
    question: String?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    due_date: String?,
    rfi_number: Long?,
    assignee_id: Long?,
    status: Rfi.Status?,
    impact: Rfi.Impact?,
    location_id: UUID?,
    suggestion: String?,
    impact_notes: String?,
    creator_pm_group_id: UUID?,
    to_pm_group_id: UUID?,
    last_answered_by_user_id: Long?,
    submitted_by_user_id: Long?,
    company_code: String?,
    id: UUID
  ) {
    driver.execute(-1816669996, """
        |UPDATE rfis
        |SET
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    project_id = ?,
        |    answer = ?,
        |    name = ?,
        |    question = ?,
        |    deleted_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    due_date = ?,
        |    rfi_number = ?,
        |    assignee_id = ?,
        |    status = ?,
        |    impact = ?,
        |    location_id = ?,
        |    suggestion = ?,
        |    impact_notes = ?,
        |    creator_pm_group_id = ?,
        |    to_pm_group_id = ?,
        |    last_answered_by_user_id = ?,
        |    submitted_by_user_id = ?,
        |    company_code = ?
        |WHERE id = ?
        """.trimMargin(), 25) {
          // Each column's position is one lower than in insert, since id moved from 1 to 25:
          // creator_user_id binds to 1 here and to 2 there.
          bindLong(1, creator_user_id)
          bindLong(2, last_editor_user_id)
          bindString(3, database.rfisAdapter.project_idAdapter.encode(project_id))
          bindString(4, answer)
          bindString(5, name)
          bindString(6, question)
          // A null argument writes NULL and clears the column; this statement cannot leave a
          // column as it was.
          bindLong(7, deleted_at?.let { database.rfisAdapter.deleted_atAdapter.encode(it) })
          bindLong(8, database.rfisAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.rfisAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10, created_at?.let { database.rfisAdapter.created_atAdapter.encode(it) })
          bindLong(11, updated_at?.let { database.rfisAdapter.updated_atAdapter.encode(it) })
          bindString(12, due_date)
          bindLong(13, rfi_number)
          bindLong(14, assignee_id)
          bindString(15, status?.let { database.rfisAdapter.statusAdapter.encode(it) })
          bindString(16, impact?.let { database.rfisAdapter.impactAdapter.encode(it) })
          bindString(17, location_id?.let { database.rfisAdapter.location_idAdapter.encode(it) })
          bindString(18, suggestion)
          bindString(19, impact_notes)
          bindString(20, creator_pm_group_id?.let { database.rfisAdapter.creator_pm_group_idAdapter.encode(it) })
          bindString(21, to_pm_group_id?.let { database.rfisAdapter.to_pm_group_idAdapter.encode(it) })
          bindLong(22, last_answered_by_user_id)
          bindLong(23, submitted_by_user_id)
          bindString(24, company_code)
          // Encoded with the same id adapter as stored ids, so the WHERE comparison matches.
          bindString(25, database.rfisAdapter.idAdapter.encode(id))
        }
    // Sent even when no row matched, since the count of changed rows is not checked.
    notifyQueries(-1816669996, {database.rfisQueries.selectActiveRfisinTask + database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId + database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectActivePmManagersIn + database.rfisQueries.selectIdsForWatchedRfisForUserInProject + database.rfisQueries.selectById + database.rfisQueries.selectAll + database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId + database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId + database.rfisQueries.selectActiveRfisIn + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id + database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id})
  }

  /**
   * Built on the selectActiveRfisinTask list, so a write naming that list reaches this query's
   * listeners.
   */
  internal inner class SelectActiveRfisinTaskQuery<out T : Any>(
    public val project_id: UUID?,
    public val task_id: UUID?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveRfisinTask, mapper) {
    /**
     * The identifier is null because the text has four shapes, one per null or non-null
     * combination of project_id and task_id. A null argument uses IS since = NULL is never true in
     * SQL while IS NULL matches NULL columns; with project_id null both project conditions read IS
     * ? and bind NULL.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT rfis.*
    |FROM rfis
    |LEFT OUTER JOIN rfi_tasks ON rfis.id = rfi_tasks.rfi_id
    |WHERE rfi_tasks.deleted_at IS NULL AND
    |    rfi_tasks.project_id ${if (project_id == null) "IS" else "="} ? AND
    |    rfi_tasks.task_id ${if (task_id == null) "IS" else "="} ? AND
    |    rfis.deleted_at IS NULL
    |    AND rfis.project_id ${if (project_id == null) "IS" else "="} ?
    """.trimMargin(), 3) {
          // Positions 1 and 3 both carry project_id, once for rfi_tasks and once for rfis.
          bindString(1, project_id?.let { project_id_ -> database.rfisAdapter.project_idAdapter.encode(project_id_) })
          bindString(2, task_id?.let { task_id_ -> database.rfisAdapter.idAdapter.encode(task_id_) })
          bindString(3, project_id?.let { project_id_ -> database.rfisAdapter.project_idAdapter.encode(project_id_) })
        }

    /**
     * Label returned when the query is printed.
     */
    override fun toString(): String = "Rfis.sq:selectActiveRfisinTask"
  }

  /**
   * Built on the selectById list; each instance holds one id for execute to bind.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Fixed SQL, so a non-null identifier lets the driver reuse the statement.
     */
    override fun execute(): SqlCursor = driver.executeQuery(235585913, """
    |SELECT *
    |FROM rfis
    |WHERE id = ?
    """.trimMargin(), 1) {
          // Encoded with the rfis id adapter, as insert and deleteByIds encode ids.
          bindString(1, database.rfisAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "Rfis.sq:selectById"
  }

  /**
   * Keeps all eight filters as properties because execute rebuilds the SQL on every run; the text
   * depends on which of current_user_id, project_id, creator_user_id and specific_rfi_id are null.
   */
  internal inner class SelectFatRfisQuery<out T : Any>(
    public val current_user_id: Long?,
    public val project_id: UUID?,
    public val creator_user_id: Long?,
    public val only_include_active_rfis: Long,
    public val specific_rfi_id: UUID?,
    public val updated_at: DateTime?,
    public val device_updated_at: DateTime?,
    public val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFatRfis, mapper) {
    /**
     * The identifier is null because four nullable arguments give up to 16 SQL shapes. The joins
     * are LEFT OUTER, so an RFI with no matching user, pm group or watcher row still appears, with
     * NULL in the joined columns. The 18 placeholders are bound in text order below, several of
     * them repeating one argument.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT rfis.*,
    |    creator.first_name AS creator_first_name,
    |    creator.last_name AS creator_last_name,
    |    assignee.first_name AS assignee_first_name,
    |    assignee.last_name AS assignee_last_name,
    |    pm_groups.name AS company_name,
    |    (CASE WHEN ? ${if (current_user_id == null) "IS" else "="} rfis.assignee_id THEN 1 ELSE 0 END) = 1 AS current_user_is_assignee,
    |    (? ${if (current_user_id == null) "IS" else "="} rfis.creator_user_id) = 1 AS current_user_is_creator,
    |    (CASE
    |        WHEN current_user.pm_group_id IS NOT NULL
    |        THEN (
    |            CASE WHEN current_user.pm_group_id = rfis.creator_pm_group_id THEN 1 ELSE 0 END OR
    |            CASE WHEN current_user.pm_group_id = rfis.to_pm_group_id THEN 1 ELSE 0 END
    |        )
    |        ELSE 0
    |        END
    |    ) = 1 AS current_user_within_rfi_pm_group
    |FROM rfis
    |    LEFT OUTER JOIN user AS creator ON creator.id = rfis.creator_user_id
    |    LEFT OUTER JOIN user AS assignee ON assignee.id = rfis.assignee_id
    |    LEFT OUTER JOIN pm_groups ON pm_groups.id = rfis.creator_pm_group_id
    |    LEFT OUTER JOIN project_user AS current_user ON current_user.user_id ${if (current_user_id == null) "IS" else "="} ? AND current_user.project_id = rfis.project_id
    |    LEFT OUTER JOIN project_user AS assigned_project_user ON assigned_project_user.user_id = assignee.id AND assigned_project_user.project_id = rfis.project_id
    |    LEFT OUTER JOIN rfi_watchers AS watchers ON watchers.rfi_id = rfis.id AND watchers.user_id ${if (current_user_id == null) "IS" else "="} ?
    |WHERE
    |    (? IS NULL OR rfis.project_id ${if (project_id == null) "IS" else "="} ?) AND
    |    (? IS NULL OR rfis.creator_user_id ${if (creator_user_id == null) "IS" else "="} ?) AND
    |    (? = 0 OR rfis.deleted_at IS NULL) AND
    |    (? IS NULL OR rfis.id ${if (specific_rfi_id == null) "IS" else "="} ?) AND
    |    (rfis.status = 'CLOSED' OR ? IS NOT NULL OR (
    |        (rfis.status = 'DRAFT' AND current_user.pm_group_id = rfis.creator_pm_group_id) OR (
    |            (rfis.status = 'SUBMITTED' OR rfis.status = 'OPEN_TO_ANSWERING_ON_BEHALF' OR rfis.status = 'ANSWERED' OR rfis.status = 'VOID') AND
    |            (CASE
    |                -- current RFI isn't watched by the current user, check for company
    |                WHEN (watchers.rfi_id = rfis.id AND watchers.user_id ${if (current_user_id == null) "IS" else "="} ?) = 0
    |                THEN (
    |                    -- current user is in the same company as the RFI creator
    |                    CASE WHEN current_user.pm_group_id = rfis.creator_pm_group_id THEN 1 ELSE 0 END OR
    |                        (
    |                            -- RFI is assigned to the same company as the current user
    |                            CASE WHEN (rfis.to_pm_group_id IS NOT NULL AND current_user.pm_group_id = rfis.to_pm_group_id) THEN 1 ELSE 0 END OR
    |                            -- RFI isn't assigned to a company and the current user is in the same company as the assignee
    |                            CASE WHEN (rfis.to_pm_group_id IS NULL AND current_user.pm_group_id = assigned_project_user.pm_group_id)THEN 1 ELSE 0 END
    |                        )
    |                )
    |                ELSE 1 END -- current RFI is a watched RFI, ignore company
    |            )
    |        )
    |    )) AND
    |    (
    |        (? IS NULL OR rfis.updated_at >= ?) OR
    |        (? IS NULL OR rfis.device_updated_at >= ?)
    |    )
    |LIMIT ?
    """.trimMargin(), 18) {
          // Positions 1 to 4 all carry current_user_id: 1 for current_user_is_assignee, 2 for
          // current_user_is_creator, 3 for the current_user join and 4 for the watchers join. With
          // a null id they compare with IS, so current_user_is_creator is 1 only for a row whose
          // creator_user_id is NULL.
          bindLong(1, current_user_id)
          bindLong(2, current_user_id)
          bindLong(3, current_user_id)
          bindLong(4, current_user_id)
          // Positions 5 and 6 feed (? IS NULL OR rfis.project_id = ?): a null project_id makes the
          // first test true and drops the project filter, otherwise only that project's rows pass.
          bindString(5, project_id?.let { project_id_ -> database.rfisAdapter.project_idAdapter.encode(project_id_) })
          bindString(6, project_id?.let { project_id_ -> database.rfisAdapter.project_idAdapter.encode(project_id_) })
          // Positions 7 and 8 work the same way for creator_user_id.
          bindLong(7, creator_user_id)
          bindLong(8, creator_user_id)
          // Position 9: 0 also keeps rows with deleted_at set; any other value, such as 1, keeps
          // only rows whose deleted_at is NULL.
          bindLong(9, only_include_active_rfis)
          // Positions 10 and 11 narrow to one RFI when specific_rfi_id is set; 12 feeds ? IS NOT
          // NULL in the status clause, so a requested RFI skips the visibility rules whatever its
          // status. Without it, CLOSED rows pass and DRAFT rows pass only when the current user's
          // pm group is the creator's.
          bindString(10, specific_rfi_id?.let { specific_rfi_id_ -> database.rfisAdapter.idAdapter.encode(specific_rfi_id_) })
          bindString(11, specific_rfi_id?.let { specific_rfi_id_ -> database.rfisAdapter.idAdapter.encode(specific_rfi_id_) })
          bindString(12, specific_rfi_id?.let { specific_rfi_id_ -> database.rfisAdapter.idAdapter.encode(specific_rfi_id_) })
          // Position 13 is the watcher test inside the status clause.
          bindLong(13, current_user_id)
          // Positions 14 to 17 feed two groups joined by OR, so a null updated_at or a null
          // device_updated_at turns the time filter off entirely; with both set, a row passes if
          // either timestamp is at or after its bound. Bounds use the same adapters as stored
          // values, so >= compares like with like.
          bindLong(14, updated_at?.let { updated_at_ -> database.rfisAdapter.updated_atAdapter.encode(updated_at_) })
          bindLong(15, updated_at?.let { updated_at_ -> database.rfisAdapter.updated_atAdapter.encode(updated_at_) })
          bindLong(16, device_updated_at?.let { device_updated_at_ -> database.rfisAdapter.device_updated_atAdapter.encode(device_updated_at_) })
          bindLong(17, device_updated_at?.let { device_updated_at_ -> database.rfisAdapter.device_updated_atAdapter.encode(device_updated_at_) })
          // Bound to LIMIT; in SQLite a negative limit means no limit and 0 yields no rows.
          bindLong(18, limit)
        }

    override fun toString(): String = "Rfis.sq:selectFatRfis"
  }

  /**
   * Both arguments are non-null, so the SQL is fixed and cached under a non-null identifier.
   */
  internal inner class SelectIdsForWatchedRfisForUserInProjectQuery<out T : Any>(
    public val project_id: UUID,
    public val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectIdsForWatchedRfisForUserInProject, mapper) {
    /**
     * The INNER JOIN keeps only RFIs with a watcher row, and both that row and the RFI must have
     * deleted_at NULL, so unwatched or deleted entries drop out.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-153951308, """
    |SELECT rfis.id
    |FROM rfis
    |    INNER JOIN rfi_watchers ON rfi_watchers.rfi_id = rfis.id
    |WHERE
    |    rfis.project_id = ? AND
    |    rfis.deleted_at IS NULL AND
    |    rfi_watchers.user_id = ? AND
    |    rfi_watchers.deleted_at IS NULL
    """.trimMargin(), 2) {
          // Position 1 is the encoded project id; position 2 is the user id as a plain Long.
          bindString(1, database.rfisAdapter.project_idAdapter.encode(project_id))
          bindLong(2, user_id)
        }

    override fun toString(): String = "Rfis.sq:selectIdsForWatchedRfisForUserInProject"
  }

  /**
   * Binds a collection of ids to positions 1 to id.size, as the loop inside deleteByIds does; it
   * holds the RfisQueriesImpl only to reach the id adapter.
   */
  internal class DeleteByIdsBinder(
    private val id: Collection<UUID>,
    private val impl: RfisQueriesImpl
  ) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
  	// Parameters are 1-based, hence index + 1; an empty collection binds nothing.
  	id.forEachIndexed { index, id_ ->
  		statement.bindString(index + 1, impl.database.rfisAdapter.idAdapter.encode(id_))
  	}
    }
  }

  /**
   * Reads a row by position, decodes ids, timestamps, enums and pm group ids with the same
   * adapters as selectById, and hands all 25 values to mapper as one array in cursor order.
   */
  internal class SelectByIdCursorMapper(
    private val mapper: (Array<Any?>) -> Any,
    private val impl: RfisQueriesImpl
  ) : (SqlCursor) -> Any {
    /**
     * Array positions equal cursor positions, so mapper must index the array by the column order.
     */
    override fun invoke(cursor: SqlCursor): Any {
  	// Columns read with !! (0, 1, 2, 3, 5, 8 and 9) throw NullPointerException on NULL; the others
  	// stay nullable.
  	val id = impl.database.rfisAdapter.idAdapter.decode(cursor.getString(0)!!)
  	val lamport_version = cursor.getLong(1)!!
  	val last_editor_id = cursor.getLong(2)!!
  	val project_id = impl.database.rfisAdapter.project_idAdapter.decode(cursor.getString(3)!!)
  	val description = cursor.getString(4)
  	val name = cursor.getString(5)!!
  	val serial_number = cursor.getString(6)
  	// Kept as Long? here and decoded through ?.let when the array is built, so NULL stays null;
  	// 10, 11, 15 to 17, 20 and 21 follow the same rule.
  	val deleted_at = cursor.getLong(7)
  	val device_created_at = impl.database.rfisAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!)
  	val device_updated_at = impl.database.rfisAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!)
  	val created_at = cursor.getLong(10)
  	val updated_at = cursor.getLong(11)
  	val uid = cursor.getString(12)
  	val version = cursor.getLong(13)
  	val last_editor_id_ = cursor.getLong(14)
  	val status = cursor.getString(15)
  	val impact = cursor.getString(16)
  	val location_id = cursor.getString(17)
  	val serial_number_ = cursor.getString(18)
  	val creator_id = cursor.getString(19)
  	val creator_pm_group_id = cursor.getString(20)
  	val to_pm_group_id = cursor.getString(21)
  	val rfi_tasks_id = cursor.getLong(22)
  	val rfi_tasks_rfi_id = cursor.getString(23)
  	val rfi_tasks_task_id = cursor.getLong(24)
  	return mapper(arrayOf(
  		id,
  		lamport_version,
  		last_editor_id,
  		project_id,
  		description,
  		name,
  		serial_number,
  		deleted_at?.let { impl.database.rfisAdapter.deleted_atAdapter.decode(it) },
  		device_created_at,
  		device_updated_at,
  		created_at?.let { impl.database.rfisAdapter.created_atAdapter.decode(it) },
  		updated_at?.let { impl.database.rfisAdapter.updated_atAdapter.decode(it) },
  		uid,
  		version,
  		last_editor_id_,
  		status?.let { impl.database.rfisAdapter.statusAdapter.decode(it) },
  		impact?.let { impl.database.rfisAdapter.impactAdapter.decode(it) },
  		location_id?.let { impl.database.rfisAdapter.location_idAdapter.decode(it) },
  		serial_number_,
  		creator_id,
  		creator_pm_group_id?.let { impl.database.rfisAdapter.creator_pm_group_idAdapter.decode(it) },
  		to_pm_group_id?.let { impl.database.rfisAdapter.to_pm_group_idAdapter.decode(it) },
  		rfi_tasks_id,
  		rfi_tasks_rfi_id,
  		rfi_tasks_task_id
  	))
    }
  }

  /**
   * Binds the id held by a SelectByIdQuery to position 1, encoded the same way
   * SelectByIdQuery.execute encodes it.
   */
  internal class SelectByIdQueryBinder(
    private val impl: RfisQueriesImpl,
    private val query: RfisQueriesImpl.SelectByIdQuery<*>
  ) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
  	statement.bindString(1, impl.database.rfisAdapter.idAdapter.encode(query.id))
    }
  }
}
