/*
 * Stores and reads queued remote project records through a generated query object. Each record
 * carries project and region ids, the API event, user, batch number and a JSON payload. Reads map
 * rows to RemoteProject with RemoteProjectsDbModelMapper. Batch writes run inside one delegate
 * transaction, while single-model writes defer to Table's default methods.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteProjectsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteProjectsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteProject

class RemoteProjectsTable(private val delegate: RemoteProjectsQueries) : Table<RemoteProject> {
  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    // True when the count query reports at least one queued call for this local model id; for
    // example, 2 gives true and 0 gives false.
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  fun deleteAllIn(projectId: UUID) {
    // Removes the rows for one project id in a single query, unlike deleteAll, which clears the
    // whole table.
    delegate.deleteByProjectId(projectId)
  }

  fun findTopPersistedApiCall(): RemoteProject? {
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let(RemoteProjectsDbModelMapper::mapToModel)
  }

  override val tableName: TableName
    get() = TableName.REMOTE_PROJECTS

  override fun delete(project: RemoteProject) = super.delete(project)

  override fun deleteById(id: UUID) = super.deleteById(id)

  override fun findById(id: UUID): RemoteProject? {
    // executeAsOneOrNull yields null when no row has this id.
    return delegate.selectById(id).executeAsOneOrNull()?.let(RemoteProjectsDbModelMapper::mapToModel)
  }

  override fun insert(project: RemoteProject) = super.insert(project)

  override fun insertOrReplace(project: RemoteProject) = super.insertOrReplace(project)

  override fun update(project: RemoteProject) = super.update(project)

  /**
   * Models are converted to ids, so deletion is a single deleteByIds call however many models are
   * given.
   */
  override fun delete(models: List<RemoteProject>) = deleteById(models.map { it.id })

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun insert(models: List<RemoteProject>) {
    delegate.transaction {
      // The catch logs the model that failed and rethrows it, so the exception leaves the
      // transaction block and the batch is rolled back rather than partly written.
      models.forEach { project ->
        try {
          delegate.insert(
            id = project.id,
            projectId = project.projectId,
            regionId = project.regionId,
            apiEvent = project.apiEvent,
            apiUserId = project.apiUserId,
            apiBatchNumber = project.apiBatchNumber,
            jsonString = project.jsonString
          )
        } catch (e: Throwable) {
          Lumber.e(e, "RemoteProjectsTable#insert $project")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteProject>) {
    delegate.transaction {
      // Unlike insert, this does no per-row logging; a failure propagates straight out of the
      // transaction.
      models.forEach { project -> delegate.insertOrReplace(
        id = project.id,
        projectId = project.projectId,
        regionId = project.regionId,
        apiEvent = project.apiEvent,
        apiUserId = project.apiUserId,
        apiBatchNumber = project.apiBatchNumber,
        jsonString =  project.jsonString
      )}
    }
  }

  override fun update(models: List<RemoteProject>) {
    delegate.transaction {
      models.forEach { project -> delegate.update(
        projectId = project.projectId,
        regionId = project.regionId,
        apiEvent = project.apiEvent,
        apiUserId = project.apiUserId,
        apiBatchNumber = project.apiBatchNumber,
        jsonString =  project.jsonString,
        id = project.id
      )}
    }
  }
}
