/*
 * Builds the remote projects table's Adapter with two UUID slots, a TargetBackendId enum slot and
 * an event enum slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_projects
import net.cydalio.models.TargetBackendId
import net.cydalio.models.remoteModels.RemoteProject

object RemoteProjectAdapter {

    /**
     * To match the constructor's parameter order, regionIdAdapter must stay third and
     * apiEventAdapter fourth, even though the function declares them in a different order.
     */
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        regionIdAdapter: EnumColumnAdapter<TargetBackendId>,
        apiEventAdapter: EnumColumnAdapter<RemoteProject.ApiEvent>,
    ): Remote_projects.Adapter =
        Remote_projects.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            regionIdAdapter,
            apiEventAdapter,
        )
}
