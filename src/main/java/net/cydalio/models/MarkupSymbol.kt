package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.GeoData

import org.joda.time.DateTime

data class MarkupSymbol(
    override val id: UUID,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deletedAt: DateTime?,
    override val geoData: GeoData,
    val name: String
) : RemoteCreatable<UUID>, RemoteUpdatable<UUID>, Deletable<UUID>, GeoModel<UUID> {

    /**
     * Returns a copy whose geoData carries this symbol's id and name; the receiver itself is left
     * unchanged.
     */
    fun mapSymbolDetailToGeoData(): MarkupSymbol = copy(geoData = geoData.setSymbolDetail(id, name))
}
