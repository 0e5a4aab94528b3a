/*
 * Implements project-user operations: profile field setters, role changes, removal from a project,
 * invitations by email and a full local data wipe, each returned as an RxJava Single. Public
 * methods only build the Single, and the work runs on subscription, often in a private helper that
 * receives every collaborator as a parameter because the class keeps no fields. Apart from the
 * local wipe, accepted changes are not written directly but recorded as ProjectUserChange events
 * through UiChangeAgent.applyUiChange, or as ProjectUserSync for server invite results. Helpers
 * emit only while the subscriber is still active, and reject bad input or forbidden actions by
 * throwing.
 */
package app.markup

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.isActive
import app.sync2.AuthApi
import app.util.TextHelper
import events.ProjectUserChange
import events.ProjectUserSync
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.app.exceptions.LastAdminException
import net.cydalio.app.exceptions.NoCanDoException
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.networking.jsonModels.InviteUsersRequest
import net.cydalio.app.networking.jsonModels.InviteUsersResponse
import net.cydalio.db.DataNukerObject
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.db.tables.TableName
import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isNotAdmin
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * Stateless: every method works on the DAOs, API and change agent passed in, so one instance can
 * serve any number of projects and users.
 */
internal class ProjectUserOperationsImpl : forms.ProjectUserOperations {

    /**
     * Sends one invite per role entry: the entry's value goes in as the first InviteUsersRequest
     * argument and its key as the role. The call blocks on whatever thread runs it, so
     * inviteUsersWithRoles wraps it in fromCallable on the IO scheduler.
     */
    private fun sendInvite(
        usersApi: AuthApi,
        inviteRequest: Map.Entry<ProjectUserRole, String>,
        projectId: UUID
    ): InviteUsersResponse {
        val result = usersApi.inviteUsers(
            InviteUsersRequest(inviteRequest.value, inviteRequest.key),
            projectId
        )

        return result
    }

    /**
     * Single.zip delivers its results as an untyped array; this turns it into a typed list,
     * dropping any element that is not an InviteUsersResponse and keeping the order of the zipped
     * Singles.
     */
    private fun filterInviteResponses(os: Array<*>): List<InviteUsersResponse> {
        return os.filterIsInstance<InviteUsersResponse>()
    }

    /**
     * Emits true when the given user is not an admin of the project, after recording a
     * ProjectSelected change for that user, and emits false with no change recorded when the user
     * is an admin.
     */
    private fun doCheckCanRemoveUser(
        projectUserDao: ProjectUserDao,
        projectId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in Boolean>) {

        // Role of the user being checked, not of the logged-in user; this method is never given
        // the logged-in user's id.
        val userRole = projectUserDao.findUserRole(projectId, userId)

        val isMemberOnly = !userRole.isAdmin()

        if (isMemberOnly) {
            curator.applyUiChange(
                ProjectUserChange.ProjectSelected(
                    projectId = projectId,
                    apiUserId = userId,
                    apiBatchNumber = System.currentTimeMillis()
                )
            )
        }

        // If the subscriber has already unsubscribed, the result is dropped, but any
        // ProjectSelected change above has already been recorded.
        if (subscriber.isActive) {
            subscriber.onSuccess(isMemberOnly)
        }
    }

