/*
 * Ties an external QR code string to one entity in a project, with creator, editor and timestamp
 * fields, and is listed under that code string.
 */
package net.cydalio.models

import java.io.Serializable
import java.util.UUID

import org.joda.time.DateTime

data class BelmeTia(
    override val id: UUID,
    val externalQRCodeId: String,
    val entityType: EntityType,
    val entityId: UUID,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val deletedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val updatedAt: DateTime?
) : ProjectResource<UUID>, Listable<UUID>, Serializable {

    enum class EntityType {
        Task
    }

    data class Key(val qrCode: String, val entityType: EntityType, val entityId: UUID) {}

    /**
     * Built fresh on each read, so two records with the same code, type and entity id give equal
     * keys even when their ids or timestamps differ.
     */
    val key get() = Key(externalQRCodeId, entityType, entityId)

    override val listDisplayName get() = externalQRCodeId
}
