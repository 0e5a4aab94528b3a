/*
 * Declares, without implementing, operations on project membership and invitations and on the
 * profile fields of a User. Every method returns an rx Single, and the API client, UiChangeAgent,
 * DAOs or database a method needs are passed with each call rather than held by the implementer.
 * inviteUsersWithRoles keys emails by role, so its map can carry only one email per role; a second
 * email for the same role replaces the first before the call is made.
 */
package forms

import app.sync2.AuthApi
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.networking.jsonModels.InviteUsersResponse
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserRole
import rx.Single
import java.util.UUID

/**
 * Utilities for interacting with ProjectUsers.
 */
interface ProjectUserOperations {
    /**
     * Invites a single email. The role may be null, and the result is a Single of a list of
     * strings.
     */
    fun inviteUserByEmail(email: String,
                          role: ProjectUserRole?,
                          projectId: UUID,
                          usersApi: AuthApi,
                          curator: UiChangeAgent): Single<List<String>>

    /**
     * Invites users to a project based on the given roles and emails.
     *
     * @param invitationMap maps roles to emails
     * @param projectId which project the given users will be invited to.
     */
    fun inviteUsersWithRoles(invitationMap: Map<ProjectUserRole, String>,
                             projectId: UUID,
                             usersApi: AuthApi,
                             curator: UiChangeAgent,
                             fwSchedulers: RxSchedulers): Single<List<InviteUsersResponse>>

    /**
     * Identifies the user to remove by id, together with the logged-in user's id.
     * deleteProjectUser, by contrast, takes the ProjectUser row itself.
     */
    fun removeUserFromProject(projectId: UUID,
                              deleteUserWithId: Long,
                              loggedInUserId: Long,
                              curator: UiChangeAgent,
                              projectUserDao: ProjectUserDao): Single<Unit>

    fun deleteProjectUser(projectUser: ProjectUser,
                          loggedInUserId: Long,
                          curator: UiChangeAgent,
                          projectUserDao: ProjectUserDao): Single<Unit>

    /**
     * Takes the target role and the existing ProjectUser row, along with the logged-in user's id.
     */
    fun changeProjectUserRole(toRole: ProjectUserRole,
                              projectUser: ProjectUser,
                              loggedInUserId: Long,
                              curator: UiChangeAgent,
                              projectUserDao: ProjectUserDao): Single<Unit>

    /**
     * The answer is a Boolean for the given user and project. The UiChangeAgent is passed
     * alongside the DAO.
     */
    fun verifyProjectMembership(userId: Long,
                                projectId: UUID,
                                projectUserDao: ProjectUserDao,
                                curator: UiChangeAgent
    ): Single<Boolean>

    /**
     * Works through the Database and a DaosProvider instead of a single DAO. shouldCreateApiCall
     * is decided by the caller on each call.
     */
    fun removeUserLocally(userId: Long,
                          curator: UiChangeAgent,
                          daosProvider: DaosProvider,
                          database: Database,
                          shouldCreateApiCall: Boolean): Single<Unit>

    /**
     * Each setter from here on takes one new value and the current User, and returns a Single of
     * User. Each method changes one field.
     */
    fun setPhoneNumber(toPhoneNumber: String,
                       user: User,
                       curator: UiChangeAgent): Single<User>

    fun setFirstName(toFirstName: String,
                     user: User,
                     curator: UiChangeAgent): Single<User>

    fun setLastName(toLastName: String,
                    user: User,
                    curator: UiChangeAgent): Single<User>

    fun setJobTitle(toJobTitle: String,
                    user: User,
                    curator: UiChangeAgent): Single<User>

    fun setCompanyName(toCompanyName: String,
                       user: User,
                       curator: UiChangeAgent): Single<User>

    /**
     * The new value is a User.EmailNotificationsMode rather than free text.
     */
    fun setEmailNotificationsMode(toMode: User.EmailNotificationsMode,
                                  user: User,
                                  curator: UiChangeAgent): Single<User>

    /**
     * The new value is a User.SyncScheme.
     */
    fun setSyncScheme(toSyncScheme: User.SyncScheme,
                      user: User,
                      curator: UiChangeAgent): Single<User>

}
