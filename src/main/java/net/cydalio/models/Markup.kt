package net.cydalio.models

import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

/**
 * A geometric annotation on one sheet. Server timestamps may be null, while the device timestamps
 * are always required.
 */
data class Markup(
    override val id: UUID,
    override val geoData: GeoData,
    override val projectId: UUID,
    val sheetId: UUID,
    val isPrivate: Boolean,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?,
) : ProjectResource<UUID>, GeoModel<UUID> {
    /**
     * The fully qualified name is needed because the imported GeoData comes from models.lib, while
     * the Style enum is in net.cydalio.geo.
     */
    fun isMarkupSymbol() = geoData.properties.style == net.cydalio.geo.GeoData.Properties.Style.SYMBOL
}
