/*
 * Maps entity tagging rows to EntityTagging models, either alone or, for the extra-info query,
 * wrapped together with that row's task_id. Both paths build the tagging from the same columns in
 * the same order.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.local.Entity_taggings
import net.cydalio.db.local.SelectEntityTaggingsWithExtraInfo
import net.cydalio.models.EntityTagging

internal object EntityTaggingsDbModelMapper : DbModelMapper<EntityTagging, Entity_taggings> {
    override fun Entity_taggings.mapToModel() = run {
        EntityTagging(id, project_id, entity_tag_id, entity_id, entity_type, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }

    /**
     * Overloads mapToModel by receiver type, so the caller's row type picks which result it gets.
     */
    fun SelectEntityTaggingsWithExtraInfo.mapToModel(): EntityTaggingDao.EntityTaggingWithExtraInfo = run {
        val tagging = EntityTagging(id, project_id, entity_tag_id, entity_id, entity_type, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
        EntityTaggingDao.EntityTaggingWithExtraInfo(tagging, task_id)
    }
}
