/*
 * Stores a Joda DateTime as epoch milliseconds in a Long column.
 */
package net.cydalio.db.columnAdapters

import com.squareup.sqldelight.ColumnAdapter
import org.joda.time.DateTime

class DateTimeColumnAdapter : ColumnAdapter<DateTime, Long> {
    /**
     * Only the instant round-trips; the zone comes back as the default one.
     */
    override fun decode(databaseValue: Long): DateTime = DateTime(databaseValue)

    override fun encode(value: DateTime): Long = value.millis
}
