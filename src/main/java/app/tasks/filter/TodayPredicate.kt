/*
 * Stateless predicate testing whether a date falls on today.
 */
package app.tasks.filter

import org.joda.time.DateTime
import text.isToday

internal object TodayPredicate : (DateTime?) -> Boolean {
    override fun invoke(date: DateTime?): Boolean = date.isToday()
}
