package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Soft-deletable symbol category scoped to one region through regionId.
 */
data class MarkupSymbolCategory(
        override val id: UUID,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deletedAt: DateTime?,
        val regionId: TargetBackendId,
        val name: String
) : RemoteCreatable<UUID>, RemoteUpdatable<UUID>, Deletable<UUID>
