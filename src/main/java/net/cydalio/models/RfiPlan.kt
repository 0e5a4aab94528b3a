/*
 * Places an RFI on a floorplan sheet as a project resource, referencing the RFI, floorplan and
 * sheet by UUID and keeping the pin position in a nested Data value.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class RfiPlan(
        override val id: UUID,
        override val createdAt: DateTime,
        override val updatedAt: DateTime,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?,
        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        val rfiId: UUID,
        val floorplanId: UUID,
        val sheetId: UUID,
        val data: Data) : ProjectResource<UUID>
{
    /**
     * These device timestamps are separate fields from the outer record's deviceCreatedAt and
     * deviceUpdatedAt, and nothing in this class keeps the two pairs equal.
     */
    data class Data(
            val coordinates: Coordinates,
            val deviceCreatedAt: DateTime,
            val deviceUpdatedAt: DateTime) {

        data class Coordinates(
                val posX: Int,
                val posY: Int)
    }
}
