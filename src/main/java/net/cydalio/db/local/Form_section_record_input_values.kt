/*
 * Holds one record input value row. It joins an input (form_section_record_input_id) to a record
 * value (form_section_record_value_id) within a project. It can also carry an optional value_id
 * with its ValueType tag, an optional user_id, and optional flattened-file and thumbnail URLs.
 * Audit fields follow the same pattern as the markup row: creator and last-editor ids, device
 * timestamps and nullable server timestamps. The nested Adapter converts UUIDs and the ValueType
 * enum to String and DateTimes to Long. Plain Long and String fields pass through without a
 * converter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

/**
 * Constructor order fixes componentN numbering, so positional destructuring depends on it. Here id
 * is the ninth component, while in the markup row it is the first.
 */
public data class Form_section_record_input_values(
  public val project_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?,
  public val id: UUID,
  public val value_id: UUID?,
  public val value_type: FormSectionRecordInputValue.ValueType?,
  public val user_id: Long?,
  public val form_section_record_input_id: UUID,
  public val form_section_record_value_id: UUID,
  public val flattened_file_url: String?,
  public val thumb_url: String?
) {
  /**
   * Nullable fields such as value_type or thumb_url print as the text "null" when absent.
   */
  public override fun toString(): String = """
  |Form_section_record_input_values [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  value_id: $value_id
  |  value_type: $value_type
  |  user_id: $user_id
  |  form_section_record_input_id: $form_section_record_input_id
  |  form_section_record_value_id: $form_section_record_value_id
  |  flattened_file_url: $flattened_file_url
  |  thumb_url: $thumb_url
  |]
  """.trimMargin()

  /**
   * There are no entries for user_id, the two user ids or the URL fields, because they are stored
   * as they are. value_id and value_type are nullable, but their converters are typed non-null.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val value_idAdapter: ColumnAdapter<UUID, String>,
    public val value_typeAdapter: ColumnAdapter<FormSectionRecordInputValue.ValueType, String>,
    public val form_section_record_input_idAdapter: ColumnAdapter<UUID, String>,
    public val form_section_record_value_idAdapter: ColumnAdapter<UUID, String>
  )
}
