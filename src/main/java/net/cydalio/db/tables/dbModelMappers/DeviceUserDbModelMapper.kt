/*
 * Maps the stored device user row to DeviceUser; the session id is converted with toInt, and a
 * null session id stays null instead of failing.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Device_users
import net.cydalio.models.DeviceUser

object DeviceUserDbModelMapper : DbModelMapper<DeviceUser, Device_users> {
    override fun Device_users.mapToModel() = run {
        DeviceUser(
            user_id,
            session_id?.toInt(),
            auth_token,
            access_token,
            account_primary_region,
            data_regions,
            email_confirmation_status,
            auth_token_acquired_at,
            authentication_locally_invalidated_at,
            auth0_client_id
        )
    }
}
