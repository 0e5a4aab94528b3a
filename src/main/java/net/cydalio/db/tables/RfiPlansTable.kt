/*
 * Wraps the RfiPlansQueries delegate so that RFI plan rows can be read, written and deleted
 * through the shared Table<RfiPlan, UUID> contract, plus lookups by sheet, floorplan and RFI and a
 * delete by project. Reads run a query on the delegate and pass each row through
 * RfiPlansDbModelMapper, either to a plain RfiPlan or to the FatRfiPlan shape. Writes take a list
 * and make one delegate call per model inside a single delegate transaction. The class keeps no
 * state of its own apart from the delegate.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.RfiPlansQueries
import net.cydalio.db.tables.dbModelMappers.RfiPlansDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiPlan
import net.cydalio.models.lib.FatRfiPlan

class RfiPlansTable(private val delegate: RfiPlansQueries) : Table<RfiPlan, UUID> {

    /**
     * Names this table as RFI_PLANS for code that works through the Table interface. The getter
     * returns the same constant on every read.
     */
    override val tableName: TableName get() = TableName.RFI_PLANS

    /**
     * Removes plan rows by project id with one delegate call, with no transaction wrapper and no
     * logging.
     */
    fun deleteAllRfiPlansIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Returns null in two cases: when the query yields no row, and when mapping that row to
     * FatRfiPlan throws. In the second case the exception is logged with the sheet id and the raw
     * row before null is returned, so a caller cannot tell the two cases apart.
     */
    fun selectActiveFatRfiPlanForSheetId(sheetId: UUID): FatRfiPlan? {
        return delegate.selectActiveFatRfiPlanForSheetId(sheetId)
            .executeAsOneOrNull()?.let {
                try {
                    RfiPlansDbModelMapper.run { it.mapToFatRfiPlan() }
                } catch (e: Exception) {
                    Lumber.e(e, "SheetId: $sheetId, selectActiveFatRfiPlanForSheetId: $it")
                    null
                }
            }
    }

    /**
     * Unlike the single-sheet lookup, mapping errors are not caught here. If one row fails to map,
     * the whole call throws. A query that matches nothing gives an empty list.
     */
    fun selectActiveFatRfiPlansForFloorplanId(floorplanId: UUID): List<FatRfiPlan> {
        return delegate.selectActiveFatRfiPlansForFloorplanId(floorplanId)
            .executeAsList().map { fatRfiPlan ->
                RfiPlansDbModelMapper.run { fatRfiPlan.mapToFatRfiPlan() }
            }
    }

    /**
     * Behaves like the floorplan lookup, but is keyed by RFI id: every row is mapped, and any
     * mapping exception reaches the caller.
     */
    fun selectActiveFatRfiPlansForRfiId(rfiId: UUID): List<FatRfiPlan> {
        return delegate.selectActiveFatRfiPlansForRfiId(rfiId)
            .executeAsList().map { fatRfiPlan ->
                RfiPlansDbModelMapper.run { fatRfiPlan.mapToFatRfiPlan() }
            }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RfiPlan? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { rfiPlans ->
            RfiPlansDbModelMapper.mapToModel(rfiPlans)
        }
    }

    /**
     * Deletes only by the ids of the passed models, so all their other fields are ignored.
     */
    override fun delete(models: List<RfiPlan>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * All rows are inserted in one transaction. If an insert throws, that plan is logged and the
     * throwable is rethrown. The exception therefore leaves the transaction block, and the batch
     * is not committed.
     */
    override fun insert(models: List<RfiPlan>) {
        delegate.transaction {
            models.forEach { plan ->
                try {
                    delegate.insert(
                        id = plan.id,
                        rfi_id = plan.rfiId,
                        floorplan_id = plan.floorplanId,
                        sheet_id = plan.sheetId,
                        data_ = plan.data,
                        project_id = plan.projectId,
                        device_created_at = plan.deviceCreatedAt,
                        device_updated_at = plan.deviceUpdatedAt,
                        created_at = plan.createdAt,
                        updated_at = plan.updatedAt,
                        deleted_at = plan.deletedAt,
                        creator_user_id = plan.creatorUserId,
                        last_editor_user_id = plan.lastEditorUserId
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RFI_DEBUG RfiPlansTable#insert $plan")
                    throw (e)
                }
            }
        }
    }

    /**
     * Uses the same column mapping as insert but has no log-and-rethrow wrapper. A failure still
     * leaves the transaction, but nothing is logged about which plan caused it.
     */
    override fun insertOrReplace(models: List<RfiPlan>) {
        delegate.transaction {
            models.forEach { plan ->
                delegate.insertOrReplace(
                    id = plan.id,
                    rfi_id = plan.rfiId,
                    floorplan_id = plan.floorplanId,
                    sheet_id = plan.sheetId,
                    data_ = plan.data,
                    project_id = plan.projectId,
                    device_created_at = plan.deviceCreatedAt,
                    device_updated_at = plan.deviceUpdatedAt,
                    created_at = plan.createdAt,
                    updated_at = plan.updatedAt,
                    deleted_at = plan.deletedAt,
                    creator_user_id = plan.creatorUserId,
                    last_editor_user_id = plan.lastEditorUserId
                )
            }
        }
    }

    /**
     * Writes every field straight from each model, one statement per plan inside one transaction.
     * Values are not merged with the stored row, so a field that is null in the model is written
     * as null.
     */
    override fun update(models: List<RfiPlan>) {
        delegate.transaction {
            models.forEach { plan ->
                delegate.update(
                    rfi_id = plan.rfiId,
                    floorplan_id = plan.floorplanId,
                    sheet_id = plan.sheetId,
                    data_ = plan.data,
                    project_id = plan.projectId,
                    device_created_at = plan.deviceCreatedAt,
                    device_updated_at = plan.deviceUpdatedAt,
                    created_at = plan.createdAt,
                    updated_at = plan.updatedAt,
                    deleted_at = plan.deletedAt,
                    creator_user_id = plan.creatorUserId,
                    last_editor_user_id = plan.lastEditorUserId,
                    id = plan.id
                )
            }
        }
    }
}
