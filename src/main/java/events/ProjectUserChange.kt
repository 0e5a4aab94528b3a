/*
 * Sync changes about project users, each tagged with an API user id and batch number passed up to
 * SyncChange. Role changes carry the prior ProjectUser alongside the new role, so both states are
 * available together.
 */
package events

import java.util.UUID

import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserRole

sealed class ProjectUserChange(apiUserId: Long, apiBatchNumber: Long): SyncChange(apiUserId, apiBatchNumber) {
  /**
   * The API user id is taken from newUser.id rather than from a separate argument.
   */
  class UserChanged(val oldUser: User, val newUser: User, apiBatchNumber: Long): ProjectUserChange(newUser.id, apiBatchNumber)
  class AuthSession(apiUserId: Long, val apiAuthToken: String, val apiSessionId: Int?, apiBatchNumber: Long): ProjectUserChange(apiUserId, apiBatchNumber)
  class ProjectUserRoleChanged(val oldProjectUser: ProjectUser, val newRole: ProjectUserRole, apiUserId: Long, apiBatchNumber: Long): ProjectUserChange(apiUserId, apiBatchNumber)
  class ProjectUserAdded(val projectUser: ProjectUser, apiUserId: Long, apiBatchNumber: Long): ProjectUserChange(apiUserId, apiBatchNumber)
  class ProjectSelected(val projectId: UUID, apiUserId: Long, apiBatchNumber: Long): ProjectUserChange(apiUserId, apiBatchNumber)
}
