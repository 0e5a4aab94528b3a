/*
 * Holds each project's role in a map that lives only as long as this instance, and an id that was
 * never set reads as UNKNOWN.
 */
package app.dratevel

import androidx.collection.ArrayMap
import net.cydalio.models.lib.ProjectUserRole
import java.util.UUID

/**
 * Stores the roles in an in-memory map
 */
class InMemoryProjectRoleStore : ProjectRoleStore {

	private val roles = ArrayMap<UUID, ProjectUserRole>()

	override fun setRole(projectId: UUID, userRole: ProjectUserRole) {
		val mapped = getRole(projectId)
		// An UNKNOWN role for an unset id is never stored.
		if (userRole != mapped) {
			roles[projectId] = userRole
		}
	}

	override fun getRole(projectId: UUID): ProjectUserRole {
		return roles[projectId] ?: ProjectUserRole.UNKNOWN
	}

	override fun clearRoles() {
		roles.clear()
	}

}
