/*
 * Runs the SQL for the template_check_items table through a SqlDriver, turning UUID and DateTime
 * values into stored strings and longs with the adapters held on database. Each write method runs
 * one statement and then calls notifyQueries with the four listener lists, so any live Query built
 * by the select methods is told that its results may have changed. The select methods return Query
 * objects that hold their SQL and bind their argument only when execute runs. A mapper turns each
 * cursor row into the caller's type, with Template_check_items as the default.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.TemplateCheckItemsQueries
import net.cydalio.db.local.Template_check_items
import org.joda.time.DateTime

/**
 * Statement caching, transactions and listener notification come from TransacterImpl over the same
 * driver that runs every statement here.
 */
internal class TemplateCheckItemsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TemplateCheckItemsQueries {
  /**
   * Listener list for selectAll queries; every write below notifies it, though no query in this
   * class registers into it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds SelectByIdQuery instances that currently have listeners, since a Query joins its list
   * when it gains its first listener; copyOnWriteList lets notification iterate while listeners
   * are added or removed.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list joined by SelectActiveTemplateCheckItemNamesOrderedByDateInQuery instances.
   */
  internal val selectActiveTemplateCheckItemNamesOrderedByDateIn: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Listener list joined by SelectActiveTemplateCheckItemsInQuery instances.
   */
  internal val selectActiveTemplateCheckItemsIn: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The integer is the driver's cache key for the prepared statement, and the same key is passed
    // to notifyQueries so it is tied to this statement; the 0 means no arguments are bound.
    driver.execute(1_593_682_295, """DELETE FROM template_check_items""", 0)
    // Inside a transaction, TransacterImpl holds these notifications until commit; outside one,
    // listeners fire right away.
    notifyQueries(1_593_682_295) { database.templateCheckItemsQueries.selectActiveTemplateCheckItemsIn +
        database.templateCheckItemsQueries.selectById + database.templateCheckItemsQueries.selectAll +
        database.templateCheckItemsQueries.selectActiveTemplateCheckItemNamesOrderedByDateIn }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id; for three ids it yields "(?, ?, ?)", which is
    // spliced straight into the SQL text.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so the statement
    // cannot be cached under one fixed key.
    driver.execute(null, """
    |DELETE
    |FROM template_check_items
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based, so the id at list index 0 binds to parameter 1, and a three-id
      // list fills parameters 1 to 3.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.template_check_itemsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-1_773_358_793) { database.templateCheckItemsQueries.selectActiveTemplateCheckItemsIn +
        database.templateCheckItemsQueries.selectById + database.templateCheckItemsQueries.selectAll +
        database.templateCheckItemsQueries.selectActiveTemplateCheckItemNamesOrderedByDateIn }
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-588_189_357, """
        |DELETE
        |FROM template_check_items
        |WHERE project_id = ${"?"}
        """.trimMargin(), 1) {
      // The project id is stored as the string the project_id adapter produces, so the comparison
      // only matches rows written through the same adapter.
      bindString(1, database.template_check_itemsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-588_189_357) { database.templateCheckItemsQueries.selectActiveTemplateCheckItemsIn +
        database.templateCheckItemsQueries.selectById + database.templateCheckItemsQueries.selectAll +
        database.templateCheckItemsQueries.selectActiveTemplateCheckItemNamesOrderedByDateIn }
  }

  /**
   * Plain INSERT; with SQLite's default conflict handling, a row that breaks a uniqueness
   * constraint makes the statement fail instead of overwriting.
   */
  override fun insert(
    id: UUID,
    name: String,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    template_checklist_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(1_092_716_760, """
        |INSERT INTO template_check_items (
        |    id,
        |    name,
        |    creator_user_id,
        |    last_editor_user_id,
        |    project_id,
        |    template_checklist_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
      // Parameter numbers follow the column list in the SQL above, so adding or reordering a
      // column means renumbering every bind after it.
      bindString(1, database.template_check_itemsAdapter.idAdapter.encode(id))
      bindString(2, name)
      bindLong(3, creator_user_id)
      bindLong(4, last_editor_user_id)
      bindString(5, database.template_check_itemsAdapter.project_idAdapter.encode(project_id))
      bindString(6,
          database.template_check_itemsAdapter.template_checklist_idAdapter.encode(template_checklist_id))
      // A null created_at skips the adapter and binds SQL NULL; the same holds for updated_at and
      // deleted_at.
      bindLong(7, created_at?.let { database.template_check_itemsAdapter.created_atAdapter.encode(
          it) })
      bindLong(8, updated_at?.let { database.template_check_itemsAdapter.updated_atAdapter.encode(
          it) })
      bindLong(9,
          database.template_check_itemsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(10,
          database.template_check_itemsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(11, deleted_at?.let { database.template_check_itemsAdapter.deleted_atAdapter.encode(
          it) })
    }
    notifyQueries(1_092_716_760) { database.templateCheckItemsQueries.selectActiveTemplateCheckItemsIn +
        database.templateCheckItemsQueries.selectById + database.templateCheckItemsQueries.selectAll +
        database.templateCheckItemsQueries.selectActiveTemplateCheckItemNamesOrderedByDateIn }
  }

  /**
   * Same binding as insert, but SQLite's INSERT OR REPLACE deletes any row that clashes on a
   * unique key before inserting, so calling it again with one id leaves a single row.
   */
  override fun insertOrReplace(
    id: UUID,
    name: String,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    template_checklist_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(1_038_643_545, """
        |INSERT OR REPLACE INTO template_check_items (
        |    id,
        |    name,
        |    creator_user_id,
        |    last_editor_user_id,
        |    project_id,
        |    template_checklist_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
      bindString(1, database.template_check_itemsAdapter.idAdapter.encode(id))
      bindString(2, name)
      bindLong(3, creator_user_id)
      bindLong(4, last_editor_user_id)
      bindString(5, database.template_check_itemsAdapter.project_idAdapter.encode(project_id))
      bindString(6,
          database.template_check_itemsAdapter.template_checklist_idAdapter.encode(template_checklist_id))
      bindLong(7, created_at?.let { database.template_check_itemsAdapter.created_atAdapter.encode(
          it) })
      bindLong(8, updated_at?.let { database.template_check_itemsAdapter.updated_atAdapter.encode(
          it) })
      bindLong(9,
          database.template_check_itemsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(10,
          database.template_check_itemsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(11, deleted_at?.let { database.template_check_itemsAdapter.deleted_atAdapter.encode(
          it) })
    }
    notifyQueries(1_038_643_545) { database.templateCheckItemsQueries.selectActiveTemplateCheckItemsIn +
        database.templateCheckItemsQueries.selectById + database.templateCheckItemsQueries.selectAll +
        database.templateCheckItemsQueries.selectActiveTemplateCheckItemNamesOrderedByDateIn }
  }

  /**
   * Returns only the name column, for non-deleted rows of one checklist, oldest device_created_at
   * first.
   */
  override fun selectActiveTemplateCheckItemNamesOrderedByDateIn(template_checklist_id: UUID):
      Query<String> = SelectActiveTemplateCheckItemNamesOrderedByDateInQuery(template_checklist_id) {
      // The !! throws if a row's name is NULL.
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * Delegates to the generic overload with the Template_check_items constructor as the mapper.
   */
  override fun selectActiveTemplateCheckItemsIn(template_checklist_id: UUID):
      Query<Template_check_items> = selectActiveTemplateCheckItemsIn(template_checklist_id,
      ::Template_check_items)

  /**
   * The mapper reads SELECT * by position 0 to 10, so it relies on the table's columns being
   * declared in the same order as the insert column list; the !! calls throw if a required column
   * holds NULL, while created_at, updated_at and deleted_at decode only when present.
   */
  fun <T : Any> selectActiveTemplateCheckItemsIn(template_checklist_id: UUID,
      mapper: (
    id: UUID,
    name: String,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    template_checklist_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectActiveTemplateCheckItemsInQuery(template_checklist_id) { cursor ->
    mapper(
      database.template_check_itemsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      database.template_check_itemsAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.template_check_itemsAdapter.template_checklist_idAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)?.let { database.template_check_itemsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(7)?.let { database.template_check_itemsAdapter.updated_atAdapter.decode(it) },
      database.template_check_itemsAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.template_check_itemsAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.template_check_itemsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Default overload; the returned Query yields the row for id when executed, and no row when the
   * id is absent.
   */
  override fun selectById(id: UUID): Query<Template_check_items> = selectById(id,
      ::Template_check_items)

  /**
   * Same positional decoding as selectActiveTemplateCheckItemsIn, applied to at most the rows
   * whose id matches.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    name: String,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    template_checklist_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.template_check_itemsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      database.template_check_itemsAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.template_check_itemsAdapter.template_checklist_idAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)?.let { database.template_check_itemsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(7)?.let { database.template_check_itemsAdapter.updated_atAdapter.decode(it) },
      database.template_check_itemsAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.template_check_itemsAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.template_check_itemsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Overwrites every column except id of the row matching id; if no row matches, nothing changes,
   * but listeners are still notified.
   */
  override fun update(
    name: String,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    template_checklist_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    driver.execute(1_437_662_952, """
        |UPDATE template_check_items
        |SET
        |    name = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    project_id = ?,
        |    template_checklist_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 11) {
      bindString(1, name)
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindString(4, database.template_check_itemsAdapter.project_idAdapter.encode(project_id))
      bindString(5,
          database.template_check_itemsAdapter.template_checklist_idAdapter.encode(template_checklist_id))
      bindLong(6, created_at?.let { database.template_check_itemsAdapter.created_atAdapter.encode(
          it) })
      bindLong(7, updated_at?.let { database.template_check_itemsAdapter.updated_atAdapter.encode(
          it) })
      bindLong(8,
          database.template_check_itemsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(9,
          database.template_check_itemsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(10, deleted_at?.let { database.template_check_itemsAdapter.deleted_atAdapter.encode(
          it) })
      // id binds last, as parameter 11, because the WHERE placeholder comes after the ten SET
      // placeholders, even though id is the last method parameter rather than the first.
      bindString(11, database.template_check_itemsAdapter.idAdapter.encode(id))
    }
    notifyQueries(1_437_662_952) { database.templateCheckItemsQueries.selectActiveTemplateCheckItemsIn +
        database.templateCheckItemsQueries.selectById + database.templateCheckItemsQueries.selectAll +
        database.templateCheckItemsQueries.selectActiveTemplateCheckItemNamesOrderedByDateIn }
  }

  /**
   * Passing selectActiveTemplateCheckItemNamesOrderedByDateIn to Query ties instances to that
   * listener list, which every write method notifies.
   */
  internal inner class SelectActiveTemplateCheckItemNamesOrderedByDateInQuery<out T : Any>(
    val template_checklist_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTemplateCheckItemNamesOrderedByDateIn, mapper) {
    /**
     * execute runs on each result request, so a query re-run after a notification sees current
     * table contents.
     */
    override fun execute(): SqlCursor = driver.executeQuery(672_085_199, """
    |SELECT name
    |FROM template_check_items
    |WHERE template_checklist_id = ? AND deleted_at IS NULL
    |ORDER BY device_created_at ASC
    """.trimMargin(), 1) {
      // Binds the checklist id captured when the Query was created, so one instance always filters
      // by the same checklist.
      bindString(1, database.template_check_itemsAdapter.template_checklist_idAdapter.encode(template_checklist_id))
    }

    /**
     * Label naming the source query, for logs and debugging.
     */
    override fun toString(): String =
        "TemplateCheckItems.sq:selectActiveTemplateCheckItemNamesOrderedByDateIn"
  }

  /**
   * Query for all columns of the non-deleted rows of one checklist, registered on the
   * selectActiveTemplateCheckItemsIn list.
   */
  internal inner class SelectActiveTemplateCheckItemsInQuery<out T : Any>(
    val template_checklist_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTemplateCheckItemsIn, mapper) {
    /**
     * No ORDER BY, so row order is whatever SQLite returns.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1_984_019_432, """
    |SELECT *
    |FROM template_check_items
    |WHERE template_checklist_id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(1, database.template_check_itemsAdapter.template_checklist_idAdapter.encode(template_checklist_id))
    }

    override fun toString(): String = "TemplateCheckItems.sq:selectActiveTemplateCheckItemsIn"
  }

  /**
   * Query for a single row by id, registered on the selectById list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Filters only on id, so rows with deleted_at set are still returned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1_260_993_139, """
    |SELECT *
    |FROM template_check_items
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.template_check_itemsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "TemplateCheckItems.sq:selectById"
  }
}
