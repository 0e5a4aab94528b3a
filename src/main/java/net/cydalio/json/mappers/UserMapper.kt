/*
 * Maps between User objects and JSON. Each User property is paired with a JSON key through field,
 * and create rebuilds a User by reading every one of those fields from a Value. The companion
 * holds lazily built adapters for three User enums, each using the lower-case formatter and a
 * lambda that yields a fallback constant.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.User

class UserMapper : Mapper<User>() {

    companion object {

        /**
         * Built on first access and held in the companion, so every UserMapper shares the same
         * adapter instance; the lambda supplies UNCONFIRMED as the fallback.
         */
        val EMAIL_CONFIRMATION_STATUS_JSON_ADAPTER by lazy {
            EnumJsonAdapter(User.EmailConfirmationStatus::class.java,
                ENUM_LOWER_CASE_FORMATTER,
                { User.EmailConfirmationStatus.UNCONFIRMED })
        }

        val EMAIL_NOTIFICATIONS_MODE_JSON_ADAPTER by lazy {
            EnumJsonAdapter(User.EmailNotificationsMode::class.java,
                ENUM_LOWER_CASE_FORMATTER,
                { User.EmailNotificationsMode.UNKNOWN })
        }

        val SYNC_SCHEME_JSON_ADAPTER by lazy {
            EnumJsonAdapter(User.SyncScheme::class.java,
                ENUM_LOWER_CASE_FORMATTER,
                { User.SyncScheme.UNKNOWN })
        }
    }

    /**
     * Keys are snake_case while properties are camelCase, for example firstName pairs with
     * "first_name".
     */
    private val id = field(User::id, "id")
    private val firstName = field(User::firstName, "first_name")
    private val lastName = field(User::lastName, "last_name")
    private val email = field(User::email, "email")
    private val company = field(User::company, "company")
    private val jobTitle = field(User::jobTitle, "job_title")
    private val phoneNumber = field(User::phoneNumber, "phone_number")
    private val photoUrl = field(User::photoUrl, "photo_url")
    private val language = field(User::language, "language")
    /**
     * The key "email_notifications" drops the "mode" part of the property name.
     */
    private val emailNotificationsMode = field(User::emailNotificationsMode, "email_notifications")
    private val syncScheme = field(User::syncScheme, "sync_scheme")
    private val isConfirmed = field(User::isConfirmed, "is_confirmed")
    private val invitedByUserWithId = field(User::invitedByUserWithId, "invited_by_user_with_id")
    /**
     * These two helpers come from Mapper, so their JSON keys are not written in this file.
     */
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()

    /**
     * Values are passed to the User constructor by position, so this order must follow its
     * parameter order.
     */
    override fun create(value: Value<User>) = User(
        value.of(id),
        value.of(firstName),
        value.of(lastName),
        value.of(email),
        value.of(company),
        value.of(jobTitle),
        value.of(phoneNumber),
        value.of(photoUrl),
        value.of(language),
        value.of(emailNotificationsMode),
        value.of(syncScheme),
        value.of(isConfirmed),
        value.of(invitedByUserWithId),
        value.of(createdAt),
        value.of(updatedAt)
    )
}
