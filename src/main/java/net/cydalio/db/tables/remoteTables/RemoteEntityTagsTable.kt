/*
 * Stores and reads RemoteEntityTag records through the generated RemoteEntityTagsQueries delegate,
 * and converts result rows to models with RemoteEntityTagsDbModelMapper. Batch writes run inside
 * one delegate transaction, so a list of models is written as a single unit. Lookups return a
 * model, null or a list. The availability check turns a count query into a boolean. The class
 * keeps no state of its own beyond the delegate.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteEntityTagsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteEntityTagsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteEntityTag

class RemoteEntityTagsTable internal constructor(private val delegate: RemoteEntityTagsQueries) :
  Table<RemoteEntityTag, UUID> {

  /**
   * True only when the count query finds at least one stored row for this local model id; a count
   * of 0 gives false and 2 gives true.
   */
  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * Maps every row that matches the entity tag id; when nothing matches, the result is an empty
   * list.
   */
  fun findByEntityTagId(entityTagId: UUID): List<RemoteEntityTag> {
    return RemoteEntityTagsDbModelMapper.mapToModels(delegate.selectByEntityTagId(entityTagId).executeAsList())
  }

    /**
     * Whichever row the top-API-call query picks is mapped to a model; an empty table gives null.
     */
    fun findTopPersistedApiCall(): RemoteEntityTag? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteEntityTagsDbModelMapper.mapToModel(it) }
    }

  override fun getTableName(): TableName = TableName.REMOTE_ENTITY_TAGS

  /**
   * executeAsOneOrNull gives null when no row matches, so an unknown id returns null instead of
   * throwing.
   */
  override fun findById(id: UUID): RemoteEntityTag? {
    return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteEntityTagsDbModelMapper.mapToModel(it) }
  }

  /**
   * Only each model's id is used, so the other fields of the passed models have no effect on what
   * is deleted.
   */
  override fun delete(models: List<RemoteEntityTag>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  /**
   * Every row is written in one transaction; if one row fails, it is logged with its model and the
   * error is rethrown, so the transaction rolls back and no row in the batch is kept.
   */
  override fun insert(models: List<RemoteEntityTag>) {
    delegate.transaction {
      models.forEach {
        try {
          delegate.insert(
              id = it.id,
              entityTagId = it.entityTagId,
              projectId = it.projectId,
              apiEvent = it.apiEvent,
              apiUserId = it.apiUserId,
              apiBatchNumber = it.apiBatchNumber,
              jsonString = it.jsonString
          )
        } catch (e: Throwable) {
          Lumber.e(e, "RemoteEntityTagsTable#insert $it")
          throw e
        }
      }
    }
  }

  /**
   * Same single-transaction batch as insert, but without per-row logging; what happens on an
   * existing id is decided by the delegate's insertOrReplace statement.
   */
  override fun insertOrReplace(models: List<RemoteEntityTag>) {
    delegate.transaction {
      models.forEach {
        delegate.insertOrReplace(
            id = it.id,
            entityTagId = it.entityTagId,
            projectId = it.projectId,
            apiEvent = it.apiEvent,
            apiUserId = it.apiUserId,
            apiBatchNumber = it.apiBatchNumber,
            jsonString = it.jsonString
        )
      }
    }
  }

  /**
   * The id goes last as the row selector, and the other fields overwrite the stored values; all
   * models are updated in one transaction.
   */
  override fun update(models: List<RemoteEntityTag>) {
    delegate.transaction {
      models.forEach {
        delegate.update(
            entityTagId = it.entityTagId,
            projectId = it.projectId,
            apiEvent = it.apiEvent,
            apiUserId = it.apiUserId,
            apiBatchNumber = it.apiBatchNumber,
            jsonString = it.jsonString,
            id = it.id
        )
      }
    }
  }
}
