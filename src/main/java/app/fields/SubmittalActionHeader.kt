package app.fields

/**
 * Data class, so equality compares both the title and the revision count.
 */
data class SubmittalActionHeader(
    val headerTitle: String,
    val revisionCount: Int,
)
