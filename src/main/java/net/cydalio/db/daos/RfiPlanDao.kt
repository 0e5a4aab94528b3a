/*
 * Declares UUID-keyed access to RFI plan links, read as FatRfiPlan by floorplan or by RFI, with a
 * nullable single lookup by sheet id and project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.RfiPlan
import net.cydalio.models.lib.FatRfiPlan

interface RfiPlanDao : Dao<RfiPlan, UUID> {
    fun buildQueryDataForActiveFatRfiPlansForFloorplanId(floorplanId: UUID): QueryData<FatRfiPlan>
    fun buildQueryDataForActiveFatRfiPlansForRfiId(rfiId: UUID): QueryData<FatRfiPlan>
    fun deleteAllRfiPlansIn(projectId: UUID)
    fun findBySheetId(sheetId: UUID): FatRfiPlan?
}
