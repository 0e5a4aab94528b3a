package app.projects.ui

/**
 * Function which forwards the call to [onConfirm].
 *
 * [onConfirm] - callback to call
 */
private class ConfirmAction(
    private val onConfirm: () -> Unit
) : () -> Unit {
  /**
   * Forwards to [onConfirm] and returns its result.
   */
  override fun invoke() = onConfirm()
}
