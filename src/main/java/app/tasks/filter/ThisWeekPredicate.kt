/*
 * Stateless predicate testing whether a date lies in this week.
 */
package app.tasks.filter

import org.joda.time.DateTime
import text.isInThisWeek

internal object ThisWeekPredicate : (DateTime?) -> Boolean {
    override fun invoke(date: DateTime?): Boolean = date.isInThisWeek()
}
