/*
 * Presents a project's navigation list: a header with the project name, one row per feature group,
 * and a set of team or scope rows that depends on the selected group. The list is published to the
 * view together with a map of task counts. Listener callbacks for project, bim count, user role,
 * active teams and task filters update private state and rebuild only the affected sub-list.
 * notifyIfChanged then compares each rebuilt list with the copy saved at the last publish and
 * reassembles and publishes the whole list if any differs. Task counts take a separate path: they
 * pass through a throttled subject and are republished on the main thread without rebuilding
 * items, until stop clears that subscription.
 */
package app.project.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.fields.AccessControlledActionViewModel
import app.fields.GroupInfo
import app.fields.TeamViewModel
import app.fields.TextWithImageViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.TimeUnit
import app.filter.list.AdapterItemImpl
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.Group
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.models.ProjectUser
import net.cydalio.models.TaskFilters
import net.cydalio.models.TaskTypeFilter
import net.cydalio.models.Team
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdminOrMember
import app.data.observer.TaskFiltersListener
import app.markup2.PermissionGuard
import app.dratevel.ProjectRoleStore
import app.plans.base.BaseViewPresenter
import app.plans.base.PlanListLabels
import app.plans.base.PlanListView
import app.presenters.ClassTagProvider
import app.projectuser.UserActionListener
import app.cydalio.view.TeamType
import app.teamselection.TeamCreator

/**
 * Implements the project, bim count, user, active team, task count and task filter listener
 * interfaces, so one instance can be registered for all of those events.
 */
