/*
 * Persists DeviceUser records, keyed by a Long user id, through SQLDelight-generated
 * DeviceUsersQueries. Batch insert, insert-or-replace and update each loop over the list inside
 * one delegate.transaction, so a failure on any row rolls back the batch. Reads map a result row
 * back to a model with DeviceUserDbModelMapper, and the sign-in lookup returns only a user id
 * rather than a full model. Session, token, region and confirmation fields are written on every
 * call, so a model with a null field clears that column.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.DeviceUsersQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.DeviceUserDbModelMapper
import net.cydalio.models.DeviceUser

class DeviceUserTable(private val delegate: DeviceUsersQueries) :
    Table<DeviceUser, Long> {
    override val tableName: TableName get() = TableName.DEVICE_USERS

    override fun insert(models: List<DeviceUser>) =
            delegate.transaction {
                models.forEach {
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

    override fun update(models: List<DeviceUser>) =
            delegate.transaction {
                models.forEach {
                    // user_id comes last because it picks the row to change; all other columns,
                    // tokens included, are replaced with the model's values.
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

    /**
     * Deletion goes by id only; the rest of each model's fields play no part.
     */
    override fun delete(models: List<DeviceUser>) =
            deleteById(models.map(DeviceUser::id))


    override fun deleteById(ids: List<Long>) =
            delegate.deleteByIds(ids)

    override fun deleteAll() =
            delegate.deleteAll()

    /**
     * Overwrites an existing row with the same key instead of failing, assuming the generated
     * query does as its name says.
     */
    override fun insertOrReplace(models: List<DeviceUser>) =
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

    /**
     * Null when the id has no row; more than one matching row makes executeAsOneOrNull throw.
     */
    override fun findById(id: Long): DeviceUser? =
        delegate.selectById(id).executeAsOneOrNull()?.let { DeviceUserDbModelMapper.mapToModel(it) }

    /**
     * The flag picks between two generated queries; with true, users whose authentication was
     * invalidated are excluded. Both return the user_id of the single result row, or null when
     * there is none.
     */
    fun findLastSignInUserId(
        excludeAuthTokenInvalidatedUsers: Boolean): Long? = if (excludeAuthTokenInvalidatedUsers) {
        delegate.findLastSignInUserIdExcludingInvalidatedUsers().executeAsOneOrNull()?.user_id
    } else {
        delegate.findLastSignInUserId().executeAsOneOrNull()?.user_id
    }
}
