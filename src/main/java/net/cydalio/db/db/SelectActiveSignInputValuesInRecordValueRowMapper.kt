/*
 * Supplies the lambda that packs the 24 decoded values into a
 * SelectActiveSignInputValuesInRecordValue, so a cursor mapper given this lambda yields that type
 * as T.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectActiveSignInputValuesInRecordValue
import net.cydalio.models.User
import org.joda.time.DateTime

/**
 * Arguments go to the constructor by position, user fields first and then input_id, value_id,
 * fsriv_id and device_created_at, so a change to the constructor's parameter order must be
 * repeated here or values of the same type will swap.
 */
private fun SelectActiveSignInputValuesInRecordValueRowMapper() = {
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
      device_created_at: DateTime ->
      SelectActiveSignInputValuesInRecordValue(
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
        updated_at,
        s3_endpoint,
        s3_accessKey,
        s3_secretKey,
        s3_bucket,
        s3_region,
        input_id,
        value_id,
        fsriv_id,
        device_created_at
      )
    }
