package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Statuses
import net.cydalio.db.local.StatusesQueries
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * Queries of the statuses table, written in the form of the other generated impls: the per-query
 * helpers of this table (SelectActiveStatusesInProjectExecute and the others) bind the parameters.
 */
internal class StatusesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), StatusesQueries {
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveStatusesInProject: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveStatusesInProjectForAllowedUserRoles: MutableList<Query<*>> =
      copyOnWriteList()

  internal val selectDefaultOpenStatusInProject: MutableList<Query<*>> = copyOnWriteList()

  private fun allQueries(): List<Query<*>> = selectById + selectActiveStatusesInProject +
      selectActiveStatusesInProjectForAllowedUserRoles + selectDefaultOpenStatusInProject

  private val rowMapper: (SqlCursor) -> Statuses = SelectByIdCursorMapper(::Statuses, this)

  override fun selectById(id: UUID): Query<Statuses> = SelectByIdQuery(id, rowMapper)

  override fun selectActiveStatusesInProject(project_id: UUID): Query<Statuses> =
      SelectActiveStatusesInProjectQuery(project_id, rowMapper)

  override fun selectActiveStatusesInProjectForAllowedUserRoles(project_id: UUID,
      allowed_roles: Collection<ProjectUserRole>): Query<Statuses> =
      SelectActiveStatusesInProjectForAllowedUserRolesQuery(project_id, allowed_roles, rowMapper)

