/*
 * Defines what a task-list screen must show: the project, errors, list items under headers,
 * filters, statuses, external QR and QR links, and task type attributes. It also takes selection,
 * tag visibility, active state and which sort options to offer. A TaskListDataSource can be bound
 * to it.
 */
package app.tasks.ui

import adapter.AdapterItem
import app.presenter.View2
import net.cydalio.app.lib.SortTasksBy
import net.cydalio.models.BelmeTia
import net.cydalio.models.TaskFilters
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.TaskStatus
import java.util.UUID

interface TaskListScreen : View2 {
    fun setTagsVisible(isTagsVisible: Boolean)
    fun showProject(fatProject: FatProject)
    fun showError(error: String)
    /**
     * Items come with a map from each header id to the ids of the items under it, a scroll-to-top
     * flag and the sort order used.
     */
    fun updateItems(
        adapterItems: List<AdapterItem<*>>,
        headerIdToContainedItemIdsListMap: Map<String, List<UUID>>,
        scrollToTop: Boolean,
        tasksSortedBy: SortTasksBy
    )
    fun showExternalQr(externalQR: String)
    fun showTaskStatuses(taskStatuses: List<TaskStatus>)
    fun showFilters(filters: TaskFilters?)
    fun showQrLinks(qrLinks: List<BelmeTia>, setOfUUID: Set<UUID>)
    fun showTaskTypeAttributes(taskTypeAttributes: List<TaskTypeAttribute>)
    fun setActive(active: Boolean)
    fun bindDataSource(dataSource: TaskListDataSource)
    fun setSelectedIds(ids: Set<UUID>)
    /**
     * Two flags control whether the completion and verification date options and the location
     * option are offered.
     */
    fun setSortOptions(includeCompletionAndVerificationDateSortOptions: Boolean, includeLocationSortOption: Boolean)
}
