package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Plan_text
import net.cydalio.models.PlanText

object PlanTextDbModelMapper: DbModelMapper<PlanText, Plan_text> {

    /**
     * One row of plan text for a sheet; range_coordinates is passed through unparsed.
     */
    override fun Plan_text.mapToModel(): PlanText {
        return PlanText(
            id = id,
            project_id = project_id,
            sheet_id = sheet_id,
            text = text,
            range_coordinates = range_coordinates,
        )
    }
}
