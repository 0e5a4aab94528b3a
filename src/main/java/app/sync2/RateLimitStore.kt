/*
 * Contract for recording a rate-limit end time and querying it.
 */
package app.sync2

import org.joda.time.DateTime

interface RateLimitStore {
	fun setRateLimitTill(dateTime: DateTime)
	fun isRateLimited(): Boolean
}
