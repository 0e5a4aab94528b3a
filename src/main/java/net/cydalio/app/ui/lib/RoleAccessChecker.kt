/*
 * Answers whether the user is read-only or holds a minimum project role.
 */
package net.cydalio.app.ui.lib

import net.cydalio.models.lib.ProjectUserRole

interface RoleAccessChecker {
    fun isReadOnly(): Boolean
    fun hasMinimumRole(minRequiredUserRole: ProjectUserRole): Boolean
}
