/*
 * Supplies Mapper<UserNotification.Data.FormDueDate> through a singleton function object; every
 * call returns a new UserNotificationDataForDueDateMapper, exposed only as the Mapper type.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.UserNotificationDataForDueDateMapper
import net.cydalio.models.UserNotification

internal object UserNotificationDataForDueDateMapperProvider : () -> Mapper<UserNotification.Data.FormDueDate> {
    override fun invoke(): Mapper<UserNotification.Data.FormDueDate> = UserNotificationDataForDueDateMapper()
}
