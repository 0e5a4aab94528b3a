/*
 * Maps the simple notification payload, whose JSON keys are project_id, project_name, title and
 * body, to UserNotification.Data.Simple; the field mappings pair each property with its key, and
 * create rebuilds the object by reading each mapping from the decoded value.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.UserNotification

internal class UserNotificationDataForSimpleMapper : Mapper<UserNotification.Data.Simple>() {

    private val projectId = field(UserNotification.Data.Simple::projectId, "project_id")
    private val projectName = field(UserNotification.Data.Simple::projectName, "project_name")
    private val title = field(UserNotification.Data.Simple::title, "title")
    private val body = field(UserNotification.Data.Simple::body, "body")

    /**
     * Each constructor argument comes from the matching field mapping above, so a new property
     * needs both a mapping and an argument here.
     */
    override fun create(value: Value<UserNotification.Data.Simple>): UserNotification.Data.Simple {
        return with(value) {
            UserNotification.Data.Simple(
                    projectId = of(projectId),
                    projectName = of(projectName),
                    title = of(title),
                    body = of(body))
        }
    }
}
