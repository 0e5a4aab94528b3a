/*
 * Models one form section record row as an immutable value with fifteen fields: audit timestamps,
 * an optional name, ordinal and min/max counts, and two UUID links. Its nested Adapter supplies
 * the column converters needed to build it.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * All fifteen properties take part in equals, hashCode and copy. name is the only nullable String,
 * and the backticks only quote the identifier, so the property is still called name.
 */
data class Form_section_records constructor(
  public val project_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?,
  public val id: UUID,
  public val `name`: String?,
  public val ordinal: Int,
  public val min_values: Int,
  public val max_values: Int,
  public val form_section_id: UUID,
  public val form_template_section_record_id: UUID
) {
  /**
   * The name line prints null when name is absent, and each other nullable timestamp does the
   * same, so the output always has seventeen lines including the brackets.
   */
  public override fun toString(): String = """
  |Form_section_records [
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
  |  ordinal: $ordinal
  |  min_values: $min_values
  |  max_values: $max_values
  |  form_section_id: $form_section_id
  |  form_template_section_record_id: $form_template_section_record_id
  |]
  """.trimMargin()

  /**
   * Takes nine converters, one per UUID or DateTime column. None is needed for name, the Long user
   * ids, or the Int ordinal, min_values and max_values, which are read and written as they stand.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val form_section_idAdapter: ColumnAdapter<UUID, String>,
    public val form_template_section_record_idAdapter: ColumnAdapter<UUID, String>
  )
}
