package app.forms.attachments

/**
 * Invokes two callbacks in sequence.
 */
internal class CombinedAction(
    private val first: () -> Unit,
    private val second: () -> Unit
) : () -> Unit {
    /**
     * The second callback runs only if the first returns without throwing.
     */
    override fun invoke() {
        first()
        second()
    }
}
