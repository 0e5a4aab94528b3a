/*
 * Links one task to one user within a project as a data class, so equality, hashing and copying
 * come from its properties; the server timestamps default to null, while the device timestamps
 * must be supplied.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class TaskUser(
        override val id: UUID,
        override val projectId: UUID,
        val taskId: UUID,
        val userId: Long,

        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        override val createdAt: DateTime? = null,
        override val updatedAt: DateTime? = null,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime? = null): ProjectResource<UUID>
