/*
 * Exception that either records the current and minimum roles in its message, or carries free text
 * with both roles null.
 */
package net.cydalio.app.exceptions

import net.cydalio.models.lib.ProjectUserRole

class PermissionDeniedException private constructor(message: String, val currentUserRole: ProjectUserRole?, val minRequiredUserRole: ProjectUserRole?) : Exception(message) {
    constructor(currentUserRole: ProjectUserRole, minRequiredUserRole: ProjectUserRole)
            : this("Current role: $currentUserRole, Min role: $minRequiredUserRole", currentUserRole, minRequiredUserRole)

    constructor(detailMessage: String) : this(detailMessage, null, null)
}
