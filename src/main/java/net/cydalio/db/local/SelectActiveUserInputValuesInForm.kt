/*
 * Holds one user together with three UUID keys (input_id, value_id, fsriv_id) as an immutable
 * value, and prints it as an indented multi-line block. Equality, hashing, copying and
 * destructuring all come from the data class over every constructor property.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.User.EmailNotificationsMode
import net.cydalio.models.User.SyncScheme
import org.joda.time.DateTime

/**
 * All eighteen properties take part in equals, hashCode, copy and componentN in declaration order,
 * so reordering them changes what destructuring returns. Only company, job_title, phone_number,
 * photo_url and invited_by_user_with_id may be null.
 */
data class SelectActiveUserInputValuesInForm(
    public val input_id: UUID, 
    public val value_id: UUID, 
    public val fsriv_id: UUID, 
    public val id: Long, 
    public val first_name: String, 
    public val last_name: String, 
    public val email: String, 
    public val company: String?, 
    public val job_title: String?, 
    public val phone_number: String?, 
    public val photo_url: String?, 
    public val language: String, 
    public val email_notifications_mode: EmailNotificationsMode, 
    public val sync_scheme: SyncScheme, 
    public val is_confirmed: Boolean, 
    public val invited_by_user_with_id: Long?, 
    public val created_at: DateTime, 
    public val updated_at: DateTime
) {
    /**
     * trimMargin strips each line's leading whitespace through the bar and drops the blank first
     * and last lines, so "    |  id: 42" becomes "  id: 42"; a null company prints as "company:
     * null".
     */
    override fun toString(): String = """
    |SelectActiveUserInputValuesInForm [
    |  input_id: $input_id
    |  value_id: $value_id
    |  fsriv_id: $fsriv_id
    |  id: $id
    |  first_name: $first_name
    |  last_name: $last_name
    |  email: $email
    |  company: $company
    |  job_title: $job_title
    |  phone_number: $phone_number
    |  photo_url: $photo_url
    |  language: $language
    |  email_notifications_mode: $email_notifications_mode
    |  sync_scheme: $sync_scheme
    |  is_confirmed: $is_confirmed
    |  invited_by_user_with_id: $invited_by_user_with_id
    |  created_at: $created_at
    |  updated_at: $updated_at
    |]
    """.trimMargin()
}
