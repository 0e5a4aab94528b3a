package app.fields

/**
 * Data class, so equality compares both the title and the revision count.
 */
data class SelranexActionHeader(
    val headerTitle: String,
    val revisionCount: Int,
)
