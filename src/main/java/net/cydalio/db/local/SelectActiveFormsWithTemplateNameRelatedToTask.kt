/*
 * Carries one form row together with its template's name and an editable flag, as an immutable
 * value; timestamps are Joda DateTime, the due date a Joda LocalDate, and columns that may be
 * absent are nullable.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * The data class derives equals, hashCode and copy from every property listed, so adding a field
 * changes how rows compare and how copy is called.
 */
data class SelectActiveFormsWithTemplateNameRelatedToTask(
    val project_id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val id: UUID,
    val name: String,
    val sequence_number: Long?,
    val kind: FormKind,
    val checksum: String,
    val form_template_id: UUID,
    val form_template_form_status_id: UUID,
    val owner_user_id: Long,
    val start_at: DateTime?,
    val end_at: DateTime?,
    val due_date: LocalDate?,
    val view_edit_permissions: ViewEditPermissions?,
    val type: FormType,
    val template_name: String?,
    val is_editable: Boolean?
) {
  /**
   * trimMargin cuts each line through its leading "|" and drops the blank first and last lines,
   * giving one field per line, indented two spaces; null fields print as the text null.
   */
  override fun toString(): String = """
  |SelectActiveFormsWithTemplateNameRelatedToTask [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  name: $name
  |  sequence_number: $sequence_number
  |  kind: $kind
  |  checksum: $checksum
  |  form_template_id: $form_template_id
  |  form_template_form_status_id: $form_template_form_status_id
  |  owner_user_id: $owner_user_id
  |  start_at: $start_at
  |  end_at: $end_at
  |  due_date: $due_date
  |  view_edit_permissions: $view_edit_permissions
  |  type: $type
  |  template_name: $template_name
  |  is_editable: $is_editable
  |]
  """.trimMargin()
}
