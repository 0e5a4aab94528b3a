/*
 * Copies an automatic hyperlink row into its model, keeping the snake_case field names, so radius,
 * position, geo data and the sheet and floorplan ids pass through unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Automatic_hyperlink
import net.cydalio.models.AutomaticHyperlink

object AutomaticHyperlinkDbModelMapper : DbModelMapper<AutomaticHyperlink, Automatic_hyperlink> {
    /**
     * No value is checked or converted here.
     */
    override fun Automatic_hyperlink.mapToModel(): AutomaticHyperlink {
        return AutomaticHyperlink(
            id = id,
            radius = radius,
            position_x = position_x,
            position_y = position_y,
            geo_data = geo_data,
            project_id = project_id,
            sheet_id = sheet_id,
            floorplan_id = floorplan_id,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            deleted_at = deleted_at,
        )
    }
}
