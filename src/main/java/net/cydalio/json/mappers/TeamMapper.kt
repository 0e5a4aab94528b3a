/*
 * Builds a Team from a decoded Value, reading each mapping with value.of into named constructor
 * arguments. It extends Mapper directly, so it declares its own project and timestamp mappings and
 * has no creator or editor fields.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Team

internal class TeamMapper: Mapper<Team>() {
    private val idMapping = field(Team::id, "id")
    private val name = field(Team::name, "name")
    private val handle = field(Team::handle, "handle")
    /**
     * These mappings come from helper calls rather than field(...), so their JSON keys are not
     * written in this class.
     */
    private val projectId = projectIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    override fun create(value: Value<Team>) = Team(
        id = value.of(idMapping),
        name = value.of(name),
        handle = value.of(handle),
        projectId = value.of(projectId),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt)
    )
}
