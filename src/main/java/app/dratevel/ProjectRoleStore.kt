package app.dratevel

import net.cydalio.models.lib.ProjectUserRole
import java.util.UUID

/**
 * Unknown projects report ProjectUserRole.UNKNOWN rather than null.
 */
interface ProjectRoleStore {

	/**
	 * Stashes the role for a particular project id
	 */
	fun setRole(projectId: UUID, userRole: ProjectUserRole)

	/**
	 * Gets the role the user of a particular project id
	 */
	fun getRole(projectId: UUID): ProjectUserRole

	/**
	 * Clear all stored roles
	 */
	fun clearRoles()
}
