/*
 * Pairs an id with a Long count; equality compares both, and toString prints each on its own line.
 */
package net.cydalio.db.local

import java.util.UUID

data class SelectNotificationsCountByActiveReportTemplatesIn(val id: UUID, val count: Long) {
    override fun toString(): String = """
  |SelectNotificationsCountByActiveReportTemplatesIn [
  |  id: $id
  |  count: $count
  |]
  """.trimMargin()
}
