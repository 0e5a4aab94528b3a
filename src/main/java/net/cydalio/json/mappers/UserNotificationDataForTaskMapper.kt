package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.UserNotification

/**
 * [Mapper] for [UserNotification.Data.Task]
 */
class UserNotificationDataForTaskMapper : Mapper<UserNotification.Data.Task>() {
    private val projectId = field(UserNotification.Data.Task::projectId, "project_id")
    private val projectName = field(UserNotification.Data.Task::projectName, "project_name")
    private val userId = field(UserNotification.Data.Task::userId, "user_id")
    private val userInitials = field(UserNotification.Data.Task::userInitials, "user_initials")
    private val task = field(UserNotification.Data.Task::task, "task")
    private val message = field(UserNotification.Data.Task::message, "message")
    /**
     * Declared without an initializer because its adapter needs the overrides map, which is built
     * in the init block below.
     */
    private val kind: FieldMapping<UserNotification.Data.Task, UserNotification.Data.Task.Kind>

    init {
        // Kinds whose JSON names differ from the lower-cased enum name
        val overrides = mapOf(
                UserNotification.Data.Task.Kind.BUBBLE to "task_bubble",
                UserNotification.Data.Task.Kind.FIXED to "task_fixed",
                UserNotification.Data.Task.Kind.STATUS to "task_status",
                UserNotification.Data.Task.Kind.VERIFIED to "task_verified"
        )
        // The JSON key is the full "net.cydalio.app.notification_kind" string, not a short name.
        // Each kind is written as its override if present, else its lower-cased name, so BUBBLE
        // maps to "task_bubble". Any unmatched string reads as UNKNOWN rather than failing.
        kind = field(
                UserNotification.Data.Task::kind,
                "net.cydalio.app.notification_kind",
                EnumJsonAdapter(
                        UserNotification.Data.Task.Kind::class.java,
                        { overrides[it] ?: ENUM_LOWER_CASE_FORMATTER(it) },
                        { UserNotification.Data.Task.Kind.UNKNOWN }
                )
        )
    }

    /**
     * Every declared field feeds one constructor argument; a field added above must also be passed
     * here.
     */
    override fun create(value: Value<UserNotification.Data.Task>) = UserNotification.Data.Task(
            projectId = value.of(projectId),
            projectName = value.of(projectName),
            userId = value.of(userId),
            userInitials = value.of(userInitials),
            task = value.of(task),
            kind = value.of(kind),
            message = value.of(message)
    )
}
