/*
 * Tests a date against a TaskFilters' custom from and to bounds, which are read anew on every
 * call.
 */
package app.tasks.filter

import net.cydalio.models.TaskFilters
import org.joda.time.DateTime
import text.isWithinRange

internal class CustomRangePredicate(private val filters: TaskFilters) : (DateTime?) -> Boolean {
    override fun invoke(date: DateTime?): Boolean = date.isWithinRange(
        fromUtc = filters.dateFromUtc,
        toUtc = filters.dateToUtc
    )
}
