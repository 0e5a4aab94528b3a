/*
 * Stateless predicate testing whether a date lies in this month.
 */
package app.tasks.filter

import org.joda.time.DateTime
import text.isInThisMonth

internal object ThisMonthPredicate : (DateTime?) -> Boolean {
    override fun invoke(date: DateTime?): Boolean = date.isInThisMonth()
}
