/*
 * Stores and reads plan view history records through the generated PlanViewHistoryQueries in
 * delegate, each record keyed by a projectId and floorplanId pair. Batch writes run inside one
 * delegate transaction per call, and lookups turn database rows back into PlanViewHistory models
 * through PlanViewHistoryDbModelMapper. Single-model overrides forward to the Table interface
 * defaults, and the project-scoped methods add ordered reading, trimming and bulk removal for one
 * project.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.PlanViewHistoryQueries
import net.cydalio.db.tables.dbModelMappers.PlanViewHistoryDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.PlanViewHistory

class PlanViewHistoryTable(internal val delegate: PlanViewHistoryQueries)
    : Table<PlanViewHistory, PlanViewHistory.Id> {
    override val tableName: TableName
        get() = TableName.PLAN_VIEW_HISTORY

    /**
     * Each model's last_viewed_at is written to the row that matches its projectId and
     * floorplanId, and all updates in the list share one transaction.
     */
    override fun update(models: List<PlanViewHistory>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.update(
                        projectId = item.projectId,
                        floorplanId = item.floorplanId,
                        last_viewed_at = item.lastViewedAt
                )
            }
        }
    }

    override fun insert(models: List<PlanViewHistory>) {
        delegate.transaction {
            models.forEach { item ->
                try {
                    delegate.insert(
                            projectId = item.projectId,
                            floorplanId = item.floorplanId,
                            last_viewed_at = item.lastViewedAt
                    )
                } catch(e: Throwable) {
                    // Logging the failing item and then rethrowing lets the exception still leave
                    // the transaction block, so the batch is not left partly inserted.
                    Lumber.e(e, "PlanViewHistoryTable#insert $item")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<PlanViewHistory>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.insertOrReplace(
                        projectId = item.projectId,
                        floorplanId = item.floorplanId,
                        last_viewed_at = item.lastViewedAt
                )
            }
        }
    }

    /**
     * The key pair is split into its two columns, and when no row matches, the result is null and
     * the mapper is skipped.
     */
    override fun findById(id: PlanViewHistory.Id): PlanViewHistory? {
        return delegate.selectById(id.projectId, id.floorplanId)
                .executeAsOneOrNull()?.let { dbModel ->
                    PlanViewHistoryDbModelMapper.mapToModel(dbModel)
                }
    }

    /**
     * Issues one delete per id outside any transaction, so an empty list deletes nothing and a
     * failure partway through keeps the deletions already made.
     */
    override fun deleteById(ids: List<PlanViewHistory.Id>) {
        ids.forEach { id ->
            delegate.deleteByIds(id.projectId, id.floorplanId)
        }
    }

    override fun delete(models: List<PlanViewHistory>) {
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun update(model: PlanViewHistory) {
        super.update(model)
    }

    override fun delete(model: PlanViewHistory) {
        super.delete(model)
    }

    override fun insertOrReplace(model: PlanViewHistory) {
        super.insertOrReplace(model)
    }

    override fun insert(model: PlanViewHistory) {
        super.insert(model)
    }

    override fun deleteById(id: PlanViewHistory.Id) {
        super.deleteById(id)
    }

    fun findOrderedPlanViewHistoriesIn(projectId: UUID): List<PlanViewHistory> {
        val dbModels = delegate.selectDataForOrderedPlanViewHistoryIn(projectId)
                .executeAsList()
        return PlanViewHistoryDbModelMapper.mapToModels(dbModels)
    }

    /**
     * The trimming rule lives in the query, and this method only scopes it to projectId.
     */
    fun trimPlanViewHistoryFor(projectId: UUID) {
        delegate.trimPlanViewHistoryFor(projectId)
    }

    fun deleteAllPlanViewHistoryIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }
}
