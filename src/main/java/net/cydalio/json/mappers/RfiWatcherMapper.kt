/*
 * Turns JSON objects into RfiWatcher models that carry an rfi_id and a user_id. Each private field
 * pairs a model property with a JSON key, and create builds the model by reading the value of
 * every field. The id, project, user and timestamp fields come from shared helper functions, while
 * the two link keys are declared here.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.RfiWatcher

internal class RfiWatcherMapper : Mapper<RfiWatcher>() {
    private val id = field(RfiWatcher::id, "id")
    private val projectId = projectIdField()
    private val creatorUserId = creatorUserIdField()
    private val lastEditorUserId = lastEditorUserIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    private val rfiId = field(RfiWatcher::rfiId, "rfi_id")
    private val userId = field(RfiWatcher::userId, "user_id")

    /**
     * Every declared field is read exactly once. The arguments are named, so their order here need
     * not follow the RfiWatcher constructor.
     */
    override fun create(value: Value<RfiWatcher>) = RfiWatcher(
        id = value.of(id),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),

        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt),

        projectId = value.of(projectId),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),

        rfiId = value.of(rfiId),
        userId = value.of(userId)
    )
}
