/*
 * Maps the DeviceUser model onto the device_users table. Each col call binds one DeviceUser
 * property to a column name, and user_id is the Long id. Rows are read back through create, which
 * pulls each column out of a row value to rebuild the model. extractFrom answers column lookups
 * for a bare id through a helper tied to userId.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper

import net.cydalio.db.SqlBuilders
import net.cydalio.models.DeviceUser

class DeviceUsersTable(
        configuration: TableConfiguration, sqlBuilders: SqlBuilders
) : BaseTable<DeviceUser, Long>(
        tableName = TableName.DEVICE_USERS,
        configuration = configuration,
        sqlBuilders = sqlBuilders,
        name = "device_users") {

    val userId = col(DeviceUser::userId, name = "user_id", isId = true, isNonNull = true)
    private val sessionId = col(DeviceUser::sessionId, name = "session_id")
    private val authToken = col(DeviceUser::authToken, name = "auth_token", isNonNull = true)
    private val auth0ClientId = col(DeviceUser::auth0ClientId, name = "auth0_client_id")

    val authTokenAcquiredAt = col(
            prop = DeviceUser::authTokenAcquiredAt,
            name = "auth_token_acquired_at",
            isNonNull = true
    )
    val authenticationLocallyInvalidatedAt = col(
            prop = DeviceUser::authenticationLocallyInvalidatedAt,
            name = "authentication_locally_invalidated_at"
    )

    /**
     * This must stay declared after userId. Kotlin runs property initializers in declaration
     * order, so moving it above userId would hand the helper a column that is not yet set.
     */
    private val extractFromHelper = SimpleIdExtractFromHelper(userId)

    override fun <C> extractFrom(id: Long, column: Column<DeviceUser, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * Each constructor argument is read with the column object of the same property. Adding a
     * field to DeviceUser therefore needs both a col declaration above and a matching argument
     * here, or that value is never read from the row.
     */
    override fun create(value: Table.Value<DeviceUser>): DeviceUser {
        return DeviceUser(
                userId = value of userId,
                sessionId = value of sessionId,
                authToken = value of authToken,
                authTokenAcquiredAt = value of authTokenAcquiredAt,
                authenticationLocallyInvalidatedAt = value of
                        authenticationLocallyInvalidatedAt,
                auth0ClientId = value of auth0ClientId
        )
    }
}
