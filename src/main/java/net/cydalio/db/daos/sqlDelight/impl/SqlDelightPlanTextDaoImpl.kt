package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.tables.sqlDelight.PlanTextTable
import net.cydalio.models.PlanText

/**
 * Rows can be removed per project or per sheet, which keeps stored text in step with deleted
 * sheets.
 */
class SqlDelightPlanTextDaoImpl(
    private val planTextTable: PlanTextTable
) : Dao<PlanText, UUID> by planTextTable, PlanTextDao {
    override fun deletePlanTextForProject(projectId: UUID) {
        planTextTable.deleteByProjectId(projectId)
    }

    override fun deletePlanTextForSheet(sheetId: UUID) {
        planTextTable.deleteBySheetId(sheetId)
    }

    // A null sheetId searches across the whole project
    override fun queryForPlanTextContaining(query: String, projectId: UUID, sheetId: UUID): List<PlanText> = planTextTable.fullTextSearch(query, projectId, sheetId)
}
