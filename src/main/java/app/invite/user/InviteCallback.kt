/*
 * Reports the invite dialog's outcome: an email with an optional role, or a cancel.
 */
package app.invite.user

import net.cydalio.models.lib.ProjectUserRole

interface InviteCallback {
    fun submit(email: String, withRole: ProjectUserRole?)
    fun cancel()
}
