/*
 * Declares the device_users operations. The select methods return Query objects of Device_users
 * rows, and a query runs only when the caller executes it. The delete and write methods act as
 * soon as they are called. Extending Transacter lets a caller wrap several of these calls, such as
 * a deleteByIds followed by an insert, in one transaction so they apply together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.DeviceUser
import net.cydalio.models.TargetBackendId
import net.cydalio.models.User.EmailConfirmationStatus
import org.joda.time.DateTime

public interface DeviceUsersQueries : Transacter {
  public fun selectById(user_id: Long): Query<Device_users>

  public fun findLastSignInUserId(): Query<Device_users>

  public fun findLastSignInUserIdExcludingInvalidatedUsers(): Query<Device_users>

  public fun deleteByIds(user_id: Collection<Long>)

  public fun deleteAll()

  /**
   * Takes the same ten columns, in the same order, as insert, so a caller can switch between the
   * two without reordering arguments.
   */
  public fun insertOrReplace(
    user_id: Long,
    session_id: Long?,
    auth_token: String,
    access_token: String?,
    auth0_client_id: String?,
    account_primary_region: TargetBackendId,
    data_regions: DeviceUser.DataRegions,
    auth_token_acquired_at: DateTime,
    authentication_locally_invalidated_at: DateTime?,
    email_confirmation_status: EmailConfirmationStatus
  )

  public fun insert(
    user_id: Long,
    session_id: Long?,
    auth_token: String,
    access_token: String?,
    auth0_client_id: String?,
    account_primary_region: TargetBackendId,
    data_regions: DeviceUser.DataRegions,
    auth_token_acquired_at: DateTime,
    authentication_locally_invalidated_at: DateTime?,
    email_confirmation_status: EmailConfirmationStatus
  )

  /**
   * user_id comes last here, after the values it is paired with, unlike insert. Named arguments
   * keep this order from being confused with insert's.
   */
  public fun update(
    session_id: Long?,
    auth_token: String,
    access_token: String?,
    auth0_client_id: String?,
    account_primary_region: TargetBackendId,
    data_regions: DeviceUser.DataRegions,
    auth_token_acquired_at: DateTime,
    authentication_locally_invalidated_at: DateTime?,
    email_confirmation_status: EmailConfirmationStatus,
    user_id: Long
  )
}
