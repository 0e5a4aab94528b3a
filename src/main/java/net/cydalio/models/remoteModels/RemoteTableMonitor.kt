/*
 * Ties a remote table row to a project and batch number.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.Model

data class RemoteTableMonitor(
    val remoteTableRowId: UUID,
    val projectId: UUID,
    val apiBatchNumber: Long
) : Model<UUID> {

    /**
     * The row id doubles as the model id, so they cannot differ.
     */
    override val id: UUID = remoteTableRowId
}
