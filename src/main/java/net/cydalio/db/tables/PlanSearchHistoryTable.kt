/*
 * Persists plan search history entries keyed by a project and search query pair. Reads map rows to
 * models with the mapper. Inserts, replacements and updates run in a transaction on the delegate,
 * so a failure partway through rolls back the batch. Further helpers scoped to one project list
 * its ordered history, trim it and clear it.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.PlanSearchHistoryQueries
import net.cydalio.db.tables.dbModelMappers.PlanSearchHistoryDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.PlanSearchHistory

@SuppressWarnings("ComplexInterface", "TooManyFunctions")
class PlanSearchHistoryTable(
    private val delegate: PlanSearchHistoryQueries
) : Table<PlanSearchHistory, PlanSearchHistory.Id> {
  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun findById(id: PlanSearchHistory.Id): PlanSearchHistory? {
    // The composite Id is split into its project and query parts for the lookup, and no matching
    // row gives null.
    return delegate.selectById(id.projectId, id.searchQuery)
        .executeAsOneOrNull()
        ?.let { PlanSearchHistoryDbModelMapper.mapToModel(it) }
  }

  /**
   * The query decides the ordering, and executeAsList gives an empty list when the project has no
   * entries.
   */
  fun findOrderedPlanSearchHistoriesIn(projectId: UUID): List<PlanSearchHistory> {
    return delegate.selectDataForOrderedPlanSearchHistoryIn(projectId)
        .executeAsList()
        .let { PlanSearchHistoryDbModelMapper.mapToModels(it) }
  }

  override fun delete(models: List<PlanSearchHistory>) {
    deleteById(models.map(PlanSearchHistory::id))
  }

  override fun deleteById(ids: List<PlanSearchHistory.Id>) {
    // The two-part key means one delete per id. The loop has no transaction, so a failure leaves
    // earlier deletes in place.
    for (id in ids) {
      delegate.deleteByIds(id.projectId, id.searchQuery)
    }
  }

  override fun insert(models: List<PlanSearchHistory>) {
    delegate.transaction {
      for (model in models) {
        try {
          // The positional arguments follow the insert query's parameter order: project, query,
          // then timestamp.
          delegate.insert(model.projectId, model.searchQuery, model.lastSearchedAt)
        } catch (t: Throwable) {
          Lumber.logger.e(t, "PlanSearchHistoryTable#insert $model")
          throw t
        }
      }
    }
  }

  override fun insertOrReplace(models: List<PlanSearchHistory>) {
    delegate.transaction {
      for (model in models) {
        delegate.insertOrReplace(model.projectId, model.searchQuery, model.lastSearchedAt)
      }
    }
  }

  /**
   * How many entries remain is decided by the query, not here.
   */
  fun trimPlanSearchHistoryFor(projectId: UUID) {
    delegate.trimPlanSearchHistoryFor(projectId)
  }

  fun deleteAllPlanSearchHistorysIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId = projectId)
  }

  override fun update(models: List<PlanSearchHistory>) {
    delegate.transaction {
      for (model in models) {
        // Only lastSearchedAt is written, while project and query pick the row and come after it
        // in parameter order.
        delegate.update(model.lastSearchedAt, model.projectId, model.searchQuery)
      }
    }
  }

  override val tableName: TableName
    get() = TableName.PLAN_SEARCH_HISTORY
}
