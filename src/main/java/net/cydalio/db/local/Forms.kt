/*
 * Holds one row of the forms table as an immutable Kotlin value. Nullable types mark the columns
 * that may be empty, such as the server timestamps, sequence_number, due_date and
 * view_edit_permissions. The nested Adapter bundles the column converters between rich types and
 * stored primitives. As a data class it gets equality and hashing over all 21 properties.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter

data class Forms(
    val project_id: java.util.UUID,
    val creator_user_id: kotlin.Long,
    val last_editor_user_id: kotlin.Long,
    val created_at: org.joda.time.DateTime?,
    val updated_at: org.joda.time.DateTime?,
    val device_created_at: org.joda.time.DateTime,
    val device_updated_at: org.joda.time.DateTime,
    val deleted_at: org.joda.time.DateTime?,
    val id: java.util.UUID,
    val name: kotlin.String,
    val sequence_number: kotlin.Long?,
    val kind: net.cydalio.models.lib.FormKind,
    val checksum: kotlin.String,
    val form_template_id: java.util.UUID,
    val form_template_form_status_id: java.util.UUID,
    val owner_user_id: kotlin.Long,
    val start_at: org.joda.time.DateTime?,
    val end_at: org.joda.time.DateTime?,
    val due_date: org.joda.time.LocalDate?,
    val view_edit_permissions: net.cydalio.models.lib.ViewEditPermissions?,
    val type: net.cydalio.models.lib.FormType
) {
    /**
     * trimMargin drops everything up to each '|' and removes the blank first and last lines. The
     * result starts with "Forms [", lists one "name: value" pair per line indented two spaces, and
     * ends with "]". A null field prints as "null".
     */
    override fun toString(): kotlin.String = """
  |Forms [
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
  |]
  """.trimMargin()

    /**
     * Supplies one converter for each of 15 columns: UUIDs and the LocalDate are stored as
     * Strings, DateTime values as Long, and kind, view_edit_permissions and type as String. The
     * other six columns (the three user ids, name, sequence_number and checksum) are plain Long or
     * String and have no adapter. The converter types stay non-null even for nullable columns.
     */
    class Adapter(
        val project_idAdapter: ColumnAdapter<java.util.UUID, kotlin.String>,
        val created_atAdapter: ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val updated_atAdapter: ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val device_created_atAdapter: ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val device_updated_atAdapter: ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val deleted_atAdapter: ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val idAdapter: ColumnAdapter<java.util.UUID, kotlin.String>,
        val kindAdapter: ColumnAdapter<net.cydalio.models.lib.FormKind, kotlin.String>,
        val form_template_idAdapter: ColumnAdapter<java.util.UUID, kotlin.String>,
        val form_template_form_status_idAdapter: ColumnAdapter<java.util.UUID, kotlin.String>,
        val start_atAdapter: ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val end_atAdapter: ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val due_dateAdapter: ColumnAdapter<org.joda.time.LocalDate, kotlin.String>,
        val view_edit_permissionsAdapter: ColumnAdapter<net.cydalio.models.lib.ViewEditPermissions, kotlin.String>,
        val typeAdapter: ColumnAdapter<net.cydalio.models.lib.FormType, kotlin.String>
    )
}
