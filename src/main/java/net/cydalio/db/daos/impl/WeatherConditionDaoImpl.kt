/*
 * Gives access to weather conditions per project and date, forwarding Dao members to a
 * WeatherConditionsTable. Reads go through a deferred QueryDatum tagged with the table name, while
 * deletes by project call the table at once.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.WeatherConditionDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.WeatherConditionsTable
import net.cydalio.models.WeatherCondition

import org.joda.time.LocalDate

class WeatherConditionDaoImpl(private val weatherConditionsTable: WeatherConditionsTable):
        WeatherConditionDao, Dao by weatherConditionsTable {

    override val tableName: TableName
        get() = weatherConditionsTable.tableName

    override fun buildQueryDatumForWeatherCondition(projectId: UUID, date: LocalDate):
            QueryDatum<WeatherCondition> {
        // The lambda captures projectId and date, so every compute re-reads that same project and
        // day.
        return QueryDatum(
                tableNames = listOf(tableName),
                rxObserver = false,
                computeFunction = {
                    weatherConditionsTable.selectActiveWeatherConditionsIn(projectId, date)
                }
        )
    }

    override fun deleteAllWeatherConditionsIn(projectId: UUID) {
        weatherConditionsTable.deleteAllWeatherConditionsIn(projectId)
    }
}