  override fun selectDefaultOpenStatusInProject(project_id: UUID): Query<Statuses> =
      SelectDefaultOpenStatusInProjectQuery(project_id, rowMapper)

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
    is_default: Boolean,
    color: String,
    name: String,
    kind: Status.Kind,
    ordinal: Int,
    required_role: ProjectUserRole?
  ) {
    driver.execute(-1385201620, """
    |INSERT INTO statuses (project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, is_default, color, name, kind, ordinal, required_role)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 15) {
      bindRow(this, project_id, creator_user_id, last_editor_user_id, created_at, updated_at,
          device_created_at, device_updated_at, deleted_at, id, is_default, color, name, kind,
          ordinal, required_role)
    }
    notifyQueries(-1385201620, ::allQueries)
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
    is_default: Boolean,
    color: String,
    name: String,
    kind: Status.Kind,
    ordinal: Int,
    required_role: ProjectUserRole?
  ) {
    driver.execute(1263713361, """
    |INSERT OR REPLACE INTO statuses (project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, is_default, color, name, kind, ordinal, required_role)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 15) {
      bindRow(this, project_id, creator_user_id, last_editor_user_id, created_at, updated_at,
          device_created_at, device_updated_at, deleted_at, id, is_default, color, name, kind,
          ordinal, required_role)
    }
    notifyQueries(1263713361, ::allQueries)
  }

  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    is_default: Boolean,
    color: String,
    name: String,
    kind: Status.Kind,
    ordinal: Int,
    required_role: ProjectUserRole?,
    id: UUID
  ) {
    driver.execute(-1869570782, """
    |UPDATE statuses
    |SET project_id = ?, creator_user_id = ?, last_editor_user_id = ?, created_at = ?, updated_at = ?, device_created_at = ?, device_updated_at = ?, deleted_at = ?, id = ?, is_default = ?, color = ?, name = ?, kind = ?, ordinal = ?, required_role = ?
    |WHERE id = ?
    """.trimMargin(), 16) {
      bindRow(this, project_id, creator_user_id, last_editor_user_id, created_at, updated_at,
          device_created_at, device_updated_at, deleted_at, id, is_default, color, name, kind,
          ordinal, required_role)
      bindString(16, database.statusesAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1869570782, ::allQueries)
  }

  override fun deleteAll() {
    driver.execute(-1533291716, """DELETE FROM statuses""", 0)
    notifyQueries(-1533291716, ::allQueries)
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1099637856, """DELETE FROM statuses WHERE project_id = ?""", 1) {
      bindString(1, database.statusesAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1099637856, ::allQueries)
  }

  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """DELETE FROM statuses WHERE id IN $idIndexes""", id.size,
        DeleteByIdsExecute(id, this))
    notifyQueries(-1420064437, ::allQueries)
  }

  /** Binds the fifteen columns of a row at positions 1 to 15, in the table's column order. */
  private fun bindRow(
    statement: SqlPreparedStatement,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    is_default: Boolean,
    color: String,
    name: String,
    kind: Status.Kind,
    ordinal: Int,
    required_role: ProjectUserRole?
  ) {
    val a = database.statusesAdapter
    statement.bindString(1, a.project_idAdapter.encode(project_id))
    statement.bindLong(2, creator_user_id)
    statement.bindLong(3, last_editor_user_id)
    statement.bindLong(4, created_at?.let { a.created_atAdapter.encode(it) })
    statement.bindLong(5, updated_at?.let { a.updated_atAdapter.encode(it) })
    statement.bindLong(6, a.device_created_atAdapter.encode(device_created_at))
    statement.bindLong(7, a.device_updated_atAdapter.encode(device_updated_at))
    statement.bindLong(8, deleted_at?.let { a.deleted_atAdapter.encode(it) })
    statement.bindString(9, a.idAdapter.encode(id))
    statement.bindLong(10, if (is_default) 1L else 0L)
    statement.bindString(11, color)
    statement.bindString(12, name)
    statement.bindString(13, a.kindAdapter.encode(kind))
    statement.bindLong(14, ordinal.toLong())
    statement.bindString(15, required_role?.let { a.required_roleAdapter.encode(it) })
  }

  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1624416040, """
    |SELECT *
    |FROM statuses
    |WHERE id = ?
    """.trimMargin(), 1, SelectByIdExecute(this@StatusesQueriesImpl, this))

    override fun toString(): String = "Statuses.sq:selectById"
  }

  internal inner class SelectActiveStatusesInProjectQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveStatusesInProject, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-455811170, """
    |SELECT *
    |FROM statuses
    |WHERE project_id = ? AND deleted_at IS NULL
    |ORDER BY ordinal
    """.trimMargin(), 1, SelectActiveStatusesInProjectExecute(this@StatusesQueriesImpl, this))

    override fun toString(): String = "Statuses.sq:selectActiveStatusesInProject"
  }

  internal inner class SelectActiveStatusesInProjectForAllowedUserRolesQuery<out T : Any>(
    val project_id: UUID,
    val allowed_roles: Collection<ProjectUserRole>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveStatusesInProjectForAllowedUserRoles, mapper) {
    override fun execute(): SqlCursor {
      val allowedRolesIndexes = createArguments(count = allowed_roles.size)
      return driver.executeQuery(null, """
      |SELECT *
      |FROM statuses
      |WHERE project_id = ? AND deleted_at IS NULL AND
      |    (required_role IS NULL OR required_role IN $allowedRolesIndexes)
      |ORDER BY ordinal
      """.trimMargin(), 1 + allowed_roles.size,
          SelectActiveStatusesInProjectForAllowedUserRolesExecute(this@StatusesQueriesImpl, this))
    }

    override fun toString(): String =
        "Statuses.sq:selectActiveStatusesInProjectForAllowedUserRoles"
  }

  internal inner class SelectDefaultOpenStatusInProjectQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectDefaultOpenStatusInProject, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(2064318511, """
    |SELECT *
    |FROM statuses
    |WHERE project_id = ? AND deleted_at IS NULL AND kind = 'OPEN'
    |ORDER BY is_default DESC, ordinal
    |LIMIT 1
    """.trimMargin(), 1, SelectDefaultOpenStatusInProjectExecute(this@StatusesQueriesImpl, this))

    override fun toString(): String = "Statuses.sq:selectDefaultOpenStatusInProject"
  }

  /**
   * Binds each id to its own placeholder, starting at position 1.
   */
  private class DeleteByIdsExecute(
    private val id: Collection<UUID>,
    private val impl: StatusesQueriesImpl
  ) : Function1<SqlPreparedStatement, Unit> {
    /**
     * Three ids fill positions 1 to 3; with an empty collection nothing is bound.
     */
    override fun invoke(statement: SqlPreparedStatement) {
      id.forEachIndexed { index, id ->
        statement.bindString(index + 1, impl.database.statusesAdapter.idAdapter.encode(id))
      }
    }
  }

  /**
   * Maps one row of the statuses table, read by column position, into any type T through the given
   * mapper. Columns 0 to 14 must keep the order of the mapper parameters, or values land in the
   * wrong fields.
   */
  internal class SelectByIdCursorMapper<T : Any>(
    private val mapper: (
      project_id: UUID,
      sort_order: Long,
      revision: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?,
      id: UUID,
      is_enabled: Boolean,
      color: String,
      name: String,
      kind: Status.Kind,
      position: Int,
      required_role: ProjectUserRole?
    ) -> T,
    private val queries: StatusesQueriesImpl
    ) : (SqlCursor) -> T {
    /**
     * Non-null columns use !!, so a NULL there throws. Nullable columns are checked first and yield
     * null without calling their adapter. is_enabled is true only when the stored integer is exactly
     * 1, so 0 or 2 both read as false. position is narrowed with toInt, which keeps only the low 32
     * bits.
     */
    override fun invoke(cursor: SqlCursor): T {
      return mapper(
        queries.database.statusesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        if (cursor.getLong(3) != null) queries.database.statusesAdapter.created_atAdapter.decode(cursor.getLong(3)!!) else null,
        if (cursor.getLong(4) != null) queries.database.statusesAdapter.updated_atAdapter.decode(cursor.getLong(4)!!) else null,
        queries.database.statusesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
        queries.database.statusesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
        if (cursor.getLong(7) != null) queries.database.statusesAdapter.deleted_atAdapter.decode(cursor.getLong(7)!!) else null,
        queries.database.statusesAdapter.idAdapter.decode(cursor.getString(8)!!),
        cursor.getLong(9)!! == 1L,
        cursor.getString(10)!!,
        cursor.getString(11)!!,
        queries.database.statusesAdapter.kindAdapter.decode(cursor.getString(12)!!),
        cursor.getLong(13)!!.toInt(),
        if (cursor.getString(14) != null) queries.database.statusesAdapter.required_roleAdapter.decode(cursor.getString(14)!!) else null
      )
    }
  }

  /**
   * Binds one status id as text, encoded by the id adapter.
   */
  private class SelectByIdExecute(
    private val impl: StatusesQueriesImpl,
    private val query: StatusesQueriesImpl.SelectByIdQuery<*>
  ) : Function1<SqlPreparedStatement, Unit> {
    /**
     * The query is expected to have a single placeholder at position 1.
     */
    override fun invoke(statement: SqlPreparedStatement) {
      statement.bindString(1, impl.database.statusesAdapter.idAdapter.encode(query.id))
    }
  }
}
