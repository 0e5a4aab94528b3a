/*
 * Holds a project-scoped location with creator, editor, server, device and deletion timestamps,
 * and lists it under its name.
 */
package net.cydalio.models

import org.joda.time.DateTime
import java.util.UUID

data class Location(
    override val id: UUID,
    val name: String,
    override val projectId: UUID,
    val locationId: UUID? = null,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime? = null,
    override val updatedAt: DateTime? = null,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime? = null,
): ProjectResource<UUID>, Listable<UUID> {
    /**
     * Getter with no backing field, so the display name always matches name, including on copies.
     */
    override val listDisplayName: String
        get() = name
}
