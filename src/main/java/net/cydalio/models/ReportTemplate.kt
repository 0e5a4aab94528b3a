/*
 * Report template tied to a project and a user, with nullable remote timestamps, required device
 * timestamps and an optional deletion time.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class ReportTemplate(
    override val id: UUID,
    val name: String,
    val recipients: String?,
    override val projectId: UUID,
    val userId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
) : Model<UUID>, RemoteAndDeviceCreatable<UUID>, RemoteAndDeviceUpdatable<UUID>, Deletable<UUID>, Listable<UUID>, ProjectModel<UUID> {
    /**
     * Lists show the template by its name alone.
     */
    override val listDisplayName: String
        get() = name
}
