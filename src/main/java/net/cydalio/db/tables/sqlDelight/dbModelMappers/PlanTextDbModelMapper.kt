/*
 * Builds the PlanText model from a plan text row. The text and its range coordinates pass through
 * as stored, without parsing or conversion.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Plan_text
import net.cydalio.models.PlanText

object PlanTextDbModelMapper: DbModelMapper<PlanText, Plan_text> {

    override fun Plan_text.mapToModel(): PlanText {
        return PlanText(
            id = id,
            projectId = project_id,
            sheetId = sheet_id,
            text = text,
            rangeCoordinates = range_coordinates,
        )
    }
}
