/*
 * Gives weather-condition persistence by handing every call to one WeatherConditionsTable, both
 * through Kotlin interface delegation and through explicit overrides that call the same table. The
 * only added logic wraps the project-and-date select in a QueryDatum tagged with this table's
 * name.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.WeatherConditionDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.WeatherConditionsTable
import net.cydalio.models.WeatherCondition

import org.joda.time.LocalDate

class SqlDelightWeatherConditionDaoImpl(
    private val weatherConditionsTable: WeatherConditionsTable
) :
    Dao<WeatherCondition, UUID> by weatherConditionsTable, WeatherConditionDao {

    /**
     * A getter rather than a stored copy, so the name always matches the table's.
     */
    override val tableName: TableName
        get() = weatherConditionsTable.tableName

    override fun deleteAllWeatherConditionsIn(projectId: UUID) {
        weatherConditionsTable.deleteAllWeatherConditionsIn(projectId)
    }

    override fun buildQueryDatumForWeatherCondition(
        projectId: UUID,
        date: LocalDate
    ): QueryDatum<WeatherCondition> {
        // The select is passed as a lambda, so it does not run when the datum is built.
        return QueryDatum(listOf(tableName), false) {
            weatherConditionsTable.selectActiveWeatherConditionsIn(projectId, date)
        }
    }

    override fun delete(model: WeatherCondition) {
        weatherConditionsTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        weatherConditionsTable.deleteById(id)
    }

    override fun findById(id: UUID): WeatherCondition? {
        return weatherConditionsTable.findById(id)
    }

    override fun insert(model: WeatherCondition) {
        weatherConditionsTable.insert(model)
    }

    override fun insertOrReplace(model: WeatherCondition) {
        weatherConditionsTable.insertOrReplace(model)
    }

    override fun update(model: WeatherCondition) {
        weatherConditionsTable.update(model)
    }
}
