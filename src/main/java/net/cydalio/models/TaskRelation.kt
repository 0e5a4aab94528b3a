/*
 * Holds a link between two tasks in one project; as a data class, equality, hashing and copy use
 * all ten constructor properties, and createdAt, updatedAt and deletedAt default to null.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class TaskRelation(
    override val id: UUID,
    override val projectId: UUID,
    val task1Id: UUID,
    val task2Id: UUID,
    override val creatorUserId: Long,
    override val createdAt: DateTime? = null,
    override val updatedAt: DateTime? = null,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime? = null) :
        Model<UUID>,
        RemoteAndDeviceCreatable<UUID>,
        RemoteAndDeviceUpdatable<UUID>,
        Deletable<UUID>,
        ProjectModel<UUID>,
        CreatorTracker<UUID>
