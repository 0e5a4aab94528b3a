/*
 * Reads and writes rows of the submittals table through a SqlDriver and turns each row into a
 * Submittals or SelectFatSubmittals object, or into any type a caller's mapper builds. Every write
 * method runs its SQL, then calls notifyQueries with the same listener lists, so that live Query
 * objects made by the select methods re-read their data. Each select returns a Query whose inner
 * class holds the bound arguments and rebuilds the statement each time execute() runs. Values
 * cross the SQL boundary through the adapters in database.submittalsAdapter: encode when binding
 * and decode when reading. Reads and writes must therefore use the same adapter for each column.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.SelectFatSubmittals
import net.cydalio.db.local.Submittals
import net.cydalio.db.local.SubmittalsQueries
import net.cydalio.models.Submittal
import org.joda.time.DateTime
import java.util.UUID
import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Extends TransacterImpl, which supplies notifyQueries and createArguments here. In SQLDelight,
 * TransacterImpl also defers notifications raised inside a transaction until that transaction
 * commits. The database reference lets the methods reach the adapters and the listener lists of
 * other query objects.
 */
internal class SubmittalsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SubmittalsQueries {
  /**
   * Holds the live Query objects registered for this query name, so notifyQueries can tell them
   * their data changed. The copy-on-write list lets queries be added or removed while a notify
   * pass is iterating over it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every SelectByIdQuery passes this list to its Query base class, so each write that names it in
   * notifyQueries reaches those queries.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Named in every write's notifyQueries call. No query class in this class registers into it.
   */
  internal val selectActiveSubmittalsIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The list that each SelectFatSubmittalsQuery passes to its Query base class.
   */
  internal val selectFatSubmittals: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The list that each SelectIdsForWatchedSubmittalsForUserInProjectQuery registers in, so
   * watched-id lists refresh after any submittal write.
   */
  internal val selectIdsForWatchedSubmittalsForUserInProject: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Removes every submittal row with no filter, then notifies the same six listener lists as every
   * other write in this class.
   */
  override fun deleteAll() {
    // The last argument, 0, is the count of bound parameters. No binder lambda is passed because
    // the SQL has no placeholders.
    driver.execute(1582652317, """DELETE FROM submittals""", 0)
    // Reuses the statement's number as the notification identifier. The lambda builds the list by
    // concatenating the other query objects' lists when notifyQueries runs. It includes
    // database.submittalActionsQueries.selectFatSubmittalActions, so that query, which belongs to
    // another queries object, is also told to refresh.
    notifyQueries(1582652317, {
      database.submittalsQueries.selectById +
      database.submittalActionsQueries.selectFatSubmittalActions +
      database.submittalsQueries.selectActiveSubmittalsIn +
      database.submittalsQueries.selectAll +
      database.submittalsQueries.selectFatSubmittals +
      database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  /**
   * Deletes every submittal whose id is in the collection, with one placeholder per id. Ids that
   * match no row are ignored, and listeners are still notified afterwards.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, for example "(?, ?, ?)" for three ids, which is spliced into
    // the SQL text below.
    val idIndexes = createArguments(count = id.size)
    // Passes null as the statement identifier because the SQL text changes with the number of ids,
    // so no fixed identifier could stand for every form of it.
    driver.execute(null, """
    |DELETE
    |FROM submittals
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binds the ids in iteration order to positions 1 through id.size, encoded by the same
      // idAdapter that insert uses. Matching then compares values of the same stored form.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.submittalsAdapter.idAdapter.encode(id_))
      }
    }
    // The notification identifier is a fixed number even though the statement itself has none.
    notifyQueries(511734237, {
      database.submittalsQueries.selectById +
      database.submittalActionsQueries.selectFatSubmittalActions +
      database.submittalsQueries.selectActiveSubmittalsIn +
      database.submittalsQueries.selectAll +
      database.submittalsQueries.selectFatSubmittals +
      database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  /**
   * Removes every submittal belonging to one project.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(748625273, """
        |DELETE
        |FROM submittals
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // Encodes project_id with project_idAdapter, the same adapter insert uses for that
          // column. The equality test then compares values in one encoding.
          bindString(1, database.submittalsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(748625273, {
      database.submittalsQueries.selectById +
      database.submittalActionsQueries.selectFatSubmittalActions +
      database.submittalsQueries.selectActiveSubmittalsIn +
      database.submittalsQueries.selectAll +
      database.submittalsQueries.selectFatSubmittals +
      database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  /**
   * Inserts one submittal row from all 34 column values. Plain INSERT does not replace anything:
   * if a table constraint rejects the row, for example on an existing key, the statement fails and
   * no notification is sent.
   */
  override fun insert(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    name: String,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    submit_by_date: String?,
    selranex_number: Long?,
    status: Submittal.Status,
    code: String?,
    description: String?,
    revision_number: Int,
    submitted_at: DateTime?,
    assigned_at: DateTime?,
    approve_by_date: String?,
    approved_at: DateTime?,
    selranex_section_id: UUID?,
    selranex_type_id: UUID?,
    selranex_type_name: String?,
    requesting_user_id: Long?,
    submitting_user_id: Long?,
    assignee_user_id: Long?,
    approving_user_id: Long?,
    closing_user_id: Long?,
    closed_at: DateTime?,
    reviewed_at: DateTime?,
    creator_pm_group_id: UUID,
    spec_section_id: UUID?,
    selranex_code: String?,
    assignee_email: String?
  ) {
    // The column list names every column explicitly. Bind positions therefore follow this list,
    // not the table's declared order, which differs from it.
    driver.execute(-1915389838, """
        |INSERT INTO submittals (
        |    id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    project_id,
        |    name,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at,
        |    created_at,
        |    updated_at,
        |    submit_by_date,
        |    selranex_number,
        |    status,
        |    code,
        |    description,
        |    revision_number,
        |    submitted_at,
        |    assigned_at,
        |    approve_by_date,
        |    approved_at,
        |    selranex_section_id,
        |    selranex_type_id,
        |    selranex_type_name,
        |    requesting_user_id,
        |    submitting_user_id,
        |    assignee_user_id,
        |    approving_user_id,
        |    closing_user_id,
        |    closed_at,
        |    reviewed_at,
        |    creator_pm_group_id,
        |    spec_section_id,
        |    selranex_code,
        |    assignee_email
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 34) {
          // The UUID id is stored as the string produced by idAdapter. Selects must decode it with
          // the same adapter.
          bindString(1, database.submittalsAdapter.idAdapter.encode(id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindString(4, database.submittalsAdapter.project_idAdapter.encode(project_id))
          bindString(5, name)
          // For nullable dates, ?.let skips the adapter when the value is null, so bindLong
          // receives null and the column is stored as SQL NULL. The same pattern applies to every
          // nullable adapted column below.
          bindLong(6, deleted_at?.let { database.submittalsAdapter.deleted_atAdapter.encode(it) })
          bindLong(7,
              database.submittalsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8,
              database.submittalsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, database.submittalsAdapter.created_atAdapter.encode(created_at))
          bindLong(10, database.submittalsAdapter.updated_atAdapter.encode(updated_at))
          bindString(11, submit_by_date)
          bindLong(12, selranex_number)
          // The status enum is stored as the string from statusAdapter. selectFatSubmittals
          // filters on that stored form, so the two must match.
          bindString(13, database.submittalsAdapter.statusAdapter.encode(status))
          bindString(14, code)
          bindString(15, description)
          // revision_number is widened from Int to Long for binding. Readers narrow it back with
          // toInt().
          bindLong(16, revision_number.toLong())
          bindLong(17, submitted_at?.let { database.submittalsAdapter.submitted_atAdapter.encode(it)
                  })
          bindLong(18, assigned_at?.let { database.submittalsAdapter.assigned_atAdapter.encode(it) })
          bindString(19, approve_by_date)
          bindLong(20, approved_at?.let { database.submittalsAdapter.approved_atAdapter.encode(it) })
          bindString(21, selranex_section_id?.let {
            database.submittalsAdapter.selranex_section_idAdapter.encode(it)
          })
          bindString(22, selranex_type_id?.let {
            database.submittalsAdapter.selranex_type_idAdapter.encode(it)
          })
          bindString(23, selranex_type_name)
          bindLong(24, requesting_user_id)
          bindLong(25, submitting_user_id)
          bindLong(26, assignee_user_id)
          bindLong(27, approving_user_id)
          bindLong(28, closing_user_id)
          bindLong(29, closed_at?.let { database.submittalsAdapter.closed_atAdapter.encode(it) })
          bindLong(30, reviewed_at?.let { database.submittalsAdapter.reviewed_atAdapter.encode(it) })
          bindString(31,
              database.submittalsAdapter.creator_pm_group_idAdapter.encode(creator_pm_group_id))
          bindString(32, spec_section_id?.let {
            database.submittalsAdapter.spec_section_idAdapter.encode(it)
          })
          bindString(33, selranex_code)
          bindString(34, assignee_email)
        }
    // Notification happens only after execute returns. If the insert throws, listeners are not
    // told of a change.
    notifyQueries(-1915389838, {
      database.submittalsQueries.selectById +
      database.submittalActionsQueries.selectFatSubmittalActions +
      database.submittalsQueries.selectActiveSubmittalsIn +
      database.submittalsQueries.selectAll +
      database.submittalsQueries.selectFatSubmittals +
      database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  /**
   * Same column list, bind order and notifications as insert. The difference is INSERT OR REPLACE:
   * in SQLite, when the new row conflicts on a uniqueness constraint, the conflicting row is
   * deleted and the new one written, so this can serve as an upsert keyed on such a constraint.
   */
  override fun insertOrReplace(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    name: String,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    submit_by_date: String?,
    selranex_number: Long?,
    status: Submittal.Status,
    code: String?,
    description: String?,
    revision_number: Int,
    submitted_at: DateTime?,
    assigned_at: DateTime?,
    approve_by_date: String?,
    approved_at: DateTime?,
    selranex_section_id: UUID?,
    selranex_type_id: UUID?,
    selranex_type_name: String?,
    requesting_user_id: Long?,
    submitting_user_id: Long?,
    assignee_user_id: Long?,
    approving_user_id: Long?,
    closing_user_id: Long?,
    closed_at: DateTime?,
    reviewed_at: DateTime?,
    creator_pm_group_id: UUID,
    spec_section_id: UUID?,
    selranex_code: String?,
    assignee_email: String?
  ) {
    // Uses its own statement identifier, distinct from insert's, because its SQL text differs.
    driver.execute(257912575, """
        |INSERT OR REPLACE INTO submittals (
        |    id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    project_id,
        |    name,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at,
        |    created_at,
        |    updated_at,
        |    submit_by_date,
        |    selranex_number,
        |    status,
        |    code,
        |    description,
        |    revision_number,
        |    submitted_at,
        |    assigned_at,
        |    approve_by_date,
        |    approved_at,
        |    selranex_section_id,
        |    selranex_type_id,
        |    selranex_type_name,
        |    requesting_user_id,
        |    submitting_user_id,
        |    assignee_user_id,
        |    approving_user_id,
        |    closing_user_id,
        |    closed_at,
        |    reviewed_at,
        |    creator_pm_group_id,
        |    spec_section_id,
        |    selranex_code,
        |    assignee_email
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 34) {
          bindString(1, database.submittalsAdapter.idAdapter.encode(id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindString(4, database.submittalsAdapter.project_idAdapter.encode(project_id))
          bindString(5, name)
          bindLong(6, deleted_at?.let { database.submittalsAdapter.deleted_atAdapter.encode(it) })
          bindLong(7,
              database.submittalsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8,
              database.submittalsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, database.submittalsAdapter.created_atAdapter.encode(created_at))
          bindLong(10, database.submittalsAdapter.updated_atAdapter.encode(updated_at))
          bindString(11, submit_by_date)
          bindLong(12, selranex_number)
          bindString(13, database.submittalsAdapter.statusAdapter.encode(status))
          bindString(14, code)
          bindString(15, description)
          bindLong(16, revision_number.toLong())
          bindLong(17, submitted_at?.let { database.submittalsAdapter.submitted_atAdapter.encode(it)
                  })
          bindLong(18, assigned_at?.let { database.submittalsAdapter.assigned_atAdapter.encode(it) })
          bindString(19, approve_by_date)
          bindLong(20, approved_at?.let { database.submittalsAdapter.approved_atAdapter.encode(it) })
          bindString(21, selranex_section_id?.let {
            database.submittalsAdapter.selranex_section_idAdapter.encode(it)
          })
          bindString(22, selranex_type_id?.let {
            database.submittalsAdapter.selranex_type_idAdapter.encode(it)
          })
          bindString(23, selranex_type_name)
          bindLong(24, requesting_user_id)
          bindLong(25, submitting_user_id)
          bindLong(26, assignee_user_id)
          bindLong(27, approving_user_id)
          bindLong(28, closing_user_id)
          bindLong(29, closed_at?.let { database.submittalsAdapter.closed_atAdapter.encode(it) })
          bindLong(30, reviewed_at?.let { database.submittalsAdapter.reviewed_atAdapter.encode(it) })
          bindString(31,
              database.submittalsAdapter.creator_pm_group_idAdapter.encode(creator_pm_group_id))
          bindString(32, spec_section_id?.let {
            database.submittalsAdapter.spec_section_idAdapter.encode(it)
          })
          bindString(33, selranex_code)
          bindString(34, assignee_email)
        }
    notifyQueries(257912575, {
      database.submittalsQueries.selectById +
      database.submittalActionsQueries.selectFatSubmittalActions +
      database.submittalsQueries.selectActiveSubmittalsIn +
      database.submittalsQueries.selectAll +
      database.submittalsQueries.selectFatSubmittals +
      database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  /**
   * Builds a Query for one row by id and hands the decoded columns to a caller-supplied mapper.
   * The cursor is read by position, in the order the table declares its columns, because the
   * statement uses SELECT *. Changing the table's column order would shift every index here.
   * Non-null columns use !!, so an unexpected NULL in them throws. Nullable ones go through ?.let,
   * so NULL reaches the mapper as null without calling the adapter. revision_number, at index 19,
   * is read as Long and narrowed with toInt().
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    selranex_number: Long?,
    name: String,
    status: Submittal.Status,
    selranex_section_id: UUID?,
    description: String?,
    submitted_at: DateTime?,
    code: String?,
    submitting_user_id: Long?,
    selranex_type_id: UUID?,
    selranex_type_name: String?,
    revision_number: Int,
    requesting_user_id: Long?,
    submit_by_date: String?,
    assigned_at: DateTime?,
    approved_at: DateTime?,
    approving_user_id: Long?,
    approve_by_date: String?,
    assignee_user_id: Long?,
    closing_user_id: Long?,
    closed_at: DateTime?,
    reviewed_at: DateTime?,
    creator_pm_group_id: UUID,
    spec_section_id: UUID?,
    selranex_code: String?,
    assignee_email: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.submittalsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.submittalsAdapter.created_atAdapter.decode(cursor.getLong(1)!!),
      database.submittalsAdapter.updated_atAdapter.decode(cursor.getLong(2)!!),
      database.submittalsAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
      database.submittalsAdapter.device_updated_atAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)?.let { database.submittalsAdapter.deleted_atAdapter.decode(it) },
      database.submittalsAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getString(10)!!,
      database.submittalsAdapter.statusAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)?.let { database.submittalsAdapter.selranex_section_idAdapter.decode(it) },
      cursor.getString(13),
      cursor.getLong(14)?.let { database.submittalsAdapter.submitted_atAdapter.decode(it) },
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getString(17)?.let { database.submittalsAdapter.selranex_type_idAdapter.decode(it) },
      cursor.getString(18),
      cursor.getLong(19)!!.toInt(),
      cursor.getLong(20),
      cursor.getString(21),
      cursor.getLong(22)?.let { database.submittalsAdapter.assigned_atAdapter.decode(it) },
      cursor.getLong(23)?.let { database.submittalsAdapter.approved_atAdapter.decode(it) },
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getLong(28)?.let { database.submittalsAdapter.closed_atAdapter.decode(it) },
      cursor.getLong(29)?.let { database.submittalsAdapter.reviewed_atAdapter.decode(it) },
      database.submittalsAdapter.creator_pm_group_idAdapter.decode(cursor.getString(30)!!),
      cursor.getString(31)?.let { database.submittalsAdapter.spec_section_idAdapter.decode(it) },
      cursor.getString(32),
      cursor.getString(33)
    )
  }

  /**
   * The default form, which maps the decoded columns positionally into the Submittals constructor.
   * The argument order must match both the mapper's parameter order and that constructor's
   * parameter order.
   */
  override fun selectById(id: UUID): Query<Submittals> = selectById(id) { id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, project_id, creator_user_id, last_editor_user_id, selranex_number, name, status, selranex_section_id, description, submitted_at, code, submitting_user_id, selranex_type_id, selranex_type_name, revision_number, requesting_user_id, submit_by_date, assigned_at, approved_at, approving_user_id, approve_by_date, assignee_user_id, closing_user_id, closed_at, reviewed_at, creator_pm_group_id, spec_section_id, selranex_code, assignee_email ->
    Submittals(
      id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, project_id, creator_user_id, last_editor_user_id, selranex_number, name, status, selranex_section_id, description, submitted_at, code, submitting_user_id, selranex_type_id, selranex_type_name, revision_number, requesting_user_id, submit_by_date, assigned_at, approved_at, approving_user_id, approve_by_date, assignee_user_id, closing_user_id, closed_at, reviewed_at, creator_pm_group_id, spec_section_id, selranex_code, assignee_email
    )
  }

  /**
   * Returns a Query over submittals joined with spec section, creator, assignee and the assignee's
   * project_user row. Each filter argument applies only when it is non-null, or non-zero for
   * only_include_active_submittals. The first 34 mapped values come from submittals.*, decoded
   * exactly as in selectById. Indices 34 to 40 are the seven aliased join columns. Because every
   * join is a LEFT OUTER JOIN, any of those seven can be null. assignee_pm_group_id is decoded
   * with project_userAdapter, not submittalsAdapter, since it comes from project_user.
   */
  fun <T : Any> selectFatSubmittals(
    excluded_statuses: Collection<Submittal.Status>,
    project_id: UUID?,
    creator_user_id: Long?,
    only_include_active_submittals: Long,
    specific_selranex_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long,
    mapper: (
    id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    selranex_number: Long?,
    name: String,
    status: Submittal.Status,
    selranex_section_id: UUID?,
    description: String?,
    submitted_at: DateTime?,
    code: String?,
    submitting_user_id: Long?,
    selranex_type_id: UUID?,
    selranex_type_name: String?,
    revision_number: Int,
    requesting_user_id: Long?,
    submit_by_date: String?,
    assigned_at: DateTime?,
    approved_at: DateTime?,
    approving_user_id: Long?,
    approve_by_date: String?,
    assignee_user_id: Long?,
    closing_user_id: Long?,
    closed_at: DateTime?,
    reviewed_at: DateTime?,
    creator_pm_group_id: UUID,
    spec_section_id: UUID?,
    selranex_code: String?,
    assignee_email: String?,
    spec_section_number: String?,
    spec_section_name: String?,
    creator_first_name: String?,
    creator_last_name: String?,
    assignee_first_name: String?,
    assignee_last_name: String?,
    assignee_pm_group_id: UUID?
  ) -> T
  ): Query<T> = SelectFatSubmittalsQuery(excluded_statuses, project_id, creator_user_id,
      only_include_active_submittals, specific_selranex_id, updated_at, device_updated_at, limit) {
      // Runs once per cursor row whenever the query executes; the filter values were captured when
      // the query was constructed.
      cursor ->
    mapper(
      database.submittalsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.submittalsAdapter.created_atAdapter.decode(cursor.getLong(1)!!),
      database.submittalsAdapter.updated_atAdapter.decode(cursor.getLong(2)!!),
      database.submittalsAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
      database.submittalsAdapter.device_updated_atAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)?.let { database.submittalsAdapter.deleted_atAdapter.decode(it) },
      database.submittalsAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getString(10)!!,
      database.submittalsAdapter.statusAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)?.let { database.submittalsAdapter.selranex_section_idAdapter.decode(it) },
      cursor.getString(13),
      cursor.getLong(14)?.let { database.submittalsAdapter.submitted_atAdapter.decode(it) },
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getString(17)?.let { database.submittalsAdapter.selranex_type_idAdapter.decode(it) },
      cursor.getString(18),
      cursor.getLong(19)!!.toInt(),
      cursor.getLong(20),
      cursor.getString(21),
      cursor.getLong(22)?.let { database.submittalsAdapter.assigned_atAdapter.decode(it) },
      cursor.getLong(23)?.let { database.submittalsAdapter.approved_atAdapter.decode(it) },
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getLong(28)?.let { database.submittalsAdapter.closed_atAdapter.decode(it) },
      cursor.getLong(29)?.let { database.submittalsAdapter.reviewed_atAdapter.decode(it) },
      database.submittalsAdapter.creator_pm_group_idAdapter.decode(cursor.getString(30)!!),
      cursor.getString(31)?.let { database.submittalsAdapter.spec_section_idAdapter.decode(it) },
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40)?.let { database.project_userAdapter.pm_group_idAdapter.decode(it) }
    )
  }

  /**
   * The default form, which maps all 41 values positionally into SelectFatSubmittals. The
   * positional order must stay in step with the SELECT list and the mapper's parameter order.
   */
  override fun selectFatSubmittals(
    excluded_statuses: Collection<Submittal.Status>,
    project_id: UUID?,
    creator_user_id: Long?,
    only_include_active_submittals: Long,
    specific_selranex_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long
  ): Query<SelectFatSubmittals> = selectFatSubmittals(excluded_statuses, project_id,
      creator_user_id, only_include_active_submittals, specific_selranex_id, updated_at,
      device_updated_at, limit) { id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, project_id, creator_user_id, last_editor_user_id, selranex_number, name, status, selranex_section_id, description, submitted_at, code, submitting_user_id, selranex_type_id, selranex_type_name, revision_number, requesting_user_id, submit_by_date, assigned_at, approved_at, approving_user_id, approve_by_date, assignee_user_id, closing_user_id, closed_at, reviewed_at, creator_pm_group_id, spec_section_id, selranex_code, assignee_email, spec_section_number, spec_section_name, creator_first_name, creator_last_name, assignee_first_name, assignee_last_name, assignee_pm_group_id ->
    SelectFatSubmittals(
      id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, project_id, creator_user_id, last_editor_user_id, selranex_number, name, status, selranex_section_id, description, submitted_at, code, submitting_user_id, selranex_type_id, selranex_type_name, revision_number, requesting_user_id, submit_by_date, assigned_at, approved_at, approving_user_id, approve_by_date, assignee_user_id, closing_user_id, closed_at, reviewed_at, creator_pm_group_id, spec_section_id, selranex_code, assignee_email, spec_section_number, spec_section_name, creator_first_name, creator_last_name, assignee_first_name, assignee_last_name, assignee_pm_group_id
    )
  }

  /**
   * Returns only the ids of live submittals in a project that the given user watches through a
   * live selranex_watchers row. Column 0 is decoded with idAdapter and must not be NULL, since !!
   * is applied.
   */
  override fun selectIdsForWatchedSubmittalsForUserInProject(project_id: UUID, user_id: Long):
      Query<UUID> = SelectIdsForWatchedSubmittalsForUserInProjectQuery(project_id, user_id) { cursor
      ->
    database.submittalsAdapter.idAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Overwrites every column of the row whose id matches. id is the last parameter because it binds
   * the WHERE placeholder, which comes after all the SET placeholders. If no row has that id,
   * nothing changes, but listeners are still notified.
   */
  override fun update(
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    name: String,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    submit_by_date: String?,
    selranex_number: Long?,
    status: Submittal.Status,
    code: String?,
    description: String?,
    revision_number: Int,
    submitted_at: DateTime?,
    assigned_at: DateTime?,
    approve_by_date: String?,
    approved_at: DateTime?,
    selranex_section_id: UUID?,
    selranex_type_id: UUID?,
    selranex_type_name: String?,
    requesting_user_id: Long?,
    submitting_user_id: Long?,
    assignee_user_id: Long?,
    approving_user_id: Long?,
    closing_user_id: Long?,
    closed_at: DateTime?,
    reviewed_at: DateTime?,
    creator_pm_group_id: UUID,
    spec_section_id: UUID?,
    selranex_code: String?,
    assignee_email: String?,
    id: UUID
  ) {
    // The count 34 covers 33 SET placeholders plus one in WHERE.
    driver.execute(-1570443646, """
    |UPDATE submittals
    |SET
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    project_id = ?,
    |    name = ?,
    |    deleted_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    submit_by_date = ?,
    |    selranex_number = ?,
    |    status = ?,
    |    code = ?,
    |    description = ?,
    |    revision_number = ?,
    |    submitted_at = ?,
    |    assigned_at = ?,
    |    approve_by_date = ?,
    |    approved_at = ?,
    |    selranex_section_id = ?,
    |    selranex_type_id = ?,
    |    selranex_type_name = ?,
    |    requesting_user_id = ?,
    |    submitting_user_id = ?,
    |    assignee_user_id = ?,
    |    approving_user_id = ?,
    |    closing_user_id = ?,
    |    closed_at = ?,
    |    reviewed_at = ?,
    |    creator_pm_group_id = ?,
    |    spec_section_id = ?,
    |    selranex_code = ?,
    |    assignee_email = ?
    |WHERE id = ?
    """.trimMargin(), 34) {
      // In update, bind positions run one lower than in insert because id is not among the SET
      // columns. creator_user_id therefore starts at 1 here, whereas insert binds it at 2.
      bindLong(1, creator_user_id)
      bindLong(2, last_editor_user_id)
      bindString(3, database.submittalsAdapter.project_idAdapter.encode(project_id))
      bindString(4, name)
      bindLong(5, deleted_at?.let { database.submittalsAdapter.deleted_atAdapter.encode(it) })
      bindLong(6, database.submittalsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.submittalsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, database.submittalsAdapter.created_atAdapter.encode(created_at))
      bindLong(9, database.submittalsAdapter.updated_atAdapter.encode(updated_at))
      bindString(10, submit_by_date)
      bindLong(11, selranex_number)
      bindString(12, database.submittalsAdapter.statusAdapter.encode(status))
      bindString(13, code)
      bindString(14, description)
      bindLong(15, revision_number.toLong())
      bindLong(16, submitted_at?.let { database.submittalsAdapter.submitted_atAdapter.encode(it) })
      bindLong(17, assigned_at?.let { database.submittalsAdapter.assigned_atAdapter.encode(it) })
      bindString(18, approve_by_date)
      bindLong(19, approved_at?.let { database.submittalsAdapter.approved_atAdapter.encode(it) })
      bindString(20, selranex_section_id?.let {
        database.submittalsAdapter.selranex_section_idAdapter.encode(it)
      })
      bindString(21, selranex_type_id?.let {
        database.submittalsAdapter.selranex_type_idAdapter.encode(it)
      })
      bindString(22, selranex_type_name)
      bindLong(23, requesting_user_id)
      bindLong(24, submitting_user_id)
      bindLong(25, assignee_user_id)
      bindLong(26, approving_user_id)
      bindLong(27, closing_user_id)
      bindLong(28, closed_at?.let { database.submittalsAdapter.closed_atAdapter.encode(it) })
      bindLong(29, reviewed_at?.let { database.submittalsAdapter.reviewed_atAdapter.encode(it) })
      bindString(30, database.submittalsAdapter.creator_pm_group_idAdapter.encode(creator_pm_group_id))
      bindString(31, spec_section_id?.let {
        database.submittalsAdapter.spec_section_idAdapter.encode(it)
      })
      bindString(32, selranex_code)
      bindString(33, assignee_email)
      // Binds the WHERE id last, at position 34, encoded with the same idAdapter as insert so the
      // comparison uses the stored form.
      bindString(34, database.submittalsAdapter.idAdapter.encode(id))
    }
    // Notifies the same six lists as the other writes, even when the WHERE matched no row.
    notifyQueries(-1570443646, {
      database.submittalsQueries.selectById +
      database.submittalActionsQueries.selectFatSubmittalActions +
      database.submittalsQueries.selectActiveSubmittalsIn +
      database.submittalsQueries.selectAll +
      database.submittalsQueries.selectFatSubmittals +
      database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  /**
   * A live query for one id. It passes the selectById list to its base class, so any write that
   * notifies that list re-runs this query's execute on the next read.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * execute runs each time results are read. It rebinds the captured id rather than caching
     * rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1602922457, """
    |SELECT *
    |FROM submittals
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.submittalsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "Submittals.sq:selectById"
  }

  /**
   * Holds every filter argument so the SQL can be rebuilt and rebound on each execute. Registers
   * in the selectFatSubmittals list.
   */
  internal inner class SelectFatSubmittalsQuery<out T : Any>(
    public val excluded_statuses: Collection<Submittal.Status>,
    public val project_id: UUID?,
    public val creator_user_id: Long?,
    public val only_include_active_submittals: Long,
    public val specific_selranex_id: UUID?,
    public val updated_at: DateTime?,
    public val device_updated_at: DateTime?,
    public val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFatSubmittals, mapper) {
    /**
     * Builds the SQL on every call, because both the IN list length and the IS or = choices depend
     * on the captured arguments.
     */
    override fun execute(): SqlCursor {
      // One placeholder per excluded status. For example, two statuses yield "(?, ?)" in the NOT
      // IN clause.
      val statusIndexes = createArguments(count = excluded_statuses.size)
      // Each optional filter has the form "? IS NULL OR column op ?", with the same value bound to
      // both placeholders. A null argument makes the first test true, so that filter passes every
      // row. When the argument is null, "IS" is used instead of "=", so the second test stays
      // well-formed. The two time filters are joined by OR, so a null for either one makes the
      // whole group true. With both set, a row passes if either timestamp is at or after its
      // bound. When only_include_active_submittals is 0, deleted rows are included; any other
      // value keeps only rows whose deleted_at is NULL. The parameter count is
      // excluded_statuses.size plus the 12 fixed placeholders.
      return driver.executeQuery(null, """
      |SELECT submittals.*,
      |    spec_sections.section_number AS spec_section_number,
      |    spec_sections.current_version_title AS spec_section_name,
      |    creator.first_name AS creator_first_name,
      |    creator.last_name AS creator_last_name,
      |    assignee.first_name AS assignee_first_name,
      |    assignee.last_name AS assignee_last_name,
      |    assignee_project_user.pm_group_id AS assignee_pm_group_id
      |FROM submittals
      |    LEFT OUTER JOIN spec_sections ON spec_sections.id = submittals.spec_section_id
      |    LEFT OUTER JOIN user AS creator ON creator.id = submittals.creator_user_id
      |    LEFT OUTER JOIN user AS assignee ON assignee.id = submittals.assignee_user_id
      |    LEFT OUTER JOIN project_user AS assignee_project_user ON assignee_project_user.user_id = assignee.id
      |WHERE
      |    status NOT IN $statusIndexes AND
      |    (? IS NULL OR submittals.project_id ${if (project_id == null) "IS" else "="} ?) AND
      |    (? IS NULL OR submittals.creator_user_id ${if (creator_user_id == null) "IS" else
          "="} ?) AND
      |    (? = 0 OR submittals.deleted_at IS NULL) AND
      |    (? IS NULL OR submittals.id ${if (specific_selranex_id == null) "IS" else "="} ?) AND
      |    (
      |        (? IS NULL OR submittals.updated_at >= ?) OR
      |        (? IS NULL OR submittals.device_updated_at >= ?)
      |    )
      |LIMIT ?
      """.trimMargin(), excluded_statuses.size + 12) {
          // Statuses take positions 1 through excluded_statuses.size, and every later placeholder
          // is offset by that size. With two statuses, project_id binds 3 and 4, creator_user_id
          // binds 5 and 6, the active flag binds 7, the specific id binds 8 and 9, updated_at
          // binds 10 and 11, device_updated_at binds 12 and 13, and limit binds 14.
          excluded_statuses.forEachIndexed { index, excluded_statuses_ ->
            bindString(index + 1, database.submittalsAdapter.statusAdapter.encode(excluded_statuses_))
          }
          // project_id is bound twice, at offsets 1 and 2, matching the "? IS NULL" test and then
          // the comparison.
          excluded_statuses.size.let { bindString(it + 1, project_id?.let {
              database.submittalsAdapter.project_idAdapter.encode(it) }) }
          excluded_statuses.size.let { bindString(it + 2, project_id?.let {
              database.submittalsAdapter.project_idAdapter.encode(it) }) }
          excluded_statuses.size.let { bindLong(it + 3, creator_user_id) }
          excluded_statuses.size.let { bindLong(it + 4, creator_user_id) }
          // A single placeholder, because the active-only test "? = 0" uses the value once.
          excluded_statuses.size.let { bindLong(it + 5, only_include_active_submittals) }
          excluded_statuses.size.let { bindString(it + 6, specific_selranex_id?.let {
              database.submittalsAdapter.idAdapter.encode(it) }) }
          excluded_statuses.size.let { bindString(it + 7, specific_selranex_id?.let {
              database.submittalsAdapter.idAdapter.encode(it) }) }
          // The timestamps are encoded with the same adapters insert uses, so ">=" compares stored
          // values of the same form.
          excluded_statuses.size.let { bindLong(it + 8, updated_at?.let {
              database.submittalsAdapter.updated_atAdapter.encode(it) }) }
          excluded_statuses.size.let { bindLong(it + 9, updated_at?.let {
              database.submittalsAdapter.updated_atAdapter.encode(it) }) }
          excluded_statuses.size.let { bindLong(it + 10, device_updated_at?.let {
              database.submittalsAdapter.device_updated_atAdapter.encode(it) }) }
          excluded_statuses.size.let { bindLong(it + 11, device_updated_at?.let {
              database.submittalsAdapter.device_updated_atAdapter.encode(it) }) }
          // limit binds the final placeholder, at excluded_statuses.size + 12, which is also the
          // parameter count passed to executeQuery.
          excluded_statuses.size.let { bindLong(it + 12, limit) }
        }
    }

    override fun toString(): String = "Submittals.sq:selectFatSubmittals"
  }

  /**
   * A live query for watched submittal ids. It registers in its own list, so submittal writes
   * refresh it through notifyQueries.
   */
  internal inner class SelectIdsForWatchedSubmittalsForUserInProjectQuery<out T : Any>(
    public val project_id: UUID,
    public val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectIdsForWatchedSubmittalsForUserInProject, mapper) {
    /**
     * Both the submittal and the watcher row must have a NULL deleted_at. An INNER JOIN drops
     * submittals with no matching watcher row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1855657012, """
    |SELECT submittals.id
    |FROM submittals
    |    INNER JOIN selranex_watchers ON selranex_watchers.selranex_id = submittals.id
    |WHERE
    |    submittals.project_id = ? AND
    |    submittals.deleted_at IS NULL AND
    |    selranex_watchers.user_id = ? AND
    |    selranex_watchers.deleted_at IS NULL
    """.trimMargin(), 2) {
      // project_id is encoded with project_idAdapter, the same adapter insert uses for that
      // column. user_id is bound as a raw Long.
      bindString(1, database.submittalsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, user_id)
    }

    override fun toString(): String = "Submittals.sq:selectIdsForWatchedSubmittalsForUserInProject"
  }

  /**
   * Returns a binder that writes the ids to positions 1 through ids.size in iteration order,
   * encoded by idAdapter. This is the same binding deleteByIds does inline.
   */
  internal fun deleteByIdsExecute(ids: Collection<UUID>, impl: net.cydalio.db.db.SubmittalsQueriesImpl): (SqlPreparedStatement) -> Unit = { statement: SqlPreparedStatement ->
    ids.withIndex().forEach { (index: Int, id: UUID) ->
      statement.bindString(index + 1, impl.database.submittalsAdapter.idAdapter.encode(id))
    }
  }

  /**
   * Returns a cursor-to-value function that reads the same 34 positional columns, with the same
   * decoding, null handling and !! checks, as selectById's mapper. It reaches the adapters through
   * the impl argument rather than through this instance.
   */
  internal fun <T : Any> selectByIdCursorMapper(mapper: (id: UUID, created_at: DateTime, updated_at: DateTime, device_created_at: DateTime, device_updated_at: DateTime, deleted_at: DateTime?, project_id: UUID, creator_user_id: Long, position: Long, auto_number: Long?, name: String, status: Submittal.Status, selranex_section_id: UUID?, description: String?, submitted_at: DateTime?, approver_id: String?, approved_user_id: Long?, selranex_type_id: UUID?, instructions: String?, revision_number: Int, selranex_review_id: Long?, spec_section_number: String?, assigned_at: DateTime?, approved_at: DateTime?, submittor_user_id: Long?, rejection_reason: String?, revision_of_id: Long?, container_review_id: Long?, closed_at: DateTime?, reviewed_at: DateTime?, creator_pm_group_id: UUID, spec_section_id: UUID?, number: String?, spec_section_name: String?) -> T, impl: net.cydalio.db.db.SubmittalsQueriesImpl): (SqlCursor) -> T = { cursor: SqlCursor ->
    mapper(
      impl.database.submittalsAdapter.idAdapter.decode(cursor.getString(0)!!),
      impl.database.submittalsAdapter.created_atAdapter.decode(cursor.getLong(1)!!),
      impl.database.submittalsAdapter.updated_atAdapter.decode(cursor.getLong(2)!!),
      impl.database.submittalsAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
      impl.database.submittalsAdapter.device_updated_atAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)?.let { impl.database.submittalsAdapter.deleted_atAdapter.decode(it) },
      impl.database.submittalsAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getString(10)!!,
      impl.database.submittalsAdapter.statusAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)?.let { impl.database.submittalsAdapter.selranex_section_idAdapter.decode(it) },
      cursor.getString(13),
      cursor.getLong(14)?.let { impl.database.submittalsAdapter.submitted_atAdapter.decode(it) },
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getString(17)?.let { impl.database.submittalsAdapter.selranex_type_idAdapter.decode(it) },
      cursor.getString(18),
      cursor.getLong(19)!!.toInt(),
      cursor.getLong(20),
      cursor.getString(21),
      cursor.getLong(22)?.let { impl.database.submittalsAdapter.assigned_atAdapter.decode(it) },
      cursor.getLong(23)?.let { impl.database.submittalsAdapter.approved_atAdapter.decode(it) },
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getLong(28)?.let { impl.database.submittalsAdapter.closed_atAdapter.decode(it) },
      cursor.getLong(29)?.let { impl.database.submittalsAdapter.reviewed_atAdapter.decode(it) },
      impl.database.submittalsAdapter.creator_pm_group_idAdapter.decode(cursor.getString(30)!!),
      cursor.getString(31)?.let { impl.database.submittalsAdapter.spec_section_idAdapter.decode(it) },
      cursor.getString(32),
      cursor.getString(33)
    )
  }

  /**
   * Returns a binder that writes query.id, encoded by idAdapter, to position 1. This matches the
   * single placeholder in SelectByIdQuery's SQL.
   */
  internal fun selectByIdQueryExecute(impl: net.cydalio.db.db.SubmittalsQueriesImpl, query: net.cydalio.db.db.SubmittalsQueriesImpl.SelectByIdQuery<*>): (SqlPreparedStatement) -> Unit = { statement: SqlPreparedStatement ->
    statement.bindString(1, impl.database.submittalsAdapter.idAdapter.encode(query.id))
  }

  /**
   * A 34-argument function that passes its arguments positionally, in the order received, into the
   * Submittals constructor.
   */
  internal val selectByIdRowMapper: (
    id_: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    project_id: UUID,
    creator_user_id: Long,
    position: Long,
    auto_number: Long?,
    name: String,
    status: Submittal.Status,
    selranex_section_id: UUID?,
    description: String?,
    submitted_at: DateTime?,
    approver_id: String?,
    approved_user_id: Long?,
    selranex_type_id: UUID?,
    instructions: String?,
    revision_number: Int,
    selranex_review_id: Long?,
    spec_section_number: String?,
    assigned_at: DateTime?,
    approved_at: DateTime?,
    submittor_user_id: Long?,
    rejection_reason: String?,
    revision_of_id: Long?,
    container_review_id: Long?,
    closed_at: DateTime?,
    reviewed_at: DateTime?,
    creator_pm_group_id: UUID,
    spec_section_id: UUID?,
    number: String?,
    spec_section_name: String?
  ) -> Submittals = { id_,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      project_id,
      creator_user_id,
      position,
      auto_number,
      name,
      status,
      selranex_section_id,
      description,
      submitted_at,
      approver_id,
      approved_user_id,
      selranex_type_id,
      instructions,
      revision_number,
      selranex_review_id,
      spec_section_number,
      assigned_at,
      approved_at,
      submittor_user_id,
      rejection_reason,
      revision_of_id,
      container_review_id,
      closed_at,
      reviewed_at,
      creator_pm_group_id,
      spec_section_id,
      number,
      spec_section_name ->
    Submittals(
      id_,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      project_id,
      creator_user_id,
      position,
      auto_number,
      name,
      status,
      selranex_section_id,
      description,
      submitted_at,
      approver_id,
      approved_user_id,
      selranex_type_id,
      instructions,
      revision_number,
      selranex_review_id,
      spec_section_number,
      assigned_at,
      approved_at,
      submittor_user_id,
      rejection_reason,
      revision_of_id,
      container_review_id,
      closed_at,
      reviewed_at,
      creator_pm_group_id,
      spec_section_id,
      number,
      spec_section_name
    )
  }
}
