package app.notifications.compose

/**
 * A click action that does nothing.
 */
object NoOpClickAction : () -> Unit {
    /**
     * A shared default instance, so callers don't allocate a new empty lambda.
     */
    override fun invoke() = Unit
}
