/*
 * Singleton supplier of Mapper<UserNotification.Data.Simple>; each invocation builds a fresh
 * UserNotificationDataForSimpleMapper, visible to callers only as a Mapper.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.UserNotificationDataForSimpleMapper
import net.cydalio.models.UserNotification

internal object UserNotificationDataForSimpleMapperProvider : () -> Mapper<UserNotification.Data.Simple> {
    override fun invoke(): Mapper<UserNotification.Data.Simple> = UserNotificationDataForSimpleMapper()
}
