/*
 * Converts filter settings between the stored TaskFilters model and the TaskFilters2 screen state,
 * builds default values, and wraps categories as adapter items. toState maps a stored filter to
 * screen state field by field, and toTaskFilters maps it back the other way. Each direction
 * handles the task type, group-by, time-filter-by, time option and category selection. Custom date
 * bounds pass through only when the time option is Custom. Every conversion to TaskFilters creates
 * a new random id. Separate checks on each side test whether a filter still holds its default
 * values.
 */
package app.tasks.filter2

import app.category.filter.Category
import app.category.filter.CategoryFilter
import app.filter.list.AdapterItemImpl
import app.cydalio.view.TeamType
import app.taskfilter.TasksTimeFilter
import app.taskfilter.TimeFilterOption
import app.util.SortComparators
import adapter.AdapterItem
import adapter.ItemInfoImpl
import datefilter.DateFilter
import net.cydalio.app.features.user.project.tasks.list.view.filter.groupBy.GroupBy as FilterGroupBy
import net.cydalio.app.features.user.project.tasks.list.view.filter.taskType.TaskType
import net.cydalio.app.features.user.project.tasks.list.view.filter.time.TimeFilterType
import net.cydalio.app.lib.ItemFilter
import net.cydalio.models.GroupBy
import net.cydalio.models.TaskFilters
import net.cydalio.models.TaskTypeFilter
import net.cydalio.models.Team
import net.cydalio.models.TimeFilter
import net.cydalio.models.TimeFilterBy
import java.util.UUID

/**
 * The arguments run in the order id, project, user, task type, group-by, time-filter-by, time
 * filter, from, to, categories. This gives all tasks, grouped by status, with no time-filter-by,
 * TimeFilter.All, no date bounds and no categories, so isDefaultFilters returns true for it.
 */
fun createDefaultFilters(currentUserId: Long, projectId: UUID) = TaskFilters(
    UUID.randomUUID(),
    projectId,
    currentUserId,
    TaskTypeFilter.AllTasks,
    GroupBy.Status,
    null,
    TimeFilter.All,
    null,
    null,
    emptySet()
)

/**
 * The user id 0 and the random project id never reach the result, because toState reads neither.
 * The state shows all of allCategories with none selected.
 */
fun createDefaultState(allCategories: List<Category>) =
    createDefaultFilters(0L, UUID.randomUUID()).toState(allCategories)

// Fallback id for categories that have none
private val defaultUuid = UUID.randomUUID()

/**
 * Only a Custom option yields its DateFilter bounds, and either bound may be null. Every other
 * option gives null to null, so toTaskFilters clears the stored dates.
 */
private fun getCustomDateRange(taskFilters: TaskFilters2): Pair<Long?, Long?> =
    when (val filter = taskFilters.timeFilter.filter) {
        is TimeFilterOption.Custom -> {
            val dateFilter = filter.dateFilter
            dateFilter.fromUtc to dateFilter.toUtc
        }

        else -> null to null
    }

/**
 * Returns null for any team type other than the three that toTaskTypeFromTab handles.
 */
fun TeamType.getTabFilterKey() = toTaskTypeFromTab(this)?.toFilterKey()
fun TaskType.toFilterKey() = when (this) {
    TaskType.MyTasks -> "filter_my_tasks"
    TaskType.WatchedTasks -> "filter_watched_tasks"
    TaskType.AllTasks -> "filter_all_tasks"
}

/**
 * Checks only four fields. Ids, timeFilterBy and the date bounds are ignored, so a filter with
 * TimeFilter.All and a stored timeFilterBy of StartDate still counts as default.
 */
fun TaskFilters.isDefaultFilters() = this.categories.isEmpty() &&
        this.taskType == TaskTypeFilter.AllTasks &&
        this.groupBy == GroupBy.Status &&
        this.timeFilter == TimeFilter.All

/**
 * This is the state-side counterpart of isDefaultFilters. Only the selected category ids count;
 * the displayed categories are ignored.
 */
fun TaskFilters2.isDefaultState() = this.categoryFilter.selectedIds.isEmpty() &&
        this.taskType == TaskType.AllTasks &&
        this.groupBy == FilterGroupBy.Status &&
        this.timeFilter == TasksTimeFilter.createDefault()

/**
 * Each category is keyed by its id. Categories without an id all share defaultUuid, which is
 * created once when the file is loaded. The item filter matches a search pattern against the
 * item's category text.
 */
fun List<Category>.toTaskItems(): List<AdapterItem<Category>> = map {
    AdapterItemImpl(
        it.id ?: defaultUuid,
        it,
        ItemInfoImpl(1, Category::class.java),
        ItemFilter<Category> { item, pattern ->
            SortComparators.matchesPattern(item.category, pattern)
        }
    )
}

/**
 * Both null and empty input give an empty list. Otherwise each team becomes a Category built from
 * its id, name and handle.
 */
fun Collection<Team>?.toCategories(): List<Category> = if (this.isNullOrEmpty()) emptyList() else map {
    Category(it.id, it.name, it.handle)
}

