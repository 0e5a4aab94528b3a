/*
 * Turns a task's fields into display text for a task details view and opens the pickers that
 * change its owner and watchers. Every label string is resolved once at construction, and the
 * summary and format methods read no mutable state. setProject and setWatchers load the state that
 * the watcher picker's callbacks read and change. watchersById is updated in place as users are
 * toggled, and initialWatcherIds is a snapshot taken on request to order the list. Both pickers
 * use currentUserId, and watchersById is shared with TaskDetailsSelectionListener through its
 * internal visibility.
 */
package app.attach

import access.TaskOperations
import app.task.action.TaskActions
import android.content.Context
import androidx.annotation.StringRes
import dialogs.AssigneePickerDialog
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.formatNumber
import net.cydalio.models.EntityTag
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.TaskStatus
import net.cydalio.models.lib.isAdmin
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

/**
 * This class is to keep a task view's display logic.
 */
class TaskDetailsHelper(
        private val appContext: AppContext,
        private val uiDateTimeFormatter: DateTimeFormatter,
        internal val currentUserId: Long) {

    /**
     * Each label is looked up once when the helper is built and stored, so it keeps the text
     * resolved at that moment for the helper's whole life.
     */
    private val assignCategoryLabel = resolveString(R.string.fw_assign_category)
    private val setStartDateLabel = resolveString(R.string.fw_set_start_date)
    private val setEndDateLabel = resolveString(R.string.fw_set_end_date)
    private val moveToPlanLabel = resolveString(R.string.fw_move_to_plan)
    private val setLocationLabel = resolveString(R.string.fw_set_location)
    private val setManpowerLabel = resolveString(R.string.fw_set_manpower)
    private val setCostLabel = resolveString(R.string.fw_set_cost)
    private val setTagLabel = resolveString(R.string.fw_set_tag)

    private val categoryLabel = resolveString(R.string.fw_category)
    private val assigneeLabel = resolveString(R.string.fw_assignee)
    private val startDateLabel = resolveString(R.string.fw_start_date)
    private val endDateLabel = resolveString(R.string.fw_end_date)
    private val planLabel = resolveString(R.string.fw_plan)
    private val locationLabel = resolveString(R.string.fw_location)
    private val manpowerLabel = resolveString(R.string.fw_manpower)
    private val costLabel = resolveString(R.string.fw_cost)
    private val tagsLabel = resolveString(R.string.fw_tags)
    private val watchersLabel = resolveString(R.string.fw_watchers)

    private val statusLabel = resolveString(R.string.fw_status)

    /**
     * Set by setProject; while it is null, isUserDisabled treats the current user as a non-admin.
     */
    private var project: FatProject? = null
    /**
     * Maps watcher user id to user. It is built by setWatchers and changed by the watcher picker.
     * While it is null, toggles do nothing and no user shows as selected.
     */
    internal var watchersById: MutableMap<Long, FatProjectUser>? = null
    /**
     * Snapshot of watcher ids, taken only when compareProjectUsers is asked to save it; while it
     * is null, every comparison returns 0.
     */
    private var initialWatcherIds: Set<Long>? = null

    private fun resolveString(@StringRes resId: Int): String {
        return appContext.getString(resId)
    }

    /**
     * An empty list gives an empty string, one tag gives its name, and more give the count, so
     * three tags give "3".
     */
    fun tagSummary(taskTags: List<EntityTag>): String {
        return if (taskTags.isEmpty()) {
            ""
        } else if (taskTags.size == 1) {
            taskTags[0].name
        } else {
            taskTags.size.toString()
        }
    }

    fun watcherSummary(taskWatchers: List<FatProjectUser>): String {
        // The filter keeps only the first entry for each user id, so duplicates count once:
        // entries for ids 4, 4 and 9 give a count of 2.
        val watchers = HashSet<Long>()
        val uniqueUsers = taskWatchers.filter { watchers.add(it.user.id) }.let(::ArrayList)

        val count = uniqueUsers.size

        return if (count == 0) {
            appContext.getString(R.string.fw_em_dash)
        } else if (count == 1) {
            // With one distinct id, every entry shares that id, so the first entry of the original
            // list is that user.
            taskWatchers.first().listDisplayName
        } else {
            count.toString()
        }
    }

    fun formatDate(dateTime: DateTime?): String? {
        return dateTime?.run { uiDateTimeFormatter.print(this) }
    }

    /**
     * A missing cost yields an empty string, while a missing currency is replaced by a short
     * not-available label so the value is still shown.
     */
    fun formatCost(costValue: Double?, projectCurrency: String?): String {
        val currency = currencyOrFallback(projectCurrency)
        return costValue?.let { cost ->
            appContext.formatString(R.string.fw_value_with_unit_in_parenthesis, cost.formatNumber(), currency)
        } ?: ""
    }

    private fun currencyOrFallback(projectCurrency: String?): String {
        return projectCurrency ?: resolveString(R.string.fw_not_available_short_form)
    }

    /**
     * Both value and unit must be present; if either is null the result is an empty string.
     */
    fun formatManPower(manPowerValue: Double?, manPowerUnit: Project.ManPowerUnit?): String {
        return if (manPowerUnit == null || manPowerValue == null) {
            ""
        } else {
            appContext.formatString(R.string.fw_value_with_unit_in_parenthesis,
                    manPowerValue.formatNumber(),
                    TaskOperations.getManPowerUnitLabel(appContext.context,
                            manPowerUnit))
        }
    }

    /**
     * Order matters. A NewStatus always shows its own name. When the flag is true, every other
     * status shows "*" before the old-status cases are reached. A null flag counts as false.
     */
    fun statusLabel(status: TaskStatus, isTaskStatusEnabled: Boolean?): String {
        return when {
            status is TaskStatus.NewStatus -> status.info.name

            isTaskStatusEnabled == true -> "*"

            status is TaskStatus.OldStatus.Primary -> resolveString(R.string.fw_priority_1)
            status is TaskStatus.OldStatus.Secondary -> resolveString(R.string.fw_priority_2)
            status is TaskStatus.OldStatus.Tertiary -> resolveString(R.string.fw_priority_3)
            status is TaskStatus.OldStatus.Completed -> resolveString(R.string.fw_completed)
            status is TaskStatus.OldStatus.Verified -> resolveString(R.string.fw_verified)
            else -> ""
        }
    }

    fun setProject(fatProject: FatProject) {
        project = fatProject
    }

    fun setWatchers(taskWatchers: List<FatProjectUser>) {
        // If two entries share a user id, the later one wins in the map.
        watchersById = taskWatchers.map { it.user.id to it }.toMap().toMutableMap()
    }

    fun getWatchersLabel() = watchersLabel
    fun getTagsLabel() = tagsLabel
    fun getCategoryLabel() = categoryLabel
    fun getSetStartDateLabel() = setStartDateLabel
    fun getStartDateLabel() = startDateLabel
    fun getSetEndDateLabel() = setEndDateLabel
    fun getEndDateLabel() = endDateLabel
    fun getSetTagLabel() = setTagLabel
    fun getSetLocationLabel() = setLocationLabel
    fun getLocationLabel() = locationLabel
    fun getStatusLabel() = statusLabel
    fun getAssigneeLabel() = assigneeLabel
    fun getAssignCategoryLabel() = assignCategoryLabel
    fun getPlanLabel() = planLabel
    fun getMoveToPlanLabel() = moveToPlanLabel
    fun getSetManpowerLabel() = setManpowerLabel
    fun getManpowerLabel() = manpowerLabel
    fun getSetCostLabel() = setCostLabel
    fun getCostLabel() = costLabel

    /**
     * Opens the assignee picker with inviting enabled; selections go to
     * TaskDetailsSelectionListener, which reads this helper's watchersById and currentUserId.
     */
    fun createWatcherDialog(appComponent: AppComponent, context: Context,
            fatTask: FatTask,
            callback: TaskActions) = AssigneePickerDialog.show(
            context,
            currentUserId = this.currentUserId,
            includeInviteUserOption = true,
            projectId = fatTask.task.projectId,
            appComponent = appComponent,
            callback = TaskDetailsSelectionListener(
                    callback,
                    fatTask,
                    this
            ))

    /**
     * The anonymous callback closes over fatTask, callback and this helper, so each event acts on
     * watchersById as it stands when the event arrives.
     */
    fun createWatcherPicker(appComponent: AppComponent, context: Context,
            fatTask: FatTask,
            callback: TaskActions) = WatcherDialogFactory.showWatcherDialog(context,
            fatTask.task.projectId,
            appComponent, object : WatcherDialogFactory.WatcherCallback {
        override fun removeUser(fatProjectUser: FatProjectUser) {
            // A disabled user is ignored entirely, so neither the callback nor the map changes.
            if (isUserDisabled(fatProjectUser)) return

            val userId = fatProjectUser.user.id

            // Each call flips the user's membership in the local map and reports it through
            // callback; with no map loaded, nothing happens.
            watchersById?.let { watchers ->
                if (watchers.containsKey(userId)) {
                    // Already a watcher: drop it
                    callback.assignUser(userId, fatTask.task)
                    watchers.remove(userId)
                } else {
                    // Not a watcher yet: add it
                    callback.removeUser(userId, fatTask.task)
                    watchers[userId] = fatProjectUser
                }
            }
        }

        override fun compareProjectUsers(userId1: Long?,
                userId2: Long?, saveInitialWatchers: Boolean): Int {

            // A true flag captures the current watchers as the initial set. Later calls reuse that
            // snapshot even as watchersById changes, so the order stays put while users are
            // toggled.
            if (saveInitialWatchers) {
                initialWatcherIds = watchersById?.keys?.toSet()
            }

            val initListSaved = initialWatcherIds


            // Nulls sort last, and only membership in the initial set decides order. With initial
            // ids {5}, comparing 5 with 7 gives -1, 7 with 5 gives 1, 7 with 8 gives 0, and null
            // with 7 gives 1.
            return if (initListSaved == null || (userId1 == null && userId2 == null)) {
                0
            } else if (userId1 == null) {
                1
            } else if (userId2 == null) {
                -1
            } else if (initListSaved.contains(userId1)
                    != initListSaved.contains(userId2)) {
                // Initial watchers are sorted before the others
                if (initListSaved.contains(userId1)) {
                    -1
                } else {
                    1
                }
            } else {
                0
            }
        }

        // A user shows as selected only when already in watchersById; before setWatchers runs,
        // nobody does.
        override fun canSelectUser(fatProjectUser: FatProjectUser): Boolean {
            return watchersById?.containsKey(fatProjectUser.user.id) ?: false
        }

        fun isUserDisabled(fatProjectUser: FatProjectUser): Boolean {
            // Disabled: the task owner, and for non-admins every other user
            // who is already a watcher
            val isTaskOwner = fatProjectUser.user.id == fatTask.task.ownerUserId

            // For a non-admin, watcher 9 who is neither owner nor current user is disabled. An
            // admin sees that user enabled, and the current user's own row is enabled too. The
            // task owner stays disabled in every case.
            val isCurrentUser = fatProjectUser.user.id == currentUserId
            val isAdmin = project?.currentUserRole?.isAdmin() == true
            val isNewUser = watchersById?.containsKey(fatProjectUser.user.id) == true

            return isTaskOwner || (!isAdmin && !isCurrentUser && isNewUser)
        }
    })

}
