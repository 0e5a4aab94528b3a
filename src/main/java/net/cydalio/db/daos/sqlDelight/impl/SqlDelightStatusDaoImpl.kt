/*
 * Serves project statuses from StatusesTable and builds QueryDatum objects whose block decides
 * whether statuses may be shown at all. Each block first asks the callback whether task status is
 * enabled for the project and returns Statuses.NotAllowed if it is not. Only when it is enabled
 * does the block read the table. The user-specific variant also asks userRoleAccessor for the
 * user's project role and keeps only statuses for the roles that role allows. The plain CRUD
 * methods delegate one to one to the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.StatusDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.StatusesTable
import net.cydalio.models.Status
import net.cydalio.models.lib.Statuses

class SqlDelightStatusDaoImpl(
  private val statusesTable: StatusesTable,
  private val callback: StatusDao.Callback,
  private val userRoleAccessor: StatusDao.UserRoleAccessor
): Dao<Status, UUID>, StatusDao {

  override fun deleteAllStatusesIn(projectId: UUID) {
    statusesTable.deleteAllStatusesIn(projectId)
  }

  /**
   * Marked as not user-role dependent because the block reads only project-level state. The
   * enabled check sits inside the block, so it is made again each time the block runs, not fixed
   * when this datum is built.
   */
  override fun buildQueryDatumForActiveStatusesIn(projectId: UUID): QueryDatum<Statuses> {
    return QueryDatum(
      sourceTables = listOf(tableName),
      isUserRoleDependent = false
    ) {
      val taskStatusEnabled = callback.isTaskStatusEnabled(projectId)
      if (!taskStatusEnabled) {
        Statuses.NotAllowed
      } else {
        Statuses.Allowed(statusesTable.selectActiveStatusesInProject(projectId))
      }
    }
  }

  override fun buildQueryDatumForActiveStatusesInProjectForUser(projectId: UUID, userId: Long): QueryDatum<Statuses> {
    // The positional arguments are sourceTables and isUserRoleDependent, and the flag is true
    // because the result changes with the user's role. For example, a project with task status
    // disabled gives NotAllowed without calling the role accessor or the table.
    return QueryDatum(listOf(tableName), true) {
      if (!callback.isTaskStatusEnabled(projectId)) {
        Statuses.NotAllowed
      } else {
        val userRole = userRoleAccessor.getProjectUserRole(userId, projectId)
        Statuses.Allowed(statusesTable.getQueryForActiveStatusesInProjectOfAllowedUserRoles(projectId, userRole.allowedUserRoles()))
      }
    }
  }

  override fun findDefaultOpenStatusIn(projectId: UUID): Status? {
    return statusesTable.selectDefaultOpenStatusInProject(projectId)
  }

  override fun delete(models: List<Status>) {
    statusesTable.delete(models)
  }

  override fun delete(model: Status) {
    statusesTable.delete(model)
  }

  override fun deleteAll() {
    statusesTable.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    statusesTable.deleteById(ids)
  }

  override fun deleteById(id: UUID) {
    statusesTable.deleteById(id)
  }

  override fun findById(id: UUID): Status? {
    return statusesTable.findById(id)
  }

  override val tableName: TableName
    get() = statusesTable.tableName

  override fun insert(models: List<Status>) {
    statusesTable.insert(models)
  }

  override fun insert(model: Status) {
    statusesTable.insert(model)
  }

  override fun insertOrReplace(models: List<Status>) {
    statusesTable.insertOrReplace(models)
  }

  override fun insertOrReplace(model: Status) {
    statusesTable.insertOrReplace(model)
  }

  override fun update(models: List<Status>) {
    statusesTable.update(models)
  }

  override fun update(model: Status) {
    statusesTable.update(model)
  }
}