/**
 * Each call produces a new random id, so converting the same state twice gives filters that differ
 * in id. The date bounds are read first. Null category ids are dropped and duplicates collapse in
 * the set.
 */
fun TaskFilters2.toTaskFilters(userId: Long, projectId: UUID): TaskFilters {
    val (fromUtc, toUtc) = getCustomDateRange(this)

    return TaskFilters(
        UUID.randomUUID(),
        projectId,
        userId,
        when (this.taskType) {
            TaskType.MyTasks -> TaskTypeFilter.MyTasks
            TaskType.WatchedTasks -> TaskTypeFilter.WatchedTasks
            TaskType.AllTasks -> TaskTypeFilter.AllTasks
        },
        when (this.groupBy) {
            FilterGroupBy.Status -> GroupBy.Status
            FilterGroupBy.Category -> GroupBy.Category
            FilterGroupBy.Assignee -> GroupBy.Assignee
            FilterGroupBy.Location -> GroupBy.Location
            FilterGroupBy.Number -> GroupBy.Number
            FilterGroupBy.Title -> GroupBy.Title
            FilterGroupBy.StartDate -> GroupBy.StartDate
            FilterGroupBy.EndDate -> GroupBy.EndDate
            FilterGroupBy.LastModified -> GroupBy.LastModified
        },
        when (this.timeFilter.type) {
            TimeFilterType.LastModified -> TimeFilterBy.LastModified
            TimeFilterType.StartDate -> TimeFilterBy.StartDate
            TimeFilterType.EndDate -> TimeFilterBy.EndDate
            // No time-filter type stays as no timeFilterBy.
            null -> null
        },
        when (this.timeFilter.filter) {
            is TimeFilterOption.All -> TimeFilter.All
            is TimeFilterOption.Today -> TimeFilter.Today
            is TimeFilterOption.ThisWeek -> TimeFilter.ThisWeek
            is TimeFilterOption.ThisMonth -> TimeFilter.ThisMonth
            is TimeFilterOption.Custom -> TimeFilter.Custom
        },
        fromUtc,
        toUtc,
        this.categoryFilter.selectedIds.filterNotNull().toSet()
    )
}

/**
 * The mapping is not name for name: PersonalTeam gives MyTasks, AllTeams gives WatchedTasks and
 * NoTeam gives AllTasks.
 */
private fun toTaskTypeFromTab(teamType: TeamType) = when {
    teamType == TeamType.PersonalTeam -> TaskType.MyTasks
    teamType == TeamType.AllTeams -> TaskType.WatchedTasks
    teamType == TeamType.NoTeam -> TaskType.AllTasks
    else -> null
}

/**
 * A missing group-by falls back to Status, the same value the defaults use.
 */
fun GroupBy?.toGroupBy() = when (this) {
    GroupBy.Status, null -> FilterGroupBy.Status
    GroupBy.Category -> FilterGroupBy.Category
    GroupBy.Assignee -> FilterGroupBy.Assignee
    GroupBy.Location -> FilterGroupBy.Location
    GroupBy.Number -> FilterGroupBy.Number
    GroupBy.Title -> FilterGroupBy.Title
    GroupBy.StartDate -> FilterGroupBy.StartDate
    GroupBy.EndDate -> FilterGroupBy.EndDate
    GroupBy.LastModified -> FilterGroupBy.LastModified
}

fun TaskTypeFilter.toTaskType(): TaskType = when (this) {
    TaskTypeFilter.MyTasks -> TaskType.MyTasks
    TaskTypeFilter.WatchedTasks -> TaskType.WatchedTasks
    TaskTypeFilter.AllTasks -> TaskType.AllTasks
}

/**
 * The stored category set becomes the selection, and all passed categories are displayed. Ids,
 * project and user are not carried into the state.
 */
fun TaskFilters.toState(allCategories: List<Category>) = TaskFilters2(
    taskType = this.taskType.toTaskType(),
    groupBy = this.groupBy.toGroupBy(),
    timeFilter = TasksTimeFilter(
        type = when (this.timeFilterBy) {
            TimeFilterBy.LastModified -> TimeFilterType.LastModified
            TimeFilterBy.StartDate -> TimeFilterType.StartDate
            TimeFilterBy.EndDate -> TimeFilterType.EndDate
            null -> null
        },
        filter = when (this.timeFilter) {
            // A missing stored time filter is treated as All.
            TimeFilter.All, null -> TimeFilterOption.All
            TimeFilter.Today -> TimeFilterOption.Today
            TimeFilter.ThisWeek -> TimeFilterOption.ThisWeek
            TimeFilter.ThisMonth -> TimeFilterOption.ThisMonth
            // Only this branch keeps dateFromUtc and dateToUtc. For example, a Custom filter with
            // from 1000 and no end gives a DateFilter(1000, null).
            TimeFilter.Custom -> TimeFilterOption.Custom(
                DateFilter(
                    fromUtc = this.dateFromUtc,
                    toUtc = this.dateToUtc
                )
            )
        }
    ),
    categoryFilter = CategoryFilter(
        displayedCategories = allCategories,
        selectedIds = this.categories
    )
)
