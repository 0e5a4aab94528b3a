/*
 * Assembles the adapter set for device user rows from four caller-supplied column adapters, each
 * bound to its column by name, with the single date-time adapter converting both the token
 * acquisition and the local invalidation timestamps.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.local.Device_users
import net.cydalio.models.DeviceUser
import net.cydalio.models.TargetBackendId
import net.cydalio.models.User

internal object DeviceUserAdapter {
  /**
   * Five columns are mapped here, and the data regions column goes through a model adapter for
   * DeviceUser.DataRegions rather than an enum or scalar one.
   */
  fun create(
    accountPrimaryRegionAdapter: EnumColumnAdapter<TargetBackendId>,
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    dataRegionsColumnAdapter: ModelColumnAdapter<DeviceUser.DataRegions>,
    emailConfirmationStatusAdapter: EnumColumnAdapter<User.EmailConfirmationStatus>
  ) = Device_users.Adapter(
    account_primary_regionAdapter = accountPrimaryRegionAdapter,
    data_regionsAdapter = dataRegionsColumnAdapter,
    auth_token_acquired_atAdapter = dateTimeColumnAdapter,
    authentication_locally_invalidated_atAdapter = dateTimeColumnAdapter,
    email_confirmation_statusAdapter = emailConfirmationStatusAdapter
  )
}
