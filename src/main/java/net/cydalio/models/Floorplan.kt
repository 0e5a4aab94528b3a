/*
 * Immutable floorplan record in a project with an optional folderId; unlike the PDF attachments
 * its server timestamps are non-null and it carries no device creation time.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class Floorplan(override val id: UUID,
              val name: String, val description: String?,
              override val projectId: UUID,
              val folderId: UUID?,
              val isNameConfirmed: Boolean,
              override val createdAt: DateTime, override val updatedAt: DateTime, override val deviceUpdatedAt: DateTime, override val deletedAt: DateTime?
) : Model<UUID>, RemoteCreatable<UUID>, RemoteAndDeviceUpdatable<UUID>, Deletable<UUID>, ProjectModel<UUID>
