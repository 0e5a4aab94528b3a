package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.PlanTextQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.PlanTextDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.PlanText

class PlanTextTable(private val delegate: PlanTextQueries) : Table<PlanText, UUID> {
  override val tableName: TableName
    get() = TableName.PLAN_TEXT

  override fun insert(models: List<PlanText>) {
    delegate.transaction {
      models.forEach { planText ->
        try {
          // A failing insert is logged with the model and rethrown, which ends the transaction.
          delegate.insert(
            id = planText.id,
            project_id = planText.projectId,
            sheet_id = planText.sheetId,
            text = planText.text,
            range_coordinates = planText.rangeCoordinates
          )
        } catch (e: Throwable) {
          Lumber.e(e, "PlanTextTable#insert $planText")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<PlanText>) {
    delegate.transaction {
      // Remove the existing rows for these ids once, then insert every model
      delegate.deleteByIds(models.map { it.id })
      // Every model is inserted after the one delete, so ids missing from the table are added too.
      models.forEach { planText ->
        delegate.insertOrReplace(
          id = planText.id,
          project_id = planText.projectId,
          sheet_id = planText.sheetId,
          text = planText.text,
          range_coordinates = planText.rangeCoordinates
        )
      }
    }
  }

  override fun update(models: List<PlanText>) {
    delegate.transaction {
      models.forEach { planText ->
        delegate.update(
          project_id = planText.projectId,
          sheet_id = planText.sheetId,
          text = planText.text,
          range_coordinates = planText.rangeCoordinates,
          id = planText.id
        )
      }
    }
  }

  override fun delete(models: List<PlanText>) {
    deleteById(models.map { it.id })
  }

  /**
   * All ids go to the delegate in one call. An empty list is passed through as is.
   */
  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() = delegate.deleteAll()

  override fun findById(id: UUID): PlanText? {
    // Null when no row has this id.
    val planText = delegate.selectById(id).executeAsOneOrNull()
    return planText?.let { PlanTextDbModelMapper.mapToModel(it) }
  }

  fun deleteByProjectId(projectId: UUID) = delegate.deleteByProjectId(projectId)

  fun countEntries(): Long = delegate.countEntries().executeAsOne()

  fun deleteBySheetId(sheetId: UUID) = delegate.deleteBySheetIds(listOf(sheetId))

  /**
   * The query is wrapped as '<query>*' for a prefix match. For example, "pump" becomes "'pump*'".
   * A double quote would open a phrase that is never closed, so it becomes a space.
   * The project filter runs in memory after the rows are fetched, so rows from other projects
   * still get loaded.
   */
  fun fullTextSearch(query: String, projectId: UUID, sheetId: UUID?): List<PlanText> {
    return PlanTextDbModelMapper.mapToModels(
        delegate.selectForQuery(
            "'${query.replace('"', ' ')}*'", sheetId
        ).executeAsList().filter { it.project_id == projectId }
    )
  }
}