    /**
     * The logged-in user's role gates the change, not the role of projectUser. The operations
     * parameter is the instance itself, passed by changeProjectUserRole so this helper can reach
     * resolveRole.
     */
    private fun changeUserRole(projectUser: ProjectUser,
                               projectUserDao: ProjectUserDao,
                               loggedInUserId: Long,
                               operations: ProjectUserOperationsImpl,
                               curator: UiChangeAgent,
                               toRole: ProjectUserRole,
                               subscriber: SingleSubscriber<in Unit>) {

        val projectId = projectUser.projectId

        val userRole = projectUserDao.findUserRole(projectId, loggedInUserId)

        // requireAdmin turns the logged-in user's role into a PermissionCheck; a Denied result
        // stops here by letting the guard throw.
        val currentUserPermission = operations.resolveRole(userRole)

        if (currentUserPermission is PermissionCheck.Denied){
            PermissionGuard.instance.throwDenied(currentUserPermission)
        }

        // Only an exact Allowed result reaches the role change. Any other non-Denied result skips
        // it and still emits success with nothing recorded.
        if (currentUserPermission == PermissionCheck.Allowed) {

            // Only admins may change roles; an admin changing their own role needs another active admin
            val lastAdmin: Boolean = when {
                // Changing someone else's role is blocked only when the logged-in user is not an
                // admin; the active admin count is not consulted here.
                loggedInUserId != projectUser.userId -> !userRole.isAdmin()
                else -> {
                    // Example: an admin changing their own role with 1 active admin gets 1 <= 1,
                    // so LastAdminException; with 2 active admins the change is recorded. The test
                    // does not look at toRole.
                    !userRole.isAdmin() || projectUserDao.findActiveAdminCountIn(projectId) <= 1L
                }
            }


            // lastAdmin is true whenever the change must be refused, not only in the last-admin
            // case, so a non-admin also ends in LastAdminException.
            if (!lastAdmin) {
                curator.applyUiChange(
                    ProjectUserChange.ProjectUserRoleChanged(
                        oldProjectUser = projectUser,
                        newRole = toRole,
                        apiUserId = loggedInUserId,
                        apiBatchNumber = System.currentTimeMillis()
                    )
                )
            } else {
                throw LastAdminException()
            }
        }

        if (subscriber.isActive) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Wipes all local tables and, if asked, records an AuthSession change carrying the wiped
     * user's token and session id, then emits Unit.
     */
    private fun deleteLocalDataTransaction(
        daosProvider: DaosProvider,
        userId: Long,
        database: Database,
        shouldCreateApiCall: Boolean,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in Unit>
    ) {

        // Read before the transaction so the token and session id stay available for the
        // AuthSession change even if the wipe empties the table they come from. A null user means
        // no AuthSession change is recorded.
        val user = daosProvider.deviceUserDao.findByUserId(userId)

        database.executeInTransaction {
            // Every table listed in TableName is cleared. The AuthSession change is applied in
            // the same transaction, so both commit together or neither does.
            DataNukerObject.nukeForTables(
                database = database,
                daosProvider = daosProvider,
                tablesToDeleteFrom = TableName.values().toList(),
                tablesToResetLastSyncedAtFor = emptyList()
            )

            // Both conditions are required: with shouldCreateApiCall false, or no device user
            // stored for userId, only the wipe happens.
            if (null != user && shouldCreateApiCall) {
                curator.applyUiChange(
                    ProjectUserChange.AuthSession(
                        apiUserId = userId,
                        apiAuthToken = user.authToken,
                        apiSessionId = user.sessionId,
                        apiBatchNumber = DateTime.now().millis
                    )
                )
            }
        }

        if (subscriber.isActive) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Every role change is gated by requireAdmin; the guard alone decides which roles pass.
     */
    private fun resolveRole(userRole: ProjectUserRole): PermissionCheck {
        return PermissionGuard.instance.requireAdmin(userRole)
    }

    /**
     * Records the removal of a project member as a ProjectUserAdded change for the found
     * ProjectUser. Nothing is recorded when no project user exists for userId, though success is
     * still emitted.
     */
    private fun doRemoveUserFromProject(
        projectUserDao: ProjectUserDao,
        userId: Long,
        projectId: UUID,
        loggedInUserId: Long,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in Unit>
    ) {

        // user is the project member to remove; userRole belongs to the logged-in user and decides
        // whether removal is permitted.
        val user = projectUserDao.findFor(userId, projectId)
        val userRole = projectUserDao.findUserRole(projectId, loggedInUserId)

        if (null != user) {
            // isAdmin here means removal is permitted. It is never permitted for an already
            // deleted member; otherwise another user can be removed only by an admin, and a user
            // may remove themself unless that would leave no active admin.
            val isAdmin = !user.isDeleted && when {
                loggedInUserId != user.userId -> {
                    userRole.isAdmin()
                }

                else -> userRole.isNotAdmin() || (userRole.isAdmin() && 1L < projectUserDao.findActiveAdminCountIn(projectId))
            }

            if (isAdmin) {
                curator.applyUiChange(
                    ProjectUserChange.ProjectUserAdded(
                        projectUser = user,
                        apiUserId = loggedInUserId,
                        apiBatchNumber = System.currentTimeMillis()
                    )
                )
            } else {
                throw NoCanDoException()
            }
        }

        if (subscriber.isActive) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Invites one address with an optional role. It emits the server's error strings on failure
     * and an empty list on success, so callers treat an empty list as success.
     */
    private fun doInviteByEmail(
        email: String,
        usersApi: AuthApi,
        role: ProjectUserRole?,
        projectId: UUID,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in List<String>>
    ) {

        // Email length is checked against the range 3 to 255 before any network call; out of range
        // throws InvalidFieldException naming the email.
        val errorList = when (TextHelper.isLengthInRange(email, 3, 255)) {
            false -> throw InvalidFieldException("Invalid email: $email")
            else -> {
                // Blocking API call on the thread that subscribes; inviteUserByEmail sets no
                // scheduler of its own.
                val inviteResponse =
                    usersApi.inviteUsers(
                        InviteUsersRequest(email, role),
                        projectId
                    )

                when (inviteResponse) {
                    is InviteUsersResponse.Failure -> {
                        inviteResponse.errors
                    }

                    is InviteUsersResponse.Success -> {
                        val users = inviteResponse.usersWithProjectInfo

                        // A Success carrying no users throws NoCanDoException instead of emitting,
                        // so a successful reply must name at least one invited user.
                        if (users.isEmpty()) {
                            throw NoCanDoException("Empty users list")
                        } else {
                            // Users returned by the server are merged through applyUiApiChange as
                            // a ProjectUserSync, unlike local edits, which go through
                            // applyUiChange.
                            curator.applyUiApiChange(ProjectUserSync.ProjectUsers(users, projectId))
                        }

                        emptyList()
                    }
                }
            }
        }

        if (subscriber.isActive) {
            subscriber.onSuccess(errorList)
        }
    }

    /**
     * Emits whether userId is a non-admin member of projectId; a true result also records a
     * ProjectSelected change as a side effect.
     */
    override fun verifyProjectMembership(
        userId: Long,
        projectId: UUID,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent
    ): Single<Boolean> {
        return Single.create { subscriber ->
            doCheckCanRemoveUser(projectUserDao, projectId, userId, curator, subscriber)
        }
    }

    /**
     * Same pattern as the other string setters: an unchanged value emits null and records nothing,
     * while a new value is length checked, recorded as a UserChanged event and emitted as the
     * copied User.
     */
    override fun setCompanyName(toCompanyName: String, user: User, curator: UiChangeAgent): Single<User> {
        return Single.create { subscriber ->
            val newUser = when {
                user.company == toCompanyName -> {
                    null
                }

                else -> {
                    // Example: an empty name fails the 1 to 255 check and throws
                    // InvalidFieldException, as does one of 256 characters.
                    when (TextHelper.isLengthInRange(toCompanyName, 1, 255)) {
                        false -> throw InvalidFieldException("Invalid field")
                        else -> {
                            // Each setter takes its timestamp just before recording, so oldUser
                            // and newUser differ only in the one field changed.
                            val now = DateTime.now()
                            val nextUser = user.copy(company = toCompanyName)
                            curator.applyUiChange(
                                ProjectUserChange.UserChanged(
                                    oldUser = user,
                                    newUser = nextUser,
                                    apiBatchNumber = now.millis
                                )
                            )
                            nextUser
                        }
                    }

                }
            }

            // newUser is null on the unchanged path, so a Single<User> subscriber receives null
            // rather than the unchanged user.
            if (subscriber.isActive) {
                subscriber.onSuccess(newUser)
            }
        }
    }

    /**
     * Phone numbers get only the 1 to 255 length check; no format check happens here.
     */
    override fun setPhoneNumber(
        toPhoneNumber: String,
        user: User,
        curator: UiChangeAgent
    ): Single<User> {
        return Single.create { subscriber ->
            val newUser = when {
                user.phoneNumber == toPhoneNumber -> {
                    null
                }

                else -> {
                    when (TextHelper.isLengthInRange(toPhoneNumber, 1, 255)) {
                        false -> throw InvalidFieldException("Invalid field")
                        else -> {
                            val now = DateTime.now()

                            val nextUser = user.copy(phoneNumber = toPhoneNumber)

                            curator.applyUiChange(
                                ProjectUserChange.UserChanged(
                                    oldUser = user,
                                    newUser = nextUser,
                                    apiBatchNumber = now.millis
                                )
                            )

                            nextUser
                        }
                    }

                }
            }

            if (subscriber.isActive) {
                subscriber.onSuccess(newUser)
            }
        }
    }

    /**
     * Clears every local table in one transaction; shouldCreateApiCall decides whether an
     * AuthSession change for the wiped user is recorded too.
     */
    override fun removeUserLocally(
        userId: Long,
        curator: UiChangeAgent,
        daosProvider: DaosProvider,
        database: Database,
        shouldCreateApiCall: Boolean
    ): Single<Unit> {
        return Single.create { subscriber ->
            deleteLocalDataTransaction(
                daosProvider = daosProvider,
                userId = userId,
                database = database,
                shouldCreateApiCall = shouldCreateApiCall,
                curator = curator,
                subscriber = subscriber
            )
        }
    }

    /**
     * The role check reads the logged-in user's role from projectUserDao at subscription time, so
     * it reflects the stored role then, not when the Single was built.
     */
    override fun changeProjectUserRole(
        toRole: ProjectUserRole,
        projectUser: ProjectUser,
        loggedInUserId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Unit> {
        return Single.create { subscriber ->
            changeUserRole(
                projectUser = projectUser,
                projectUserDao = projectUserDao,
                loggedInUserId = loggedInUserId,
                operations = this,
                curator = curator,
                toRole = toRole,
                subscriber = subscriber
            )
        }
    }

    /**
     * Enum setter: no validation is needed, so any different scheme is recorded and a same scheme
     * emits null.
     */
    override fun setSyncScheme(
        toSyncScheme: User.SyncScheme,
        user: User,
        curator: UiChangeAgent
    ): Single<User> {
        return Single.create { subscriber ->
            val newUser = when {
                user.syncScheme != toSyncScheme -> {
                    val now = DateTime.now()
                    val nextUser = user.copy(syncScheme = toSyncScheme)
                    curator.applyUiChange(
                        ProjectUserChange.UserChanged(
                            oldUser = user,
                            newUser = nextUser,
                            apiBatchNumber = now.millis
                        )
                    )
                    nextUser
                }

                else -> {
                    null
                }
            }

            if (subscriber.isActive) {
                subscriber.onSuccess(newUser)
            }
        }
    }

    override fun setFirstName(
        toFirstName: String,
        user: User,
        curator: UiChangeAgent
    ): Single<User> {
        return Single.create { subscriber ->
            val newUser = when {
                user.firstName == toFirstName -> {
                    null
                }

                else -> {
                    when (TextHelper.isLengthInRange(toFirstName, 1, 255)) {
                        false -> throw InvalidFieldException("Invalid field")
                        else -> {
                            val now = DateTime.now()
                            val nextUser = user.copy(firstName = toFirstName)

                            curator.applyUiChange(
                                ProjectUserChange.UserChanged(
                                    oldUser = user,
                                    newUser = nextUser,
                                    apiBatchNumber = now.millis
                                )
                            )

                            nextUser
                        }
                    }

                }
            }

            if (subscriber.isActive) {
                subscriber.onSuccess(newUser)
            }
        }
    }

    /**
     * Permission rules are in doRemoveUserFromProject; an unknown member id completes with success
     * and records nothing.
     */
    override fun removeUserFromProject(
        projectId: UUID,
        deleteUserWithId: Long,
        loggedInUserId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Unit> {
        return Single.create { subscriber ->
            doRemoveUserFromProject(
                projectUserDao = projectUserDao,
                userId = deleteUserWithId,
                projectId = projectId,
                loggedInUserId = loggedInUserId,
                curator = curator,
                subscriber = subscriber
            )
        }
    }

    /**
     * Deleting a project user is expressed as a role change to MEMBER, so it passes the same admin
     * and last-admin checks and records ProjectUserRoleChanged rather than a removal.
     */
    override fun deleteProjectUser(
        projectUser: ProjectUser,
        loggedInUserId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Unit> {
        return changeProjectUserRole(
            toRole = ProjectUserRole.MEMBER,
            projectUser = projectUser,
            loggedInUserId = loggedInUserId,
            curator = curator,
            projectUserDao = projectUserDao
        )
    }

    /**
     * Unlike the other string setters, the job title has only an upper bound, so an empty title is
     * accepted and recorded.
     */
    override fun setJobTitle(toJobTitle: String, user: User, curator: UiChangeAgent): Single<User> {
        return Single.create { subscriber ->
            val newUser = when {
                user.jobTitle == toJobTitle -> {
                    null
                }

                else -> {
                    // Example: a 255-character title is accepted; 256 characters throws
                    // InvalidFieldException.
                    when (toJobTitle.length > 255) {
                        true -> throw InvalidFieldException("Invalid field")
                        else -> {
                            val now = DateTime.now()
                            val nextUser = user.copy(jobTitle = toJobTitle)
                            curator.applyUiChange(
                                ProjectUserChange.UserChanged(
                                    oldUser = user,
                                    newUser = nextUser,
                                    apiBatchNumber = now.millis)
                            )
                            nextUser
                        }
                    }
                }
            }

            if (subscriber.isActive) {
                subscriber.onSuccess(newUser)
            }
        }
    }

    /**
     * Resolves to the server's error messages, or to an empty list once the invited users are
     * synced locally.
     */
    override fun inviteUserByEmail(
        email: String,
        role: ProjectUserRole?,
        projectId: UUID,
        usersApi: AuthApi,
        curator: UiChangeAgent
    ): Single<List<String>> {
        return Single.create { subscriber ->
            doInviteByEmail(
                email = email,
                usersApi = usersApi,
                role = role,
                projectId = projectId,
                curator = curator,
                subscriber = subscriber
            )
        }
    }

    override fun setLastName(
        toLastName: String,
        user: User,
        curator: UiChangeAgent
    ): Single<User> {
        return Single.create { subscriber ->
            val newUser = when {
                user.lastName == toLastName -> {
                    null
                }

                else -> {
                    when (TextHelper.isLengthInRange(toLastName, 1, 255)) {
                        false -> throw InvalidFieldException("Invalid field")
                        else -> {
                            val now = DateTime.now()

                            val nextUser = user.copy(lastName = toLastName)

                            curator.applyUiChange(
                                ProjectUserChange.UserChanged(
                                    oldUser = user,
                                    newUser = nextUser,
                                    apiBatchNumber = now.millis
                                )
                            )

                            nextUser
                        }
                    }

                }
            }

            if (subscriber.isActive) {
                subscriber.onSuccess(newUser)
            }
        }
    }

    /**
     * Same change-or-null rule as setSyncScheme, applied to the notification mode.
     */
    override fun setEmailNotificationsMode(
        toMode: User.EmailNotificationsMode,
        user: User,
        curator: UiChangeAgent
    ): Single<User> {
        return Single.create { subscriber ->
            val newUser = when {
                user.emailNotificationsMode != toMode -> {
                    val now = DateTime.now()
                    val nextUser = user.copy(emailNotificationsMode = toMode)
                    curator.applyUiChange(ProjectUserChange.UserChanged(oldUser = user, newUser = nextUser, apiBatchNumber = now.millis))
                    nextUser
                }

                else -> {
                    null
                }
            }

            if (subscriber.isActive) {
                subscriber.onSuccess(newUser)
            }
        }
    }

    /**
     * Sends one invite per map entry, each on the IO scheduler so the calls can run concurrently,
     * and resolves once all have answered with every response, failures included.
     */
    override fun inviteUsersWithRoles(
        invitationMap: Map<ProjectUserRole, String>,
        projectId: UUID,
        usersApi: AuthApi,
        curator: UiChangeAgent,
        fwSchedulers: RxSchedulers
    ): Single<List<InviteUsersResponse>> {

        // Only Singles are built here; no request is sent until the zipped Single returned below
        // is subscribed.
        val replies = invitationMap
            .map { inviteRequest ->
                val reply: Single<InviteUsersResponse> = Single.fromCallable {
                    sendInvite(
                        usersApi = usersApi,
                        inviteRequest = inviteRequest,
                        projectId = projectId
                    )
                }.subscribeOn(fwSchedulers.ioScheduler())

                reply
            }

        // Runs once with all responses. Successful invites that return users are synced locally,
        // while failures are left for the caller to read from the emitted list.
        val onSuccess: (List<InviteUsersResponse>) -> Unit = {
            it.asSequence().forEach { inviteResult ->
                when(inviteResult) {
                    is InviteUsersResponse.Success -> {
                        val uups = inviteResult.usersWithProjectInfo
                        // A Success with no users is skipped here, whereas doInviteByEmail throws
                        // on the same case.
                        if (uups.isNotEmpty())
                            curator.applyUiApiChange(
                                ProjectUserSync.ProjectUsers(
                                    usersWithProjectInfo = uups,
                                    projectId = projectId
                                )
                            )
                    }
                    is InviteUsersResponse.Failure -> Unit
                }
            }
        }

        // zip waits for every reply; if any invite call throws, the combined Single fails and
        // onSuccess does not run, so no invite is synced.
        val compReply = Single.zip(
            replies
        ) { filterInviteResponses(it) }.doOnSuccess(onSuccess)

        return compReply
    }
}
