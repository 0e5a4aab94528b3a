/*
 * Writes the values of one project-user update into a prepared statement. Each model value is
 * turned into its stored form by the matching column adapter in impl.database.project_userAdapter
 * before it reaches the driver.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

internal class ProjectUserUpdateBinder(
  private val isApproved: Boolean,
  private val impl: ProjectUserQueriesImpl,
  private val role: ProjectUserRole,
  private val pmRole: ProjectUserPmRole?,
  private val deletedAt: DateTime?,
  private val pmGroupId: UUID?,
  private val project_id: UUID,
  private val user_id: Long
) : Function1<SqlPreparedStatement, Unit> {
  // Statement parameter indexes are 1-based.
  override fun invoke(statement: SqlPreparedStatement) {
    // Booleans are stored as 1 or 0, and the cursor mappers read a value back as true only when it
    // equals 1.
    statement.bindLong(1, if (isApproved) 1L else 0L)
    statement.bindString(2, impl.database.project_userAdapter.roleAdapter.encode(role))
    // A null pmRole skips the adapter and binds SQL NULL, and deletedAt and pmGroupId follow the
    // same pattern.
    statement.bindString(3, pmRole?.let { impl.database.project_userAdapter.pm_roleAdapter.encode(it) })
    statement.bindLong(4, deletedAt?.let { impl.database.project_userAdapter.deleted_atAdapter.encode(it) })
    statement.bindString(5, pmGroupId?.let { impl.database.project_userAdapter.pm_group_idAdapter.encode(it) })
    statement.bindString(6, impl.database.project_userAdapter.project_idAdapter.encode(project_id))
    statement.bindLong(7, user_id)
  }
}
