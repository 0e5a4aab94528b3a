/*
 * Immutable data record for a project folder keyed by a UUID, with an optional parent folder UUID
 * and an optional required role. Nullable remote timestamps sit beside non-null device timestamps
 * and a nullable deletedAt.
 */
package net.cydalio.models

import java.util.UUID
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

data class Folder (

    override val id: UUID,
    val name: String,
    val kind: Kind,
    val folderId: UUID?,
    val requiredRole: ProjectUserRole?,
    override val projectId: UUID,

    // Remote timestamps - read-only
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,

    // Device timestamps
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,

    override val deletedAt: DateTime?

) : Model<UUID>, RemoteAndDeviceCreatable<UUID>, RemoteAndDeviceUpdatable<UUID>, Deletable<UUID>, ProjectModel<UUID>, Listable<UUID> {

    /**
     * Lists show the folder's name unchanged.
     */
    override val listDisplayName: String
        get() = name

    enum class Kind {
        ATTACHMENT, BIM, PLAN, UNKNOWN
    }
}
