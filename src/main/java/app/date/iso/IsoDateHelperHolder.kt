/*
 * Holds an ApiCallHelper, built by default from the given ISO date-time formatter.
 */
package app.date.iso

import org.joda.time.format.DateTimeFormatter
import sync.ApiCallHelper

class IsoDateHelperHolder(
    isoDateTimeFormatter: DateTimeFormatter,
    val helper: ApiCallHelper = ApiCallHelper(isoDateTimeFormatter)
)
