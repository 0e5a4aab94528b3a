/*
 * Singleton supplier of Mapper<UserNotification.Data.Form>; every call constructs another
 * UserNotificationDataForFormMapper rather than reusing one instance.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.UserNotificationDataForFormMapper
import net.cydalio.models.UserNotification

internal object UserNotificationDataForFormMapperProvider : () -> Mapper<UserNotification.Data.Form> {
    override fun invoke(): Mapper<UserNotification.Data.Form> = UserNotificationDataForFormMapper()
}
