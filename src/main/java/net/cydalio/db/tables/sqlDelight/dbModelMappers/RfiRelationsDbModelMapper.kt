/*
 * Copies a stored RFI-relation row into RfiRelation, column by column.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Rfi_relations
import net.cydalio.models.RfiRelation

object RfiRelationsDbModelMapper : DbModelMapper<RfiRelation, Rfi_relations> {
    /**
     * rfi_1 and rfi_2 keep their order as rfi1 and rfi2; nothing here makes a pair symmetric, so
     * swapped duplicates map to distinct models.
     */
    override fun Rfi_relations.mapToModel(): RfiRelation =
        RfiRelation(
            id = id,
            rfi1 = rfi_1,
            rfi2 = rfi_2,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            deletedAt = deleted_at,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            projectId = project_id
        )
}
