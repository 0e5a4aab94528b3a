/*
 * Drives a project's team sidebar. It records analytics for project, selection and filter events,
 * and hands team creation to TeamCreator through the UI request runner. When tasks are selected,
 * it rewrites the stored task filter and then announces the table change. View notices go through
 * a weak reference, so each one is dropped once the view has been collected. No other state is
 * kept between calls.
 */
package app.teamselection

import app.events.messages.DataTrigger.NewDataTrigger
import app.cydalio.view.TeamType
import app.rx.trySuccess
import app.tasks.filter2.createDefaultFilters
import app.tasks.filter2.getTabFilterKey
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.TableChange
import net.cydalio.app.ui.lib.Group
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.models.TaskTypeFilter
import rx.Single
import java.lang.ref.WeakReference
import java.util.UUID

class SidebarPresenterImpl(
    private val currentUserId: Long,
    private val projectId: UUID,
    private val subscriberForUi: SingleRequestRunner,
    private val appComponent: AppComponent,
    private val callbackWr: WeakReference<SidebarView>
) : SidebarPresenter {
    interface SidebarView {
        fun onSelectionChanged(selectedGroup: Group, selectedTeamInfo: TeamType, selectedTeamName: String, userInteractionWasWithGroups: Boolean)
        fun onViewDetached()
        fun onViewAttached()
    }

    /**
     * Every tracking call in this presenter goes through this one tracker, taken from the
     * component when the presenter is built.
     */
    private val analytics: AnalyticsTracker2 = appComponent.fileStore

    override fun refreshProject() {
        analytics.trackLocationOpened(projectId)
    }

    override fun getPageType(): Int {
        return ALL_GROUP_KEY
    }

    override fun getDefaultPosition(): Int {
        return DEFAULT_GROUP_POSITION
    }

    /**
     * The request runner runs the Single from TeamCreator, and no result or error is handled here;
     * the permission and name checks happen inside that Single.
     */
    override fun createTeam(name: String) {
        subscriberForUi.executeSingle {
            TeamCreator.createTeamAsync(name, currentUserId, projectId, appComponent.curationStore,
                    appComponent.daos.projectUserDao)
        }
    }

    override fun onSelectionChanged(selectedGroup: Group,
                                    selectedTeamInfo: TeamType,
                                    selectedTeamName: String,
                                    userInteractionWasWithGroups: Boolean) {
        // Analytics fire only for selections not made through the group list, and only in the task
        // or plan groups. A team type without a filter key is logged as a plain module open;
        // otherwise the key is logged with the lower-cased group name and "sidebar" as the source.
        if (!userInteractionWasWithGroups && (selectedGroup == Group.TASKS || selectedGroup == Group.PLANS)) {
            val filterKey = selectedTeamInfo.getTabFilterKey()
            if (filterKey == null) {
                analytics.trackModuleOpened(selectedGroup.name.lowercase())
            } else {
                analytics.trackEvent(filterKey, selectedGroup.name.lowercase(), "sidebar")
            }
        }

        if (!userInteractionWasWithGroups && selectedGroup == Group.TASKS) {
            subscriberForUi.subscribeSingle({ postFilterChange(it) }) {
                // Only task selections reach this point. The saved filter row is read, or default
                // filters are built when none exists, and then written back. A regular team
                // narrows the filter to that team's id; other team types keep the stored team ids
                // and set the task type instead, for example PersonalTeam becomes MyTasks and
                // AllTeams becomes WatchedTasks.
                Single.create<Unit> {
                    val taskFiltersDao = appComponent.daos.taskFiltersDao
                    val taskFilters = taskFiltersDao.buildQueryDatum(currentUserId, projectId).query.invoke() ?: createDefaultFilters(currentUserId, projectId)
                    taskFiltersDao.createOrUpdate(if (selectedTeamInfo is TeamType.RegularTeam) {
                        taskFilters.copy(teamIds = setOf(selectedTeamInfo.id))
                    } else {
                        taskFilters.copy(taskType = when (selectedTeamInfo) {
                            TeamType.PersonalTeam -> TaskTypeFilter.MyTasks
                            TeamType.AllTeams -> TaskTypeFilter.WatchedTasks
                            TeamType.NoTeam -> TaskTypeFilter.AllTasks
                            else -> TaskTypeFilter.AllTasks
                        })
                    })
                    // Success is what triggers postFilterChange, so the change is announced only
                    // after createOrUpdate has returned.
                    it.trySuccess(Unit)
                }
            }
        }

        // The view is told right away, without waiting for the filter write above to finish, and
        // every selection reaches it whatever the group or source.
        callbackWr.get()?.onSelectionChanged(selectedGroup, selectedTeamInfo, selectedTeamName, userInteractionWasWithGroups)
    }

    // Announces that the task filters table of this project has changed.
    private fun postFilterChange(unit: Unit) {
        val taskFiltersDao = appComponent.daos.taskFiltersDao
        // The trigger names both the filter table and this project, so it concerns only this
        // project's filters.
        val tableChange = TableChange(taskFiltersDao.tableName, projectId)
        appComponent.logger.post(NewDataTrigger(listOf(tableChange)))
    }

    override fun onViewDetached() {
        callbackWr.get()?.onViewDetached()
    }

    override fun onViewAttached() {
        callbackWr.get()?.onViewAttached()
    }

    /**
     * Only the three special team types are tracked, each with its own project event; a regular
     * team records nothing.
     */
    override fun applyTeamFilter(selectedTeamInfo: TeamType) {
        if (selectedTeamInfo == TeamType.PersonalTeam) {
            analytics.trackProjectNotes(projectId)
        } else if (selectedTeamInfo == TeamType.AllTeams) {
            analytics.trackProjectImport(projectId)
        } else if (selectedTeamInfo == TeamType.NoTeam) {
            analytics.trackProjectLayout(projectId)
        }
    }

    companion object {
        private const val ALL_GROUP_KEY = 0b11111111
        private const val DEFAULT_GROUP_POSITION = 1
    }
}
