package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.SelranexWatcher
import org.joda.time.DateTime
import java.util.UUID

/**
 * Maps the JSON of one selranex watcher to a SelranexWatcher. It links a user, by user_id, to a
 * selranex, by selranex_id.
 */
class SelranexWatcherMapper: Mapper<SelranexWatcher>() {

    private val id               = field          (SelranexWatcher::id,            "id")
    private val projectId        = projectIdField             ()
    private val creatorUserId      = creatorUserIdField        ()
    private val lastEditorUserId   = lastEditorUserIdField     ()
    private val createdAt        = createdAtField             ()
    private val updatedAt        = updatedAtField             ()
    private val deviceCreatedAt  = deviceCreatedAtField     ()
    private val deviceUpdatedAt  = deviceUpdatedAtField     ()
    private val deletedAt        = deletedAtField             ()
    private val selranexId      = field (SelranexWatcher::selranexId,      "selranex_id")
    private val userId          = field (SelranexWatcher::userId,          "user_id")

    override fun create(value: Value<SelranexWatcher>): SelranexWatcher {

        val idValue                 : UUID      = value.of(id)
        val creatorUserIdValue     : Long      = value.of(creatorUserId)
        val lastEditorUserIdValue   : Long      = value.of(lastEditorUserId)
        val projectIdValue          : UUID      = value.of(projectId)
        val createdAtValue          : DateTime  = value.of(createdAt)
        val updatedAtValue          : DateTime  = value.of(updatedAt)
        val deviceCreatedAtValue    : DateTime  = value.of(deviceCreatedAt)
        val deviceUpdatedAtValue    : DateTime  = value.of(deviceUpdatedAt)
        val deletedAtValue          : DateTime  = value.of(deletedAt)
        val selranexIdValue        : UUID      = value.of(selranexId)
        // userId is a Long, like the creator and editor ids, while the record and selranex ids
        // are UUIDs.
        val userIdValue         : Long      = value.of(userId)

        // Arguments are positional, and the three Long ids sit next to one another: creator, last
        // editor, then user. They could be swapped without a compile error, so keep this order
        // aligned with the constructor.
        return SelranexWatcher(idValue, createdAtValue, updatedAtValue, deviceCreatedAtValue,
                deviceUpdatedAtValue, deletedAtValue, projectIdValue, creatorUserIdValue, lastEditorUserIdValue, selranexIdValue,
                userIdValue)
    }
}
