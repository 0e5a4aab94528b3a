/*
 * Links a form to a task within a project and carries the creator, editor and timestamp fields
 * that ProjectResource requires.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Server timestamps createdAt and updatedAt may be null, but both device timestamps are non-null;
 * deletedAt is nullable.
 */
data class TaskForm(
    override val id: UUID,
    val taskId: UUID,
    val formId: UUID,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
): ProjectResource<UUID>
