/*
 * Maps a local markup row to the Markup model, passing is_private and geo_data through unchanged
 * alongside the ids and timestamps.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.models.Markup

/**
 * The row type is written fully qualified because the simple name Markup already refers to the
 * imported model class.
 */
internal object MarkupDbModelMapper : DbModelMapper<Markup, net.cydalio.db.local.Markup> {
    override fun net.cydalio.db.local.Markup.mapToModel() = mapToModel(this)

    /**
     * Renamed for the JVM because the extension above compiles to the same signature and would
     * otherwise clash.
     */
    @JvmName("mapRowToModel")
    fun mapToModel(row: net.cydalio.db.local.Markup) =
        Markup(
            id = row.id,
            projectId = row.project_id,
            sheetId = row.sheet_id,
            creatorUserId = row.creator_user_id,
            lastEditorUserId = row.last_editor_user_id,
            isPrivate = row.is_private,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceCreatedAt = row.device_created_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at,
            geoData = row.geo_data,
        )
}
