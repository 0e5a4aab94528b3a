/*
 * Holds a task's value for one task type attribute in nullable number, text and UUID fields, with
 * the number kept as a String, plus the project, user and timestamp fields ProjectResource
 * requires.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class TaskAttribute(
    override val id: UUID,
    val taskId: UUID,
    val taskTypeAttributeId: UUID,
    val numberValue: String?,
    val textValue: String?,
    val uuidValue: UUID?,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
) : ProjectResource<UUID>
