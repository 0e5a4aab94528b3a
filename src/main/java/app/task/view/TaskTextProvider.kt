/*
 * Supplies the strings for a task screen; clearErrors does nothing by default, and getErrorMessage
 * accepts null and may return null.
 */
package app.task.view

interface TaskTextProvider {
    fun getTitle(): String
    fun getSubtitle(): String
    fun getPrimaryText(): String
    fun getSecondaryText(): String
    fun getActionText(): String
    fun getEmptyText(): String

    fun clearErrors() {}

    fun getErrorMessage(throwable: Throwable?): String?
}
