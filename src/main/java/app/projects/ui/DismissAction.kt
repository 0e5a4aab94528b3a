package app.projects.ui

/**
 * Function which forwards the call to [onDismiss].
 *
 * [onDismiss] - callback to call
 */
private class DismissAction(
    private val onDismiss: () -> Unit
) : () -> Unit {
  /**
   * Forwards to [onDismiss] and returns its result.
   */
  override fun invoke() = onDismiss()
}
