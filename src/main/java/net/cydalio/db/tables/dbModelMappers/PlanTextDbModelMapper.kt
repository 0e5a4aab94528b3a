/*
 * Maps a local Plan_text row onto PlanText field by field. It produces the same model type as the
 * PtsPlanText mapper, so both sources give interchangeable results.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Plan_text
import net.cydalio.models.PlanText

object PlanTextDbModelMapper : DbModelMapper<PlanText, Plan_text> {
    override fun Plan_text.mapToModel(): PlanText {
        return PlanText(
                id = id,
                project_id = project_id,
                sheet_id = sheet_id,
                text = text,
                range_coordinates = range_coordinates
        )

    }
}
