package app.forms.attachments

/**
 * Invokes the wrapped receiver block.
 */
internal class ReceiverInvoker(
    private val receiver: () -> Unit
) : () -> Unit {
    /**
     * The block runs on every invocation, and nothing is cached.
     */
    override fun invoke() {
        receiver()
    }
}
