/*
 * Links one tag, by entityTagId, to one entity in the project, by entityId, and records which kind
 * of entity that is. Being a data class, it compares by all its properties.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class EntityTagging(
    override val id: UUID,
    override val projectId: UUID,
    val entityTagId: UUID,
    val entityId: UUID,
    val entityType: Type,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
): ProjectResource<UUID> {
    /**
     * Kinds of entity a tagging can point at, with UNKNOWN as a fifth value beside the four named
     * kinds.
     */
    enum class Type {
        ATTACHMENT,
        BUBBLE,
        PLAN,
        TASK,
        UNKNOWN
    }
}
