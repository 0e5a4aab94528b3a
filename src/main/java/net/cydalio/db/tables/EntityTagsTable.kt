/*
 * Stores and reads EntityTag rows through the EntityTagQueries delegate, mirroring the taggings
 * table. It copies each model field, including name, into named query parameters and maps rows
 * back with EntityTagDbModelMapper. Batch writes run the whole list in one delegate transaction,
 * and deletes reduce models to id lists. Lookup queries return tags changed since given
 * timestamps, active tags of a project or a given id subset, and the id of an active tag by name.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.EntityTagQueries
import net.cydalio.db.tables.dbModelMappers.EntityTagDbModelMapper
import net.cydalio.models.EntityTag
import org.joda.time.DateTime

class EntityTagsTable(private val delegate: EntityTagQueries) : Table<EntityTag, UUID> {

    /**
     * Identifies this table as ENTITY_TAGS to code that works with any Table.
     */
    override val tableName: TableName
        get() = TableName.ENTITY_TAGS

    /**
     * Unlike the taggings insert, no per-model catch is used here; any exception leaves the
     * transaction block unlogged.
     */
    override fun insert(models: List<EntityTag>) {
        return delegate.transaction {
            models.forEach { entityTag ->
                delegate.insert(
                        projectId = entityTag.projectId,
                        creator_user_id = entityTag.creatorUserId,
                        last_editor_user_id = entityTag.lastEditorUserId,
                        created_at = entityTag.createdAt,
                        updated_at = entityTag.updatedAt,
                        device_created_at = entityTag.deviceCreatedAt,
                        device_updated_at = entityTag.deviceUpdatedAt,
                        deleted_at = entityTag.deletedAt,
                        id = entityTag.id,
                        name = entityTag.name
                )
            }
        }
    }
    override fun insertOrReplace(models: List<EntityTag>) {
        return delegate.transaction {
            models.forEach { entityTag ->
                delegate.insertOrReplace(
                        projectId = entityTag.projectId,
                        creator_user_id = entityTag.creatorUserId,
                        last_editor_user_id = entityTag.lastEditorUserId,
                        created_at = entityTag.createdAt,
                        updated_at = entityTag.updatedAt,
                        device_created_at = entityTag.deviceCreatedAt,
                        device_updated_at = entityTag.deviceUpdatedAt,
                        deleted_at = entityTag.deletedAt,
                        id = entityTag.id,
                        name = entityTag.name
                )
            }
        }
    }


    /**
     * Parameters are passed by name, so their order here need not match the query's own order.
     */
    override fun update(models: List<EntityTag>) {
        return delegate.transaction {
            models.forEach { entityTag ->
                delegate.update(
                        projectId = entityTag.projectId,
                        creator_user_id = entityTag.creatorUserId,
                        last_editor_user_id = entityTag.lastEditorUserId,
                        created_at = entityTag.createdAt,
                        updated_at = entityTag.updatedAt,
                        device_updated_at = entityTag.deviceUpdatedAt,
                        device_created_at = entityTag.deviceCreatedAt,
                        deleted_at = entityTag.deletedAt,
                        name = entityTag.name,
                        id = entityTag.id
                )
            }
        }
    }

    /**
     * Sends the whole id list to the delegate in one call.
     */
    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Only the ids of the given models are used for the delete.
     */
    override fun delete(models: List<EntityTag>) {
        deleteById(models.map { it.id })
    }

    /**
     * Returns null when no row has this id; otherwise the single row is mapped to a model.
     */
    override fun findById(id: UUID): EntityTag? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { EntityTagDbModelMapper.mapToModel(it) }
    }

    fun deleteAllEntityTagsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Both timestamp bounds are non-null here, unlike the nullable bounds used for taggings, so
     * callers must always supply both.
     */
    fun findEntityTags(projectId: UUID,
                       geUpdatedAt: DateTime,
                       geDeviceUpdatedAt: DateTime) : List<EntityTag>{
        return EntityTagDbModelMapper.mapToModels(
                delegate.findEntityTags(projectId, geUpdatedAt, geDeviceUpdatedAt)
                        .executeAsList())
    }

    fun findActiveEntityTagsIn(projectId: UUID) : List<EntityTag>{
        return EntityTagDbModelMapper.mapToModels(
                delegate.findActiveEntityTagsIn(projectId)
                        .executeAsList())
    }

    /**
     * The whole tagIds list is handed to one query call together with the project id.
     */
    fun findActiveEntityTags(projectId: UUID, tagIds: List<UUID> ) : List<EntityTag>{
        return EntityTagDbModelMapper.mapToModels(
                delegate.findActiveEntityTags(projectId,tagIds)
                        .executeAsList())
    }

    /**
     * Returns the id column directly, or null when no active tag in the project has this name.
     */
    fun findIdOfActiveTagIfExists(tagName: String, projectId: UUID) : UUID? {
        return delegate.findIdOfActiveTagIfExists(tagName,projectId).executeAsOneOrNull()
    }

    /**
     * These single-model overrides forward to the Table interface's default implementations.
     */
    override fun delete(model: EntityTag) {
        super<Table>.delete(model)
    }

    override fun deleteById(uuid: UUID) {
        super<Table>.deleteById(uuid)
    }
    override fun insert(model: EntityTag) {
        super<Table>.insert(model)
    }
    override fun insertOrReplace(model: EntityTag) {
        super<Table>.insertOrReplace(model)
    }
    override fun update(model: EntityTag) {
        super<Table>.update(model)
    }
}
