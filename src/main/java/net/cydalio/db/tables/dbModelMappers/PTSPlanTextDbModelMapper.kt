/*
 * Maps a PtsPlanText record, which has camelCase properties, onto the snake_case PlanText model
 * that the local Plan_text mapper also produces.
 */
package net.cydalio.db.tables.dbModelMappers

import planText.PtsPlanText

import net.cydalio.models.PlanText

object PTSPlanTextDbModelMapper : DbModelMapper<PlanText, PtsPlanText> {
    override fun PtsPlanText.mapToModel(): PlanText {
        return PlanText(
                id = id,
                project_id = projectId,
                sheet_id = sheetId,
                text = text,
                range_coordinates = rangeCoordinates
        )

    }
}
