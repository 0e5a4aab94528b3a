/*
 * Holds a date and hour of day as bottom sheet context.
 */
package app.weather

import org.joda.time.LocalDate

data class WeatherDetailsBottomSheetContextData(val date: LocalDate, val timeHour:Int)
