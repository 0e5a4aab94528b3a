/*
 * Implements the invite API by delegating to the project user operations, binding the project id,
 * auth API, UI change agent and schedulers given at construction, so that callers pass only a map
 * from role to email string.
 */
package app.invite

import app.invite.user.InviteUsersApi
import app.sync2.AuthApi
import forms.ProjectUserOperations
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.networking.jsonModels.InviteUsersResponse
import net.cydalio.models.lib.ProjectUserRole
import rx.Single
import java.util.UUID

internal class UserInviteRepository(
    private val usersEngineer: ProjectUserOperations,
    private val projectId: UUID,
    private val usersApi: AuthApi,
    private val curatorForUi: UiChangeAgent,
    private val fwSchedulers: RxSchedulers
) : InviteUsersApi {

    /**
     * Returns the Single from inviteUsersWithRoles unchanged; no threading is added here, and
     * InviteUsersPresenter picks the schedulers when it subscribes.
     */
    override fun inviteUsers(invitationMap: Map<ProjectUserRole, String>): Single<List<InviteUsersResponse>> {
        return usersEngineer.inviteUsersWithRoles(
            invitationMap,
            projectId,
            usersApi,
            curatorForUi,
            fwSchedulers
        )
    }
}
