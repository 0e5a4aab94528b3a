/*
 * Models one stored device_users row. Plain Long and String columns map directly. Adapter supplies
 * ColumnAdapter converters for the region, timestamp and email-status columns, whose Kotlin types
 * differ from their stored form. DeviceUsersQueries returns rows of this shape and accepts the
 * same columns as separate arguments.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.DeviceUser
import net.cydalio.models.TargetBackendId
import net.cydalio.models.User.EmailConfirmationStatus
import org.joda.time.DateTime

public data class Device_users(
  public val user_id: Long,
  public val session_id: Long?,
  public val auth_token: String,
  public val access_token: String?,
  public val auth0_client_id: String?,
  public val account_primary_region: TargetBackendId,
  public val data_regions: DeviceUser.DataRegions,
  public val auth_token_acquired_at: DateTime,
  public val authentication_locally_invalidated_at: DateTime?,
  public val email_confirmation_status: EmailConfirmationStatus
) {
  /**
   * Builds one line per column. trimMargin removes the indent up to and including each leading
   * pipe, and it also drops the blank first and last lines of the raw string.
   */
  public override fun toString(): String = """
  |Device_users [
  |  user_id: $user_id
  |  session_id: $session_id
  |  auth_token: $auth_token
  |  access_token: $access_token
  |  auth0_client_id: $auth0_client_id
  |  account_primary_region: $account_primary_region
  |  data_regions: $data_regions
  |  auth_token_acquired_at: $auth_token_acquired_at
  |  authentication_locally_invalidated_at: $authentication_locally_invalidated_at
  |  email_confirmation_status: $email_confirmation_status
  |]
  """.trimMargin()

  /**
   * DateTime columns are stored as Long values and the other three custom types as String, so each
   * adapter converts between those stored forms and the Kotlin types in both directions.
   */
  public class Adapter(
    public val account_primary_regionAdapter: ColumnAdapter<TargetBackendId, String>,
    public val data_regionsAdapter: ColumnAdapter<DeviceUser.DataRegions, String>,
    public val auth_token_acquired_atAdapter: ColumnAdapter<DateTime, Long>,
    public val authentication_locally_invalidated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val email_confirmation_statusAdapter: ColumnAdapter<EmailConfirmationStatus, String>
  )
}
