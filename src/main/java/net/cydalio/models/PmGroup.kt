/*
 * Describes a group within a project with a code and a name. It also carries the creator, the last
 * editor, nullable server timestamps, required device timestamps and an optional deletion time.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

@AvailableOnProjectMappings
data class PmGroup(
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?,
    override val id: UUID,
    val code: String,
    val name: String
) : ProjectResource<UUID>
