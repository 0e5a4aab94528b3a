/*
 * Supplies the lambda that packs the 18 decoded values into a
 * SelectActiveUserInputValuesInRecordValue, ids first and user fields after, as the mapper for the
 * matching cursor mapper.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectActiveUserInputValuesInRecordValue
import net.cydalio.models.User
import org.joda.time.DateTime

/**
 * Arguments reach the constructor by position, so its parameter order must stay in step with this
 * lambda.
 */
private fun SelectActiveUserInputValuesInRecordValueRowMapper() = {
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
      updated_at: DateTime ->
      SelectActiveUserInputValuesInRecordValue(
        input_id,
        value_id,
        fsriv_id,
        id,
        first_name,
        last_name,
        email,
        mobile_number,
        pin,
        connected_id,
        profile_picture_url,
        language,
        email_notifications_mode,
        sync_scheme,
        active,
        lock_version,
        created_at,
        updated_at
      )
    }
