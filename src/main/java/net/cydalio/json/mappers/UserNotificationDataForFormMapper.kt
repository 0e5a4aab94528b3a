package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.UserNotification

internal class UserNotificationDataForFormMapper : Mapper<UserNotification.Data.Form>() {

    /**
     * Each field binds a property of Form to its JSON key; the mapper reads the JSON name, not the
     * Kotlin name.
     */
    private val projectId = field(UserNotification.Data.Form::projectId, "project_id")
    private val projectName = field(UserNotification.Data.Form::projectName, "project_name")
    private val userId = field(UserNotification.Data.Form::userId, "user_id")
    private val userInitials = field(UserNotification.Data.Form::userInitials, "user_initials")
    private val formTemplateName = field(UserNotification.Data.Form::formTemplateName, "form_template_name")
    private val formOwnerInitials = field(UserNotification.Data.Form::formOwnerInitials, "form_owner_initials")
    private val form = field(UserNotification.Data.Form::form, "form")
    private val message = field(UserNotification.Data.Form::message, "message")

    /**
     * Declared here and assigned in init because its adapter needs the overrides map built first.
     */
    private val kind: FieldMapping<UserNotification.Data.Form, UserNotification.Data.Form.Kind>

    init {
        // Lower-case enum names unless overridden; unrecognised values map to UNKNOWN
        val overrides = mapOf(
                UserNotification.Data.Form.Kind.OWNER to "form_owner",
                UserNotification.Data.Form.Kind.STATUS to "form_status")
        // The JSON key is "net.cydalio.app.notification_kind", not a snake-case name like the
        // other fields. OWNER reads and writes as "form_owner" and STATUS as "form_status", other
        // kinds as their lower-case name, so a new kind needs an override only if its wire name
        // differs.
        kind = field(
                UserNotification.Data.Form::kind,
                "net.cydalio.app.notification_kind",
                EnumJsonAdapter(
                        UserNotification.Data.Form.Kind::class.java,
                        { overrides[it] ?: ENUM_LOWER_CASE_FORMATTER(it) },
                        { UserNotification.Data.Form.Kind.UNKNOWN }))
    }

    /**
     * Every mapped field is passed to the constructor, so a field added to Form needs both a
     * field() binding and an argument here.
     */
    override fun create(value: Value<UserNotification.Data.Form>): UserNotification.Data.Form {
        return with(value) {
            UserNotification.Data.Form(
                    projectId = of(projectId),
                    projectName = of(projectName),
                    userId = of(userId),
                    userInitials = of(userInitials),
                    formOwnerInitials = of(formOwnerInitials),
                    formTemplateName = of(formTemplateName),
                    form = of(form),
                    kind = of(kind),
                    message = of(message))
        }
    }
}
