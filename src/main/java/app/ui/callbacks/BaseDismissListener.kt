package app.ui.callbacks

/**
 * A basic interface to represent a dismiss event.
 */
interface BaseDismissListener {

  /**
   * Called when the view closes without a result.
   */
  fun onDismiss()

}
