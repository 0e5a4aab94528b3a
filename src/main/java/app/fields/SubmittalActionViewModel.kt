package app.fields

/**
 * Only the title is required; by default there is no value, the row is inline and a divider is
 * drawn.
 */
data class SubmittalActionViewModel(
    val title: String,
    val value: CharSequence? = null,
    val inline: Boolean = true,
    val isTitleOnly: Boolean = false,
    val shouldDrawDivider: Boolean = true,
)
