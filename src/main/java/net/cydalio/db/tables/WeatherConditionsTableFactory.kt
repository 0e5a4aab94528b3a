/*
 * Serves as a factory function that returns a fresh WeatherConditionsTable over the weather
 * condition queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class WeatherConditionsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> WeatherConditionsTable {
  override fun invoke(): WeatherConditionsTable {
    return WeatherConditionsTable(sqlDelightDatabase.weatherConditionsQueries)
  }
}
