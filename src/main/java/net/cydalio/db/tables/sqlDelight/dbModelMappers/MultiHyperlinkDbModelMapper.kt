/*
 * Maps a SQLDelight row from the multi-hyperlink table into the MultiHyperlink model, moving each
 * snake_case column into the matching camelCase property.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Multi_hyperlinks
import net.cydalio.models.MultiHyperlink

object MultiHyperlinkDbModelMapper: DbModelMapper<MultiHyperlink, Multi_hyperlinks> {

    /**
     * The mapping is one-to-one with no conversion, so every column added to the table needs a
     * matching argument here. Position, sheet, user ids and all timestamps pass through as stored.
     */
    override fun Multi_hyperlinks.mapToModel(): MultiHyperlink {
        return MultiHyperlink(
            id = id,
            positionX = position_x,
            positionY = position_y,
            projectId = project_id,
            sheetId = sheet_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
    }
}
