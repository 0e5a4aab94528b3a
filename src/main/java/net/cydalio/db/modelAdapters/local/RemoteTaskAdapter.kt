/*
 * Creates the remote tasks table's Adapter by handing one UUID adapter to five column slots and
 * the task event enum adapter to the sixth.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_tasks
import net.cydalio.models.remoteModels.RemoteTask

object RemoteTaskAdapter {

    /**
     * The arguments are positional: the shared uuidColumnAdapter fills the first five slots, so
     * the event adapter must stay last.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteTask.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_tasks.Adapter =
        Remote_tasks.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
