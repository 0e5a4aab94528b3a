/*
 * Maps one row of 18 columns to T with the same column layout as
 * SelectActiveUserInputValuesInFormCursorMapper: UUIDs in 0 to 2, decoded through the input values
 * adapters, then the user columns 3 to 17. The two mappers share no code, so a change to one
 * query's select list has to be made in its own mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.User
import org.joda.time.DateTime

/**
 * mapper's parameter order must follow the column indices read in invoke, ids first and user
 * fields after.
 */
private class SelectActiveUserInputValuesInRecordValueCursorMapper<T : Any>(
  private val mapper: (
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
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
    updated_at: DateTime
  ) -> T,
  private val queries: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Columns read with !! throw NullPointerException when NULL; only 7 to 10 and lock_version at 15
   * pass null through. active becomes true only for the value 1, so 0 or 2 gives false.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    queries.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
    queries.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
    queries.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
    cursor.getLong(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    cursor.getString(6)!!,
    cursor.getString(7),
    cursor.getString(8),
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11)!!,
    queries.database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(12)!!),
    queries.database.userAdapter.sync_schemeAdapter.decode(cursor.getString(13)!!),
    cursor.getLong(14)!! == 1L,
    cursor.getLong(15),
    queries.database.userAdapter.created_atAdapter.decode(cursor.getLong(16)!!),
    queries.database.userAdapter.updated_atAdapter.decode(cursor.getLong(17)!!)
  )
}
