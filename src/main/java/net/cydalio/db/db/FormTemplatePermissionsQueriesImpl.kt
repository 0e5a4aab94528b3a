/*
 * Maps rows of the form_template_permissions table to and from Kotlin values through an SqlDriver.
 * UUIDs, timestamps, roles and kinds pass through the column adapters held by the shared database
 * object. Each write runs one SQL statement and then calls notifyQueries with the three listener
 * lists of database.formTemplatePermissionsQueries, so live queries registered there are told to
 * re-run. Reads go through SelectByIdQuery, which registers in the selectById list and runs its
 * SELECT on each execute, handing the cursor to a caller-supplied mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FormTemplatePermissionsQueries
import net.cydalio.db.local.Form_template_permissions
import net.cydalio.models.lib.FormPermissionKind
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * TransacterImpl built on the same driver supplies notifyQueries and transaction handling. The
 * database object supplies every adapter and the listener lists that get notified.
 */
internal class FormTemplatePermissionsQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), FormTemplatePermissionsQueries {
  /**
   * copyOnWriteList keeps iteration stable while listeners are added or removed during a
   * notification.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every SelectByIdQuery hands this list to the Query constructor, so its listeners are stored
   * here and are reached after each write below.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveFormTemplatePermissionsIn: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The number serves as the driver's identifier for this fixed SQL text. The binder is null
    // because the statement takes no parameters.
    driver.execute(-404485055, """DELETE FROM form_template_permissions""", 0, null)
    // notifyQueries evaluates this lambda to collect the queries to refresh. All three lists are
    // included because removing every row can change any of their results.
    notifyQueries(-404485055) { database.formTemplatePermissionsQueries.selectAll +
        database.formTemplatePermissionsQueries.selectActiveFormTemplatePermissionsIn +
        database.formTemplatePermissionsQueries.selectById
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments emits one placeholder per id, so three ids give "(?, ?, ?)". The SQL text
    // therefore differs with the collection size.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the text varies with the id count, so no single statement
    // identifier fits. The parameter count passed is id.size.
    driver.execute(null, """
    |DELETE
    |FROM form_template_permissions
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Driver parameters are 1-based, hence index + 1. Each id is encoded with idAdapter, the
      // same encoding insert uses, so the IN comparison matches stored values.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.form_template_permissionsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(2133166465) { database.formTemplatePermissionsQueries.selectAll +
        database.formTemplatePermissionsQueries.selectActiveFormTemplatePermissionsIn +
        database.formTemplatePermissionsQueries.selectById
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1347742237, """
    |DELETE
    |FROM form_template_permissions
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      // project_idAdapter gives the same encoding used on insert and update, so rows written
      // through this class match the equality test.
      bindString(1, database.form_template_permissionsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1347742237) { database.formTemplatePermissionsQueries.selectAll +
        database.formTemplatePermissionsQueries.selectActiveFormTemplatePermissionsIn +
        database.formTemplatePermissionsQueries.selectById
    }
  }

  override fun insert(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    form_template_id: UUID,
    role: ProjectUserRole,
    kind: FormPermissionKind,
    enabled: Boolean
  ) {
    // Plain INSERT: under SQLite rules, a row that violates a primary key or unique constraint
    // makes the statement fail rather than overwrite. Listeners are notified only after execute
    // returns.
    driver.execute(423701070, """
    |INSERT INTO form_template_permissions (
    |    id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    project_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    form_template_id,
    |    role,
    |    kind,
    |    enabled
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 13) {
      // Positions must follow the column list above. Binding n fills the nth placeholder, so
      // reordering either side silently writes values into the wrong columns.
      bindString(1, database.form_template_permissionsAdapter.idAdapter.encode(id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindString(4, database.form_template_permissionsAdapter.project_idAdapter.encode(project_id))
      bindLong(5, database.form_template_permissionsAdapter.created_atAdapter.encode(created_at))
      bindLong(6, database.form_template_permissionsAdapter.updated_atAdapter.encode(updated_at))
      bindLong(7, database.form_template_permissionsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(8, database.form_template_permissionsAdapter.device_updated_atAdapter.encode(device_updated_at))
      // A null deleted_at skips the adapter entirely and binds SQL NULL.
      bindLong(9, deleted_at?.let { database.form_template_permissionsAdapter.deleted_atAdapter.encode(it) })
      bindString(10, database.form_template_permissionsAdapter.form_template_idAdapter.encode(form_template_id))
      bindString(11, database.form_template_permissionsAdapter.roleAdapter.encode(role))
      bindString(12, database.form_template_permissionsAdapter.kindAdapter.encode(kind))
      // The Boolean is stored as integer 1 or 0, which the read path turns back into a Boolean by
      // comparing with 1.
      bindLong(13, if (enabled) 1L else 0L)
    }
    notifyQueries(423701070) { database.formTemplatePermissionsQueries.selectAll +
        database.formTemplatePermissionsQueries.selectActiveFormTemplatePermissionsIn +
        database.formTemplatePermissionsQueries.selectById
    }
  }

  override fun insertOrReplace(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    form_template_id: UUID,
    role: ProjectUserRole,
    kind: FormPermissionKind,
    enabled: Boolean
  ) {
    // INSERT OR REPLACE: on a primary key or unique conflict, SQLite deletes the conflicting row
    // and inserts this one, so a repeated id overwrites instead of failing. Binding and
    // notification are identical to insert.
    driver.execute(-492301149, """
    |INSERT OR REPLACE INTO form_template_permissions (
    |    id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    project_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    form_template_id,
    |    role,
    |    kind,
    |    enabled
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 13) {
      bindString(1, database.form_template_permissionsAdapter.idAdapter.encode(id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindString(4, database.form_template_permissionsAdapter.project_idAdapter.encode(project_id))
      bindLong(5, database.form_template_permissionsAdapter.created_atAdapter.encode(created_at))
      bindLong(6, database.form_template_permissionsAdapter.updated_atAdapter.encode(updated_at))
      bindLong(7, database.form_template_permissionsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(8, database.form_template_permissionsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(9, deleted_at?.let { database.form_template_permissionsAdapter.deleted_atAdapter.encode(it) })
      bindString(10, database.form_template_permissionsAdapter.form_template_idAdapter.encode(form_template_id))
      bindString(11, database.form_template_permissionsAdapter.roleAdapter.encode(role))
      bindString(12, database.form_template_permissionsAdapter.kindAdapter.encode(kind))
      bindLong(13, if (enabled) 1L else 0L)
    }
    notifyQueries(-492301149) { database.formTemplatePermissionsQueries.selectAll +
        database.formTemplatePermissionsQueries.selectActiveFormTemplatePermissionsIn +
        database.formTemplatePermissionsQueries.selectById
    }
  }

  /**
   * Columns are read by position 0 to 12, so this relies on SELECT * returning them in table
   * order. A NULL in any column read with !! throws NullPointerException; only deleted_at at index
   * 8 may be null. enabled is true only when the stored value equals 1L, so 0, 2 or any other
   * number decodes to false.
   */
  fun <T : Any> selectById(
    id: UUID,
    mapper: (
      id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      project_id: UUID,
      created_at: DateTime,
      updated_at: DateTime,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?,
      form_template_id: UUID,
      role: ProjectUserRole,
      kind: FormPermissionKind,
      enabled: Boolean
    ) -> T
  ): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_template_permissionsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      database.form_template_permissionsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.form_template_permissionsAdapter.created_atAdapter.decode(cursor.getLong(4)!!),
      database.form_template_permissionsAdapter.updated_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_permissionsAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.form_template_permissionsAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.form_template_permissionsAdapter.deleted_atAdapter.decode(it) },
      database.form_template_permissionsAdapter.form_template_idAdapter.decode(cursor.getString(9)!!),
      database.form_template_permissionsAdapter.roleAdapter.decode(cursor.getString(10)!!),
      database.form_template_permissionsAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)!! == 1L)
  }

  /**
   * Overload that supplies the Form_template_permissions constructor as the mapper, passing the
   * thirteen decoded values through in column order.
   */
  override fun selectById(id: UUID): Query<Form_template_permissions> = selectById(id) { id_,
      creator_user_id, last_editor_user_id, project_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, form_template_id, role, kind, enabled ->
    Form_template_permissions(
      id_,
      creator_user_id,
      last_editor_user_id,
      project_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      form_template_id,
      role,
      kind,
      enabled
    )
  }

  /**
   * Unlike insert, id comes last because it fills placeholder 13 in the WHERE clause after the
   * twelve SET values. Every column is overwritten. If no row has this id, nothing changes and no
   * error is raised, but listeners are still notified.
   */
  override fun update(
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    form_template_id: UUID,
    role: ProjectUserRole,
    kind: FormPermissionKind,
    enabled: Boolean,
    id: UUID
  ) {
    driver.execute(768647262, """
    |UPDATE form_template_permissions
    |SET
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    project_id = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?,
    |    form_template_id = ?,
    |    role = ?,
    |    kind = ?,
    |    enabled = ?
    |WHERE id = ?
    """.trimMargin(), 13) {
      bindLong(1, creator_user_id)
      bindLong(2, last_editor_user_id)
      bindString(3, database.form_template_permissionsAdapter.project_idAdapter.encode(project_id))
      bindLong(4, database.form_template_permissionsAdapter.created_atAdapter.encode(created_at))
      bindLong(5, database.form_template_permissionsAdapter.updated_atAdapter.encode(updated_at))
      bindLong(6, database.form_template_permissionsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.form_template_permissionsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.form_template_permissionsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.form_template_permissionsAdapter.form_template_idAdapter.encode(form_template_id))
      bindString(10, database.form_template_permissionsAdapter.roleAdapter.encode(role))
      bindString(11, database.form_template_permissionsAdapter.kindAdapter.encode(kind))
      bindLong(12, if (enabled) 1L else 0L)
      // id uses the same idAdapter encoding as insert, so the WHERE clause finds rows that insert
      // wrote.
      bindString(13, database.form_template_permissionsAdapter.idAdapter.encode(id))
    }
    notifyQueries(768647262) { database.formTemplatePermissionsQueries.selectAll +
        database.formTemplatePermissionsQueries.selectActiveFormTemplatePermissionsIn +
        database.formTemplatePermissionsQueries.selectById
    }
  }

  /**
   * Declared inner so execute can reach the enclosing driver and database. Passing selectById
   * makes Query keep its listeners in that list. The id is fixed per instance, so looking up
   * another id needs a new query object.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * The statement runs on every execute, so a listener that re-runs after a write sees current
     * rows. Query applies the mapper to each row of the returned cursor.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1220328451, """
    |SELECT *
    |FROM form_template_permissions
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_template_permissionsAdapter.idAdapter.encode(id))
    }

    /**
     * Names the statement by its source file and label when the query is printed or logged.
     */
    override fun toString(): String = "FormTemplatePermissions.sq:selectById"
  }
}
