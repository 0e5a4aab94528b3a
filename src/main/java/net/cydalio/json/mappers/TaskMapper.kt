/*
 * Maps Task objects to and from JSON through a Mapper base, where each field declaration pairs a
 * Task property with its JSON key and create rebuilds a Task from the values read for those
 * fields. A companion adapter converts Task.Priority to and from the integers 1 to 3.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.Task

class TaskMapper : Mapper<Task>() {

    companion object {
        val TASK_PRIORITY_JSON_ADAPTER = object : JsonAdapter<Task.Priority>() {
            override fun fromJson(reader: JsonReader): Task.Priority {
                // Reading is lenient: 1, 2 and 3 give P1, P2 and P3, and any other integer, such
                // as 0 or 7, gives UNKNOWN rather than failing.
                return when (reader.nextInt()) {
                    1 -> Task.Priority.P1
                    2 -> Task.Priority.P2
                    3 -> Task.Priority.P3
                    else -> Task.Priority.UNKNOWN
                }
            }

            override fun toJson(writer: JsonWriter, value: Task.Priority?) {
                // Writing is strict: only the three real priorities have numbers, and UNKNOWN or
                // null falls to else and throws, so a task read with priority 7 cannot be written
                // back.
                val jsonValue = when (value) {
                    Task.Priority.P1 -> 1
                    Task.Priority.P2 -> 2
                    Task.Priority.P3 -> 3
                    else -> throw IllegalArgumentException("Invalid priority: $value")
                }

                writer.value(jsonValue)
            }
        }

    }

    /**
     * Keys differ from property names in places, such as isGeoPinned stored under is_local and
     * positionX under pos_x.
     */
    private val id = field(Task::id, "id")
    private val name = field(Task::name, "name")
    private val priority = field(Task::priority, "priority")
    private val sequenceNumber = field(Task::sequenceNumber, "sequence_number")
    private val positionX = field(Task::positionX, "pos_x")
    private val positionY = field(Task::positionY, "pos_y")
    private val isGeoPinned = field(Task::isGeoPinned, "is_local")
    private val costValue = field(Task::costValue, "cost_value")
    private val manPowerValue = field(Task::manPowerValue, "man_power_value")
    /**
     * This field and the timestamp fields below come from base helpers that take no key argument
     * here.
     */
    private val projectId = projectIdField()
    private val statusId = field(Task::statusId, "status_id")
    private val teamId = field(Task::teamId, "team_id")
    private val locationId = field(Task::locationId, "location_id")
    private val floorplanId = field(Task::floorplanId, "floorplan_id")
    private val ownerUserId = field(Task::ownerUserId, "owner_user_id")
    private val taskTypeId = field(Task::taskTypeId, "task_type_id")
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val startAt = field(Task::startAt, "start_at")
    private val endAt = field(Task::endAt, "end_at")
    private val verifiedAt = field(Task::verifiedAt, "verified_at")
    private val fixedAt = field(Task::fixedAt, "fixed_at")
    private val deletedAt = deletedAtField()

    /**
     * Arguments are positional, so their order must follow Task's constructor, and swapping two of
     * the same type, such as startAt and endAt, would compile and silently swap the values.
     */
    override fun create(value: Value<Task>): Task {
        return Task(
                value.of(id), value.of(name), value.of(priority), value.of(sequenceNumber), value.of(positionX),
                value.of(positionY), value.of(isGeoPinned), value.of(costValue), value.of(manPowerValue), value.of(projectId),
                value.of(statusId), value.of(teamId), value.of(locationId), value.of(floorplanId), value.of(ownerUserId),
                value.of(taskTypeId), value.of(createdAt), value.of(updatedAt), value.of(deviceCreatedAt),
                value.of(deviceUpdatedAt), value.of(startAt), value.of(endAt), value.of(verifiedAt), value.of(fixedAt),
                value.of(deletedAt)
        )
    }
}
