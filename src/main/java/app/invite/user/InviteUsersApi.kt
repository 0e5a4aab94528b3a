/*
 * Sends invitations, one string per role, and emits the responses once through an RxJava Single.
 */
package app.invite.user

import net.cydalio.app.networking.jsonModels.InviteUsersResponse
import net.cydalio.models.lib.ProjectUserRole
import rx.Single

interface InviteUsersApi {
    fun inviteUsers(invitationMap: Map<ProjectUserRole, String>): Single<List<InviteUsersResponse>>
}
