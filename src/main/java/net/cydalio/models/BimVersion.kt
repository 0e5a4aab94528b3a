package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/** One uploaded version of a BIM model: its GLB files, metadata file and processing status. */
data class BimVersion(
    override val id: UUID,
    override val projectId: UUID,
    val bimId: UUID,
    val glbFileSize: Long?,
    val glbFileUrl: String?,
    val glbThumbFileUrl: String?,
    val metadataFileUrl: String?,
    val glbObjectCount: Int?,
    val glbMeshCount: Int?,
    val glbPackedFileUrl: String?,
    val glbPackedFileSize: Long?,
    val status: Status,
    val version: Int,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val deletedAt: DateTime?
) : ProjectResource<UUID> {
    /** The server's processing state of the uploaded model. */
    enum class Status {
        PROCESSING,
        PROCESSED,
        ERRORED,
        TIMED_OUT,
        UNKNOWN
    }
}
