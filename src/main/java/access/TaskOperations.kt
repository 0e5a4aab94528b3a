/*
 * Carries out task edits, task creation and task reads for a project app. Most public methods
 * return an RxJava Single whose work runs when it is subscribed. The edit methods built here share
 * one path: read the user's project role, turn it into a PermissionCheck with the resolve*Access
 * helpers, pass a Denied result to PermissionGuard.throwDenied, and on Allowed collect SyncChange
 * events (task replacement, bubbles, tags, task users) and hand them to the UiChangeAgent in one
 * applyUiChanges call. The other edits hand the same inputs to dedicated subscriber classes. Reads
 * wrap single DAO calls, and createTask builds a new task with the project's default open status.
 */
package access

import events.SyncChange
import android.content.Context
import app.attach.TaskPermissionPolicy
import app.markup2.EntityTagCreator
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.markup2.TaskDuplicator
import app.markup2.TaskUserBuilder
import app.rx.SubscriptionUtils
import app.teamselection.TeamCreator
import app.util.SortComparators
import app.util.TextHelper
import events.BubbleSync
import events.TaskChange
import events.TaskUserChange
import forms.LocationCreator
import net.cydalio.app.R
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.LocationDao
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.StatusDao
import net.cydalio.db.daos.TaskAttributeDao
import net.cydalio.db.daos.TaskCheckItemDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.db.daos.TaskTypeAttributeDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Bubble
import net.cydalio.models.Project
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.Task
import net.cydalio.models.TaskUser
import net.cydalio.models.Team
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatLocation
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskStatus
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isAdminOrMember
import net.cydalio.models.lib.isFollower
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList
import java.util.UUID

/**
 * Holds no fields, so calls share no state here and can be made in any order; all data comes in
 * through parameters and leaves through the curator or the returned Single.
 */
object TaskOperations {

    /**
     * The event that posts one log bubble of a task change, sent by the user who made it.
     */
    fun toBubbleEvent(bubble: Bubble): BubbleSync.BubbleAttachmentCreate =
        BubbleSync.BubbleAttachmentCreate(bubble, bubble.userId, bubble.deviceCreatedAt.millis)

    /**
     * Shared by pinTask and unpinTask, which differ only in the flag and the coordinates;
     * unpinning passes false with 0,0. The flag and both coordinates go to
     * PositionUpdateSubscriber twice, once in each argument group, and no bubble mapper is given,
     * so this edit adds no log bubble of its own.
     */
    private fun updateGeoPin(
            toIsGeoPinned: Boolean,
            toPositionX: Int,
            toPositionY: Int,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao): Single<Boolean> {
        // Single.create only stores the subscriber object, so no role lookup or event happens
        // until someone subscribes.
        return Single.create(PositionUpdateSubscriber(
            task,
            userId,
            projectUserDao,
            null,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            toIsGeoPinned,
            toPositionX,
            toPositionY,
            task,
            toPositionX,
            toPositionY,
            toIsGeoPinned
        ))
    }

    /**
     * Backs notifyTaskChanged. It runs inside the Single, so both project lookups happen on
     * subscribe. Access is stricter than for other edits: the project must be premium, and a task
     * that already has bubbles is open to admins only.
     */
    private fun applyTaskUpdate(
            task: Task,
            projectDao: ProjectDao,
            projectUserDao: ProjectUserDao,
            userId: Long,
            taskUserDao: TaskUserDao,
            taskDao: TaskDao,
            curatorForUi: UiChangeAgent,
            subscriber: SingleSubscriber<in Unit>) {
        // Read before the role so that checkPremiumAccess can reject a non-premium project without
        // looking at bubbles or task users.
        val isPremium = projectDao.isProjectPremium(task.projectId)
        val role = projectUserDao.findUserRole(task.projectId, userId)
        // The TaskDao is passed for the bubble lookup and the TaskUserDao for the association
        // lookup; both are used only when the project is premium.
        val accessResult = checkPremiumAccess(
            task.id,
            userId,
            isPremium,
            role,
            taskUserDao,
            taskDao
        )
        when (accessResult) {
            is PermissionCheck.Denied -> {
                // On this branch the subscriber never receives onSuccess and the curator receives
                // nothing.
                PermissionGuard.throwDenied(accessResult)
            }
            PermissionCheck.Allowed -> {
                // The task is passed on as given, with no copy or timestamp change, and the
                // subscriber is completed once the change has been applied.
                curatorForUi.applyUiChange(TaskChange.TaskUpdated(task, userId, System.currentTimeMillis()))
                // onSuccess is called only when SubscriptionUtils.isActive reports the subscriber
                // as active, so a caller that has already gone away gets no value; the change
                // itself has been applied either way.
                if (SubscriptionUtils.isActive(subscriber)) {
                    subscriber.onSuccess(Unit)
                }
            }
        }
    }

