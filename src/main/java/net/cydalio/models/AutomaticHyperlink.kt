package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.GeoData

import org.joda.time.DateTime

/**
 * A model representing an automatic hyperlink placed on a sheet.
 */
data class AutomaticHyperlink(
    override val id: UUID,
    val radius: Int?,
    override val positionX: Int?,
    override val positionY: Int?,
    val geoData: GeoData?,
    override val projectId: UUID,
    val sheetId: UUID,
    val floorplanId: UUID?,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?) : Model<UUID>, RemoteAndDeviceCreatable<UUID>,
    RemoteAndDeviceUpdatable<UUID>, Deletable<UUID>, Positionable<UUID>, ProjectModel<UUID>
