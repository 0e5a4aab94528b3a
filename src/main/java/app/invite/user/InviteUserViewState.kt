/*
 * Read by the invite view: target project id and role, an app component, refresh and dismiss
 * actions.
 */
package app.invite.user

import net.cydalio.app.core.AppComponent
import net.cydalio.models.lib.ProjectUserRole
import java.util.UUID

interface InviteUserViewState {
    val inviteState: AppComponent
    fun refresh()
    fun onDismiss()
    val projectId: UUID
    val role: ProjectUserRole
}
