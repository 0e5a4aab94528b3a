/*
 * Holds one row of form section record values as an immutable value, paired with an Adapter that
 * carries the converters for its UUID and DateTime columns. The Long user ids and the Int ordinal
 * get no converter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * Equality, hashCode and copy come from the data class and cover all eleven constructor
 * properties, so two rows with the same id but a different ordinal compare unequal.
 */
data class Form_section_record_values constructor(
  public val project_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?,
  public val id: UUID,
  public val ordinal: Int,
  public val form_section_record_id: UUID
) {
  /**
   * trimMargin strips each line up to and including its leading pipe, which leaves one property
   * per line, indented two spaces under the class name; nullable timestamps print as null.
   */
  public override fun toString(): String = """
  |Form_section_record_values [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  ordinal: $ordinal
  |  form_section_record_id: $form_section_record_id
  |]
  """.trimMargin()

  /**
   * Each converter is typed on non-null UUID or DateTime, so the created_at, updated_at and
   * deleted_at adapters only cover present values. UUIDs map to String and DateTime to Long.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val form_section_record_idAdapter: ColumnAdapter<UUID, String>
  )
}
