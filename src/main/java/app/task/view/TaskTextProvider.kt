package app.task.view

interface TaskTextProvider {
    val title: String
    val subtitle: String
    val primaryText: String
    val secondaryText: String
    val actionText: String
    val emptyText: String

    fun clearErrors()

    /**
     * Returns null when no message is available for this error, so callers need a fallback.
     */
    fun getErrorMessage(throwable: Throwable): String?
}
