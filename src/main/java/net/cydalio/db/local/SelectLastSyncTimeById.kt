/*
 * Wraps one nullable last_sync_time, so an absent time is carried as null.
 */
package net.cydalio.db.local

import org.joda.time.DateTime

data class SelectLastSyncTimeById(val last_sync_time: DateTime?) {
    override fun toString(): String = """
  |SelectLastSyncTimeById [
  |  last_sync_time: $last_sync_time
  |]
  """.trimMargin()
}
