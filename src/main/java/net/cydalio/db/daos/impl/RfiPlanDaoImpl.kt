/*
 * Serves RFI plan reads. Generic Dao calls go to rfiPlansTable by delegation, and each builder
 * wraps a table select, whose result is returned without mapping, together with the table name and
 * the flags isUserRoleDependent = false and isUserPmGroupDependent = true. findBySheetId builds
 * the sheet datum and runs it at once through query().
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiPlanDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.RfiPlansTable
import net.cydalio.models.RfiPlan
import net.cydalio.models.lib.FatRfiPlan

class RfiPlanDaoImpl(
        private val rfiPlansTable: RfiPlansTable
) : RfiPlanDao, Dao<RfiPlan, UUID> by rfiPlansTable {

    override fun buildQueryDataForActiveFatRfiPlansForFloorplanId(floorplanId: UUID): QueryData<FatRfiPlan> {
        return QueryData<FatRfiPlan>(
                listOf(rfiPlansTable.tableName),
                isUserRoleDependent = false,
                isUserPmGroupDependent = true) {
            rfiPlansTable.selectActiveFatRfiPlansForFloorplanId(floorplanId)
        }
    }

    override fun buildQueryDataForActiveFatRfiPlansForRfiId(rfiId: UUID): QueryData<FatRfiPlan> {
        return QueryData<FatRfiPlan>(
                listOf(rfiPlansTable.tableName),
                isUserRoleDependent = false,
                isUserPmGroupDependent = true) {
            rfiPlansTable.selectActiveFatRfiPlansForRfiId(rfiId)
        }
    }

    /**
     * This builder is public but is not an override, and findBySheetId depends on it, so changing
     * its flags changes that lookup too.
     */
    fun buildQueryDatumForActiveFatRfiPlansForSheetId(sheetId: UUID): QueryDatum<FatRfiPlan?> {
        return QueryDatum<FatRfiPlan?>(
                listOf(rfiPlansTable.tableName),
                isUserRoleDependent = false,
                isUserPmGroupDependent = true) {
            rfiPlansTable.selectActiveFatRfiPlanForSheetId(sheetId)
        }
    }

    /**
     * Forwards straight to the table, and the return type is inferred from that call.
     */
    override fun deleteAllRfiPlansIn(projectId: UUID) = rfiPlansTable.deleteAllRfiPlansIn(projectId)

    /**
     * Builds a fresh datum on every call and returns whatever its query() yields, which may be
     * null.
     */
    override fun findBySheetId(sheetId: UUID): FatRfiPlan? {
        return buildQueryDatumForActiveFatRfiPlansForSheetId(sheetId).query()
    }
}
