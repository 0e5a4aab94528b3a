/*
 * Adapts the generated EntityTaggingsQueries to the Table contract for EntityTagging rows and adds
 * tagging-specific lookups. Each batch write spreads a model's fields into positional query
 * arguments inside one delegate transaction, so a failing row undoes the whole call. Reads run a
 * query and turn result rows into models through EntityTaggingsDbModelMapper, while the tag-id
 * lookup returns raw UUIDs.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.impl.lib.UpdatedAts
import net.cydalio.db.local.EntityTaggingsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.EntityTaggingsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.EntityTagging
import java.util.UUID

class EntityTaggingsTable(private val delegate: EntityTaggingsQueries) : Table<EntityTagging, UUID> {

    override fun insert(models: List<EntityTagging>) {
        // Wrapping the loop in one transaction makes the batch all-or-nothing: if any insert
        // throws, SQLDelight rolls back the rows already written in this call.
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                            model.projectId,
                            model.creatorUserId,
                            model.lastEditorUserId,
                            model.createdAt,
                            model.updatedAt,
                            model.deviceCreatedAt,
                            model.deviceUpdatedAt,
                            model.deletedAt,
                            model.id,
                            model.entityTagId,
                            model.entityId,
                            model.entityType
                    )
                } catch (e: Throwable) {
                    Lumber.a.a(e, "EntityTaggingsTable#insert $model")
                    // Rethrowing is required, because swallowing the error here would let the
                    // transaction commit the other models while this one is silently missing.
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<EntityTagging>) {
        delegate.transaction {
            // Unlike insert, failures here are not caught, but they still propagate out of the
            // transaction and undo the batch.
            models.forEach { model ->
                delegate.insertOrReplace(
                        model.projectId,
                        model.creatorUserId,
                        model.lastEditorUserId,
                        model.createdAt,
                        model.updatedAt,
                        model.deviceCreatedAt,
                        model.deviceUpdatedAt,
                        model.deletedAt,
                        model.id,
                        model.entityTagId,
                        model.entityId,
                        model.entityType
                )
            }
        }
    }

    override fun update(models: List<EntityTagging>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                        model.projectId,
                        model.creatorUserId,
                        model.lastEditorUserId,
                        model.createdAt,
                        model.updatedAt,
                        model.deviceCreatedAt,
                        model.deviceUpdatedAt,
                        model.deletedAt,
                        model.entityTagId,
                        model.entityId,
                        model.entityType,
                        model.id
                )
            }
        }
    }

    override fun delete(models: List<EntityTagging>) {
        // Only the ids are used; all other fields of the models are ignored.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // All ids go to one deleteByIds statement rather than one call per id.
        delegate.deleteByIds(id = ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): EntityTagging? {
        // executeAsOneOrNull yields null when no row has this id and throws if more than one does.
        return delegate.selectById(id = id)
                .executeAsOneOrNull()?.let { EntityTaggingsDbModelMapper.mapToModel(it) }
    }

    override val tableName: TableName get() {
        return TableName.ENTITY_TAGGINGS
    }

    fun deleteAllEntityTaggingsIn(projectId: UUID) {
        // Rows are chosen by project id in a single statement, bypassing the model-based delete
        // paths.
        delegate.deleteByProjectId(project_id = projectId)
    }

    /**
     * tagName may be null and is passed through unchanged; the query alone decides which rows
     * count as active.
     */
    fun selectActiveTaggingsFor(entityId: UUID, tagName: String?): List<EntityTagging> {
        return EntityTaggingsDbModelMapper.mapToModels(delegate.selectActiveTaggingsFor(
                tag_name = tagName,
                entity_id = entityId
        ).executeAsList())
    }

    /**
     * UUIDs come straight from the query with no mapper step.
     */
    fun selectTagIdsForTask(taskId: UUID): List<UUID> {
        return delegate.selectTagIdsForTask(taskId)
                .executeAsList()
    }

    /**
     * Result rows have their own shape and are converted with the mapper's extension mapToModel,
     * which with(...) brings into scope.
     */
    fun selectEntityTaggingsWithExtraInfo(projectId: UUID, activeOnly: Boolean, geUpdatedAts: UpdatedAts?): List<EntityTaggingDao.EntityTaggingWithExtraInfo> {
        // SQLite has no boolean type, so activeOnly is bound as a Long (true becomes 1L, false
        // 0L). When geUpdatedAts is null, both timestamp parameters are bound as null.
        return delegate.selectEntityTaggingsWithExtraInfo(
                project_id = projectId,
                active_only = if (activeOnly) 1L else 0L,
                updated_at = geUpdatedAts?.updatedAt,
                device_updated_at = geUpdatedAts?.deviceUpdatedAt
        )
                .executeAsList()
                .map { with(EntityTaggingsDbModelMapper) { it.mapToModel() } }
    }

    fun updateTagIdOfTagging(fromId: UUID, toId: UUID) {
        // toId is passed before fromId; the named arguments keep the two from being swapped.
        delegate.updateTagIdOfTagging(
                to_id = toId,
                from_id = fromId
        )
    }
}
