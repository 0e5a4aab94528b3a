/*
 * Converts an Entity_tag row into an EntityTag model field by field. This covers the name,
 * project, creator and last editor, and the server and device timestamps.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Entity_tag
import net.cydalio.models.EntityTag

object EntityTagDbModelMapper : DbModelMapper<EntityTag, Entity_tag> {

    override fun Entity_tag.mapToModel() = EntityTag(
        id = id,
        name = name,
        projectId = project_id,
        creatorUserId = creator_user_id,
        lastEditorUserId = last_editor_user_id,
        createdAt = created_at,
        updatedAt = updated_at,
        deviceCreatedAt = device_created_at,
        deviceUpdatedAt = device_updated_at,
        deletedAt = deleted_at
    )
}
