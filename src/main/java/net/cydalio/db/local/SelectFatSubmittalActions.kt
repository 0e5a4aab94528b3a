package net.cydalio.db.local

/**
 * One row per submittal action, joined with the names and email of the assignee, next assignee,
 * responder and creator. All of those joined fields are nullable, as are selranex_status and the
 * review, approval and submission times.
 */
data class SelectFatSubmittalActions(
    val id: java.util.UUID,
    val project_id: java.util.UUID,
    val assigned_at: org.joda.time.DateTime?,
    val responded_at: org.joda.time.DateTime?,
    val content: net.cydalio.models.SubmittalAction.Content?,
    val message: String?,
    val outcome: net.cydalio.models.Submittal.Status,
    val revision_number: Int,
    val selranex_id: java.util.UUID,
    val assignee_user_id: Long?,
    val next_assignee_user_id: Long?,
    val responding_user_id: Long?,
    val last_editor_user_id: Long,
    val created_at: org.joda.time.DateTime,
    val updated_at: org.joda.time.DateTime,
    val device_updated_at: org.joda.time.DateTime,
    val device_created_at: org.joda.time.DateTime,
    val deleted_at: org.joda.time.DateTime?,
    val creator_user_id: Long,
    val assignee_email: String?,
    val selranex_status: net.cydalio.models.Submittal.Status?,
    val assignee_first_name: String?,
    val assignee_last_name: String?,
    val next_assignee_first_name: String?,
    val next_assignee_last_name: String?,
    val responding_user_first_name: String?,
    val responding_user_last_name: String?,
    val creator_first_name: String?,
    val creator_last_name: String?,
    val submit_by_date: String?,
    val reviewed_at: org.joda.time.DateTime?,
    val approved_at: org.joda.time.DateTime?,
    val submitted_at: org.joda.time.DateTime?
) {
    /**
     * Overrides the data-class toString so each of the 34 properties prints on its own line,
     * indented under a header naming the class. trimMargin strips everything up to and including
     * the leading "|" on each line, and drops the first and last lines because they are blank. A
     * property added to the constructor is not printed until a matching line is added here.
     */
    override fun toString(): String = """
  |SelectFatSelranexActions [
  |  id: $id
  |  project_id: $project_id
  |  assigned_at: $assigned_at
  |  responded_at: $responded_at
  |  content: $content
  |  message: $message
  |  outcome: $outcome
  |  revision_number: $revision_number
  |  selranex_id: $selranex_id
  |  assignee_user_id: $assignee_user_id
  |  next_assignee_user_id: $next_assignee_user_id
  |  responding_user_id: $responding_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_updated_at: $device_updated_at
  |  device_created_at: $device_created_at
  |  deleted_at: $deleted_at
  |  creator_user_id: $creator_user_id
  |  assignee_email: $assignee_email
  |  selranex_status: $selranex_status
  |  assignee_first_name: $assignee_first_name
  |  assignee_last_name: $assignee_last_name
  |  next_assignee_first_name: $next_assignee_first_name
  |  next_assignee_last_name: $next_assignee_last_name
  |  responding_user_first_name: $responding_user_first_name
  |  responding_user_last_name: $responding_user_last_name
  |  creator_first_name: $creator_first_name
  |  creator_last_name: $creator_last_name
  |  submit_by_date: $submit_by_date
  |  reviewed_at: $reviewed_at
  |  approved_at: $approved_at
  |  submitted_at: $submitted_at
  |]
  """.trimMargin()
}
