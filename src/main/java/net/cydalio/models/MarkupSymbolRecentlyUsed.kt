package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Per-user recently-used entry; only the id and updatedAt are tracked.
 */
data class MarkupSymbolRecentlyUsed(
    override val id: UUID,
    val updatedAt: DateTime?,
    val userId: Long
) : Model<UUID>
