/*
 * Declares access to WeatherCondition records, looked up by project and a Joda LocalDate, which
 * carries a date without a time or zone, plus deletion by project.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.WeatherCondition

import org.joda.time.LocalDate

interface WeatherConditionDao : Dao<WeatherCondition, UUID> {

    fun buildQueryDatumForWeatherCondition(projectId: UUID, date: LocalDate): QueryDatum<WeatherCondition>

    fun deleteAllWeatherConditionsIn(projectId: UUID)
}
