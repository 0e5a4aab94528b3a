/*
 * Stores plan view history rows through the generated PlanViewHistoryQueries and exposes them
 * through the generic Table contract. Each row is keyed by a composite Id made of a project id and
 * a floorplan id. Batch inserts and updates each run inside one delegate transaction. Deletes
 * funnel into deleteById, which sends one query per Id. Reads convert rows to models with
 * PlanViewHistoryDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.PlanViewHistoryQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.PlanViewHistoryDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.PlanViewHistory

class PlanViewHistoryTable(
    private val delegate: PlanViewHistoryQueries
) : Table<PlanViewHistory, PlanViewHistory.Id> {
  override val tableName: TableName
    get() = TableName.PLAN_VIEW_HISTORY

  override fun insert(models: List<PlanViewHistory>) {
    // An exception thrown inside the transaction block rolls back the whole batch, so no row from
    // this call stays stored.
    delegate.transaction {
      models.forEach { planViewHistory ->
        try {
          delegate.insert(
            project_id = planViewHistory.projectId,
            floorplan_id = planViewHistory.floorplanId,
            last_viewed_at = planViewHistory.lastViewedAt
          )
        } catch (e: Throwable) {
          // The failing model is logged before the exception is rethrown, and the rethrow is what
          // triggers the rollback.
          Lumber.e(e, "PlanViewHistoryTable#insert $planViewHistory")
          throw e
        }
      }
    }
  }

  /**
   * Unlike insert, failures here are not logged, but they still abort the transaction.
   */
  override fun insertOrReplace(models: List<PlanViewHistory>) {
    delegate.transaction {
      models.forEach { planViewHistory ->
        delegate.insertOrReplace(
          project_id = planViewHistory.projectId,
          floorplan_id = planViewHistory.floorplanId,
          last_viewed_at = planViewHistory.lastViewedAt
        )
      }
    }
  }

  override fun update(models: List<PlanViewHistory>) {
    // Each model passes the projectId and floorplanId that make up its Id, along with its
    // lastViewedAt.
    delegate.transaction {
      models.forEach { planViewHistory ->
        delegate.update(
          last_viewed_at = planViewHistory.lastViewedAt,
          project_id = planViewHistory.projectId,
          floorplan_id = planViewHistory.floorplanId
        )
      }
    }
  }

  override fun delete(models: List<PlanViewHistory>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<PlanViewHistory.Id>) {
    // Ids are deleted one call at a time outside any transaction, and an empty list sends no
    // query.
    ids.forEach { id ->
      delegate.deleteByIds(
        id.projectId, id.floorplanId
      )
    }
  }

  override fun deleteAll() = delegate.deleteAll()

  override fun findById(id: PlanViewHistory.Id): PlanViewHistory? {
    val planViewHistory =
      delegate.selectById(
          id.projectId, id.floorplanId
      ).executeAsOneOrNull()
    // executeAsOneOrNull gives null when no row matches, so the mapper runs only on a found row.
    return planViewHistory?.let(PlanViewHistoryDbModelMapper::mapToModel)
  }

  fun deleteAllPlanViewHistoryIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

  /**
   * The trimming rule lives entirely in the query for this project.
   */
  fun trimPlanViewHistoryFor(projectId: UUID) = delegate.trimPlanViewHistoryFor(projectId)

  fun findOrderedPlanViewHistoriesIn(projectId: UUID): List<PlanViewHistory> {
    // Models keep the order in which the query returns its rows.
    return PlanViewHistoryDbModelMapper.mapToModels(
        delegate.selectDataForOrderedPlanViewHistoryIn(projectId).executeAsList()
    )
  }
}
