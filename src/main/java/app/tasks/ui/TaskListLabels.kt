/*
 * Supplies the display strings a task list needs: labels for task fields such as assignee, dates,
 * type, priority and location, plus texts for sort, filter, tags, header, empty and error states,
 * the search hint, retry and confirm. Implementations choose how each string is resolved.
 */
package app.tasks.ui

interface TaskListLabels {
    val assigneeLabel: String
    val createdDateLabel: String
    val dueDateLabel: String
    val titleLabel: String
    val descriptionLabel: String
    val typeLabel: String
    val priorityLabel: String
    val locationLabel: String
    val sheetLabel: String
    val completedLabel: String
    val verifiedLabel: String
    val sortLabel: String
    val emptyMessage: String
    val errorMessage: String
    val headerLabel: String
    val filterLabel: String
    val tagLabel: String
    val searchHint: String
    val retryLabel: String
    val confirmLabel: String
}
