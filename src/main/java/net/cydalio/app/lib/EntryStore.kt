/*
 * Declares a replaceable map of captured media entries keyed by UUID, plus a clear operation.
 */
package net.cydalio.app.lib

import java.util.UUID

interface EntryStore {
    var entries: Map<UUID, CapturedMediaEntry>

    fun clear()
}
