package net.cydalio.app.lib

import org.joda.time.DateTime

/**
 * Holds most recent remote and device timestamps from a group of data entries.
 */
data class MostRecents(val updatedAt: DateTime, val deviceUpdatedAt: DateTime) {
}
