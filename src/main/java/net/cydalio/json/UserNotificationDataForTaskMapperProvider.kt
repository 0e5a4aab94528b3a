/*
 * Singleton supplier of Mapper<UserNotification.Data.Task>; each call constructs a new
 * UserNotificationDataForTaskMapper and returns it under the Mapper type.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.UserNotificationDataForTaskMapper
import net.cydalio.models.UserNotification

internal object UserNotificationDataForTaskMapperProvider : () -> Mapper<UserNotification.Data.Task> {
    override fun invoke(): Mapper<UserNotification.Data.Task> = UserNotificationDataForTaskMapper()
}
