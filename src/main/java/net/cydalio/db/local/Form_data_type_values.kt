/*
 * Holds one stored form data type value row and the column adapters that map its typed fields to
 * and from the stored column types. The row keeps audit fields and project and type links
 * alongside the value columns, all of which are nullable.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.UUID

/**
 * Equality, hashing and copy cover all nineteen properties, so two rows match only when every
 * column matches; decimal_value is held as a String, not a number.
 */
data class Form_data_type_values(
    val project_id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val id: UUID,
    val hidden_at: DateTime?,
    val long_value: Long?,
    val small_text_value: String?,
    val big_text_value: String?,
    val checkbox_value: CheckboxState?,
    val decimal_value: String?,
    val date_value: LocalDate?,
    val datetime_value: DateTime?,
    val form_data_type_id: UUID
) {
    /**
     * trimMargin strips everything up to each leading bar and drops the blank first and last
     * lines, so the output begins with "Form_data_type_values [" and prints one property per line.
     */
    override fun toString(): String = """
    |Form_data_type_values [
    |  project_id: $project_id
    |  creator_user_id: $creator_user_id
    |  last_editor_user_id: $last_editor_user_id
    |  created_at: $created_at
    |  updated_at: $updated_at
    |  device_created_at: $device_created_at
    |  device_updated_at: $device_updated_at
    |  deleted_at: $deleted_at
    |  id: $id
    |  hidden_at: $hidden_at
    |  long_value: $long_value
    |  small_text_value: $small_text_value
    |  big_text_value: $big_text_value
    |  checkbox_value: $checkbox_value
    |  decimal_value: $decimal_value
    |  date_value: $date_value
    |  datetime_value: $datetime_value
    |  form_data_type_id: $form_data_type_id
    |]
    """.trimMargin()

    /**
     * Only non-primitive columns get an adapter: UUIDs map to String, DateTime to Long, and
     * LocalDate and CheckboxState to String, while Long and String columns pass through unadapted.
     */
    class Adapter(
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val created_atAdapter: ColumnAdapter<DateTime, Long>,
        val updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
        val idAdapter: ColumnAdapter<UUID, String>,
        val hidden_atAdapter: ColumnAdapter<DateTime, Long>,
        val checkbox_valueAdapter: ColumnAdapter<CheckboxState, String>,
        val date_valueAdapter: ColumnAdapter<LocalDate, String>,
        val datetime_valueAdapter: ColumnAdapter<DateTime, Long>,
        val form_data_type_idAdapter: ColumnAdapter<UUID, String>
    )
}
