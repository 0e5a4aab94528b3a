/*
 * Stores RemoteEntityTagging records through the generated SQLDelight queries held in delegate,
 * and fulfils the generic Table contract keyed by UUID. Each list write runs inside one delegate
 * transaction, so a throw from any row rolls back the rows written earlier in that call. Reads run
 * a query and turn the rows into models with RemoteEntityTaggingsDbModelMapper. The extra methods
 * count, fetch or delete rows by project, tag, tagging or persisted API call.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteEntityTaggingsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteEntityTaggingsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteEntityTagging

class RemoteEntityTaggingsTable(private val delegate: RemoteEntityTaggingsQueries) : Table<RemoteEntityTagging, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_ENTITY_TAGGINGS

    override fun insert(models: List<RemoteEntityTagging>) {
        // The whole list shares one transaction, so if the second of 3 inserts fails, none of the
        // 3 stays stored, because the rethrow below escapes this block.
        delegate.transaction {
            for (model : RemoteEntityTagging in models) {
                try {
                    delegate.insert(
                            id = model.id,
                            entity_tagging_id = model.entityTaggingId,
                            entity_tag_id = model.entityTagId,
                            entity_id = model.entityId,
                            project_id = model.projectId,
                            api_event = model.apiEvent,
                            api_user_id = model.apiUserId,
                            api_batch_number = model.apiBatchNumber,
                            json_string = model.jsonString)
                } catch (throwable: Throwable) {
                    // The failing model is logged so the log shows which row broke the batch, and
                    // the rethrow keeps the rollback and lets the caller see the error.
                    Lumber.e(throwable, "RemoteEntityTaggingsTable#insert " + model)
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteEntityTagging>) {
        // Unlike insert, a failure here is not logged, but it still propagates and rolls back the
        // batch.
        delegate.transaction {
            for(model in models) {
                delegate.insertOrReplace(
                        id = model.id,
                        entity_tagging_id = model.entityTaggingId,
                        entity_tag_id = model.entityTagId,
                        entity_id = model.entityId,
                        project_id = model.projectId,
                        api_event = model.apiEvent,
                        api_user_id = model.apiUserId,
                        api_batch_number = model.apiBatchNumber,
                        json_string = model.jsonString
                ) }
        }
    }

    override fun update(models: List<RemoteEntityTagging>) {
        delegate.transaction {
            for(model in models) {
               delegate.update(
                       entity_tagging_id = model.entityTaggingId,
                       entity_tag_id = model.entityTagId,
                       entity_id = model.entityId,
                       project_id = model.projectId,
                       api_event = model.apiEvent,
                       api_user_id = model.apiUserId,
                       api_batch_number = model.apiBatchNumber,
                       json_string = model.jsonString,
                       id = model.id
               ) }
        }
    }

    override fun delete(models: List<RemoteEntityTagging>) {
        // Only each model's id is used, so the other fields of the models passed in play no part
        // in the delete.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteEntityTagging? {
        // executeAsOneOrNull gives null when no row matches and throws if more than one does.
        return delegate.selectById(id).executeAsOneOrNull()?.let(RemoteEntityTaggingsDbModelMapper::mapToModel)
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // A count of 1 or more gives true and 0 gives false; executeAsOne needs the count query to
        // return exactly one row.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteEntityTagging? {
        // This gives null when the query returns no row, and the query decides which row counts as
        // the top one.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let(RemoteEntityTaggingsDbModelMapper::mapToModel)
    }

    fun selectRemoteCallsForTagWithId(entityTagId: UUID) : List<RemoteEntityTagging> {
        // All matching rows are loaded at once with executeAsList and converted in a single mapper
        // call.
        return RemoteEntityTaggingsDbModelMapper.mapToModels(delegate.selectRemoteCallsForTagWithId(entityTagId).executeAsList())
    }

    fun selectRemoteCallsForTaggingWithId(entityTaggingId: UUID): List<RemoteEntityTagging> =
        RemoteEntityTaggingsDbModelMapper.mapToModels(delegate.selectRemoteCallsForTaggingWithId(entityTaggingId).executeAsList())
}
