/*
 * Converts a stored multi-hyperlink row into the MultiHyperlink model by copying each column into
 * the property of the same name. Positions, project and sheet ids, user ids, and the server and
 * device timestamps pass through unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Multi_hyperlinks
import net.cydalio.models.MultiHyperlink

object MultiHyperlinkDbModelMapper : DbModelMapper<MultiHyperlink, Multi_hyperlinks> {
    /**
     * Soft-deleted rows are not filtered out here, because deleted_at is copied as it is.
     */
    override fun Multi_hyperlinks.mapToModel(): MultiHyperlink {
        return MultiHyperlink(
                id = id,
                position_x = position_x,
                position_y = position_y,
                project_id = project_id,
                sheet_id = sheet_id,
                creator_user_id = creator_user_id,
                last_editor_user_id = last_editor_user_id,
                created_at = created_at,
                updated_at = updated_at,
                device_created_at = device_created_at,
                device_updated_at = device_updated_at,
                deleted_at = deleted_at
        )
    }
}
