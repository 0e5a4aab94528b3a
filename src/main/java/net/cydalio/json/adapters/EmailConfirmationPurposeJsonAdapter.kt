/*
 * Reads and writes EmailConfirmationPurpose as snake-case strings through EnumJsonAdapter, with
 * unknown input read as REGISTRATION.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.EmailConfirmationPurpose

class EmailConfirmationPurposeJsonAdapter : JsonAdapter<EmailConfirmationPurpose>() {
    /**
     * Names come from the explicit map first. A constant missing from it falls back to
     * ENUM_LOWER_CASE_FORMATTER. Matching ignores case, so "Email_Change" reads as EMAIL_CHANGE.
     * If two constants end up with the same name, construction fails.
     */
    private val delegate = EnumJsonAdapter(
        enumClass = EmailConfirmationPurpose::class.java,
        enumFormatter = mapOf(
            EmailConfirmationPurpose.REGISTRATION to "registration",
            EmailConfirmationPurpose.EMAIL_CHANGE to "email_change",
            EmailConfirmationPurpose.PENDING_VERIFICATION to "pending_verification",
            EmailConfirmationPurpose.UNKNOWN to "unknown"
        ).let { nameMap ->
            { value: EmailConfirmationPurpose -> nameMap[value] ?: ENUM_LOWER_CASE_FORMATTER(value) }
        },
        fromJsonFallback = { EmailConfirmationPurpose.REGISTRATION }
    )

    override fun fromJson(reader: JsonReader): EmailConfirmationPurpose? {
        return delegate.fromJson(reader)
    }

    override fun toJson(writer: JsonWriter, value: EmailConfirmationPurpose?) {
        delegate.toJson(writer, value)
    }
}
