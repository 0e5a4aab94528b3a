/*
 * Represents one project task as an immutable record that implements the shared identity, project,
 * timestamp and deletion interfaces, and derives its fixed, verified and placement states from its
 * own fields.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Equality and copy cover only the constructor fields; the derived states are recomputed on each
 * read and never compared.
 */
data class Task(
    override val id: UUID,
    val name: String? = null,
    val priority: Priority,
    val sequenceNumber: Long? = null,
    val positionX: Int? = null,
    val positionY: Int? = null,
    val isGeoPinned: Boolean,
    val costValue: Double? = null,
    val manPowerValue: Double? = null,
    override val projectId: UUID,
    val statusId: UUID? = null,
    val teamId: UUID? = null,
    val locationId: UUID? = null,
    val floorplanId: UUID? = null,
    val ownerUserId: Long,
    val taskTypeId: UUID? = null,
    override val createdAt: DateTime? = null,
    override val updatedAt: DateTime? = null,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    val startAt: DateTime? = null,
    val endAt: DateTime? = null,
    val verifiedAt: DateTime? = null,
    val fixedAt: DateTime? = null,
    override val deletedAt: DateTime? = null
) :
    Model<UUID>,
    RemoteAndDeviceCreatable<UUID>,
    RemoteAndDeviceUpdatable<UUID>,
    Deletable<UUID>,
    ProjectModel<UUID> {
    /**
     * The state follows only from whether the timestamp is non-null, so clearing the timestamp
     * clears the state.
     */
    val isFixed
        get() = null != fixedAt

    val isVerified
        get() = null != verifiedAt

    @Suppress("SpellCheckingInspection")
    enum class Priority {
        P1,
        P2,
        P3,
        UNKNOWN
    }

    // A task without a floorplan is free; otherwise it is geo-pinned or not
    val taskType
        get() = when {
            floorplanId == null -> TaskType.FREE
            // The floorplan check runs first, so a task with no floorplan and isGeoPinned true is
            // still FREE.
            isGeoPinned -> TaskType.GEO_PINNED
            else -> TaskType.NON_GEO_PINNED
        }

    enum class TaskType { FREE, GEO_PINNED, NON_GEO_PINNED }
}
