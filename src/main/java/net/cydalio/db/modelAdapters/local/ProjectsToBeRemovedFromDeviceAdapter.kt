/*
 * Creates the Projects_to_be_removed_from_device adapter, which needs only the UUID adapter for
 * its project_id column.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Projects_to_be_removed_from_device

/**
 * Declared public rather than internal.
 */
object ProjectsToBeRemovedFromDeviceAdapter {
    fun create(
        uuidColumnAdapter: UuidColumnAdapter
    ): Projects_to_be_removed_from_device.Adapter = Projects_to_be_removed_from_device.Adapter(
        project_idAdapter = uuidColumnAdapter
    )
}
