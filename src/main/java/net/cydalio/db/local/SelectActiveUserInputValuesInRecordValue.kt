/*
 * Holds one user paired with three UUID keys as an immutable value, carrying the same eighteen
 * properties and printed layout as SelectActiveUserInputValuesInForm. The data class supplies
 * equality, hashing, copy and destructuring over all of them.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.User.EmailNotificationsMode
import net.cydalio.models.User.SyncScheme
import org.joda.time.DateTime

/**
 * Instances with identical properties compare equal and hash alike, while component1 through
 * component18 follow the declaration order from input_id to updated_at. The five nullable
 * properties are company, job_title, phone_number, photo_url and invited_by_user_with_id.
 */
data class SelectActiveUserInputValuesInRecordValue(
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
     * trimMargin removes whitespace up to each bar and the empty first and last lines, so the
     * output starts with the class name and ends with "]". A null invited_by_user_with_id appears
     * as "invited_by_user_with_id: null".
     */
    override fun toString(): String = """
    |SelectActiveUserInputValuesInRecordValue [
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