    /**
     * Backs postBubble. The new text bubble is added whatever the user's task access is; only the
     * task replacement depends on it, through buildTaskChangeEvent. Every event in one post shares
     * the same DateTime and epoch value.
     */
    private fun applyTaskEdit(
            projectUserDao: ProjectUserDao,
            fatTask: FatTask,
            userId: Long,
            newTaskName: String?,
            assignStatus: TaskStatus?,
            assignToUserId: Long?,
            assignToTeamId: UUID?,
            assignToFloorplanId: UUID?,
            taskUserDao: TaskUserDao,
            enteredText: String,
            hashTags: List<String>,
            entityTagDao: EntityTagDao,
            entityTaggingDao: EntityTaggingDao,
            watcherUserIds: List<Long>,
            curator: UiChangeAgent,
            subscriber: SingleSubscriber<in Unit>) {
        // The role is read once and is used both for the task access check and for the status
        // change check inside buildTaskChangeEvent.
        val role = projectUserDao.findUserRole(fatTask.task.projectId, userId)
        // A single clock reading is taken so that the replacement, bubble, tags and task users all
        // carry the same device time, e.g. now = 10:15:03.250 gives epochMs equal to that instant
        // for every event.
        val now = DateTime.now()
        val epochMs = now.millis

        val syncEvents = LinkedList<SyncChange>()

        // Put first, so that the task replacement comes before the bubble in the list. A null
        // result, meaning no change or no edit access, adds nothing and the post still goes ahead.
        buildTaskChangeEvent(
            newTaskName, assignStatus, assignToUserId,
            assignToTeamId, assignToFloorplanId, fatTask, userId, role, now, epochMs, taskUserDao
        )?.let { syncEvents.add(it) }

        val newBubble = BubbleFactory.newTextBubble(
                enteredText,
                userId,
                fatTask.task.id,
                fatTask.task.projectId,
                now)
        // The bubble event carries the acting user and the same epochMs as the task change, with
        // the three trailing fields left null.
        syncEvents.add(BubbleSync.BubbleAttachmentCreate(newBubble, userId, epochMs, null, null, null))

        // With no hashtags no tag events are made; otherwise the tags are tied to the task and to
        // this bubble by its id, so the bubble has to be built first.
        if (hashTags.isNotEmpty()) {
            syncEvents.addAll(
                EntityTagCreator(
                    hashTags,
                    newBubble.projectId,
                    userId,
                    now,
                    epochMs,
                    entityTagDao,
                    entityTaggingDao
                ).forTaskInBubble(fatTask.task.id, newBubble.id)
            )
        }

        // The assignee goes ahead of the watchers and the list is not deduplicated here, e.g.
        // assignee 7 with watchers [3, 7] gives [7, 3, 7]; with no assignee the watchers pass
        // unchanged.
        syncEvents.addAll(
                TaskUserBuilder(
                    if (assignToUserId == null) watcherUserIds else listOf(assignToUserId) + watcherUserIds,
                    newBubble.projectId,
                    userId,
                    now,
                    epochMs,
                    taskUserDao
                ).createTaskUsersFor(fatTask.task.id)
        )

        // One call with the whole list, in the order task replacement, bubble, tags, task users.
        curator.applyUiChanges(syncEvents)
        if (SubscriptionUtils.isActive(subscriber)) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Backs changeToNewLocation. It finds or creates the named location before the access check,
     * but the creation event is kept in a local list, so it reaches the curator only when the user
     * may edit the task.
     */
    private fun applyLocationChange(
            task: Task,
            locationName: String,
            userId: Long,
            projectUserDao: ProjectUserDao,
            locationDao: LocationDao,
            curator: UiChangeAgent,
            taskUserDao: TaskUserDao,
            appContext: AppContext, subscriber: SingleSubscriber<in Boolean>) {
        val syncEvents = LinkedList<SyncChange>()
        // Runs on every subscription, before access is known; only the returned result decides
        // whether a create event is needed.
        val result = LocationCreator.findOrCreateLocation(
            locationName,
            userId,
            task.projectId,
            projectUserDao,
            locationDao
        )
        // An existing location yields only its id; a new one also adds its create event, which
        // therefore comes before the task replacement.
        val locationId: UUID = when (result) {
            is LocationCreator.LocationResult.ExistingLocation -> {
                result.locationId
            }
            is LocationCreator.LocationResult.NewLocation -> {
                syncEvents.add(result.newDataForPost)
                // The new location's id is taken from the resource inside its create event, so the
                // task points at the location that is being posted.
                result.newDataForPost.resource.id
            }
        }
        // Built ahead of time and called later with the edit time, so its bubble events carry the
        // same timestamp as the replacement.
        val bubbleCreator = TitleEventsMapper(
            locationName,
            userId,
            task,
            appContext
        )
        val role = projectUserDao.findUserRole(task.projectId, userId)
        // Uses the member rule: admins and members pass, followers only when associated with the
        // task.
        val taskRole = resolveAssociatedAccess(task.id, userId, role, taskUserDao)
        when (taskRole) {
            is PermissionCheck.Denied -> {
                PermissionGuard.throwDenied(taskRole)
            }
            PermissionCheck.Allowed -> {

                val deviceCreatedAt = DateTime.now()

                // Only the location and the update time change; other fields are copied from the
                // given task.
                val updatedTask = task.copy(
                    locationId = locationId,
                    deviceUpdatedAt = deviceCreatedAt
                )

                val templateBubbleEvents = LinkedList<SyncChange>()
                templateBubbleEvents.add(
                    TaskChange.TaskReplaced(task, updatedTask, false, userId, deviceCreatedAt.millis)
                )

                // The mapper's events follow the replacement in the same list.
                templateBubbleEvents.addAll(bubbleCreator(deviceCreatedAt))

                // Final order: location creation if any, task replacement, then the mapper's
                // bubble events.
                syncEvents.addAll(templateBubbleEvents)
                curator.applyUiChanges(syncEvents)
                if (SubscriptionUtils.isActive(subscriber)) {
                    // Always true on the allowed path, even when the task already had this
                    // location.
                    subscriber.onSuccess(true)
                }
            }
        }
    }

    /**
     * Backs editBubble. Access is checked on the bubble through BubbleFactory.checkAdminAccess,
     * not on the task. The result is false, with nothing sent, when the text is unchanged; in that
     * case any status, assignee, team or floorplan passed with it is ignored too.
     */
    private fun applyBubbleEdit(
            projectUserDao: ProjectUserDao,
            fatTask: FatTask,
            userId: Long,
            bubble: Bubble,
            enteredText: String,
            assignStatus: TaskStatus?,
            assignToUserId: Long?,
            assignToTeamId: UUID?,
            assignToFloorplanId: UUID?,
            taskUserDao: TaskUserDao,
            appContext: AppContext,
            hashTags: List<String>?,
            entityTagDao: EntityTagDao,
            entityTaggingDao: EntityTaggingDao,
            associatedUserIds: List<Long>,
            curator: UiChangeAgent,
            subscriber: SingleSubscriber<in Boolean>) {
        val role = projectUserDao.findUserRole(fatTask.task.projectId, userId)
        val adminResult = BubbleFactory.checkAdminAccess(userId, role, bubble)
        when (adminResult) {
            is PermissionCheck.Denied -> {
                PermissionGuard.throwDenied(adminResult)
            }
            PermissionCheck.Allowed -> {
                var changed = false
                // Compared with the stored content as it is, so stored null against an entered
                // empty string counts as a change.
                if (enteredText != bubble.content) {
                    val now = DateTime.now()
                    val epochMs = now.millis

                    val syncEvents = LinkedList<SyncChange>()

                    // No new name is passed, so a bubble edit never renames the task; the other
                    // assignments go through the same checks as a new post.
                    buildTaskChangeEvent(
                        null, assignStatus, assignToUserId,
                        assignToTeamId, assignToFloorplanId, fatTask, userId, role, now, epochMs,
                        taskUserDao
                    )?.let { syncEvents.add(it) }

                    // Keeps the bubble's id, so later tag events still refer to the same bubble.
                    val updated = bubble.copy(
                        content = enteredText,
                        deviceUpdatedAt = now
                    )
                    syncEvents.add(BubbleSync.BubbleReplace(bubble, updated, userId, epochMs, null, null, null))

                    // Null content on either side is logged as an empty string, so the log text
                    // never contains null.
                    val oldContent = bubble.content ?: ""
                    val newContent = updated.content ?: ""
                    val logEntry = BubbleFactory.logCommentChange(
                        oldContent,
                        newContent,
                        userId,
                        bubble.taskId,
                        bubble.projectId,
                        now,
                        appContext
                    )
                    // The log bubble is posted under its own user and creation time by
                    // buildBubbleEvent.
                    syncEvents.add(buildBubbleEvent(logEntry))

                    // The tag list may be null here; null and empty both skip tagging.
                    if (hashTags?.isNotEmpty() == true) {
                        syncEvents.addAll(
                            EntityTagCreator(
                                hashTags,
                                updated.projectId,
                                userId,
                                now,
                                epochMs,
                                entityTagDao,
                                entityTaggingDao
                            ).forTaskInBubble(fatTask.task.id, updated.id)
                        )
                    }

                    // The assignee goes ahead of the associated users, as in a new post;
                    // duplicates are passed on as given.
                    val userIds = if (assignToUserId == null)
                        associatedUserIds
                    else
                        listOf(assignToUserId) + associatedUserIds
                    syncEvents.addAll(
                        TaskUserBuilder(
                            userIds,
                            updated.projectId,
                            userId,
                            now,
                            epochMs,
                            taskUserDao
                        ).createTaskUsersFor(fatTask.task.id)
                    )

                    curator.applyUiChanges(syncEvents)
                    // Set only after the curator has received the events, so true means a change
                    // was sent.
                    changed = true
                }
                if (SubscriptionUtils.isActive(subscriber)) {
                    subscriber.onSuccess(changed)
                }
            }
        }
    }

    /**
     * Backs changeToNewTeam. The team object is built before the access check, but its creation
     * event is queued only on the allowed path, so a denied user produces no team.
     */
    private fun applyNewTeam(
            newTeamName: String,
            userId: Long,
            task: Task,
            projectUserDao: ProjectUserDao,
            curator: UiChangeAgent,
            taskUserDao: TaskUserDao,
            appContext: AppContext,
            subscriber: SingleSubscriber<in Boolean>) {
        // The returned creation is itself a sync change; its team is read here for the new id.
        val teamCreation = TeamCreator.createTeam(newTeamName, userId, task.projectId, projectUserDao)
        val team = teamCreation.team
        // Built from the new team so that its bubble describes that team; it is called below with
        // the edit time.
        val bubbleCreator = TeamNameChangeFactory(team, userId, task, appContext)
        val role = projectUserDao.findUserRole(task.projectId, userId)
        val taskRole = resolveAssociatedAccess(task.id, userId, role, taskUserDao)
        when (taskRole) {
            is PermissionCheck.Denied -> {
                PermissionGuard.throwDenied(taskRole)
            }
            PermissionCheck.Allowed -> {
                val now = DateTime.now()

                val taskEvents = LinkedList<SyncChange>()
                val updatedTask = task.copy(
                    teamId = team.id,
                    deviceUpdatedAt = now
                )
                // The task is pointed at the new team id in the same replacement that stamps the
                // update time.
                taskEvents.add(TaskChange.TaskReplaced(task, updatedTask, false, userId, now.millis))
                taskEvents.addAll(bubbleCreator(now))

                // the team creation goes ahead of the task change
                val syncEvents = LinkedList<SyncChange>()
                syncEvents.add(teamCreation)
                syncEvents.addAll(taskEvents)
                curator.applyUiChanges(syncEvents)
                if (SubscriptionUtils.isActive(subscriber)) {
                    subscriber.onSuccess(true)
                }
            }
        }
    }

    /**
     * Admins always pass; a verified task is closed to everyone else with ADMIN as the needed
     * role; an unverified task falls back to the member rule. For every input this gives the same
     * result as resolveTaskAccess, whose branches only come in another order.
     */
    fun checkTaskAccess(
        task: Task,
        userId: Long,
        roleInProject: ProjectUserRole,
        roleInTask: TaskUserDao): PermissionCheck {
        return when {
            roleInProject.isAdmin() -> PermissionCheck.Allowed
            task.isVerified -> PermissionCheck.Denied.ForUserRole(roleInProject, ProjectUserRole.ADMIN)
            else -> resolveAssociatedAccess(task.id, userId, roleInProject, roleInTask)
        }
    }

    /**
     * Only delegates to TaskPermissionPolicy; buildTaskChangeEvent uses the same policy to drop a
     * status the role may not set.
     */
    fun resolveStatusAccess(
        currentStatus: TaskStatus,
        newStatus: TaskStatus.NewStatus,
        roleInProject: ProjectUserRole): PermissionCheck {
        return TaskPermissionPolicy.getStatusChangePermission(currentStatus, newStatus, roleInProject)
    }

    /**
     * Admins pass; once a task has bubbles, non-admins are denied with ADMIN as the needed role;
     * otherwise the member rule applies with the stored task-user association.
     */
    fun resolveBubbleAccess(
            taskId: UUID,
            userId: Long,
            roleInProject: ProjectUserRole,
            hasBubbles: Boolean,
            roleInTask: TaskUserDao): PermissionCheck {
        return resolveRoleAccess(
            roleInProject,
            hasBubbles,
            roleInTask.isUserAssociatedWithTask(userId, taskId)
        )
    }

    /**
     * The association lookup runs only for a non-admin on an unverified task.
     */
    fun resolveTaskAccess(task: Task, userId: Long, roleInProject: ProjectUserRole, roleInTask: TaskUserDao): PermissionCheck {
        return when {
            roleInProject.isAdmin() -> PermissionCheck.Allowed
            !task.isVerified -> resolveAssociatedAccess(task.id, userId, roleInProject, roleInTask)
            else -> PermissionCheck.Denied.ForUserRole(roleInProject, ProjectUserRole.ADMIN)
        }
    }

    /**
     * A non-premium project is denied before the role is checked, so admins are refused too; only
     * in a premium project does the bubble check apply, followed by the association check.
     */
    private fun checkPremiumAccess(
        taskId: UUID,
        userId: Long,
        isPremium: Boolean,
        roleInProject: ProjectUserRole,
        roleInTask: TaskUserDao,
        roles: TaskDao): PermissionCheck {
        if (!isPremium) {
            return PermissionCheck.Denied.ForReason("premium only feature")
        }
        // Despite its name the TaskDao parameter is only used for this bubble lookup.
        val hasBubbles = roles.findIfTaskHasBubbles(taskId)
        return resolveRoleAccess(roleInProject, hasBubbles, roleInTask.isUserAssociatedWithTask(userId, taskId))
    }

    /**
     * Each query helper makes one DAO read inside the Single and emits the value as returned,
     * without filtering or sorting.
     */
    private fun queryBubbles(bubbleDao: BubbleDao, taskId: UUID, subscriber: SingleSubscriber<in List<FatBubble>>) {
        val bubbles = bubbleDao.findActiveFatBubblesForTask(taskId)
        if (SubscriptionUtils.isActive(subscriber)) {
            subscriber.onSuccess(bubbles)
        }
    }

    private fun queryCheckItems(taskCheckItemDao: TaskCheckItemDao, taskId: UUID, subscriber: SingleSubscriber<in List<FatTaskCheckItem>>) {
        val items = taskCheckItemDao.findActiveFatTaskCheckItemsFor(taskId)
        if (SubscriptionUtils.isActive(subscriber)) {
            subscriber.onSuccess(items)
        }
    }

    private fun queryFatTask(taskDao: TaskDao, taskId: UUID, subscriber: SingleSubscriber<in FatTask>) {
        val schedule = taskDao.findFatTask(taskId)
        if (SubscriptionUtils.isActive(subscriber)) {
            subscriber.onSuccess(schedule)
        }
    }

    private fun queryIsUserAssociated(taskUserDao: TaskUserDao, userId: Long, taskId: UUID, subscriber: SingleSubscriber<in Boolean>) {
        val isAssociated = taskUserDao.isUserAssociatedWithTask(userId, taskId)
        if (SubscriptionUtils.isActive(subscriber)) {
            subscriber.onSuccess(isAssociated)
        }
    }

    private fun queryHasBubbles(taskId: UUID, taskDao: TaskDao, subscriber: SingleSubscriber<in Boolean>) {
        val hasBubbles = taskDao.findIfTaskHasBubbles(taskId)
        if (SubscriptionUtils.isActive(subscriber)) {
            subscriber.onSuccess(hasBubbles)
        }
    }

    // end of the day is 18:00
    fun LocalDate.toEndAt(): DateTime = toDateTimeAtStartOfDay().plusHours(18)

    // start of the day is 06:00
    fun LocalDate.toStartAt(): DateTime = toDateTimeAtStartOfDay().plusHours(6)

    /**
     * The bounds 1 and 255 are passed to TextHelper.isLengthInRange; buildTaskChangeEvent and
     * truncateName both rely on this check.
     */
    fun isValidName(name: String?) = TextHelper.isLengthInRange(name, 1, 255)

    /**
     * Unlike the post path, which uses the acting user and the edit time, this posts the bubble
     * under its own userId and its creation time.
     */
    private fun buildBubbleEvent(bubble: Bubble): BubbleSync.BubbleAttachmentCreate {
        return BubbleSync.BubbleAttachmentCreate(
            bubble,
            bubble.userId,
            bubble.deviceCreatedAt.millis,
            null,
            null,
            null
        )
    }

    /**
     * Builds the task replacement for the given assignments, or null when nothing changes.
     * Assignments are dropped when the user may not edit the task, and the status alone
     * when the status change is not permitted.
     */
    private fun buildTaskChangeEvent(
            newTaskName: String?,
            assignStatus: TaskStatus?,
            assignToUserId: Long?,
            assignToTeamId: UUID?,
            assignToFloorplanId: UUID?,
            fatTask: FatTask,
            userId: Long,
            role: ProjectUserRole,
            time: DateTime,
            epochMs: Long,
            taskUserDao: TaskUserDao): TaskChange.TaskReplaced? {
        // Kept as the baseline: the result is compared against it to decide whether anything
        // changed.
        val task = fatTask.task
        // The member rule only; the role's status rights are checked separately below.
        val taskRole = resolveAssociatedAccess(task.id, userId, role, taskUserDao)
        val updatedTask = when (taskRole) {
            is PermissionCheck.Denied -> task
            PermissionCheck.Allowed -> {
                // A denied status is dropped while name, team, floorplan and assignee changes are
                // kept, e.g. a follower moving a task to Verified without the right still
                // reassigns it.
                var statusToApply = assignStatus
                if (assignStatus != null) {
                    val result = TaskPermissionPolicy.getStatusChangePermission(
                        fatTask.taskLevel.status,
                        assignStatus,
                        role
                    )
                    when (result) {
                        PermissionCheck.Allowed -> {
                        }
                        is PermissionCheck.Denied -> {
                            statusToApply = null
                        }
                    }
                }
                var priority = task.priority
                var fixedAt = task.fixedAt
                var verifiedAt = task.verifiedAt
                var nullAttributes = false
                // Every field starts at its stored value, so a branch only has to set what its
                // status changes.
                var newStatusId = task.statusId
                when {
                    // Unknown statuses are left out like a missing one, so no field changes.
                    statusToApply == null || statusToApply is TaskStatus.Unknown -> {
                    }
                    // A new-style status changes only the status id; priority and the fixedAt and
                    // verifiedAt times stay.
                    statusToApply is TaskStatus.NewStatus -> {
                        newStatusId = statusToApply.info.id
                    }
                    statusToApply is TaskStatus.OldStatus -> {
                        when (statusToApply) {
                            is TaskStatus.OldStatus.Primary -> {
                                // The three priority statuses reopen the task: priority is set and
                                // both times are cleared below.
                                priority = Task.Priority.P1
                                nullAttributes = true
                            }
                            is TaskStatus.OldStatus.Secondary -> {
                                priority = Task.Priority.P2
                                nullAttributes = true
                            }
                            is TaskStatus.OldStatus.Tertiary -> {
                                priority = Task.Priority.P3
                                nullAttributes = true
                            }
                            is TaskStatus.OldStatus.Completed -> {
                                // A task that is already fixed keeps its first fixed time.
                                if (fixedAt == null) {
                                    fixedAt = time
                                }
                            }
                            is TaskStatus.OldStatus.Verified -> {
                                if (fixedAt == null) {
                                    // A missing fixed time takes an existing verified time before
                                    // the clock, e.g. fixedAt null and verifiedAt T0 gives fixedAt
                                    // T0 and verifiedAt stays T0.
                                    fixedAt = verifiedAt ?: time
                                }
                                if (verifiedAt == null) {
                                    verifiedAt = time
                                }
                            }
                        }
                    }
                }
                // Applied after the status branch so that a reopening status always leaves both
                // times null.
                if (nullAttributes) {
                    fixedAt = null
                    verifiedAt = null
                }
                // The name changes only when isValidName accepts the new one; null assignment
                // values keep the stored team, floorplan and owner, so this path can set them but
                // never clear them.
                task.copy(
                        name = if (isValidName(newTaskName))
                            newTaskName ?: ""
                        else
                            task.name,
                        priority = priority,
                        statusId = newStatusId,
                    teamId = assignToTeamId ?: task.teamId,
                    floorplanId = assignToFloorplanId ?: task.floorplanId,
                    ownerUserId = assignToUserId ?: task.ownerUserId,
                    verifiedAt = verifiedAt,
                    fixedAt = fixedAt)
            }
        }
        // Compared before the update time is stamped, so an edit that changes no field gives data
        // equality and null, e.g. assigning the task's current owner.
        return if (task == updatedTask) {
            null
        } else {
            // Only a real change gets the new update time, marked with true and the shared
            // epochMs.
            TaskChange.TaskReplaced(
                task, updatedTask.copy(deviceUpdatedAt = time),
                true, userId, epochMs)
        }
    }

    /**
     * Defers creation to subscription; each subscription makes a new task with a new random id.
     */
    private fun createTaskSingle(x: Int?, y: Int?, isPinned: Boolean, floorplanId: UUID?, teamId: UUID?, projectId: UUID, userId: Long, statusDao: StatusDao, curator: UiChangeAgent): Single<Task> {
        return Single.create { subscriber: SingleSubscriber<in Task> ->
            createTaskAndUser(
                projectId, userId, statusDao, x, y, isPinned,
                teamId, floorplanId, curator, subscriber)
        }
    }

    private fun createTaskAndUser(
            projectId: UUID,
            userId: Long,
            statusDao: StatusDao,
            x: Int?,
            y: Int?,
            isPinned: Boolean,
            teamId: UUID?,
            floorplanId: UUID?,
            curator: UiChangeAgent, subscriber: SingleSubscriber<in Task>) {
        // Used for both creation and update time, so a new task starts with the two equal.
        val deviceDate = DateTime.now()

        // Position, pin flag, team and floorplan come from the caller; the name is left null and
        // the status is the project's default open one.
        val task = createTask(
            projectId,
            userId,
            deviceDate,
            deviceDate,
            statusDao,
            positionX = x,
            positionY = y,
            isGeoPinned = isPinned,
            teamId = teamId,
            floorplanId = floorplanId
        )

        val syncTimestamp = deviceDate.millis
        // The new task and its owner's task user are reported to the curator as TaskCreated and
        // TaskUserRemoved events, both stamped with the creation time.
        curator.applyUiChange(TaskChange.TaskCreated(task, userId, syncTimestamp))

        // The owner's task user gets a new random id and copies the task's project, id, owner and
        // both timestamps, with the owner as creator, last editor and user.
        val taskUser = TaskUser(UUID.randomUUID(),
                projectId = task.projectId,
                taskId = task.id,
                creatorUserId = task.ownerUserId,
                lastEditorUserId = task.ownerUserId,
                deviceCreatedAt = task.deviceCreatedAt,
                deviceUpdatedAt = task.deviceUpdatedAt, userId = task.ownerUserId)
        curator.applyUiChange(TaskUserChange.TaskUserRemoved(taskUser, userId, deviceDate.millis))
        if (SubscriptionUtils.isActive(subscriber)) {
            // Emits the task that was sent, not a copy read back from the database.
            subscriber.onSuccess(task)
        }
    }

    /**
     * The target floorplan is passed in both argument groups along with the task; no bubble mapper
     * is given, so the move adds no log bubble here.
     */
    fun moveToFloorplan(
            toFloorplanWithId: UUID,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao): Single<Boolean> {
        return Single.create(FloorplanUpdateSubscriber<SyncChange>(
            task,
            userId,
            projectUserDao,
            null,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            toFloorplanWithId,
            task,
            toFloorplanWithId
        ))
    }

    /**
     * The task is sent as given, so the caller must apply its edits before calling; permission is
     * the premium rule in applyTaskUpdate.
     */
    fun notifyTaskChanged(
            task: Task,
            userId: Long,
            curatorForUi: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            projectDao: ProjectDao,
            taskDao: TaskDao,
            taskUserDao: TaskUserDao): Single<Unit> {
        return Single.create { subscriber: SingleSubscriber<in Unit> ->
            applyTaskUpdate(task, projectDao, projectUserDao, userId, taskUserDao, taskDao, curatorForUi, subscriber)
        }
    }

    /**
     * The mapper is built at call time from the chosen location; the subscriber gets it with the
     * task, the acting user, the DAOs and the location for both argument groups.
     */
    fun changeLocation(
            newLocation: FatLocation,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        val locationMapper = LocationEventsMapper(newLocation, userId, task, appContext)
        return Single.create(LocationUpdateSubscriber(
            task,
            userId,
            projectUserDao,
            locationMapper,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            newLocation,
            task,
            newLocation
        ))
    }

    /**
     * Emits Unit once the events are sent; with no edit access the bubble is still posted and only
     * the task change is left out.
     */
    fun postBubble(
            enteredText: String,
            newTaskName: String?,
            assignStatus: TaskStatus?,
            assignToUserId: Long?,
            assignToTeamId: UUID?,
            assignToFloorplanId: UUID?,
            watcherUserIds: List<Long>,
            hashTags: List<String>,
            fatTask: FatTask,
            currentUserId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            entityTagDao: EntityTagDao,
            entityTaggingDao: EntityTaggingDao): Single<Unit> {
        return Single.create { subscriber: SingleSubscriber<in Unit> ->
            applyTaskEdit(projectUserDao, fatTask, currentUserId, newTaskName, assignStatus, assignToUserId,
                assignToTeamId, assignToFloorplanId, taskUserDao, enteredText, hashTags, entityTagDao,
                entityTaggingDao, watcherUserIds, curator, subscriber)
        }
    }

    /**
     * Unlike changeLocation, this takes a name and finds or creates the location itself on
     * subscription.
     */
    fun changeToNewLocation(
            newLocationName: String,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            locationDao: LocationDao,
            appContext: AppContext): Single<Boolean> {
        return Single.create { subscriber: SingleSubscriber<in Boolean> ->
            applyLocationChange(task, newLocationName, userId, projectUserDao, locationDao, curator, taskUserDao,
                appContext, subscriber)
        }
    }

    /**
     * Emits false when the entered text equals the bubble's content, true once an edit has been
     * sent.
     */
    fun editBubble(
            enteredText: String,
            assignStatus: TaskStatus?,
            assignToUserId: Long?,
            assignToTeamId: UUID?,
            assignToFloorplanId: UUID?,
            watcherUserIds: List<Long>,
            hashTags: List<String>?,
            fatTask: FatTask,
            bubble: Bubble,
            currentUserId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            entityTagDao: EntityTagDao,
            entityTaggingDao: EntityTaggingDao,
            appContext: AppContext): Single<Boolean> {
        return Single.create { subscriber: SingleSubscriber<in Boolean> ->
            applyBubbleEdit(projectUserDao, fatTask, currentUserId, bubble, enteredText, assignStatus,
                assignToUserId, assignToTeamId, assignToFloorplanId, taskUserDao, appContext, hashTags,
                entityTagDao, entityTaggingDao, watcherUserIds, curator, subscriber)
        }
    }

    /**
     * The changed flag is fixed at call time by comparing stored and new values with
     * compareNullsFirst, non-zero meaning they differ, e.g. 2.5 against 2.5 gives 0 and false; the
     * same flag goes to the mapper and to the subscriber.
     */
    fun changeManPower(
            newManPowerValue: Double,
            manPowerUnit: Project.ManPowerUnit,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        val changed = SortComparators.compareNullsFirst(task.manPowerValue, newManPowerValue) != 0
        val manPowerMapper = ManPowerEventsMapper(changed, newManPowerValue, manPowerUnit, userId, task, appContext)
        return Single.create(EstimateUpdateSubscriber(
            task,
            userId,
            projectUserDao,
            manPowerMapper,
            curator,
            task,
            userId,
            taskUserDao,
            changed,
            task,
            newManPowerValue
        ))
    }

    /**
     * Each value has its own flag, so the mapper and subscriber can treat an edit where only cost
     * or only man-power changed, e.g. cost 100.0 to 120.0 with man-power unchanged gives
     * costChanged true and manPowerChanged false.
     */
    fun changeManPowerAndCost(
            newManPowerValue: Double,
            manPowerUnit: Project.ManPowerUnit,
            newCostValue: Double,
            currency: String,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        val costChanged = SortComparators.compareNullsFirst(task.costValue, newCostValue) != 0
        val manPowerChanged = SortComparators.compareNullsFirst(task.manPowerValue, newManPowerValue) != 0
        val eventsMapper = ManPowerAndTitleEventsMapper(
            manPowerChanged,
            newManPowerValue,
            manPowerUnit,
            userId,
            task,
            appContext,
            costChanged,
            newCostValue,
            currency
        )
        return Single.create(DurationUpdateSubscriber(
            task,
            userId,
            projectUserDao,
            eventsMapper,
            curator,
            task,
            userId,
            taskUserDao,
            manPowerChanged,
            costChanged,
            task,
            newCostValue,
            newManPowerValue
        ))
    }

    /**
     * The offsets are relative, not target positions; the subscriber gets them in both argument
     * groups together with the task.
     */
    fun applyTranslation(
        translateX: Int,
        translateY: Int,
        task: Task,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        taskUserDao: TaskUserDao): Single<RemoteAndDeviceCreatable<UUID>> {
        val single: Single<Boolean> = Single.create(PositionOffsetSubscriber<SyncChange>(
            task,
            userId,
            projectUserDao,
            null,
            curator,
            task,
            userId,
            taskUserDao,
            translateX,
            translateY,
            task,
            translateX,
            translateY
        ))
        val mapper = ConfirmedTaskMapper(task)
        // The mapper runs only after the Boolean success value arrives and turns it into the task
        // result; an error skips it.
        return single.flatMap { mapper(it) }
    }

    /**
     * The new name goes to the subscriber three times and to the mapper once; no isValidName check
     * is made here.
     */
    fun changeName(
            toName: String,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        val nameMapper = NoteEventsMapper(toName, userId, task, appContext)
        return Single.create(NameUpdateSubscriber(
            task,
            userId,
            projectUserDao,
            nameMapper,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            toName,
            toName,
            task,
            toName
        ))
    }

    /**
     * The logged-in user is the one acting and checked for access; the target user id is the new
     * owner, and the full name is used only by the mapper's bubble text.
     */
    fun changeOwner(
            toUserWithId: Long,
            userFullName: String,
            task: Task,
            loggedInUserId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        val assigneeMapper = AssigneeChangeFactory(userFullName, loggedInUserId, task, appContext)
        return Single.create(AssigneeUpdate<SyncChange>(
            task,
            loggedInUserId,
            projectUserDao,
            assigneeMapper,
            curator,
            task,
            loggedInUserId,
            taskUserDao,
            task,
            toUserWithId,
            task,
            toUserWithId
        ))
    }

    /**
     * Moves the stored version of the task by the offset between its position and the given task's position.
     */
    fun updatePositionFrom(
            task: Task,
            userId: Long,
            curatorForUi: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskDao: TaskDao,
            taskUserDao: TaskUserDao): Single<RemoteAndDeviceCreatable<UUID>> {
        // The lookup runs at call time, not on subscription; when no stored task exists the result
        // is Single.just(null).
        val storedTask = taskDao.findById(task.id) ?: return Single.just(null)
        // A missing coordinate counts as 0 on both sides, e.g. stored (10, null) against given
        // (15, 12) gives offsets (5, 12).
        val storedX = storedTask.positionX ?: 0
        val storedY = storedTask.positionY ?: 0
        val deltaY = (task.positionY ?: 0) - storedY
        // The stored task is moved, not the given one, so the given task only supplies the target
        // position.
        return applyTranslation(
            (task.positionX ?: 0) - storedX,
            deltaY,
            storedTask,
            userId,
            curatorForUi,
            projectUserDao,
            taskUserDao
        )
    }

    /**
     * The new priority goes to both the mapper and the subscriber; no permission check is done
     * here before subscription.
     */
    fun changePriority(
            toPriority: Task.Priority,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        val priorityMapper = PriorityChangeFactory(toPriority, userId, task, appContext)
        return Single.create(PriorityUpdate<SyncChange>(
            task,
            userId,
            projectUserDao,
            priorityMapper,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            toPriority,
            task,
            toPriority
        ))
    }

    fun changeStartDate(
            toStartDate: LocalDate,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            startAtFormatter: DateTimeFormatter,
            appContext: AppContext): Single<Boolean> {
        // The picked date becomes 06:00 that day through toStartAt; the subscriber gets both this
        // time and the bare date.
        val startAt = toStartDate.toStartAt()
        val startDateMapper = DateChangeFactory(startAt, userId, task, startAtFormatter, appContext)
        return Single.create(StartDateUpdate<SyncChange>(
            task,
            userId,
            projectUserDao,
            startDateMapper,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            startAt,
            task,
            toStartDate,
            startAt
        ))
    }

    /**
     * Takes no TaskUserDao; the subscriber gets the current and the new status, so the status
     * policy can be checked, plus the new status id for the task.
     */
    fun applyStatus(
            currentStatus: TaskStatus,
            toNewStatus: TaskStatus.NewStatus,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            appContext: AppContext): Single<Boolean> {
        // Only the id of the new status is stored on the task.
        val statusId = toNewStatus.info.id
        val createBubble = StatusChangeFactory(
            userId,
            task,
            toNewStatus,
            appContext
        )
        return Single.create(StatusUpdate<SyncChange>(
            task,
            userId,
            projectUserDao,
            createBubble,
            curator,
            currentStatus,
            toNewStatus,
            task,
            statusId,
            task,
            statusId
        ))
    }

    fun changeToNewTeam(
            newTeamName: String,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        // The team is created on subscription inside applyNewTeam, so each subscription creates
        // another team.
        return Single.create { subscriber: SingleSubscriber<in Boolean> ->
            applyNewTeam(newTeamName, userId, task, projectUserDao, curator, taskUserDao, appContext, subscriber)
        }
    }

    fun changeTeam(
            toTeam: Team,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        // Used for an existing team, so no team creation event is involved, unlike
        // changeToNewTeam.
        val teamMapper = TeamTaskEventLambda(toTeam, userId, task, appContext)
        return Single.create(TeamUpdate<SyncChange>(
            task,
            userId,
            projectUserDao,
            teamMapper,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            toTeam,
            task,
            toTeam
        ))
    }

    fun applyTaskItemChange(
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        val bubbleMapper = TaskItemLambda(userId, task, appContext)
        // Both task arguments are the same task, as given; the mapper builds the item bubble.
        return Single.create(StartDateUpdateSingle<SyncChange>(
            task,
            userId,
            projectUserDao,
            bubbleMapper,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            task
        ))
    }

    /**
     * Order matters: the admin check comes before the bubble check, so admins pass even on tasks
     * with bubbles. Example: an associated follower is allowed on a task with no bubbles but
     * denied, with ADMIN needed, once it has one.
     */
    fun resolveRoleAccess(roleInProject: ProjectUserRole, hasBubbles: Boolean, isAssociated: Boolean): PermissionCheck {
        return when {
            roleInProject.isAdmin() -> PermissionCheck.Allowed
            hasBubbles -> PermissionCheck.Denied.ForUserRole(roleInProject, ProjectUserRole.ADMIN)
            else -> resolveMemberAccess(roleInProject, isAssociated)
        }
    }

    fun resolveAssociatedAccess(taskId: UUID, userId: Long, roleInProject: ProjectUserRole, roleInTask: TaskUserDao): PermissionCheck {
        // Always queries the task user table, even for admins, who would pass without it.
        return resolveMemberAccess(roleInProject, roleInTask.isUserAssociatedWithTask(userId, taskId))
    }

    fun resolveMemberAccess(roleInProject: ProjectUserRole, isAssociated: Boolean): PermissionCheck {
        return when {
            // && binds tighter than ||, so admins and members always pass and followers only when
            // associated, e.g. an unassociated follower is denied with MEMBER needed; any other
            // role is denied too.
            roleInProject.isAdminOrMember() || roleInProject.isFollower() && isAssociated -> PermissionCheck.Allowed
            else -> PermissionCheck.Denied.ForUserRole(roleInProject, ProjectUserRole.MEMBER)
        }
    }

    fun resolveRoleOnlyAccess(roleInProject: ProjectUserRole): PermissionCheck {
        // Project role only; no task or association data is read.
        return PermissionGuard.requireAdmin(roleInProject)
    }

    /**
     * Creates a pinned task at the given point on the given floorplan.
     */
    fun createTaskOnFloorplan(
            x: Int,
            y: Int,
            floorplanId: UUID,
            teamId: UUID?,
            projectId: UUID,
            userId: Long,
            statuses: StatusDao,
            curator: UiChangeAgent): Single<Task> = this.createTaskSingle(x, y, true, floorplanId, teamId, projectId, userId, statuses, curator)

    /**
     * Creates an unpinned task with no position; the plan id, which may be null, is stored as the
     * floorplan id.
     */
    fun createTaskOnPlan(
            teamId: UUID?,
            projectId: UUID,
            planId: UUID?,
            userId: Long,
            statuses: StatusDao,
            curator: UiChangeAgent): Single<Task> = this.createTaskSingle(null, null, false, planId, teamId, projectId, userId, statuses, curator)

    fun createTaskRemotely(
        task: Task,
        userId: Long,
        curatorForUi: UiChangeAgent,
        taskDao: TaskDao,
        projectUserDao: ProjectUserDao,
        taskUserDao: TaskUserDao): Single<RemoteAndDeviceCreatable<UUID>> {
        // Unlike the local create path, the subscriber gets the TaskDao and TaskUserDao as well as
        // the finished task.
        return Single.create(TaskEventSingle<SyncChange>(
            userId,
            projectUserDao,
            taskDao,
            taskUserDao,
            curatorForUi,
            task
        ))
    }

    fun renamePlan(
        planName: String,
        task: Task,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        taskUserDao: TaskUserDao,
        appContext: AppContext): Single<Boolean> {
        // The mapper is built from the plan name at call time and called by the subscriber.
        val f1 = NamedBubbleLambda(
            planName,
            userId,
            task,
            appContext
        )
        return Single.create(FloorplanUpdateSingle<SyncChange>(
            task,
            userId,
            projectUserDao,
            f1,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            task
        ))
    }

    fun duplicateTask(
            taskToBeDuplicated: Task,
            positionX: Int?,
            positionY: Int?,
            userId: Long,
            taskAttributeDao: TaskAttributeDao,
            taskTypeAttributeDao: TaskTypeAttributeDao,
            taskCheckItemDao: TaskCheckItemDao,
            entityTaggingDao: EntityTaggingDao,
            taskUserDao: TaskUserDao,
            fwSchedulers: RxSchedulers,
            curator: UiChangeAgent): Single<Task> {
        // The duplicator gets the schedulers as well as the DAOs for attributes, check items,
        // taggings and task users; a null position is passed on as given.
        return Single.create(TaskDuplicator(
            taskTypeAttributeDao,
            taskToBeDuplicated,
            positionX,
            positionY,
            userId,
            taskAttributeDao,
            taskCheckItemDao,
            entityTaggingDao,
            taskUserDao,
            fwSchedulers,
            curator
        ))
    }

    fun truncateName(name: String?): String? {
        // Null and empty names give null.
        if (name != null && name.length >= 1) {
            // A name longer than isValidName allows keeps its first 255 characters, e.g. 300
            // characters become 255; a valid name is returned unchanged.
            return if (isValidName(name)) name else name.substring(0, 255)
        }
        return null
    }

    fun fetchBubbles(taskId: UUID, bubbleDao: BubbleDao): Single<List<FatBubble>> {
        return Single.create { subscriber: SingleSubscriber<in List<FatBubble>> -> queryBubbles(bubbleDao, taskId, subscriber) }
    }

    fun fetchCheckItems(taskId: UUID, taskCheckItemDao: TaskCheckItemDao): Single<List<FatTaskCheckItem>> {
        return Single.create { subscriber: SingleSubscriber<in List<FatTaskCheckItem>> -> queryCheckItems(taskCheckItemDao, taskId, subscriber) }
    }

    fun fetchFatTask(taskId: UUID, taskDao: TaskDao): Single<FatTask> {
        return Single.create { subscriber: SingleSubscriber<in FatTask> -> queryFatTask(taskDao, taskId, subscriber) }
    }

    fun isUserAssociatedWithTask(userId: Long, taskId: UUID, taskUserDao: TaskUserDao): Single<Boolean> {
        return Single.create { subscriber: SingleSubscriber<in Boolean> -> queryIsUserAssociated(taskUserDao, userId, taskId, subscriber) }
    }

    fun getManPowerUnitLabel(context: Context, manPowerUnit: Project.ManPowerUnit): String {
        // Any unit other than DAYS and MONTHS, and any unit added later, gets the hours label.
        return when (manPowerUnit) {
            Project.ManPowerUnit.DAYS -> context.getString(R.string.fw_man_days)
            Project.ManPowerUnit.MONTHS -> context.getString(R.string.fw_man_months)
            else -> context.getString(R.string.fw_man_hours)
        }
    }

    fun fetchHasBubbles(taskId: UUID, taskDao: TaskDao): Single<Boolean> {
        return Single.create { subscriber: SingleSubscriber<in Boolean> -> queryHasBubbles(taskId, taskDao, subscriber) }
    }

    fun applyTaskSync(
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        val bubbleMapper = TaskSyncLambda(userId, task, appContext)
        // Like applyTaskItemChange, only the mapper and the subscriber type differ.
        return Single.create(VerificationUpdateSingle<SyncChange>(
            task,
            userId,
            projectUserDao,
            bubbleMapper,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            task
        ))
    }

    fun createTask(
        projectId: UUID,
        ownerUserId: Long,
        deviceCreatedAt: DateTime,
        deviceUpdatedAt: DateTime,
        statusDao: StatusDao,
        name: String? = null,
        positionX: Int? = null,
        positionY: Int? = null,
        isGeoPinned: Boolean = false,
        teamId: UUID? = null,
        floorplanId: UUID? = null): Task {
        // A project with no default open status gives a null statusId instead of failing.
        val status = statusDao.findDefaultOpenStatusIn(projectId)
        // New tasks start at priority P2 with a random id; verified and fixed times are left at
        // the Task defaults.
        return Task(
            id = UUID.randomUUID(),
            name = name,
            priority = Task.Priority.P2,
            positionX = positionX,
            positionY = positionY,
            isGeoPinned = isGeoPinned,
            projectId = projectId,
            statusId = status?.id,
            teamId = teamId,
            floorplanId = floorplanId,
            ownerUserId = ownerUserId,
            deviceCreatedAt = deviceCreatedAt,
            deviceUpdatedAt = deviceUpdatedAt)
    }

    fun applyBubbleCreate(
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            appContext: AppContext): Single<Boolean> {
        val bubbleMapper = BubbleCreateLambda(userId, task, appContext)
        // Takes no TaskUserDao, so the subscriber gets no task user lookup; the task is passed
        // twice.
        return Single.create(UnverifiedUpdateSingle<SyncChange>(
            task,
            userId,
            projectUserDao,
            bubbleMapper,
            curator,
            task,
            task
        ))
    }

    fun unpinTask(
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao): Single<Boolean> {
        // Position 0,0 is sent along with the cleared pin flag.
        return updateGeoPin(false, 0, 0, task, userId, curator, projectUserDao, taskUserDao)
    }

    fun pinTask(
            toPositionX: Int,
            toPositionY: Int,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao): Single<Boolean> {
        // Pins and sets the position in one edit.
        return updateGeoPin(true, toPositionX, toPositionY, task, userId, curator, projectUserDao, taskUserDao)
    }

    fun moveToFloorplanPosition(
            toFloorplanWithId: UUID,
            toPositionX: Int,
            toPositionY: Int,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao): Single<Boolean> {
        // Floorplan and position change in one edit; both go to the subscriber in both argument
        // groups.
        return Single.create(FloorplanMoveSubscriber<SyncChange>(
            task,
            userId,
            projectUserDao,
            null,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            toFloorplanWithId,
            toPositionX,
            toPositionY,
            task,
            toPositionX,
            toPositionY,
            toFloorplanWithId
        ))
    }

    fun changeCost(
            newCostValue: Double,
            currency: String,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            appContext: AppContext): Single<Boolean> {
        // Same change test as changeManPower, made at call time, e.g. a stored cost of 50.0
        // against 50.0 gives 0 and false.
        val changed = SortComparators.compareNullsFirst(task.costValue, newCostValue) != 0
        val costMapper = ReminderListFunction(changed, newCostValue, currency, userId, task, appContext)
        return Single.create(RotationUpdateSubscriber(
            task,
            userId,
            projectUserDao,
            costMapper,
            curator,
            task,
            userId,
            taskUserDao,
            changed,
            task,
            newCostValue
        ))
    }

    fun changeEndDate(
            toEndDate: LocalDate,
            task: Task,
            userId: Long,
            curator: UiChangeAgent,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao,
            endAtFormatter: DateTimeFormatter,
            appContext: AppContext): Single<Boolean> {
        // The picked date becomes 18:00 that day through toEndAt; the subscriber gets both this
        // time and the bare date.
        val endAt = toEndDate.toEndAt()
        val endDateMapper = EntryListFunction(endAt, userId, task, endAtFormatter, appContext)
        return Single.create(ScheduleUpdateSubscriber(
            task,
            userId,
            projectUserDao,
            endDateMapper,
            curator,
            task,
            userId,
            taskUserDao,
            task,
            endAt,
            task,
            toEndDate,
            endAt
        ))
    }
}
