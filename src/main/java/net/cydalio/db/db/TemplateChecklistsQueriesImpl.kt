/*
 * Implements SQL access for the template_checklists table on top of a SqlDriver. Write methods run
 * one statement and then notify registered queries. Read methods return lazy Query objects: their
 * execute runs the SELECT, and their mapper turns each cursor row into a type the caller chooses.
 * Column values pass through the encode and decode adapters in
 * database.template_checklistsAdapter, so UUIDs are bound as strings and DateTimes as longs. The
 * three listener lists are shared state: a Query adds its listeners to one of them, and every
 * write here notifies all three, so any observed select re-runs after any change.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.TemplateChecklistsQueries
import net.cydalio.db.local.Template_checklists
import org.joda.time.DateTime

/**
 * Extends TransacterImpl so writes can run inside transaction blocks and notifications go through
 * its notifyQueries. The database object supplies both the column adapters and, through
 * database.templateChecklistsQueries, the listener lists each write notifies.
 */
internal class TemplateChecklistsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TemplateChecklistsQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the listeners of SelectByIdQuery instances, so a query for one id also re-reads after a
   * change to any other row of the table.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the listeners of SelectActiveTemplateChecklistsInQuery instances, whatever project they
   * filter on.
   */
  internal val selectActiveTemplateChecklistsIn: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The first argument is the driver's statement cache key; no parameters are bound, hence the
    // count of 0.
    driver.execute(-1835199582, """DELETE FROM template_checklists""", 0)
    // The lambda is evaluated lazily; inside a transaction, TransacterImpl keys the pending
    // notification by this identifier, so repeated calls queue it only once.
    notifyQueries(-1835199582) { database.templateChecklistsQueries.selectActiveTemplateChecklistsIn + database.templateChecklistsQueries.selectById + database.templateChecklistsQueries.selectAll }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so three ids give (?, ?, ?) and the SQL text
    // changes with the collection size.
    val idIndexes = createArguments(count = id.size)
    // A null identifier keeps this statement out of the driver's cache, since each id count yields
    // different SQL.
    driver.execute(null, """
    |DELETE
    |FROM template_checklists
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are numbered from 1, so with ids a, b and c the bindings are 1 to a, 2 to
          // b and 3 to c.
          id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.template_checklistsAdapter.idAdapter.encode(id_))
      }
        }
    // The notification still gets a fixed identifier even though execute used null, so repeated
    // deletes in one transaction queue a single refresh.
    notifyQueries(1606040738) { database.templateChecklistsQueries.selectActiveTemplateChecklistsIn + database.templateChecklistsQueries.selectById + database.templateChecklistsQueries.selectAll }
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1057292414, """
        |DELETE
        |FROM template_checklists
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // Encoded with the same adapter used on insert, so the comparison matches the stored
          // string form.
          bindString(1, database.template_checklistsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1057292414) { database.templateChecklistsQueries.selectActiveTemplateChecklistsIn + database.templateChecklistsQueries.selectById + database.templateChecklistsQueries.selectAll }
  }

  override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String
  ) {
    // A plain INSERT: a row that breaks a uniqueness or not-null constraint makes the statement
    // fail instead of overwriting an existing row.
    driver.execute(379537037, """
        |INSERT INTO template_checklists (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    name
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          // Bind positions follow the column list above, one to ten; moving a column in the SQL
          // requires moving its bind to match.
          bindString(1, database.template_checklistsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // Nullable timestamps go through the adapter only when present; a null is passed to
          // bindLong unchanged and is stored as SQL NULL.
          bindLong(4, created_at?.let { database.template_checklistsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.template_checklistsAdapter.updated_atAdapter.encode(it) })
          // The device timestamps are non-null parameters, so they are always encoded.
          bindLong(6, database.template_checklistsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.template_checklistsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.template_checklistsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.template_checklistsAdapter.idAdapter.encode(id))
          bindString(10, name)
        }
    notifyQueries(379537037) { database.templateChecklistsQueries.selectActiveTemplateChecklistsIn + database.templateChecklistsQueries.selectById + database.templateChecklistsQueries.selectAll }
  }

  override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String
  ) {
    // If the new row clashes with an existing one on a uniqueness constraint, SQLite removes the
    // old row and inserts this one, so every column is overwritten, including nulls passed for
    // timestamps.
    driver.execute(897339204, """
        |INSERT OR REPLACE INTO template_checklists (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    name
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.template_checklistsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.template_checklistsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.template_checklistsAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.template_checklistsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.template_checklistsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.template_checklistsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.template_checklistsAdapter.idAdapter.encode(id))
          bindString(10, name)
        }
    notifyQueries(897339204) { database.templateChecklistsQueries.selectActiveTemplateChecklistsIn + database.templateChecklistsQueries.selectById + database.templateChecklistsQueries.selectAll }
  }

  /**
   * Reads columns by position, so indexes 0 to 9 must match the table's declared column order
   * behind SELECT template_checklists.*. The !! on a non-null column throws if the stored value is
   * NULL, while created_at, updated_at and deleted_at stay nullable.
   */
  fun <T : Any> selectActiveTemplateChecklistsIn(project_id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String
  ) -> T): Query<T> = SelectActiveTemplateChecklistsInQuery(project_id) { cursor ->
    mapper(
      database.template_checklistsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.template_checklistsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.template_checklistsAdapter.updated_atAdapter.decode(it) },
      database.template_checklistsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.template_checklistsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.template_checklistsAdapter.deleted_atAdapter.decode(it) },
      database.template_checklistsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!
    )
  }

  /**
   * Uses the same positional decoding as selectActiveTemplateChecklistsIn; building the Query runs
   * no SQL, which happens only when the caller reads it.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.template_checklistsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.template_checklistsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.template_checklistsAdapter.updated_atAdapter.decode(it) },
      database.template_checklistsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.template_checklistsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.template_checklistsAdapter.deleted_atAdapter.decode(it) },
      database.template_checklistsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!
    )
  }

  /**
   * The parameter order differs from insert: name comes before id, matching the SET list followed
   * by the WHERE clause. If no row has this id, nothing changes and no error is raised, yet
   * listeners are still notified.
   */
  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String,
    id: UUID
  ) {
    driver.execute(724483229, """
        |UPDATE template_checklists
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    name = ?
        |WHERE id = ?
        """.trimMargin(), 10) {
          bindString(1, database.template_checklistsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.template_checklistsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.template_checklistsAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.template_checklistsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.template_checklistsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.template_checklistsAdapter.deleted_atAdapter.encode(it) })
          // Bind 9 is the new name and bind 10 the WHERE id; swapping them would compare id
          // against the name.
          bindString(9, name)
          bindString(10, database.template_checklistsAdapter.idAdapter.encode(id))
        }
    notifyQueries(724483229) { database.templateChecklistsQueries.selectActiveTemplateChecklistsIn + database.templateChecklistsQueries.selectById + database.templateChecklistsQueries.selectAll }
  }

  /**
   * Maps each row straight into Template_checklists; the lambda names its first parameter
   * project_id_ so it does not shadow the function's own project_id.
   */
  override fun selectActiveTemplateChecklistsIn(project_id: UUID): Query<Template_checklists> =
      selectActiveTemplateChecklistsIn(project_id) { project_id_, creator_user_id, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name ->
    Template_checklists(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name
    )
  }

  /**
   * The lambda names its id parameter id_ so it does not shadow the function's id argument.
   */
  override fun selectById(id: UUID): Query<Template_checklists> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, name ->
    Template_checklists(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name
    )
  }

  /**
   * Keeps project_id so every re-execution after a notification binds the same project. Passing
   * selectActiveTemplateChecklistsIn to Query puts this query's listeners in the list that the
   * write methods notify.
   */
  internal inner class SelectActiveTemplateChecklistsInQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTemplateChecklistsIn, mapper) {
    /**
     * The condition deleted_at IS NULL leaves out soft-deleted rows; such a row stays in the table
     * and is still returned by selectById.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-702030782, """
    |SELECT template_checklists.*
    |
    |FROM template_checklists
    |WHERE project_id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
          bindString(1, database.template_checklistsAdapter.project_idAdapter.encode(project_id))
        }

    /**
     * Identifies the query by its .sq file and label when logged or debugged.
     */
    override fun toString(): String = "TemplateChecklists.sq:selectActiveTemplateChecklistsIn"
  }

  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Unlike the active query, no deleted_at filter applies here, so soft-deleted rows are
     * returned too.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-182148926, """
    |SELECT *
    |FROM template_checklists
    |WHERE id = ?
    """.trimMargin(), 1) {
          // Encoded as on insert, so the comparison matches the stored string form of the id.
          bindString(1, database.template_checklistsAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "TemplateChecklists.sq:selectById"
  }
}
