/*
 * A shared do-nothing () -> Unit, used as the default onDismiss callback.
 */
package app.bottomsheet

@Suppress("FunctionName")
internal object NoOpAction : () -> Unit {
  override fun invoke() {
    /* NoOp */
  }
}
