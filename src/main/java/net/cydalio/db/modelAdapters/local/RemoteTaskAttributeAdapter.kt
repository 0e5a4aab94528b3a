/*
 * Wires the remote task attributes table's Adapter from a caller-supplied UUID adapter and the
 * task attribute event enum adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_task_attributes
import net.cydalio.models.remoteModels.RemoteTaskAttribute

object RemoteTaskAttributeAdapter {

    /**
     * Four UUID slots reuse one uuidColumnAdapter instance, and apiEventAdapter fills the fifth,
     * matching the constructor's parameter order.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteTaskAttribute.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_task_attributes.Adapter =
        Remote_task_attributes.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
