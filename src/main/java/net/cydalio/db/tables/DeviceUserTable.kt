/*
 * Adapts the generated DeviceUsersQueries to the Table interface for DeviceUser rows keyed by a
 * Long user id. Models become column arguments, and rows come back through
 * DeviceUserDbModelMapper. Each batch write runs in one transaction per call. findLastSignInUserId
 * picks one of two queries depending on whether users with invalidated authentication should be
 * skipped, and it returns only the user id.
 */
package net.cydalio.db.tables

import net.cydalio.db.local.DeviceUsersQueries
import net.cydalio.db.tables.dbModelMappers.DeviceUserDbModelMapper
import net.cydalio.models.DeviceUser

internal class DeviceUserTable(private val delegate: DeviceUsersQueries): Table<DeviceUser, Long> {
    override fun getTableName(): TableName {
        return TableName.DEVICE_USERS
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun delete(models: List<DeviceUser>) {
        // The model's id is nullable, so the first model without one throws NullPointerException
        // while the id list is built, before any delete reaches the database.
        return deleteById(models.map { it.id!! })
    }

    override fun deleteById(ids: List<Long>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<DeviceUser>) {
        // If any insert throws, the earlier inserts from this call are rolled back with it.
        delegate.transaction {
            models.forEach {
                // sessionId is widened with toLong, and a null session stays null; every other
                // field passes through unchanged.
                delegate.insert(
                    user_id = it.userId,
                    session_id = it.sessionId?.toLong(),
                    auth_token = it.authToken,
                    access_token = it.accessToken,
                    auth0_client_id = it.auth0ClientId,
                    account_primary_region = it.accountPrimaryRegion,
                    data_regions = it.dataRegions,
                    auth_token_acquired_at = it.authTokenAcquiredAt,
                    authentication_locally_invalidated_at = it.authenticationLocallyInvalidatedAt,
                    email_confirmation_status = it.emailConfirmationStatus
                )
            }
        }
    }

    override fun insertOrReplace(models: List<DeviceUser>) {
        // Same per-call transaction as insert, using the replacing query.
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    user_id = it.userId,
                    session_id = it.sessionId?.toLong(),
                    auth_token = it.authToken,
                    access_token = it.accessToken,
                    auth0_client_id = it.auth0ClientId,
                    account_primary_region = it.accountPrimaryRegion,
                    data_regions = it.dataRegions,
                    auth_token_acquired_at = it.authTokenAcquiredAt,
                    authentication_locally_invalidated_at = it.authenticationLocallyInvalidatedAt,
                    email_confirmation_status = it.emailConfirmationStatus
                )
            }
        }
    }

    override fun update(models: List<DeviceUser>) {
        delegate.transaction {
            models.forEach {
                // Every column but user_id is taken from the model, and user_id is passed last as
                // the row to match.
                delegate.update(
                    session_id = it.sessionId?.toLong(),
                    auth_token = it.authToken,
                    access_token = it.accessToken,
                    auth0_client_id = it.auth0ClientId,
                    account_primary_region = it.accountPrimaryRegion,
                    data_regions = it.dataRegions,
                    auth_token_acquired_at = it.authTokenAcquiredAt,
                    authentication_locally_invalidated_at = it.authenticationLocallyInvalidatedAt,
                    email_confirmation_status = it.emailConfirmationStatus,
                    user_id = it.userId
                )
            }
        }
    }

    override fun findById(id: Long): DeviceUser? {
        // Returns null when no row has this id; executeAsOneOrNull throws if several rows come
        // back.
        return delegate.selectById(id).executeAsOneOrNull()?.let { DeviceUserDbModelMapper.mapToModel(it) }
    }

    /**
     * With true, the query excluding invalidated users is used, otherwise the unfiltered one;
     * either way, null means no user qualified, and only user_id is read from the row.
     */
    fun findLastSignInUserId(excludeAuthTokenInvalidatedUsers: Boolean): Long? {
        if (excludeAuthTokenInvalidatedUsers) {
            return delegate.findLastSignInUserIdExcludingInvalidatedUsers().executeAsOneOrNull()?.user_id
        }

        return delegate.findLastSignInUserId().executeAsOneOrNull()?.user_id
    }
}
