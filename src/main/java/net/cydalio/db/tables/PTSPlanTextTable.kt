/*
 * Stores PlanText models through the generated plan text queries. Reads map rows to models with
 * the mapper. Writes pass each model's fields to the delegate by name, and no state is kept
 * besides the delegate.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.tables.dbModelMappers.PTSPlanTextDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.PlanText
import planText.PlanTextQueries2

/**
 * Table implementation working directly with the SQLDelight-generated queries, only mapping
 * the entity to the model.
 *
 * Batch writes run inside a SQLDelight transaction on the delegate, so an exception thrown
 * for one model rolls back the whole batch.
 */
internal class PTSPlanTextTable(val delegate: PlanTextQueries2) : PlanTextTableContract {
  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * This property is not part of the contract. Each read runs the count query again, so the value
   * is never cached.
   */
  val totalRowCount: Long
    get() {
      return delegate.countEntries().executeAsOne()
    }

  override fun findById(id: UUID): PlanText? {
    val data = delegate.selectById(id).executeAsOneOrNull()
    // A missing row gives null without calling the mapper.
    return data?.let { PTSPlanTextDbModelMapper.mapToModel(it) }
  }

  override fun delete(models: List<PlanText>) {
    // Only the ids are used, so other fields of the models do not affect which rows are removed.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    // All ids go to the delegate in one call, outside any transaction.
    delegate.deleteByIds(ids)
  }

  override fun insert(models: List<PlanText>) {
    delegate.transaction {
      models.forEach {
        try {
          delegate.insert(
            id = it.id,
            project_id = it.projectId,
            sheet_id = it.sheetId,
            text = it.text,
            range_coordinates = it.rangeCoordinates
          )
        } catch (t: Throwable) {
          // The failing model is logged, then rethrown so the caller still sees the failure.
          Lumber.logger.e(t, "PlanTextTable#insert $it")
          throw t
        }
      }
    }
  }

  override fun insertOrReplace(models: List<PlanText>) {
    delegate.transaction {
      // Rows with these ids are deleted first, in the same transaction, so a later failed write
      // undoes these deletes too.
      delegate.deleteByIds(models.map { it.id })
      models.forEach {
        delegate.insertOrReplace(
          id = it.id,
          project_id = it.projectId,
          sheet_id = it.sheetId,
          text = it.text,
          range_coordinates = it.rangeCoordinates
        )
      }
    }
  }

  override fun update(models: List<PlanText>) {
    delegate.transaction {
      models.forEach {
        delegate.update(
          project_id = it.projectId,
          sheet_id = it.sheetId,
          text = it.text,
          range_coordinates = it.rangeCoordinates,
          id = it.id
        )
      }
    }
  }
}
