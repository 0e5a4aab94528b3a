/*
 * Stores plan search history rows through the generated PlanSearchHistoryQueries and exposes them
 * through the generic Table contract. Each row is keyed by a composite Id made of a project id and
 * a search query. Batch inserts and updates run inside one delegate transaction. Deletes funnel
 * into deleteById, which sends one query per Id. Reads convert rows to models with
 * PlanSearchHistoryDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.PlanSearchHistoryQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.PlanSearchHistoryDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.PlanSearchHistory

class PlanSearchHistoryTable(
    private val delegate: PlanSearchHistoryQueries
) : Table<PlanSearchHistory, PlanSearchHistory.Id> {
  override val tableName: TableName
    get() = TableName.PLAN_SEARCH_HISTORY

  override fun insert(models: List<PlanSearchHistory>) {
    // An exception thrown inside the transaction block rolls back the whole batch, so no row from
    // this call stays stored.
    delegate.transaction {
      models.forEach { planSearchHistory ->
        try {
          delegate.insert(
            project_id = planSearchHistory.projectId,
            search_query = planSearchHistory.searchQuery,
            last_searched_at = planSearchHistory.lastSearchedAt
          )
        } catch (e: Throwable) {
          // The failing model is logged before the exception is rethrown, and the rethrow is what
          // triggers the rollback.
          Lumber.e(e, "PlanSearchHistoryTable#insert $planSearchHistory")
          throw e
        }
      }
    }
  }

  /**
   * Unlike insert, failures here are not logged, but they still abort the transaction.
   */
  override fun insertOrReplace(models: List<PlanSearchHistory>) {
    delegate.transaction {
      models.forEach { planSearchHistory ->
        delegate.insertOrReplace(
          project_id = planSearchHistory.projectId,
          search_query = planSearchHistory.searchQuery,
          last_searched_at = planSearchHistory.lastSearchedAt
        )
      }
    }
  }

  override fun update(models: List<PlanSearchHistory>) {
    // Each model passes the projectId and searchQuery that make up its Id, along with its
    // lastSearchedAt.
    delegate.transaction {
      models.forEach { planSearchHistory ->
        delegate.update(
          last_searched_at = planSearchHistory.lastSearchedAt,
          project_id = planSearchHistory.projectId,
          search_query = planSearchHistory.searchQuery
        )
      }
    }
  }

  override fun delete(models: List<PlanSearchHistory>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<PlanSearchHistory.Id>) {
    // Ids are deleted one call at a time outside any transaction, and an empty list sends no
    // query.
    ids.forEach { id ->
      delegate.deleteByIds(
        id.projectId, id.searchQuery
      )
    }
  }

  override fun deleteAll() = delegate.deleteAll()

  override fun findById(id: PlanSearchHistory.Id): PlanSearchHistory? {
    val planSearchHistory =
      delegate.selectById(
          id.projectId, id.searchQuery
      ).executeAsOneOrNull()
    // executeAsOneOrNull gives null when no row matches, so the mapper runs only on a found row.
    return planSearchHistory?.let(PlanSearchHistoryDbModelMapper::mapToModel)
  }

  fun deleteAllPlanSearchHistorysIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

  /**
   * The trimming rule lives entirely in the query for this project.
   */
  fun trimPlanSearchHistoryFor(projectId: UUID) = delegate.trimPlanSearchHistoryFor(projectId)

  fun findOrderedPlanSearchHistoriesIn(projectId: UUID): List<PlanSearchHistory> {
    // Models keep the order in which the query returns its rows.
    return PlanSearchHistoryDbModelMapper.mapToModels(
        delegate.selectDataForOrderedPlanSearchHistoryIn(projectId).executeAsList()
    )
  }
}
