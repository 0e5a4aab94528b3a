/*
 * Holds a named checklist entry of a task with its CheckboxState and the project, user and
 * timestamp fields of ProjectResource; as a data class it compares and copies by all fields.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class TaskCheckItem(
    override val id: UUID,
    val name: String,
    val state: CheckboxState,
    override val projectId: UUID,
    val taskId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
) : ProjectResource<UUID>
