/*
 * Acts as a no-argument function that builds a WeatherConditionsTable around the database's
 * weatherConditionsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class WeatherConditionsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<WeatherConditionsTable> {
    /**
     * Each invocation constructs a fresh table object, never cached.
     */
    override fun invoke(): WeatherConditionsTable {
        return WeatherConditionsTable(this.sqlDelightDatabase.weatherConditionsQueries)
    }
}
