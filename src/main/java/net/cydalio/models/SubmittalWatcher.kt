package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Links one user to one submittal in a project. Deletion is recorded in deletedAt rather than
 * removing the row.
 */
data class SubmittalWatcher(
    override val id: UUID,
    override val createdAt: DateTime,
    override val updatedAt: DateTime,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    val submittalId: UUID,
    val userId: Long,
) : ProjectResource<UUID>
