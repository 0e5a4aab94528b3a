package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.SelectFatSubmittalActions
import net.cydalio.db.local.SubmittalActionsQueries
import net.cydalio.db.local.Selranex_actions
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction
import org.joda.time.DateTime
import java.util.UUID

internal class SubmittalActionsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SubmittalActionsQueries {
  /**
   * The listener lists are copy-on-write, so queries can register or unregister while a
   * notification iterates over them.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectFatSubmittalActions: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row in the table, across all projects.
   */
  override fun deleteAll() {
    driver.execute(-88065677, """DELETE FROM selranex_actions""", 0)
    // Every write notifies all three query lists, so any live selectById, selectAll or
    // selectFatSubmittalActions result re-runs. The lambda reads the lists only when notification
    // runs.
    notifyQueries(-88065677, {database.submittalActionsQueries.selectById + database.submittalActionsQueries.selectAll + database.submittalActionsQueries.selectFatSubmittalActions})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so the statement text changes with the
    // collection size. That is why this statement gets a null identifier instead of a cached one.
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM selranex_actions
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders start at 1, so the id at list index 0 binds to parameter 1. Any duplicate
          // ids each take their own placeholder, which does no harm in an IN list.
          id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.selranex_actionsAdapter.idAdapter.encode(id_))
      }
    }
    // This notify identifier is fixed even though the statement's own identifier is null. The
    // lists to notify do not depend on how many ids were deleted.
    notifyQueries(1269510707, {database.submittalActionsQueries.selectById + database.submittalActionsQueries.selectAll + database.submittalActionsQueries.selectFatSubmittalActions})
  }

  /**
   * Deletes every action in the project, then notifies all three query lists even if no row
   * matched.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1005468337, """
        |DELETE
        |FROM selranex_actions
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      bindString(1, database.selranex_actionsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1005468337, {database.submittalActionsQueries.selectById + database.submittalActionsQueries.selectAll + database.submittalActionsQueries.selectFatSubmittalActions})
  }

  override fun insert(
    id: UUID,
    project_id: UUID,
    assigned_at: DateTime?,
    responded_at: DateTime?,
    content: SubmittalAction.Content?,
    message: String?,
    outcome: Submittal.Status,
    revision_number: Int,
    selranex_id: UUID,
    assignee_user_id: Long?,
    next_assignee_user_id: Long?,
    responding_user_id: Long?,
    last_editor_user_id: Long,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    device_created_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    assignee_email: String?
  ) {
    // A plain INSERT fails on a uniqueness conflict with an existing row. Because execute throws
    // first, listeners are not notified in that case.
    driver.execute(-625124772, """
        |INSERT INTO selranex_actions (
        |    id,
        |    project_id,
        |    assigned_at,
        |    responded_at,
        |    content,
        |    message,
        |    outcome,
        |    revision_number,
        |    selranex_id,
        |    assignee_user_id,
        |    next_assignee_user_id,
        |    responding_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_updated_at,
        |    device_created_at,
        |    deleted_at,
        |    creator_user_id,
        |    assignee_email
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 20) {
      // Nullable values go through their adapter only when present. A null is bound as SQL NULL,
      // not encoded.
      bindString(1, database.selranex_actionsAdapter.idAdapter.encode(id))
      bindString(2, database.selranex_actionsAdapter.project_idAdapter.encode(project_id))
      bindLong(3, assigned_at?.let { database.selranex_actionsAdapter.assigned_atAdapter.encode(it) })
      bindLong(4, responded_at?.let { database.selranex_actionsAdapter.responded_atAdapter.encode(it) })
      bindString(5, content?.let { database.selranex_actionsAdapter.contentAdapter.encode(it) })
      bindString(6, message)
      bindString(7, database.selranex_actionsAdapter.outcomeAdapter.encode(outcome))
      // Int widens to Long without loss. The value is read back with toInt().
      bindLong(8, revision_number.toLong())
      bindString(9, database.selranex_actionsAdapter.selranex_idAdapter.encode(selranex_id))
      bindLong(10, assignee_user_id)
      bindLong(11, next_assignee_user_id)
      bindLong(12, responding_user_id)
      bindLong(13, last_editor_user_id)
      bindLong(14, database.selranex_actionsAdapter.created_atAdapter.encode(created_at))
      bindLong(15, database.selranex_actionsAdapter.updated_atAdapter.encode(updated_at))
      bindLong(16, database.selranex_actionsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(17, database.selranex_actionsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(18, deleted_at?.let { database.selranex_actionsAdapter.deleted_atAdapter.encode(it) })
      bindLong(19, creator_user_id)
      bindString(20, assignee_email)
    }
    notifyQueries(-625124772, {database.submittalActionsQueries.selectById + database.submittalActionsQueries.selectAll + database.submittalActionsQueries.selectFatSubmittalActions})
  }

  override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    assigned_at: DateTime?,
    responded_at: DateTime?,
    content: SubmittalAction.Content?,
    message: String?,
    outcome: Submittal.Status,
    revision_number: Int,
    selranex_id: UUID,
    assignee_user_id: Long?,
    next_assignee_user_id: Long?,
    responding_user_id: Long?,
    last_editor_user_id: Long,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    device_created_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    assignee_email: String?
  ) {
    // INSERT OR REPLACE deletes any row that conflicts on a uniqueness constraint and then inserts
    // this one. Every column is rewritten, so passing null clears the stored value.
    driver.execute(770053205, """
        |INSERT OR REPLACE INTO selranex_actions (
        |    id,
        |    project_id,
        |    assigned_at,
        |    responded_at,
        |    content,
        |    message,
        |    outcome,
        |    revision_number,
        |    selranex_id,
        |    assignee_user_id,
        |    next_assignee_user_id,
        |    responding_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_updated_at,
        |    device_created_at,
        |    deleted_at,
        |    creator_user_id,
        |    assignee_email
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 20) {
      bindString(1, database.selranex_actionsAdapter.idAdapter.encode(id))
      bindString(2, database.selranex_actionsAdapter.project_idAdapter.encode(project_id))
      bindLong(3, assigned_at?.let { database.selranex_actionsAdapter.assigned_atAdapter.encode(it) })
      bindLong(4, responded_at?.let { database.selranex_actionsAdapter.responded_atAdapter.encode(it) })
      bindString(5, content?.let { database.selranex_actionsAdapter.contentAdapter.encode(it) })
      bindString(6, message)
      bindString(7, database.selranex_actionsAdapter.outcomeAdapter.encode(outcome))
      bindLong(8, revision_number.toLong())
      bindString(9, database.selranex_actionsAdapter.selranex_idAdapter.encode(selranex_id))
      bindLong(10, assignee_user_id)
      bindLong(11, next_assignee_user_id)
      bindLong(12, responding_user_id)
      bindLong(13, last_editor_user_id)
      bindLong(14, database.selranex_actionsAdapter.created_atAdapter.encode(created_at))
      bindLong(15, database.selranex_actionsAdapter.updated_atAdapter.encode(updated_at))
      bindLong(16, database.selranex_actionsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(17, database.selranex_actionsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(18, deleted_at?.let { database.selranex_actionsAdapter.deleted_atAdapter.encode(it) })
      bindLong(19, creator_user_id)
      bindString(20, assignee_email)
    }
    notifyQueries(770053205, {database.submittalActionsQueries.selectById + database.submittalActionsQueries.selectAll + database.submittalActionsQueries.selectFatSubmittalActions})
  }

  internal inner class SelectByIdQuery<out T : Any>(
    private val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Each execution encodes the id the same way the write methods do. Matching depends on
     * idAdapter producing identical strings for equal UUIDs.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1855572719, """
    |SELECT *
    |FROM selranex_actions
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.selranex_actionsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "SelranexActions.sq:selectById"
  }

  /**
   * SELECT * returns columns in table order, and that order is also the insert column order. Index
   * 0 is id and index 19 is assignee_email.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    assigned_at: DateTime?,
    responded_at: DateTime?,
    content: SubmittalAction.Content?,
    message: String?,
    outcome: Submittal.Status,
    revision_number: Int,
    selranex_id: UUID,
    assignee_user_id: Long?,
    next_assignee_user_id: Long?,
    responding_user_id: Long?,
    last_editor_user_id: Long,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    device_created_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    assignee_email: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.selranex_actionsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.selranex_actionsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)?.let { database.selranex_actionsAdapter.assigned_atAdapter.decode(it) },
      cursor.getLong(3)?.let { database.selranex_actionsAdapter.responded_atAdapter.decode(it) },
      cursor.getString(4)?.let { database.selranex_actionsAdapter.contentAdapter.decode(it) },
      cursor.getString(5),
      database.selranex_actionsAdapter.outcomeAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!.toInt(),
      database.selranex_actionsAdapter.selranex_idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      database.selranex_actionsAdapter.created_atAdapter.decode(cursor.getLong(13)!!),
      database.selranex_actionsAdapter.updated_atAdapter.decode(cursor.getLong(14)!!),
      database.selranex_actionsAdapter.device_updated_atAdapter.decode(cursor.getLong(15)!!),
      database.selranex_actionsAdapter.device_created_atAdapter.decode(cursor.getLong(16)!!),
      cursor.getLong(17)?.let { database.selranex_actionsAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(18)!!,
      cursor.getString(19)
    )
  }

  /**
   * This overload maps the row straight into Selranex_actions. id_ is renamed so it does not
   * shadow the id parameter.
   */
  override fun selectById(id: UUID): Query<Selranex_actions> = selectById(id) { id_, project_id,
      assigned_at, responded_at, content, message, outcome, revision_number, selranex_id,
      assignee_user_id, next_assignee_user_id, responding_user_id, last_editor_user_id, created_at,
      updated_at, device_updated_at, device_created_at, deleted_at, creator_user_id, assignee_email ->
    Selranex_actions(
      id = id_,
      project_id = project_id,
      assigned_at = assigned_at,
      responded_at = responded_at,
      content = content,
      message = message,
      outcome = outcome,
      revision_number = revision_number,
      selranex_id = selranex_id,
      assignee_user_id = assignee_user_id,
      next_assignee_user_id = next_assignee_user_id,
      responding_user_id = responding_user_id,
      last_editor_user_id = last_editor_user_id,
      created_at = created_at,
      updated_at = updated_at,
      device_updated_at = device_updated_at,
      device_created_at = device_created_at,
      deleted_at = deleted_at,
      creator_user_id = creator_user_id,
      assignee_email = assignee_email
    )
  }

  /**
   * The four LEFT OUTER JOINs keep an action even when its submittal or a referenced user has no
   * row. In that case selranex_status, the first and last names and the submittal dates come back
   * null.
   */
  internal inner class SelectFatSubmittalActionsQuery<out T : Any>(
    private val project_id: UUID?,
    private val selranex_id: UUID?,
    private val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFatSubmittalActions, mapper) {
    /**
     * The identifier is null because the SQL text changes with whether project_id or selranex_id
     * is null, so one cached statement cannot serve every call. Each filter reads "? IS NULL OR
     * column = ?", or "IS ?" when the value is null. A null argument makes the first test true and
     * the filter matches every row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT selranex_actions.*,
    |    submittals.status AS selranex_status,
    |    assignee.first_name AS assignee_first_name,
    |    assignee.last_name AS assignee_last_name,
    |    next_assignee.first_name AS next_assignee_first_name,
    |    next_assignee.last_name AS next_assignee_last_name,
    |    responding_user.first_name AS responding_user_first_name,
    |    responding_user.last_name AS responding_user_last_name,
    |    creator.first_name AS creator_first_name,
    |    creator.last_name AS creator_last_name,
    |    submittals.submit_by_date AS submit_by_date,
    |    submittals.reviewed_at AS reviewed_at,
    |    submittals.approved_at AS approved_at,
    |    submittals.submitted_at submitted_at
    |FROM selranex_actions
    |    LEFT OUTER JOIN submittals ON submittals.id = selranex_actions.selranex_id
    |    LEFT OUTER JOIN user AS assignee ON assignee.id = selranex_actions.assignee_user_id
    |    LEFT OUTER JOIN user AS next_assignee ON next_assignee.id = selranex_actions.next_assignee_user_id
    |    LEFT OUTER JOIN user AS responding_user ON responding_user.id = selranex_actions.responding_user_id
    |    LEFT OUTER JOIN user AS creator ON creator.id = selranex_actions.creator_user_id
    |WHERE
    |    (? IS NULL OR selranex_actions.project_id ${if (project_id == null) "IS" else "="} ?) AND
    |    (? IS NULL OR selranex_actions.selranex_id ${if (selranex_id == null) "IS" else "="} ?) AND
    |    selranex_actions.deleted_at IS NULL
    |ORDER BY selranex_actions.created_at DESC
    |LIMIT ?
    """.trimMargin(), 5) {
      // Each encoded id is bound twice, once for the "? IS NULL" test and once for the comparison,
      // so the pair at 1 and 2 and the pair at 3 and 4 must always carry the same value.
      val encodedProjectId = project_id?.let { database.selranex_actionsAdapter.project_idAdapter.encode(it) }
      val encodedSubmittalId = selranex_id?.let { database.selranex_actionsAdapter.selranex_idAdapter.encode(it) }

      bindString(1, encodedProjectId)
      bindString(2, encodedProjectId)
      bindString(3, encodedSubmittalId)
      bindString(4, encodedSubmittalId)
      // The limit goes into the last placeholder. In SQLite a negative LIMIT returns all rows, and
      // 0 returns none.
      bindLong(5, limit)
    }


    override fun toString(): String = "SelranexActions.sq:selectFatSelranexActions"
  }

  /**
   * Cursor columns 0 to 19 follow selranex_actions.* in table order, and 20 to 32 follow the
   * aliased columns in SELECT order. Reordering the SELECT list means shifting these indices to
   * match.
   */
  fun <T : Any> selectFatSubmittalActions(
    project_id: UUID?,
    selranex_id: UUID?,
    limit: Long,
    mapper: (
      id: UUID,
      project_id_: UUID,
      assigned_at: DateTime?,
      responded_at: DateTime?,
      content: SubmittalAction.Content?,
      message: String?,
      outcome: Submittal.Status,
      revision_number: Int,
      selranex_id_: UUID,
      assignee_user_id: Long?,
      next_assignee_user_id: Long?,
      responding_user_id: Long?,
      last_editor_user_id: Long,
      created_at: DateTime,
      updated_at: DateTime,
      device_updated_at: DateTime,
      device_created_at: DateTime,
      deleted_at: DateTime?,
      creator_user_id: Long,
      assignee_email: String?,
      selranex_status: Submittal.Status?,
      assignee_first_name: String?,
      assignee_last_name: String?,
      next_assignee_first_name: String?,
      next_assignee_last_name: String?,
      responding_user_first_name: String?,
      responding_user_last_name: String?,
      creator_first_name: String?,
      creator_last_name: String?,
      submit_by_date: String?,
      reviewed_at: DateTime?,
      approved_at: DateTime?,
      submitted_at: DateTime?
    ) -> T
  ): Query<T> = SelectFatSubmittalActionsQuery(project_id, selranex_id, limit) { cursor ->
    mapper(
      database.selranex_actionsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.selranex_actionsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)?.let { database.selranex_actionsAdapter.assigned_atAdapter.decode(it) },
      cursor.getLong(3)?.let { database.selranex_actionsAdapter.responded_atAdapter.decode(it) },
      cursor.getString(4)?.let { database.selranex_actionsAdapter.contentAdapter.decode(it) },
      cursor.getString(5),
      database.selranex_actionsAdapter.outcomeAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!.toInt(),
      database.selranex_actionsAdapter.selranex_idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      database.selranex_actionsAdapter.created_atAdapter.decode(cursor.getLong(13)!!),
      database.selranex_actionsAdapter.updated_atAdapter.decode(cursor.getLong(14)!!),
      database.selranex_actionsAdapter.device_updated_atAdapter.decode(cursor.getLong(15)!!),
      database.selranex_actionsAdapter.device_created_atAdapter.decode(cursor.getLong(16)!!),
      cursor.getLong(17)?.let { database.selranex_actionsAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(18)!!,
      cursor.getString(19),
      cursor.getString(20)?.let { database.submittalsAdapter.statusAdapter.decode(it) },
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getLong(30)?.let { database.submittalsAdapter.reviewed_atAdapter.decode(it) },
      cursor.getLong(31)?.let { database.submittalsAdapter.approved_atAdapter.decode(it) },
      cursor.getLong(32)?.let { database.submittalsAdapter.submitted_atAdapter.decode(it) }
    )
  }

  /**
   * This overload packs all 33 columns, in cursor order, into SelectFatSubmittalActions.
   */
  override fun selectFatSubmittalActions(
    project_id: UUID?,
    selranex_id: UUID?,
    limit: Long
  ): Query<SelectFatSubmittalActions> = selectFatSubmittalActions(project_id, selranex_id, limit)
      { id, project_id_, assigned_at, responded_at, content, message, outcome, revision_number,
      selranex_id_, assignee_user_id, next_assignee_user_id, responding_user_id,
      last_editor_user_id, created_at, updated_at, device_updated_at, device_created_at,
      deleted_at, creator_user_id, assignee_email, selranex_status, assignee_first_name,
      assignee_last_name, next_assignee_first_name, next_assignee_last_name,
      responding_user_first_name, responding_user_last_name, creator_first_name, creator_last_name,
      submit_by_date, reviewed_at, approved_at, submitted_at ->
    SelectFatSubmittalActions(
      id,
      project_id_,
      assigned_at,
      responded_at,
      content,
      message,
      outcome,
      revision_number,
      selranex_id_,
      assignee_user_id,
      next_assignee_user_id,
      responding_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_updated_at,
      device_created_at,
      deleted_at,
      creator_user_id,
      assignee_email,
      selranex_status,
      assignee_first_name,
      assignee_last_name,
      next_assignee_first_name,
      next_assignee_last_name,
      responding_user_first_name,
      responding_user_last_name,
      creator_first_name,
      creator_last_name,
      submit_by_date,
      reviewed_at,
      approved_at,
      submitted_at
    )
  }

  /**
   * id comes last in the parameter list because the WHERE placeholder follows all the SET
   * placeholders, which puts it at index 20. If no row has this id, nothing changes, but listeners
   * are still notified.
   */
  override fun update(
    project_id: UUID,
    assigned_at: DateTime?,
    responded_at: DateTime?,
    content: SubmittalAction.Content?,
    message: String?,
    outcome: Submittal.Status,
    revision_number: Int,
    selranex_id: UUID,
    assignee_user_id: Long?,
    next_assignee_user_id: Long?,
    responding_user_id: Long?,
    last_editor_user_id: Long,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    device_created_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    assignee_email: String?,
    id: UUID
  ) {
    driver.execute(-280178580, """
        |UPDATE selranex_actions
        |SET
        |    project_id = ?,
        |    assigned_at = ?,
        |    responded_at = ?,
        |    content = ?,
        |    message = ?,
        |    outcome = ?,
        |    revision_number = ?,
        |    selranex_id = ?,
        |    assignee_user_id = ?,
        |    next_assignee_user_id = ?,
        |    responding_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_updated_at = ?,
        |    device_created_at = ?,
        |    deleted_at = ?,
        |    creator_user_id = ?,
        |    assignee_email = ?
        |WHERE id = ?
        """.trimMargin(), 20) {
      bindString(1, database.selranex_actionsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, assigned_at?.let { database.selranex_actionsAdapter.assigned_atAdapter.encode(it) })
      bindLong(3, responded_at?.let { database.selranex_actionsAdapter.responded_atAdapter.encode(it) })
      bindString(4, content?.let { database.selranex_actionsAdapter.contentAdapter.encode(it) })
      bindString(5, message)
      bindString(6, database.selranex_actionsAdapter.outcomeAdapter.encode(outcome))
      bindLong(7, revision_number.toLong())
      bindString(8, database.selranex_actionsAdapter.selranex_idAdapter.encode(selranex_id))
      bindLong(9, assignee_user_id)
      bindLong(10, next_assignee_user_id)
      bindLong(11, responding_user_id)
      bindLong(12, last_editor_user_id)
      bindLong(13, database.selranex_actionsAdapter.created_atAdapter.encode(created_at))
      bindLong(14, database.selranex_actionsAdapter.updated_atAdapter.encode(updated_at))
      bindLong(15, database.selranex_actionsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(16, database.selranex_actionsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(17, deleted_at?.let { database.selranex_actionsAdapter.deleted_atAdapter.encode(it) })
      bindLong(18, creator_user_id)
      bindString(19, assignee_email)
      bindString(20, database.selranex_actionsAdapter.idAdapter.encode(id))
    }
    notifyQueries(-280178580, {database.submittalActionsQueries.selectById + database.submittalActionsQueries.selectAll + database.submittalActionsQueries.selectFatSubmittalActions})
  }
}
