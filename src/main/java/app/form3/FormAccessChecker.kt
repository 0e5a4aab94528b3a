package app.form3

import java.util.UUID

import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.lib.isAdminOrMember
import net.cydalio.models.lib.ViewEditPermissions

/**
 * Checks whether users can access forms in a project.
 */
object FormAccessChecker {

	/**
	 * Checks if a user can access a form based on view/edit permissions.
	 *
	 * @param formId The ID of the form to check
	 * @param projectId project in which the form exists.
	 * @return true if the user can access the form, false otherwise
	 */
	fun canUserAccessForm(
		formId: UUID,
		userId: Long,
		projectId: UUID,
		formDao: FormDao,
		projectUserDao: ProjectUserDao
	): Boolean {
		// Get current user role in project
		val userRole = projectUserDao.findUserRole(projectId, userId)

		// Get form view/edit permissions
		val form = formDao.findById(formId)
		// A missing or deleted form is refused before any role check, so no role can open it.
		if (form == null || form.isDeleted) {
			return false
		}

		// The ALL_USERS check comes before the role check, so such forms open whatever role
		// findUserRole returns.
		if (form.viewEditPermissions == ViewEditPermissions.ALL_USERS) {
			// ALL_USERS forms are always accessible to all project users
			return true
		}

		// Admins and project members always have access
		if (userRole.isAdminOrMember()) {
			// Admins and members reach any live form, even one limited to its creator and owner.
			return true
		}

		// For non-members, only the creator/owner have access
		return userId == form.creatorUserId || userId == form.ownerUserId
	}
}
