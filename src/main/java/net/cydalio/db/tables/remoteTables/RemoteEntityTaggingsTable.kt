/*
 * Stores and reads RemoteEntityTagging records in a local database table through the
 * RemoteEntityTaggingsQueries object it is given. Single reads and list reads go through
 * RemoteEntityTaggingsDbModelMapper, and the count query becomes a boolean. Every write that takes
 * a list runs in one delegate transaction, so one bad element cancels the whole call. Besides the
 * Table operations, it can look up rows by tag id or tagging id and delete the rows of one
 * project.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteEntityTaggingsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteEntityTaggingsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteEntityTagging

/**
 * A UUID-keyed Table whose extra queries follow the same pattern as the bubble table, plus lookups
 * by tag and by tagging.
 */
internal class RemoteEntityTaggingsTable(
    private val delegate: RemoteEntityTaggingsQueries
) : Table<RemoteEntityTagging, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_ENTITY_TAGGINGS

    /**
     * Gives null on no row, and executeAsOneOrNull throws if the query returns several rows.
     */
    fun findTopPersistedApiCall(): RemoteEntityTagging? {
        return delegate.selectTopApiCall()
            .executeAsOneOrNull()
            ?.let { RemoteEntityTaggingsDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // Reduces the row count to a boolean: zero gives false, and any positive count gives true.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    override fun findById(id: UUID): RemoteEntityTagging? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RemoteEntityTaggingsDbModelMapper.mapToModel(it) }
    }

    override fun insert(models: List<RemoteEntityTagging>) {

        delegate.transaction {
            models.forEach { remoteTagging ->
                try {
                    delegate.insert(
                        remoteTagging.id,
                        remoteTagging.entityTaggingId,
                        remoteTagging.entityTagId,
                        remoteTagging.entityId,
                        remoteTagging.projectId,
                        remoteTagging.apiEvent,
                        remoteTagging.apiUserId,
                        remoteTagging.apiBatchNumber,
                        remoteTagging.jsonString
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteEntityTaggingsTable#insert $remoteTagging")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteEntityTagging>) {
        delegate.transaction {
            // Unlike insert, nothing is logged on failure, but an exception still rolls back every
            // element of the list.
            models.forEach { remoteTagging ->
                delegate.insertOrReplace(
                    remoteTagging.id,
                    remoteTagging.entityTaggingId,
                    remoteTagging.entityTagId,
                    remoteTagging.entityId,
                    remoteTagging.projectId,
                    remoteTagging.apiEvent,
                    remoteTagging.apiUserId,
                    remoteTagging.apiBatchNumber,
                    remoteTagging.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteEntityTagging>) {
        delegate.transaction {
            models.forEach { remoteTagging ->
                delegate.update(
                    remoteTagging.entityTaggingId,
                    remoteTagging.entityTagId,
                    remoteTagging.entityId,
                    remoteTagging.projectId,
                    remoteTagging.apiEvent,
                    remoteTagging.apiUserId,
                    remoteTagging.apiBatchNumber,
                    remoteTagging.jsonString,
                    remoteTagging.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteEntityTagging>) {
        // Reduces the models to their ids, so fields other than id play no part.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllIn(projectId: UUID) {
        // Scoped to one project, whereas deleteAll empties the table.
        delegate.deleteByProjectId(projectId)
    }

    fun selectRemoteCallsForTagWithId(entityTagId: UUID): List<RemoteEntityTagging> {
        // executeAsList yields an empty list when no row has this tag id, and the rows are mapped
        // together by mapToModels.
        return delegate.selectRemoteCallsForTagWithId(entityTagId)
            .executeAsList()
            .let { RemoteEntityTaggingsDbModelMapper.mapToModels(it) }
    }

    fun selectRemoteCallsForTaggingWithId(entityTaggingId: UUID): List<RemoteEntityTagging> {
        // Same as the tag lookup, but it filters on the tagging id instead.
        return delegate.selectRemoteCallsForTaggingWithId(entityTaggingId)
            .executeAsList()
            .let { RemoteEntityTaggingsDbModelMapper.mapToModels(it) }
    }
}
