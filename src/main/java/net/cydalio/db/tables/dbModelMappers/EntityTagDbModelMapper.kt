/*
 * Copies every entity tag column, in constructor order, from the database row into an EntityTag
 * model.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Entity_tag
import net.cydalio.models.EntityTag

internal object EntityTagDbModelMapper : DbModelMapper<EntityTag, Entity_tag> {
    override fun Entity_tag.mapToModel() = run {
        EntityTag(id, name, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
