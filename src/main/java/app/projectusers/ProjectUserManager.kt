package app.projectusers

import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole

/**
 * Basic actions supported by different roles
 */
interface ProjectUserManager {

  /**
   * Invite user to the project
   *
   * @param email - email of the invitee
   * @param withRole - role of the invitee
   */
  fun inviteUser(email: String, withRole: ProjectUserRole?)

  /**
   * Remove user from project
   *
   * @param fatProjectUser - user for which action is required
   */
  fun removeUser(fatProjectUser: FatProjectUser)

  /**
   * Tells current user has capabilities to perform some actions on selected user
   *
   * @param fatProjectUser - user for which action is required
   */
  fun canManageUser(fatProjectUser: FatProjectUser): Boolean = false

  /**
   * Number of users pending approval or sign-up.
   */
  fun getPendingCount(): Int

  /**
   * Number of project members.
   */
  fun getMemberCount(): Int
}
