/*
 * Checks a project role against a required level and returns a PermissionCheck value instead of
 * throwing. Callers can then branch on Allowed or Denied, or turn a denial into an exception with
 * throwIfDenied.
 */
package app.markup2

import net.cydalio.app.exceptions.PermissionDeniedException
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isAdminOrMember
import net.cydalio.models.lib.satisfies

/**
 * Role-based permission checks whose results can be pattern matched or turned into a
 * [PermissionDeniedException].
 */
object PermissionGuard {
    /**
     * Gives Java callers a property form of the singleton; it returns the object itself.
     */
    val instance: PermissionGuard get() = this
    sealed class PermissionCheck {
        object Allowed : PermissionCheck() {
            val instance: Allowed get() = this
        }
        sealed class Denied : PermissionCheck() {
            data class ForReason(val reason: String) : Denied()
            data class ForUserRole(
                val currentUserRole: ProjectUserRole,
                val minRequiredUserRole: ProjectUserRole
            ) : Denied()
        }
    }

    /**
     * Builds a denial for a missing value: denyReason("project") yields ForReason("project is
     * null").
     */
    fun denyReason(variableName: String): PermissionCheck =
        PermissionCheck.Denied.ForReason("$variableName is null")

    /**
     * A non-admin role is denied with ADMIN recorded as the minimum needed, so the resulting
     * exception can report both roles.
     */
    fun requireAdmin(role: ProjectUserRole): PermissionCheck = when {
        role.isAdmin() -> PermissionCheck.Allowed
        else -> PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.ADMIN)
    }

    fun requireAdminOrMember(role: ProjectUserRole): PermissionCheck = when {
        role.isAdminOrMember() -> PermissionCheck.Allowed
        else -> PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.MEMBER)
    }

    fun requireRole(
        roleInProject: ProjectUserRole,
        requiredRole: ProjectUserRole
    ): PermissionCheck = when {
        roleInProject.satisfies(requiredRole) -> PermissionCheck.Allowed
        else -> PermissionCheck.Denied.ForUserRole(roleInProject, requiredRole)
    }

    /**
     * This extension and the plain isAllowed below would share one JVM signature; the JvmName on
     * the plain form keeps them apart.
     */
    fun PermissionCheck.isAllowed() =
        when (this) {
            PermissionCheck.Allowed -> true
            is PermissionCheck.Denied -> false
        }

    /** The call form most callers use: `PermissionGuard.isAllowed(check)`. */
    @JvmName("isAllowedCheck")
    fun isAllowed(check: PermissionCheck) = check.isAllowed()

    fun PermissionCheck.throwIfDenied() = when (this) {
        PermissionCheck.Allowed -> Unit
        is PermissionCheck.Denied -> throwDenied(this)
    }

    /**
     * Returns Nothing because each branch throws, carrying either the reason text or the current
     * and minimum roles.
     */
    fun throwDenied(denied: PermissionCheck.Denied): Nothing = when (denied) {
        is PermissionCheck.Denied.ForReason -> throw PermissionDeniedException(
            detailMessage = denied.reason
        )
        is PermissionCheck.Denied.ForUserRole -> throw PermissionDeniedException(
            currentUserRole = denied.currentUserRole,
            minRequiredUserRole = denied.minRequiredUserRole
        )
    }
}
