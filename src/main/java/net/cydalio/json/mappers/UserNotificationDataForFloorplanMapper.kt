/*
 * Maps the floorplan notification payload. Three fields bind projectId, projectName and message to
 * snake_case keys, and create reads them from the Value into a Floorplan.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.UserNotification.Data.Floorplan

class UserNotificationDataForFloorplanMapper: Mapper<Floorplan>() {
    private val projectId = field(Floorplan::projectId, "project_id")
    private val projectName = field(Floorplan::projectName, "project_name")
    private val message = field(Floorplan::message, "message")

    /**
     * The values are passed by position, here in declared field order.
     */
    override fun create(value: Value<Floorplan>) = Floorplan(value of projectId, value of projectName,
            value of message
    )
}
