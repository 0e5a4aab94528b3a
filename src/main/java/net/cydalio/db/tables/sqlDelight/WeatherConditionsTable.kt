/*
 * Reads and writes weather-condition rows through SQLDelight-generated queries and exposes them
 * through the shared Table interface keyed by UUID. Each write method opens a transaction and
 * passes every model field to a named query parameter, so a batch is stored together or not at
 * all. Reads fetch at most one row and turn it into a WeatherCondition through
 * WeatherConditionsDbModelMapper. Deleting by model only uses the ids and hands off to deleteById.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.WeatherConditionsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.WeatherConditionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.WeatherCondition

import org.joda.time.LocalDate

class WeatherConditionsTable(private val delegate: WeatherConditionsQueries) : Table<WeatherCondition, UUID> {

    override fun insert(models: List<WeatherCondition>) {
        // With noEnclosing = false this may run inside a transaction the caller already opened; an
        // exception from any row rolls back every row of the batch.
        delegate.transaction(noEnclosing = false) {
            models.forEach { model ->
                try {
                    delegate.insert(
                        project_id = model.projectId,
                        creator_user_id = model.creatorUserId,
                        last_editor_user_id = model.lastEditorUserId,
                        created_at = model.createdAt,
                        updated_at = model.updatedAt,
                        device_created_at = model.deviceCreatedAt,
                        device_updated_at = model.deviceUpdatedAt,
                        deleted_at = model.deletedAt,
                        id = model.id,
                        date = model.date,
                        data_ = model.data
                    )
                } catch (e: Throwable) {
                    Lumber.a(e, "WeatherConditionsTable#insert $model")
                    // Rethrowing after the call above lets the transaction roll back and lets the
                    // caller see the failure; catching without rethrowing would commit the rows
                    // that were already inserted.
                    throw e
                }
            }
        }
    }

    /**
     * Unlike insert, a failure here is not caught, so it reaches the caller directly, and the
     * transaction still rolls back the whole batch.
     */
    override fun insertOrReplace(models: List<WeatherCondition>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach { model ->
                delegate.insertOrReplace(
                    project_id = model.projectId,
                    creator_user_id = model.creatorUserId,
                    last_editor_user_id = model.lastEditorUserId,
                    created_at = model.createdAt,
                    updated_at = model.updatedAt,
                    device_created_at = model.deviceCreatedAt,
                    device_updated_at = model.deviceUpdatedAt,
                    deleted_at = model.deletedAt,
                    id = model.id,
                    date = model.date,
                    data_ = model.data
                )
            }
        }
    }

    /**
     * Each model is matched by its own id, which is passed as a named argument, so its position in
     * the argument list does not matter.
     */
    override fun update(models: List<WeatherCondition>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach { model ->
                delegate.update(
                    project_id = model.projectId,
                    creator_user_id = model.creatorUserId,
                    last_editor_user_id = model.lastEditorUserId,
                    created_at = model.createdAt,
                    updated_at = model.updatedAt,
                    device_created_at = model.deviceCreatedAt,
                    device_updated_at = model.deviceUpdatedAt,
                    deleted_at = model.deletedAt,
                    date = model.date,
                    data_ = model.data,
                    id = model.id
                )
            }
        }
    }

    override fun delete(models: List<WeatherCondition>) {
        // Only the ids are used; the other fields of each model are ignored. For example, two
        // models with ids A and B become deleteById([A, B]).
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // Unlike the write methods, this opens no transaction of its own and runs as one query
        // over the whole id list.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * executeAsOneOrNull gives null when no row matches and throws when more than one row comes
     * back.
     */
    override fun findById(id: UUID): WeatherCondition? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { weatherConditions ->
            with(WeatherConditionsDbModelMapper) { weatherConditions.mapToModel() }
        }
    }

    fun deleteAllWeatherConditionsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Which condition counts as active for the project on the given date is decided by the query;
     * here the single result or null is only mapped to the model.
     */
    fun selectActiveWeatherConditionsIn(projectId: UUID, localDate: LocalDate): WeatherCondition? {
        return delegate.selectActiveWeatherCondition(projectId, localDate)
            .executeAsOneOrNull()?.let { weatherConditions ->
                with(WeatherConditionsDbModelMapper) { weatherConditions.mapToModel() }
            }
    }

    /**
     * The getter returns the same constant on every call, so this table always reports itself as
     * the weather-conditions table.
     */
    override val tableName: TableName get() {
        return TableName.WEATHER_CONDITIONS
    }
}
