/*
 * Converts a Device_users row into a DeviceUser model, copying the session, auth and access
 * tokens, the region columns and the email confirmation status.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Device_users
import net.cydalio.models.DeviceUser

object DeviceUserDbModelMapper : DbModelMapper<DeviceUser, Device_users> {

    /**
     * session_id is converted with toInt() behind a safe call, so a null column gives a null
     * sessionId.
     */
    override fun Device_users.mapToModel() =
        DeviceUser(
            userId = user_id,
            sessionId = session_id?.toInt(),
            authToken = auth_token,
            authTokenAcquiredAt = auth_token_acquired_at,
            authenticationLocallyInvalidatedAt = authentication_locally_invalidated_at,
            auth0ClientId = auth0_client_id,
            accessToken = access_token,
            accountPrimaryRegion = account_primary_region,
            dataRegions = data_regions,
            emailConfirmationStatus = email_confirmation_status,)

}
