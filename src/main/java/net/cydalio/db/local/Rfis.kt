/*
 * Holds one row of the rfis table as an immutable value, with one property per column, and gives
 * it value equality over every column. equals, hashCode and toString walk the same 25 properties
 * in declaration order, so a new column has to be added to the constructor and all three methods
 * together. The nested Adapter carries the ColumnAdapters that turn the UUID, DateTime and enum
 * columns into the String and Long values the database stores.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.Rfi
import org.joda.time.DateTime
import java.util.UUID

/**
 * Only id, the creator and last-editor user ids, project_id, name and the two device timestamps
 * are non-null; every other column may be null, and null is kept as it is rather than defaulted.
 */
class Rfis(
  public val id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val project_id: UUID,
  public val answer: String?,
  public val name: String,
  public val question: String?,
  public val deleted_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val due_date: String?,
  public val rfi_number: Long?,
  public val assignee_id: Long?,
  public val status: Rfi.Status?,
  public val impact: Rfi.Impact?,
  public val location_id: UUID?,
  public val suggestion: String?,
  public val impact_notes: String?,
  public val creator_pm_group_id: UUID?,
  public val to_pm_group_id: UUID?,
  public val last_answered_by_user_id: Long?,
  public val company_code: String?,
  public val submitted_by_user_id: Long?
) {
  /**
   * Returns true at once for the same instance and false for any non-Rfis object; otherwise the
   * first property that differs under == ends the check, with two nulls counting as equal. Joda
   * DateTime equality also compares chronology, so the same instant in two time zones counts as
   * different.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Rfis) return false
    if (id != other.id) return false
    if (creator_user_id != other.creator_user_id) return false
    if (last_editor_user_id != other.last_editor_user_id) return false
    if (project_id != other.project_id) return false
    if (answer != other.answer) return false
    if (name != other.name) return false
    if (question != other.question) return false
    if (deleted_at != other.deleted_at) return false
    if (device_created_at != other.device_created_at) return false
    if (device_updated_at != other.device_updated_at) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (due_date != other.due_date) return false
    if (rfi_number != other.rfi_number) return false
    if (assignee_id != other.assignee_id) return false
    if (status != other.status) return false
    if (impact != other.impact) return false
    if (location_id != other.location_id) return false
    if (suggestion != other.suggestion) return false
    if (impact_notes != other.impact_notes) return false
    if (creator_pm_group_id != other.creator_pm_group_id) return false
    if (to_pm_group_id != other.to_pm_group_id) return false
    if (last_answered_by_user_id != other.last_answered_by_user_id) return false
    if (company_code != other.company_code) return false
    if (submitted_by_user_id != other.submitted_by_user_id) return false
    return true
  }

  /**
   * Folds each property's hash into result by multiplying by 31 and adding, in the same order
   * equals checks them, so equal rows always hash alike; a null property adds 0. For example, if
   * result is 2 and the next hash is 5, result becomes 31 * 2 + 5 = 67. Int overflow wraps
   * silently.
   */
  public override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + creator_user_id.hashCode()
    result = 31 * result + last_editor_user_id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + (answer?.hashCode() ?: 0)
    result = 31 * result + name.hashCode()
    result = 31 * result + (question?.hashCode() ?: 0)
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + (due_date?.hashCode() ?: 0)
    result = 31 * result + (rfi_number?.hashCode() ?: 0)
    result = 31 * result + (assignee_id?.hashCode() ?: 0)
    result = 31 * result + (status?.hashCode() ?: 0)
    result = 31 * result + (impact?.hashCode() ?: 0)
    result = 31 * result + (location_id?.hashCode() ?: 0)
    result = 31 * result + (suggestion?.hashCode() ?: 0)
    result = 31 * result + (impact_notes?.hashCode() ?: 0)
    result = 31 * result + (creator_pm_group_id?.hashCode() ?: 0)
    result = 31 * result + (to_pm_group_id?.hashCode() ?: 0)
    result = 31 * result + (last_answered_by_user_id?.hashCode() ?: 0)
    result = 31 * result + (company_code?.hashCode() ?: 0)
    result = 31 * result + (submitted_by_user_id?.hashCode() ?: 0)
    return result
  }

  /**
   * trimMargin strips each line up to and including its leading |, leaving one property per line,
   * and nulls print as the text null. Multi-line text in answer or question will spread over
   * several lines.
   */
  public override fun toString(): String = """
  |Rfis [
  |  id: $id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  project_id: $project_id
  |  answer: $answer
  |  name: $name
  |  question: $question
  |  deleted_at: $deleted_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  due_date: $due_date
  |  rfi_number: $rfi_number
  |  assignee_id: $assignee_id
  |  status: $status
  |  impact: $impact
  |  location_id: $location_id
  |  suggestion: $suggestion
  |  impact_notes: $impact_notes
  |  creator_pm_group_id: $creator_pm_group_id
  |  to_pm_group_id: $to_pm_group_id
  |  last_answered_by_user_id: $last_answered_by_user_id
  |  company_code: $company_code
  |  submitted_by_user_id: $submitted_by_user_id
  |]
  """.trimMargin()

  /**
   * Has one adapter for each column whose type the database cannot store directly: five UUID
   * columns as String, five DateTime columns as Long, and the status and impact enums as String.
   * due_date is already a String and needs none. A row read back matches what was written only if
   * each adapter's decode reverses its encode.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val statusAdapter: ColumnAdapter<Rfi.Status, String>,
    public val impactAdapter: ColumnAdapter<Rfi.Impact, String>,
    public val location_idAdapter: ColumnAdapter<UUID, String>,
    public val creator_pm_group_idAdapter: ColumnAdapter<UUID, String>,
    public val to_pm_group_idAdapter: ColumnAdapter<UUID, String>
  )
}
