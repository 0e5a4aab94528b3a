/*
 * Holds one stored row describing a form data type in a project: audit and device timestamps, a
 * kind, an optional unit, a strictness flag and a set of nullable default values, each of a
 * different value type. The nested Adapter supplies the column conversions the database layer uses
 * to turn stored strings and longs into UUID, Joda date and model types, and back again.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.UUID

/**
 * created_at, updated_at and deleted_at may be null, while both device timestamps are required.
 * default_decimal_value is held as a String rather than a numeric type.
 */
public data class Form_data_types(
  public val project_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?,
  public val id: UUID,
  public val name: String,
  public val placeholder: String?,
  public val kind: FormDataType.Kind,
  public val is_strict: Boolean,
  public val default_long_value: Long?,
  public val default_small_text_value: String?,
  public val default_big_text_value: String?,
  public val default_checkbox_value: CheckboxState?,
  public val default_decimal_value: String?,
  public val default_date_value: LocalDate?,
  public val default_datetime_value: DateTime?,
  public val unit: FormDataType.Unit?
) {
  /**
   * trimMargin strips each line's indentation up to and including the margin bar, giving one
   * "name: value" line per field; a null field prints as null.
   */
  override fun toString(): String = """
  |Form_data_types [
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
  |  placeholder: $placeholder
  |  kind: $kind
  |  is_strict: $is_strict
  |  default_long_value: $default_long_value
  |  default_small_text_value: $default_small_text_value
  |  default_big_text_value: $default_big_text_value
  |  default_checkbox_value: $default_checkbox_value
  |  default_decimal_value: $default_decimal_value
  |  default_date_value: $default_date_value
  |  default_datetime_value: $default_datetime_value
  |  unit: $unit
  |]
  """.trimMargin()

  /**
   * One adapter exists for each column whose Kotlin type is not a plain Long, String or Boolean.
   * UUIDs map to String, DateTime to Long, and LocalDate and the three model types to String. The
   * adapters are typed non-null even for nullable columns such as deleted_at.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val kindAdapter: ColumnAdapter<FormDataType.Kind, String>,
    public val default_checkbox_valueAdapter: ColumnAdapter<CheckboxState, String>,
    public val default_date_valueAdapter: ColumnAdapter<LocalDate, String>,
    public val default_datetime_valueAdapter: ColumnAdapter<DateTime, Long>,
    public val unitAdapter: ColumnAdapter<FormDataType.Unit, String>
  )
}
