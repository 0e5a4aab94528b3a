/*
 * Optional start and end bounds in epoch milliseconds; null leaves a bound unset.
 */
package datefilter

data class DateFilter(
    val fromUtc: Long? = null,
    val toUtc: Long? = null
)
