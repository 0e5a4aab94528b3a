package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Join row linking one symbol to one category, anchored to a region.
 */
data class MarkupSymbolCategorySymbol(
    override val id: UUID,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deletedAt: DateTime?,
    val markupSymbolCategoryId: UUID,
    val markupSymbolId: UUID,
    val anchorRegion: TargetBackendId
) : RemoteCreatable<UUID>, RemoteUpdatable<UUID>, Deletable<UUID>
