/*
 * Builds the Syncable_projects table adapter with one UUID slot followed by two date-time slots,
 * and both date-time slots share the same instance.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Syncable_projects

object SyncableProjectAdapter {
    fun create(uuidColumnAdapter: UuidColumnAdapter, dateTimeColumnAdapter: DateTimeColumnAdapter): Syncable_projects.Adapter = Syncable_projects
        .Adapter(
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter
        )
}
