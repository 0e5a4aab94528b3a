/*
 * Turns one result row of 24 columns into a caller-chosen T by reading each column by position and
 * handing the values to the mapper lambda. User columns come first (0 to 19), then the input-value
 * columns (20 to 23). Enums, timestamps and UUIDs are decoded through the adapters on
 * queries.database, so the select list must keep exactly this column order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.User
import org.joda.time.DateTime

/**
 * The order of mapper's parameters must match the column indices read in invoke; swapping either
 * side would quietly shift values between parameters of the same type, such as the name and email
 * strings.
 */
private class SelectActiveSignInputValuesInRecordValueCursorMapper<T : Any>(
  private val mapper: (
    id: Long,
    first_name: String,
    last_name: String,
    email: String,
    mobile_number: String?,
    pin: String?,
    connected_id: String?,
    profile_picture_url: String?,
    language: String,
    email_notifications_mode: User.EmailNotificationsMode,
    sync_scheme: User.SyncScheme,
    active: Boolean,
    lock_version: Long?,
    created_at: DateTime,
    updated_at: DateTime,
    s3_endpoint: String?,
    s3_accessKey: String?,
    s3_secretKey: String?,
    s3_bucket: String?,
    s3_region: String?,
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    device_created_at: DateTime
  ) -> T,
  private val queries: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Columns read with !! throw NullPointerException on NULL, so only 4 to 7, 12 and 15 to 19 may
   * be null; active is true only when column 11 holds exactly 1, so 0 or 2 both give false.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getString(1)!!,
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4),
    cursor.getString(5),
    cursor.getString(6),
    cursor.getString(7),
    cursor.getString(8)!!,
    queries.database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(9)!!),
    queries.database.userAdapter.sync_schemeAdapter.decode(cursor.getString(10)!!),
    cursor.getLong(11)!! == 1L,
    cursor.getLong(12),
    queries.database.userAdapter.created_atAdapter.decode(cursor.getLong(13)!!),
    queries.database.userAdapter.updated_atAdapter.decode(cursor.getLong(14)!!),
    cursor.getString(15),
    cursor.getString(16),
    cursor.getString(17),
    cursor.getString(18),
    cursor.getString(19),
    queries.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(20)!!),
    queries.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(21)!!),
    queries.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(22)!!),
    queries.database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(23)!!)
  )
}
