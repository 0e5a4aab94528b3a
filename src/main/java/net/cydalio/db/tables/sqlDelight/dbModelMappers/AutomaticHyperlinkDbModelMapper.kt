/*
 * Copies a generated Automatic_hyperlink row, field by field, into an AutomaticHyperlink model.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Automatic_hyperlink
import net.cydalio.models.AutomaticHyperlink

object AutomaticHyperlinkDbModelMapper :
    DbModelMapper<AutomaticHyperlink, Automatic_hyperlink> {

    /**
     * The position and radius fields are copied unchanged, and the project, sheet and floorplan
     * ids are copied the same way.
     */
    override fun Automatic_hyperlink.mapToModel(): AutomaticHyperlink {
        return AutomaticHyperlink(
            id = id,
            radius = radius,
            positionX = position_x,
            positionY = position_y,
            geoData = geo_data,

            projectId = project_id,
            sheetId = sheet_id,
            floorplanId = floorplan_id,

            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
    }
}
