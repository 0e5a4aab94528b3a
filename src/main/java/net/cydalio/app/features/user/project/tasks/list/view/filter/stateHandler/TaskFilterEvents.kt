/*
 * Lists task filter events; the time, date picker, category and group-by filters each pair a Show
 * event with an Apply event.
 */
package net.cydalio.app.features.user.project.tasks.list.view.filter.stateHandler

enum class TaskFilterEvents {
    ShowTimeFilter,
    ApplyTimeFilter,
    ShowDatePicker,
    ApplyDatePicker,
    ShowCategoryFilter,
    ApplyCategoryFilter,
    ShowGroupByFilter,
    ApplyGroupByFilter,
    ResetFilters,
    ApplyFilters,
}
