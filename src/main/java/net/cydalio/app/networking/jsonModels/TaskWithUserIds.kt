/*
 * Decodes one task from server JSON with Moshi, binding each snake_case key to a property by its
 * @Json name. Some keys and property names differ: user_ids fills watcherUserIds and is_local
 * fills isGeoPinned. Non-null properties such as id, projectId and the four created and updated
 * timestamps are typed to need a value in every payload. Nullable ones accept a missing or null
 * key. Moshi has no built-in adapters for UUID or Joda DateTime, so adapters for those types must
 * be registered.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import net.cydalio.models.Task
import org.joda.time.DateTime
import java.util.UUID

/** A simple POJO for decoding tasks sent by the server.
 */
data class TaskWithUserIds (

    @Json(name = "id")
    val id: UUID,

    @Json(name="name")
    val name: String?,

    @Json(name="priority")
    val priority: Task.Priority,

    @Json(name="sequence_number")
    val sequenceNumber: Long,

    @Json(name="pos_x")
    val positionX: Int?,

    @Json(name="pos_y")
    val positionY: Int?,

    @Json(name="is_local")
    val isGeoPinned: Boolean,

    @Json(name="cost_value")
    val costValue: Double?,

    @Json(name="man_power_value")
    val manPowerValue: Double?,

    @Json(name="project_id")
    val projectId: UUID,

    @Json(name="status_id")
    val statusId: UUID?,

    @Json(name="team_id")
    val teamId: UUID?,

    @Json(name="location_id")
    val locationId: UUID?,

    @Json(name="floorplan_id")
    val floorplanId: UUID?,

    @Json(name="owner_user_id")
    val ownerUserId: Long,

    @Json(name="user_ids")
    val watcherUserIds: List<Long>,

    @Json(name="created_at")
    val createdAt: DateTime,

    @Json(name="updated_at")
    val updatedAt: DateTime,

    @Json(name="device_created_at")
    val deviceCreatedAt: DateTime,

    @Json(name="device_updated_at")
    val deviceUpdatedAt: DateTime,

    @Json(name = "start_at")
    val startAt: DateTime?,

    @Json(name = "end_at")
    val endAt: DateTime?,

    @Json(name = "verified_at")
    val verifiedAt: DateTime?,

    @Json(name = "fixed_at")
    val fixedAt: DateTime?,

    @Json(name = "deleted_at")
    val deletedAt: DateTime?
) {
    /**
     * Empty, but it lets extension functions be declared on TaskWithUserIds.Companion.
     */
    companion object
}
