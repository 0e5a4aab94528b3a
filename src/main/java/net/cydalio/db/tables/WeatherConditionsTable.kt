/*
 * Stores and reads WeatherCondition records keyed by UUID through the WeatherConditionsQueries
 * delegate, fulfilling the Table contract. Batch inserts, upserts and updates each run every row
 * inside one delegate transaction, and inserts log the failing record before rethrowing. Lookups
 * convert rows with WeatherConditionsDbModelMapper. Extra methods delete all conditions of a
 * project or fetch the single active one for a project on a given date.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.WeatherConditionsQueries
import net.cydalio.db.tables.dbModelMappers.WeatherConditionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.WeatherCondition

import org.joda.time.LocalDate

class WeatherConditionsTable(
    private val delegate: WeatherConditionsQueries
) : Table<WeatherCondition, UUID> {

  override fun getTableName() = TableName.WEATHER_CONDITIONS

  /**
   * A failing row is logged with the model's toString and then rethrown. The transaction therefore
   * still sees the exception, and the batch stops at that row instead of skipping it.
   */
  override fun insert(models: List<WeatherCondition>) {
    return delegate.transaction {
      for (weatherCondition in models) {
        try {
          delegate.insert(
              project_id = weatherCondition.projectId,
              creator_user_id = weatherCondition.creatorUserId,
              last_editor_user_id = weatherCondition.lastEditorUserId,
              created_at = weatherCondition.createdAt,
              updated_at = weatherCondition.updatedAt,
              device_created_at = weatherCondition.deviceCreatedAt,
              device_updated_at = weatherCondition.deviceUpdatedAt,
              deleted_at = weatherCondition.deletedAt,
              id = weatherCondition.id,
              date = weatherCondition.date,
              data = weatherCondition.data
          )
        } catch (throwable: Throwable) {
          Lumber.logger.e(throwable, "WeatherConditionsTable#insert " + weatherCondition.toString())
          throw throwable
        }
      }
    }
  }

  /**
   * Has no try/catch, unlike insert, so a failing row propagates without a log entry.
   */
  override fun insertOrReplace(models: List<WeatherCondition>) {
    return delegate.transaction {
      for (condition in models) {
        delegate.insertOrReplace(
            project_id = condition.projectId,
            creator_user_id = condition.creatorUserId,
            last_editor_user_id = condition.lastEditorUserId,
            created_at = condition.createdAt,
            updated_at = condition.updatedAt,
            device_created_at = condition.deviceCreatedAt,
            device_updated_at = condition.deviceUpdatedAt,
            deleted_at = condition.deletedAt,
            id = condition.id,
            date = condition.date,
            data = condition.data
        )
      }
    }
  }

  /**
   * The id is passed last as the key of the row to change. Every other column, including project
   * id and timestamps, is overwritten from the model.
   */
  override fun update(models: List<WeatherCondition>) {
    return delegate.transaction {
      for (condition in models) {
        delegate.update(
            project_id = condition.projectId,
            creator_user_id = condition.creatorUserId,
            last_editor_user_id = condition.lastEditorUserId,
            created_at = condition.createdAt,
            updated_at = condition.updatedAt,
            device_created_at = condition.deviceCreatedAt,
            device_updated_at = condition.deviceUpdatedAt,
            deleted_at = condition.deletedAt,
            date = condition.date,
            data = condition.data,
            id = condition.id
        )
      }
    }
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  /**
   * Deletes every row whose project id matches in one delegate call, without loading the rows
   * first and without a transaction added here.
   */
  fun deleteAllWeatherConditionsIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Only the ids matter, so stale field values in the models do not affect which rows are removed.
   */
  override fun delete(models: List<WeatherCondition>) {
    val ids = models.map { it.id }
    deleteById(ids)
  }

  override fun findById(id: UUID): WeatherCondition? {
    return delegate.selectById(id).executeAsOneOrNull()?.let { WeatherConditionsDbModelMapper.mapToModel(it) }
  }

  /**
   * Expects at most one row for the project and date, and returns null if none matches. The
   * selectActiveWeatherCondition query decides which row counts as active, not this method.
   */
  fun selectActiveWeatherConditionsIn(projectId: UUID, localDate: LocalDate): WeatherCondition? {
    return delegate.selectActiveWeatherCondition(projectId, localDate)
        .executeAsOneOrNull()
        ?.let { WeatherConditionsDbModelMapper.mapToModel(it) }
  }
}
