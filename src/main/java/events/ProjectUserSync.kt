/*
 * Change event pairing a project ID with its users' project info, without sync metadata.
 */
package events

import java.util.UUID
import net.cydalio.app.networking.jsonModels.UserWithProjectInfo

sealed class ProjectUserSync : ChangeBase() {
	class ProjectUsers(val usersWithProjectInfo: List<UserWithProjectInfo>, val projectId: UUID) : ProjectUserSync()
}
