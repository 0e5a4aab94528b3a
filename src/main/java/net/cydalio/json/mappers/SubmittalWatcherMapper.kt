package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.SubmittalWatcher
import org.joda.time.DateTime
import java.util.UUID

/**
 * Maps the JSON of one submittal watcher to a SubmittalWatcher. It links a user, by user_id, to a
 * submittal, by selranex_id.
 */
class SubmittalWatcherMapper: Mapper<SubmittalWatcher>() {

    private val id               = field          (SubmittalWatcher::id,            "id")
    private val projectId        = projectIdField             ()
    private val creatorUserId      = creatorUserIdField        ()
    private val lastEditorUserId   = lastEditorUserIdField     ()
    private val createdAt        = createdAtField             ()
    private val updatedAt        = updatedAtField             ()
    private val deviceCreatedAt  = deviceCreatedAtField     ()
    private val deviceUpdatedAt  = deviceUpdatedAtField     ()
    private val deletedAt        = deletedAtField             ()
    private val submittalId      = field (SubmittalWatcher::submittalId,      "selranex_id")
    private val userId          = field (SubmittalWatcher::userId,          "user_id")

    override fun create(value: Value<SubmittalWatcher>): SubmittalWatcher {

        val idValue                 : UUID      = value.of(id)
        val creatorUserIdValue     : Long      = value.of(creatorUserId)
        val lastEditorUserIdValue   : Long      = value.of(lastEditorUserId)
        val projectIdValue          : UUID      = value.of(projectId)
        val createdAtValue          : DateTime  = value.of(createdAt)
        val updatedAtValue          : DateTime  = value.of(updatedAt)
        val deviceCreatedAtValue    : DateTime  = value.of(deviceCreatedAt)
        val deviceUpdatedAtValue    : DateTime  = value.of(deviceUpdatedAt)
        val deletedAtValue          : DateTime  = value.of(deletedAt)
        val submittalIdValue        : UUID      = value.of(submittalId)
        // userId is a Long, like the creator and editor ids, while the record and submittal ids
        // are UUIDs.
        val userIdValue         : Long      = value.of(userId)

        // Arguments are positional, and the three Long ids sit next to one another: creator, last
        // editor, then user. They could be swapped without a compile error, so keep this order
        // aligned with the constructor.
        return SubmittalWatcher(idValue, createdAtValue, updatedAtValue, deviceCreatedAtValue,
                deviceUpdatedAtValue, deletedAtValue, projectIdValue, creatorUserIdValue, lastEditorUserIdValue, submittalIdValue,
                userIdValue)
    }
}