class ProjectOverviewPresenter(
    view: PlanListView,
    projectName: String,
    private val projectId: UUID,
    private val projectUserRoleManager: ProjectRoleStore,
    private val callback: PlanListLabels
) : BaseViewPresenter(view), BimCountListener, ProjectListener,
    UserActionListener, ActiveTeamsListener,
    TaskCountsListener, TaskFiltersListener {

    /**
     * Last filters received in showTaskFilters, kept so reload can reapply them after the team
     * rows are rebuilt; null is mapped by applyTaskFilter to the NoTeam entry.
     */
    private var taskFilters: TaskFilters? = null

    companion object {
        /**
         * Item type descriptors, one per view-model class used in the list, each built with
         * ClassTagProvider's shared instance; the public getters return these same instances.
         */
        private val HOME_ITEM_STORE = ItemInfoImpl(
            ClassTagProvider.instance(), TextWithImageViewModel::class.java
        )

        val homeItemStore
            get() = HOME_ITEM_STORE

        private val PROJECT_ITEM_STORE =
            ItemInfoImpl(ClassTagProvider.instance(), GroupInfo::class.java)

        val projectItemStore
            get() = PROJECT_ITEM_STORE

        private val STRING_STORE = ItemInfoImpl(ClassTagProvider.instance(), String::class.java)

        val stringStore
            get() = STRING_STORE

        private val TEAM_ITEM_STORE =
            ItemInfoImpl(ClassTagProvider.instance(), TeamViewModel::class.java)

        val teamItemStore
            get() = TEAM_ITEM_STORE

        private val CATEGORY_HEADER_STORE =
                ItemInfoImpl(ClassTagProvider.instance(), AccessControlledActionViewModel::class.java)

        val categoryHeaderStore
            get() = CATEGORY_HEADER_STORE

        /**
         * Fixed row ids are prefixed with this class's qualified name, which keeps them apart from
         * the group-name ids and team UUID strings used for other rows.
         */
        private val PROJECT_NAME_AI_ID = "${ProjectOverviewPresenter::class.qualifiedName}.project_name_ai_id"

        private val CATEGORY_HEADER_AI_ID = "${ProjectOverviewPresenter::class.qualifiedName}.category_header_ai_id"

        private val CREATE_ITEM_AI_ID = "${ProjectOverviewPresenter::class.qualifiedName}.create_item_ai_id"

        private val MY_ITEMS_AI_ID = "${ProjectOverviewPresenter::class.qualifiedName}.my_items_ai_id"

        private val WATCHED_ITEMS_AI_ID =
            "${ProjectOverviewPresenter::class.qualifiedName}.watched_items_ai_id"

        private val ALL_ITEMS_AI_ID =
            "${ProjectOverviewPresenter::class.qualifiedName}.all_items_ai_id"

        /**
         * Uses the group's name as the row id, so a group keeps the same id across rebuilds while
         * its title or lock flag changes.
         */
        private fun buildGroupItem(group: Group, title: String, isLocked: Boolean):
                AdapterItemImpl<GroupInfo> = AdapterItemImpl(
                _id = group.name,
                itemInfo = projectItemStore,
                item = GroupInfo(group, title, isLocked)
        )

        /**
         * The three built-in scopes map to fixed ids and a regular team uses its UUID string, so
         * the same team gets the same id every time the team rows are rebuilt.
         */
        private fun buildTeamItem(handle: String, title: String, teamInfo: TeamType): AdapterItem<TeamViewModel> =
            AdapterItemImpl(
                _id = when (teamInfo) {
                    TeamType.PersonalTeam -> MY_ITEMS_AI_ID
                    TeamType.NoTeam -> ALL_ITEMS_AI_ID
                    TeamType.AllTeams -> WATCHED_ITEMS_AI_ID
                    is TeamType.RegularTeam -> teamInfo.id.toString()
                },
                itemInfo = teamItemStore,
                item = TeamViewModel(handle, title, teamInfo)
            )
    }

    // region Item types

    data class GroupsToInclude(
        val includeForms: Boolean,
        val includePhotos: Boolean,
        val includeTasks: Boolean,
        val includeBim: Boolean,
        val includeRfis: Boolean,
        val includeSubmittals: Boolean,
        val includeSpecs: Boolean
    )

    // endregion

    // region Callbacks and state
    private var role = ProjectUserRole.FOLLOWER

    /**
     * Set from the project in onProjectFound; together with taskCount it decides whether the BIMs
     * group is included, and on its own it decides whether that row is locked.
     */
    private var canUseBims = false
    /**
     * Last count from onBimCountChanged; it starts at zero, so the BIMs group stays hidden until a
     * positive count arrives.
     */
    private var taskCount: Long = 0

    /**
     * Feature flags set in onProjectFound; each one locks its group row when false, and
     * onProjectFound also uses them to decide whether those groups are included.
     */
    private var rfisEnabled = false
    private var submittalsEnabled = false
    private var specsEnabled = false
    private var formsEnabled = false

    /**
     * Defaults used before a project loads: forms, photos and tasks are shown and the rest are
     * hidden. onProjectFound replaces the whole value, while onBimCountChanged changes only
     * includeBim.
     */
    private var groupsToInclude = GroupsToInclude(
        includeForms = true,
        includePhotos = true,
        includeTasks = true,
        includeBim = false,
        includeRfis = false,
        includeSubmittals = false,
        includeSpecs = false
    )

    /**
     * Built in init and rebuilt on each onProjectFound.
     */
    private var projectHeaderItem: AdapterItem<TextWithImageViewModel>? = null
    /**
     * Snapshot fields are written only in rebuildItemList, so a rebuild that is not published
     * still compares against what the view last received.
     */
    private var previousHeaderItem: AdapterItem<TextWithImageViewModel>? = null

    /**
     * Entries are nullable because createItem can be null when a team list is built; publishItems
     * drops nulls before the list reaches the view.
     */
    private var groupItems: List<AdapterItem<*>?> = emptyList()
    private var teamItems: List<AdapterItem<*>?> = emptyList()

    /**
     * These start empty and the init block does not publish, so the first callback that compares a
     * non-empty list against them always triggers a full publish.
     */
    private var previousGroupItems: List<AdapterItem<*>?> = emptyList()
    private var previousTeamItems: List<AdapterItem<*>?> = emptyList()

    /**
     * Header, then groups, then team rows, as last assembled by rebuildItemList.
     */
    private var allItems: List<AdapterItem<*>?> = emptyList()

    /**
     * Latest counts per team scope; replaced only through the throttled subject and sent with
     * every publish.
     */
    private var tasksCountMap: Map<TeamType, Long> = emptyMap()
    /**
     * Active teams in store order; each one becomes a row under the plans and tasks groups.
     */
    private var sortedActiveTeams: SortedStore<Team> = emptyStore()

    private val disposables = CompositeDisposable()
    /**
     * Receives raw count maps from onTaskCountsLoaded; the subscription created in init throttles
     * them.
     */
    private var tasksCountSubject = PublishSubject.create<Map<TeamType, Long>>()
    // endregion

    private var createItem: AdapterItem<AccessControlledActionViewModel>? = null

    /**
     * Property initializers above run first in declaration order, so the builders see the default
     * role, default flags and the empty team store.
     */
    init {
        buildGroupItems()
        buildTeamItems()
        buildProjectHeader(projectName)

        // Assigned after buildTeamItems has run, so for the plans and tasks groups the first team
        // list holds a null where the create row goes. The create row starts as not permitted
        // until onProjectUserChanged supplies a role.
        createItem = AdapterItemImpl<AccessControlledActionViewModel>(CREATE_ITEM_AI_ID,
                AccessControlledActionViewModel(callback.createItemTitle, false),
                CATEGORY_HEADER_STORE)

        // throttleLatest emits the first map at once and then at most one map per five-second
        // window, always the most recent one. For example, maps arriving at 0 s, 1 s and 3 s are
        // emitted at 0 s and at 5 s, and the 5 s emission carries the 3 s map. Results are
        // delivered on the main thread before the view is touched.
        val disposable = tasksCountSubject
                .throttleLatest(5000L, TimeUnit.MILLISECONDS, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setTaskCounts(it)
                }
        // Held so stop can end the subscription.
        disposables.add(disposable)
    }

    // region Item builders

    private fun buildGroupItems() {
        // The row order is fixed: Plans, Specs, Tasks, Photos, Forms, Files, BIMs, RFIs,
        // Submittals, People, Settings, and Plans, Files, People and Settings are always present.
        // With the default groupsToInclude this gives seven rows, and Forms is locked because
        // formsEnabled starts false.
        val items = ArrayList<AdapterItem<*>?>()

        // Plans group
        items.add(
            buildGroupItem(
                group = Group.PLANS,
                title = callback.plansTitle,
                isLocked = false
            )
        )

        // Specs group
        if (groupsToInclude.includeSpecs) {
            // Shown only when includeSpecs is set and locked when specsEnabled is false;
            // onProjectFound sets both from the project's specs flag.
            items.add(
                buildGroupItem(
                    group = Group.SPECS,
                    title = callback.specsTitle,
                    isLocked = !specsEnabled
                )
            )
        }

        // Tasks group
        if (groupsToInclude.includeTasks) {
            items.add(
                buildGroupItem(
                    group = Group.TASKS,
                    title = callback.tasksTitle,
                    isLocked = false
                )
            )
        }

        // Photos group
        if (groupsToInclude.includePhotos) {
            items.add(
                buildGroupItem(
                    group = Group.PHOTOS,
                    title = callback.photosTitle,
                    isLocked = false
                )
            )
        }

        // Forms group
        if (groupsToInclude.includeForms) {
            items.add(
                buildGroupItem(
                    group = Group.FORMS,
                    title = callback.formsTitle,
                    isLocked = !formsEnabled
                )
            )
        }

        // Files group
        items.add(
            buildGroupItem(
                group = Group.FILES,
                title = callback.filesTitle,
                isLocked = false
            )
        )

        // BIMs group
        if (groupsToInclude.includeBim) {
            items.add(
                buildGroupItem(
                    group = Group.BIMS,
                    title = callback.bimsTitle,
                    isLocked = !canUseBims
                )
            )
        }

        // RFIs group
        if (groupsToInclude.includeRfis) {
            items.add(
                buildGroupItem(
                    group = Group.RFIS,
                    title = callback.rfisTitle,
                    isLocked = !rfisEnabled
                )
            )
        }

        // Submittals group
        if (groupsToInclude.includeSubmittals) {
            items.add(
                buildGroupItem(
                    group = Group.SUBMITTALS,
                    title = callback.submittalsTitle,
                    isLocked = !submittalsEnabled
                )
            )
        }

        // People group
        items.add(
            buildGroupItem(
                group = Group.PEOPLE,
                title = callback.peopleTitle,
                isLocked = false
            )
        )
        // Settings is always the last group row.
        items.add(
            buildGroupItem(
                group = Group.SETTINGS,
                title = callback.settingsTitle,
                isLocked = false
            )
        )

        // Assigns a new list instead of mutating the old one, so previousGroupItems still refers
        // to the earlier list for the comparison.
        groupItems = items
   }

    /**
     * Only builds the row; it reaches the view once a later change triggers rebuildItemList.
     */
    private fun buildProjectHeader(projectName: String) {
        projectHeaderItem = AdapterItemImpl<TextWithImageViewModel>(PROJECT_NAME_AI_ID,
                TextWithImageViewModel(
                        icon = CydalioIcons.Icon.fwi_home,
                        iconColor = callback.homeIconColorResId,
                        iconSizeInPx = callback.homeIconSizeInPx,
                        text = projectName),
                HOME_ITEM_STORE)
    }

    /**
     * Builds the rows for the group the view currently reports, read at call time, so a reload
     * after the selection changes produces a different list.
     */
    private fun buildTeamItems() {
        val items = ArrayList<AdapterItem<*>?>()
        val group = view.group
        // Role starts as FOLLOWER; onProjectUserChanged updates it before rebuilding.
        val adminOrMember = role.isAdminOrMember()

        // Plans and tasks share the team-based rows, photos, forms and files get my and all rows,
        // RFIs and submittals add a watched row, and any other group yields an empty list.
        when (group) {
            Group.PLANS,
            Group.TASKS -> {
                // Every group's header row uses the same category id with a plain string, so the
                // id stays the same whichever group supplies the text.
                items += AdapterItemImpl(CATEGORY_HEADER_AI_ID, callback.tasksCategoryHeader, STRING_STORE)
                items += buildTeamItem(handle = "",
                        title = callback.myTasksTitle, teamInfo = TeamType.PersonalTeam)
                // The watched row appears only for admins or members. For example, a member with
                // two active teams gets header, my, watched, all, two team rows and the create
                // row, seven entries in total; a follower gets six.
                if (adminOrMember) {
                    items += buildTeamItem(
                        handle = "",
                        title = callback.watchedTasksTitle,
                        teamInfo = TeamType.AllTeams
                    )
                }
                items += buildTeamItem(
                    handle = "",
                    title = callback.allTasksTitle,
                    teamInfo = TeamType.NoTeam
                )
                val teams = sortedActiveTeams.map {
                    buildTeamItem(
                        handle = it.handle,
                        title = it.name,
                        teamInfo = TeamType.RegularTeam(it.id)
                    )
                }
                items.addAll(teams)
                // Can be null before init assigns createItem; nulls are filtered out at publish
                // time.
                items += createItem
            }

            Group.PHOTOS -> {
                items += AdapterItemImpl(CATEGORY_HEADER_AI_ID, callback.photosCategoryHeader, STRING_STORE)
                items += buildTeamItem(
                    handle = "",
                    title = callback.myPhotosTitle,
                    teamInfo = TeamType.PersonalTeam
                )
                items += buildTeamItem(
                    handle = "",
                    title = callback.allPhotosTitle,
                    teamInfo = TeamType.NoTeam
                )
            }

            Group.FORMS -> {
                items += AdapterItemImpl(CATEGORY_HEADER_AI_ID, callback.formsCategoryHeader, STRING_STORE)
                items += buildTeamItem(
                    handle = "",
                    title = callback.myFormsTitle,
                    teamInfo = TeamType.PersonalTeam
                )
                items += buildTeamItem(
                    handle = "",
                    title = callback.allFormsTitle,
                    teamInfo = TeamType.NoTeam
                )
            }

            Group.FILES -> {
                items += AdapterItemImpl(CATEGORY_HEADER_AI_ID, callback.filesCategoryHeader, STRING_STORE)
                items += buildTeamItem(
                    handle = "",
                    title = callback.myFilesTitle,
                    teamInfo = TeamType.PersonalTeam
                )
                items += buildTeamItem(
                    handle = "",
                    title = callback.allFilesTitle,
                    teamInfo = TeamType.NoTeam
                )
            }

            Group.RFIS -> {
                items += AdapterItemImpl(CATEGORY_HEADER_AI_ID, callback.rfisCategoryHeader, STRING_STORE)
                items += buildTeamItem(
                    handle = "",
                    title = callback.myRfisTitle,
                    teamInfo = TeamType.PersonalTeam
                )
                items += buildTeamItem(
                    handle = "",
                    title = callback.watchedRfisTitle,
                    teamInfo = TeamType.AllTeams
                )
                items += buildTeamItem(
                    handle = "",
                    title = callback.allRfisTitle,
                    teamInfo = TeamType.NoTeam
                )
            }

            Group.SUBMITTALS -> {
                items += AdapterItemImpl(CATEGORY_HEADER_AI_ID, callback.submittalsCategoryHeader, STRING_STORE)
                items += buildTeamItem(
                    handle = "",
                    title = callback.mySubmittalsTitle,
                    teamInfo = TeamType.PersonalTeam
                )
                items += buildTeamItem(
                    handle = "",
                    title = callback.watchedSubmittalsTitle,
                    teamInfo = TeamType.AllTeams
                )
                items += buildTeamItem(
                    handle = "",
                    title = callback.allSubmittalsTitle,
                    teamInfo = TeamType.NoTeam
                )
            }

            else -> {
            }
        }

        // Assigned as a new list, which leaves previousTeamItems intact for the caller's
        // comparison.
        teamItems = items
    }
    //endregion

    // region Update
    private fun <T> notifyIfChanged(vararg pairsToCompare: Pair<T, T>) {
        // Stops at the first differing pair and rebuilds once. Lists are compared element by
        // element with equals, so a rebuilt list of equal items counts as unchanged and nothing is
        // published.
        for ((first, second) in pairsToCompare) {
            if (first != second) {
                rebuildItemList()
                return
            }
        }
    }

    /**
     * Sends the non-null rows together with the current counts; called both after a rebuild and
     * after each throttled count update.
     */
    private fun publishItems() {
        view.showPlansWithTaskCounts(allItems.filterNotNull(), tasksCountMap)
    }

    /**
     * True only when the project allows BIMs and onBimCountChanged has reported a positive count;
     * its result sets includeBim.
     */
    private fun hasTaskCount() = canUseBims && taskCount > 0

    private fun rebuildItemList() {
        // The capacity is only a sizing hint; the header is added only when it has been built.
        val items = ArrayList<AdapterItem<*>?>(groupItems.size + 2 + teamItems.size)

        projectHeaderItem?.let { items.add(it) }
        items.addAll(groupItems)
        items.addAll(teamItems)

        // Snapshots are taken before publishing, so later callbacks compare against exactly what
        // the view received.
        previousHeaderItem = projectHeaderItem
        previousGroupItems = groupItems
        previousTeamItems = teamItems
        allItems = items

        publishItems()
    }
    // endregion

    private fun setFormsEnabledState(value: Boolean) {
        // Also passes the flag on to view.setLoading.
        formsEnabled = value
        view.setLoading(value)
    }

    /**
     * Acts only when the callback's group is tasks. MyTasks selects the personal scope,
     * WatchedTasks selects the all-teams scope, and any other filter or null selects NoTeam.
     */
    private fun applyTaskFilter(taskFilters: TaskFilters?) {
        if (callback.group != Group.TASKS) return
        val team = when {
            taskFilters?.taskType == TaskTypeFilter.MyTasks -> TeamType.PersonalTeam
            taskFilters?.taskType == TaskTypeFilter.WatchedTasks -> TeamType.AllTeams
            else -> TeamType.NoTeam
        }
        view.showTeamPicker(team)
    }

    /**
     * Replaces the counts without touching the items, then republishes the current rows; runs on
     * the main thread through the subscription set up in init.
     */
    private fun setTaskCounts(taskCounts: Map<TeamType, Long>) {
        tasksCountMap = taskCounts
        publishItems()
    }

    //region Callbacks
    override fun onBimsLoading() {}

    override fun onBimsError(throwable: Throwable?) {}

    /**
     * Only the team rows depend on active teams, so only that list is rebuilt and compared.
     */
    override fun onActiveTeamsLoaded(sortedActiveTeams: SortedStore<Team>) {
        this.sortedActiveTeams = sortedActiveTeams
        buildTeamItems()
        notifyIfChanged(previousTeamItems to teamItems)
    }

    override fun onTaskCountsLoaded(tasksCountMap: Map<TeamType, Long>) {
        // Does not set tasksCountMap directly; the throttled subscription applies the map later,
        // and nothing is applied after stop has cleared the subscription.
        tasksCountSubject.onNext(tasksCountMap)
    }

    /**
     * The projectId argument is not used; the message comes from the callback labels.
     */
    override fun onTaskCountsFailed(projectId: UUID) {
        view.showError(callback.taskCountsErrorMessage)
    }

    /**
     * Stored before applying so reload can reapply the same filter.
     */
    override fun showTaskFilters(taskFilters: TaskFilters?) {
        this.taskFilters = taskFilters
        applyTaskFilter(taskFilters)
    }

    /**
     * Rebuilds the team rows for the view's current group and publishes them if they differ. It
     * then reselects the team picker entry that matches the stored filter.
     */
    fun reload() {
        buildTeamItems()

        notifyIfChanged(previousTeamItems to teamItems)
        applyTaskFilter(taskFilters)
    }
    // endregion

    //region ProjectListener
    override fun onProjectFound(fatProject: FatProject) {
        // The flags are assigned before groupsToInclude is built, because hasTaskCount reads
        // canUseBims.
        canUseBims = fatProject.project.canUseBims
        setFormsEnabledState(fatProject.project.canUseForms)
        rfisEnabled = fatProject.project.isRfisEnabled
        submittalsEnabled = fatProject.project.isSubmittalsEnabled
        specsEnabled = fatProject.project.isSpecsEnabled

        // Forms are always included. Photos and tasks follow the project settings, and RFIs,
        // submittals and specs follow their enabled flags, so a disabled feature is hidden.
        groupsToInclude = GroupsToInclude(
            includeForms = true,
            includePhotos = fatProject.project.isPhotoAttachmentsEnabled,
            includeTasks = fatProject.project.isTasksEnabled,
            includeBim = hasTaskCount(),
            includeRfis = rfisEnabled,
            includeSubmittals = submittalsEnabled,
            includeSpecs = specsEnabled
        )

        // All three sections are rebuilt so that a changed name, feature set or flag is caught in
        // one comparison pass.
        buildProjectHeader(fatProject.project.name)
        buildGroupItems()
        buildTeamItems()

        notifyIfChanged(
            previousHeaderItem to projectHeaderItem,
            previousGroupItems to groupItems,
            previousTeamItems to teamItems
        )
    }

    /**
     * Leaves the current list unchanged.
     */
    override fun onProjectMissing(projectId: UUID) {}
    //endregion

    //region UserActionListener
    override fun onBimCountChanged(count: Long) {
        this.taskCount = count
        // Copies groupsToInclude and changes only includeBim. For example, with canUseBims true, a
        // count of 0 hides the BIMs row and a count of 3 shows it.
        this.groupsToInclude = groupsToInclude.copy(includeBim = hasTaskCount())
        buildGroupItems()
        notifyIfChanged(previousGroupItems to groupItems)
    }

    /**
     * The role is saved in the role store under the project id and turned into an access check.
     * That check drives both the permission request and whether the create row is permitted.
     */
    override fun onProjectUserChanged(projectUser: ProjectUser) {
        role = projectUser.role
        projectUserRoleManager.setRole(projectId, role)
        val access = TeamCreator.toAccessRole(role)
        view.showPermissionRequest(access)
        // Rebuilt with the new permission flag before buildTeamItems, so the new team list carries
        // it.
        createItem = AdapterItemImpl<AccessControlledActionViewModel>(CREATE_ITEM_AI_ID,
                AccessControlledActionViewModel(
                        text = callback.createItemTitle,
                        isPermitted = when (access) {
                            is PermissionGuard.PermissionCheck.Allowed -> true
                            is PermissionGuard.PermissionCheck.Denied -> false
                        }),
                CATEGORY_HEADER_STORE)
        buildGroupItems()
        buildTeamItems()
        notifyIfChanged(previousGroupItems to groupItems, previousTeamItems to teamItems)
    }

    override fun onLoadCompleted() {}
    //endregion

    override fun stop() {
        super.stop()
        // clear disposes the throttled subscription but keeps the container usable; task counts
        // pushed to the subject afterwards are dropped.
        disposables.clear()
    }
}
