/*
 * Holds one flat record as an immutable Kotlin data class: a form's own columns, its template
 * status (status_name, ordinal, is_editable) and a person's first_name, last_name and email.
 * Kotlin generates equals, hashCode and copy from every constructor property, so two records are
 * equal only when all fields match, nullable timestamps included. The only hand-written member is
 * a multi-line toString.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * created_at and updated_at may be null but device_created_at and device_updated_at may not, and
 * the person fields are all nullable, so callers must handle missing names or email.
 */
data class SelectActiveAccessibleFormsWithUserAndStatusInfoInProject(
        val project_id : UUID,
        val creator_user_id : Long,
        val last_editor_user_id : Long,
        val created_at : DateTime?,
        val updated_at : DateTime?,
        val device_created_at : DateTime,
        val device_updated_at : DateTime,
        val deleted_at : DateTime?,
        val id : UUID,
        val name : String,
        val sequence_number : Long?,
        val kind : FormKind,
        val checksum : String,
        val form_template_id : UUID,
        val form_template_form_status_id : UUID,
        val owner_user_id : Long,
        val start_at : DateTime?,
        val end_at : DateTime?,
        val due_date : LocalDate?,
        val view_edit_permissions : ViewEditPermissions?,
        val type : FormType,
        val status_name : String,
        val ordinal : Int,
        val is_editable : Boolean,
        val first_name : String?,
        val last_name : String?,
        val email : String?
                                                                                ) {
    /**
     * trimMargin strips each line up to and including its leading '|' and drops the blank first
     * and last lines, so output begins with the class name and '[' and ends with ']'. A null
     * field, such as a missing email, prints as the text null.
     */
    override fun toString(): String = """
  |SelectActiveAccessibleFormsWithUserAndStatusInfoInProject [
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
  |  status_name: $status_name
  |  ordinal: $ordinal
  |  is_editable: $is_editable
  |  first_name: $first_name
  |  last_name: $last_name
  |  email: $email
  |]
  """.trimMargin()
}
