/*
 * Stores and reads EntityTagging rows through the EntityTaggingsQueries delegate. It copies each
 * model field into a named query parameter and turns returned rows back into models with
 * EntityTaggingsDbModelMapper. The batch writes run every model of the list inside one delegate
 * transaction, so an exception thrown for any model leaves the transaction block. The single-model
 * overrides hand off to the Table interface defaults, and deletes always go through id lists.
 * Extra queries scope taggings by project, entity and tag name, or task, or return joined rows
 * filtered by activity and updated-at bounds.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.lib.UpdatedAts
import net.cydalio.db.local.EntityTaggingsQueries
import net.cydalio.db.tables.dbModelMappers.EntityTaggingsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.EntityTagging

class EntityTaggingsTable(private val delegate: EntityTaggingsQueries) : Table<EntityTagging, UUID> {

    /**
     * Identifies this table as ENTITY_TAGGINGS to code that works with any Table.
     */
    override val tableName: TableName
        get() = TableName.ENTITY_TAGGINGS

    /**
     * The models are inserted one by one in list order inside a single transaction; an empty list
     * runs an empty transaction.
     */
    override fun insert(models: List<EntityTagging>) {
        return delegate.transaction {
            models.forEach { entityTagging ->
                try {
                    delegate.insert(
                            projectId = entityTagging.projectId,
                            creator_user_id = entityTagging.creatorUserId,
                            last_editor_user_id = entityTagging.lastEditorUserId,
                            created_at = entityTagging.createdAt,
                            updated_at = entityTagging.updatedAt,
                            device_created_at = entityTagging.deviceCreatedAt,
                            device_updated_at = entityTagging.deviceUpdatedAt,
                            deleted_at = entityTagging.deletedAt,
                            id = entityTagging.id,
                            entity_type = entityTagging.entityType,
                            entity_id = entityTagging.entityId,
                            entity_tag_id = entityTagging.entityTagId
                    )
                }catch (t: Throwable){
                    // Logs the exception with the model's string form, so the failing tagging can
                    // be identified before the exception propagates.
                    Lumber.logger.e(t, "EntityTaggingsTable#insert $entityTagging")
                    // Rethrowing stops forEach and lets the exception leave the transaction block;
                    // if the exception were swallowed, the loop would go on with the remaining
                    // models as if nothing had failed.
                    throw t
                }

            }
        }
    }
    /**
     * Same transaction-per-batch shape as insert, but with no logging: a failure propagates
     * straight out of the transaction block.
     */
    override fun insertOrReplace(models: List<EntityTagging>) {
        return delegate.transaction {
            models.forEach { entityTagging ->
                delegate.insertOrReplace(
                        projectId = entityTagging.projectId,
                        creator_user_id = entityTagging.creatorUserId,
                        last_editor_user_id = entityTagging.lastEditorUserId,
                        created_at = entityTagging.createdAt,
                        updated_at = entityTagging.updatedAt,
                        device_created_at = entityTagging.deviceCreatedAt,
                        device_updated_at = entityTagging.deviceUpdatedAt,
                        deleted_at = entityTagging.deletedAt,
                        id = entityTagging.id,
                        entity_tag_id = entityTagging.entityTagId,
                        entity_id = entityTagging.entityId,
                        entity_type = entityTagging.entityType
                )
            }
        }
    }


    override fun update(models: List<EntityTagging>) {
        return delegate.transaction {
            models.forEach { entityTagging ->
                delegate.update(
                        projectId = entityTagging.projectId,
                        creator_user_id = entityTagging.creatorUserId,
                        last_editor_user_id = entityTagging.lastEditorUserId,
                        created_at = entityTagging.createdAt,
                        updated_at = entityTagging.updatedAt,
                        device_created_at = entityTagging.deviceCreatedAt,
                        device_updated_at = entityTagging.deviceUpdatedAt,
                        deleted_at = entityTagging.deletedAt,
                        entity_tag_id = entityTagging.entityTagId,
                        entity_id = entityTagging.entityId,
                        entity_type = entityTagging.entityType,
                        id = entityTagging.id
                )
            }
        }
    }

    /**
     * Issues one delegate call for the whole id list rather than one call per id.
     */
    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Reduces the models to their ids, so only id matters; e.g. models with ids A and B become
     * deleteById([A, B]).
     */
    override fun delete(models: List<EntityTagging>) {
        deleteById(models.map { it.id })
    }

    /**
     * executeAsOneOrNull yields null when no row matches, and the mapper runs only on a found row.
     */
    override fun findById(id: UUID): EntityTagging? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { EntityTaggingsDbModelMapper.mapToModel(it) }
    }

    fun deleteAllEntityTaggingsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The delegate takes the new id first and the old id second, so a call with fromId X and toId
     * Y passes (Y, X); swapping these arguments would reverse the rewrite.
     */
    fun updateTagIdOfTagging(fromId: UUID, toId: UUID){
        delegate.updateTagIdOfTagging(toId , fromId)
    }


    /**
     * Returns the raw UUID column with no mapping to models.
     */
    fun selectTagIdsForTask(taskId: UUID) : List<UUID>{
        return delegate.selectTagIdsForTask(taskId).executeAsList()
    }

    /**
     * The delegate takes tagName before entityId; what a null tagName selects is decided by the
     * query.
     */
    fun selectActiveTaggingsFor(entityId: UUID, tagName: String?): List<EntityTagging>{
        return EntityTaggingsDbModelMapper.mapToModels(
                delegate.selectActiveTaggingsFor(tagName, entityId)
                        .executeAsList())
    }

    /**
     * activeOnly becomes a Long flag because the query takes 1L or 0L rather than a Boolean; a
     * null geUpdatedAts passes null for both bounds.
     */
    fun selectEntityTaggingsWithExtraInfo(projectId: UUID,
                                          activeOnly: Boolean,
                                          geUpdatedAts: UpdatedAts?) : List<EntityTaggingDao.EntityTaggingWithExtraInfo> {

        return delegate.selectEntityTaggingsWithExtraInfo(projectId,
                if(activeOnly) 1L else 0L,
                geUpdatedAts?.updatedAt,
                geUpdatedAts?.deviceUpdatedAt)
                .executeAsList()
                .map { EntityTaggingsDbModelMapper.mapToModel(it) }
    }

    /**
     * The single-model overrides below only forward to the Table interface's default
     * implementations.
     */
    override fun delete(model: EntityTagging) {
        super<Table>.delete(model)
    }

    override fun deleteById(uuid: UUID) {
        super<Table>.deleteById(uuid)
    }
    override fun insert(model: EntityTagging) {
        super<Table>.insert(model)
    }
    override fun insertOrReplace(model: EntityTagging) {
        super<Table>.insertOrReplace(model)
    }
    override fun update(model: EntityTagging) {
        super<Table>.update(model)
    }
}
