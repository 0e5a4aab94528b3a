/*
 * Singleton function object for Mapper<UserNotification.Data.Floorplan>; each invoke allocates a
 * new UserNotificationDataForFloorplanMapper, typed only as a Mapper.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.UserNotificationDataForFloorplanMapper
import net.cydalio.models.UserNotification

internal object UserNotificationDataForFloorplanMapperProvider : () -> Mapper<UserNotification.Data.Floorplan> {
    override fun invoke(): Mapper<UserNotification.Data.Floorplan> = UserNotificationDataForFloorplanMapper()
}
