package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/** A BIM model of a project, kept in a folder; its files come with its versions. */
data class Bim(
    override val id: UUID,
    override val projectId: UUID,
    val folderId: UUID?,
    val name: String,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
) : ProjectResource<UUID>
