/*
 * Maps tagging rows in two shapes. The bare table row becomes an EntityTagging. A row from the
 * extra-info query becomes an EntityTaggingDao.EntityTaggingWithExtraInfo, which pairs that same
 * tagging with a task id.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.local.Entity_taggings
import net.cydalio.db.local.SelectEntityTaggingsWithExtraInfo
import net.cydalio.models.EntityTagging

/**
 * Maps a tagging row linking a tag to an entity.
 */
object EntityTaggingsDbModelMapper : DbModelMapper<EntityTagging, Entity_taggings> {

    /**
     * Only this overload is the DbModelMapper override, so mapToModels on a list always uses it
     * and never the extra-info version.
     */
    override fun Entity_taggings.mapToModel() = EntityTagging(
        id = id,
        entityId = entity_id,
        entityType = entity_type,
        projectId = project_id,
        creatorUserId = creator_user_id,
        lastEditorUserId = last_editor_user_id,
        createdAt = created_at,
        updatedAt = updated_at,
        deviceCreatedAt = device_created_at,
        deviceUpdatedAt = device_updated_at,
        deletedAt = deleted_at,
        entityTagId = entity_tag_id,
    )

    /**
     * Overloads mapToModel by receiver type. The nested EntityTagging copy repeats the field list
     * above and must change with it; task_id is passed alongside it.
     */
    fun SelectEntityTaggingsWithExtraInfo.mapToModel() = EntityTaggingDao.EntityTaggingWithExtraInfo(
        EntityTagging(
            id = id,
            entityId = entity_id,
            entityType = entity_type,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            entityTagId = entity_tag_id,
        ),
        taskId = task_id
    )
}
