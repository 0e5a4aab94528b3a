package net.cydalio.models.lib

/**
 * Class of operations that we support for editing due dates of tasks in bulk. Update will
 * edit the due date for all the tasks selected (or leave the value untouched if it cannot be
 * set). Remove will remove all due dates for all tasks in the batch edit.
 */
enum class DueDateEditStatus {
    /**
     * NONE leaves due dates untouched, while UPDATED and REMOVED match the two batch operations
     * described above.
     */
    NONE,
    UPDATED,
    REMOVED
}
