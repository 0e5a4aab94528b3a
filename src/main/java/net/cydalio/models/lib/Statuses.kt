/*
 * Holds either an allowed list of statuses or a single NotAllowed marker.
 */
package net.cydalio.models.lib

import net.cydalio.models.Status

sealed class Statuses {
  data class Allowed(val statuses: List<Status>) : Statuses()
  object NotAllowed : Statuses()
}
