/*
 * Shared click callback whose invoke does nothing at all.
 */
package app.compose.ui

internal object NoOpClick : () -> Unit {
  override fun invoke() {}
}
