/*
 * Stores RemoteEntityTag records through the generated SQLDelight queries in delegate, in the same
 * way as the taggings table but with fewer columns. List writes each run in one transaction, so a
 * throw rolls back the whole batch. Single-row reads return null when nothing matches.
 * Row-to-model conversion goes through RemoteEntityTagsDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteEntityTagsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteEntityTagsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteEntityTag

class RemoteEntityTagsTable(private val delegate: RemoteEntityTagsQueries) : Table<RemoteEntityTag, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_ENTITY_TAGS

    override fun insert(models: List<RemoteEntityTag>) {
        // One transaction covers the list, so a failing row undoes the rows inserted before it in
        // the same call.
        delegate.transaction {
            for (model : RemoteEntityTag in models) {
                try {
                    delegate.insert(
                            id = model.id,
                            entity_tag_id = model.entityTagId,
                            project_id = model.projectId,
                            api_event = model.apiEvent,
                            api_user_id = model.apiUserId,
                            api_batch_number = model.apiBatchNumber,
                            json_string = model.jsonString)
                } catch (throwable: Throwable) {
                    // The bad model is logged, then the error is rethrown; without the rethrow,
                    // the transaction would commit the rows before it.
                    Lumber.e(throwable, "RemoteEntityTagsTable#insert " + model)
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteEntityTag>) {
        // Errors here are not logged, but they still escape the transaction and roll back the
        // batch.
        delegate.transaction {
            for(model in models) {
                delegate.insertOrReplace(
                        id = model.id,
                        entity_tag_id = model.entityTagId,
                        project_id = model.projectId,
                        api_event = model.apiEvent,
                        api_user_id = model.apiUserId,
                        api_batch_number = model.apiBatchNumber,
                        json_string = model.jsonString
                ) }
        }
    }

    override fun update(models: List<RemoteEntityTag>) {
        delegate.transaction {
            for(model in models) {
               delegate.update(
                       entity_tag_id = model.entityTagId,
                       project_id = model.projectId,
                       api_event = model.apiEvent,
                       api_user_id = model.apiUserId,
                       api_batch_number = model.apiBatchNumber,
                       json_string = model.jsonString,
                       id = model.id
               ) }
        }
    }

    override fun delete(models: List<RemoteEntityTag>) {
        // Only ids reach the delete query, and the other model fields are ignored.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteEntityTag? {
        // executeAsOneOrNull gives null for no match and throws if more than one row matches.
        return delegate.selectById(id).executeAsOneOrNull()?.let(RemoteEntityTagsDbModelMapper::mapToModel)
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // True for any count of 1 or more; executeAsOne needs the count query to return exactly
        // one row.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteEntityTag? {
        // This is null when the query returns no row, and the query's own SQL picks which row is
        // the top one.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let(RemoteEntityTagsDbModelMapper::mapToModel)
    }

    fun findByEntityTagId(entityTagId: UUID) : List<RemoteEntityTag> {
        // Every row matching the tag id is loaded with executeAsList and mapped in one call.
        return RemoteEntityTagsDbModelMapper.mapToModels(delegate.selectByEntityTagId(entityTagId).executeAsList())
    }
}
