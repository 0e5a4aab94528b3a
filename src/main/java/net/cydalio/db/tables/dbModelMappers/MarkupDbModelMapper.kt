/*
 * Copies a stored markup row into the Markup model field by field, with no conversion.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.models.Markup
import net.cydalio.db.local.Markup as DbMarkup

/**
 * DbMarkup is an import alias that avoids the name clash with the model's Markup class.
 */
object MarkupDbModelMapper : DbModelMapper<Markup, DbMarkup> {
    /**
     * geo_data is passed through as is, and this mapper neither parses nor checks it.
     */
    override fun DbMarkup.mapToModel() = Markup(
        id = id,
        geoData = geo_data,
        projectId = project_id,
        creatorUserId = creator_user_id,
        lastEditorUserId = last_editor_user_id,
        createdAt = created_at,
        updatedAt = updated_at,
        deletedAt = deleted_at,
        deviceCreatedAt = device_created_at,
        deviceUpdatedAt = device_updated_at,
        sheetId = sheet_id,
        isPrivate = is_private
    )
}
