/*
 * Turns rows of the rfi_plans table, and rows of three joined queries, into RfiPlan models. Each
 * mapper passes the thirteen columns to the RfiPlan constructor by position, so the argument order
 * must match that constructor's parameter order. Swapping two fields of the same type would still
 * compile but would put data in the wrong field. The three query mappers build the same base
 * RfiPlan and wrap it in a FatRfiPlan together with the joined floorplan name, RFI company code,
 * number and status, and the sheet version.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Rfi_plans
import net.cydalio.db.local.SelectActiveFatRfiPlanForSheetId
import net.cydalio.db.local.SelectActiveFatRfiPlansForFloorplanId
import net.cydalio.db.local.SelectActiveFatRfiPlansForRfiId
import net.cydalio.models.RfiPlan
import net.cydalio.models.lib.FatRfiPlan

/**
 * The fat mappers are member extension functions of this object, so callers must have it in scope,
 * for example with `with(RfiPlansDbModelMapper)`, before they can call them on a query row.
 */
object RfiPlansDbModelMapper : DbModelMapper<RfiPlan, Rfi_plans> {
    override fun Rfi_plans.mapToModel(): RfiPlan {
        return RfiPlan(
            this.id,
            this.created_at,
            this.updated_at,
            this.device_created_at,
            this.device_updated_at,
            this.deleted_at,
            this.project_id,
            this.creator_user_id,
            this.last_editor_user_id,
            this.rfi_id,
            this.floorplan_id,
            this.sheet_id,
            this.data_
        )
    }

    /**
     * The non-null assertions on floorplan_name and sheet_version throw NullPointerException when
     * the join leaves either one null. Here rfi_status is passed as it comes, while the other two
     * fat mappers assert it.
     */
    fun SelectActiveFatRfiPlanForSheetId.mapToFatRfiPlan(): FatRfiPlan =
        FatRfiPlan(
            RfiPlan(
                this.id,
                this.created_at,
                this.updated_at,
                this.device_created_at,
                this.device_updated_at,
                this.deleted_at,
                this.project_id,
                this.creator_user_id,
                this.last_editor_user_id,
                this.rfi_id,
                this.floorplan_id,
                this.sheet_id,
                this.data_
            ),
            this.floorplan_name!!,
            this.rfi_company_code,
            this.rfi_number,
            this.rfi_status,
            this.sheet_version!!
        )

    /**
     * This mapper and the floorplan mapper below have identical bodies and also assert rfi_status,
     * so a row that lacks any of the three asserted columns stops the mapping with an exception.
     */
    fun SelectActiveFatRfiPlansForRfiId.mapToFatRfiPlan(): FatRfiPlan =
        FatRfiPlan(
            RfiPlan(
                this.id,
                this.created_at,
                this.updated_at,
                this.device_created_at,
                this.device_updated_at,
                this.deleted_at,
                this.project_id,
                this.creator_user_id,
                this.last_editor_user_id,
                this.rfi_id,
                this.floorplan_id,
                this.sheet_id,
                this.data_
            ),
            this.floorplan_name!!,
            this.rfi_company_code,
            this.rfi_number,
            this.rfi_status!!,
            this.sheet_version!!
        )

    fun SelectActiveFatRfiPlansForFloorplanId.mapToFatRfiPlan(): FatRfiPlan =
        FatRfiPlan(
            RfiPlan(
                this.id,
                this.created_at,
                this.updated_at,
                this.device_created_at,
                this.device_updated_at,
                this.deleted_at,
                this.project_id,
                this.creator_user_id,
                this.last_editor_user_id,
                this.rfi_id,
                this.floorplan_id,
                this.sheet_id,
                this.data_
            ),
            this.floorplan_name!!,
            this.rfi_company_code,
            this.rfi_number,
            this.rfi_status!!,
            this.sheet_version!!
        )
}
