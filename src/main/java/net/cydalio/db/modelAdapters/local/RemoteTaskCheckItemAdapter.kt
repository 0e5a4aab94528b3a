/*
 * Builds the remote task check items table's Adapter from one shared UUID column adapter and the
 * check item event enum adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_task_check_items
import net.cydalio.models.remoteModels.RemoteTaskCheckItem

object RemoteTaskCheckItemAdapter {

    /**
     * The same uuidColumnAdapter goes into four leading slots and apiEventAdapter into the fifth,
     * so the order must follow the Adapter constructor.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteTaskCheckItem.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_task_check_items.Adapter =
        Remote_task_check_items.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
