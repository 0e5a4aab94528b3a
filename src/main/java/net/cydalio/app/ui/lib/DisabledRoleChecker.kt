/*
 * A role checker that reports no role as met and never read-only.
 */
package net.cydalio.app.ui.lib

import net.cydalio.models.lib.ProjectUserRole

object DisabledRoleChecker : RoleAccessChecker {
    override fun hasMinimumRole(minRequiredUserRole: ProjectUserRole): Boolean = false

    override fun isReadOnly(): Boolean = false
}
