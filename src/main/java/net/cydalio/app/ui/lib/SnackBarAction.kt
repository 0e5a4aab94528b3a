/*
 * Pairs a snackbar button label with the callback to run.
 */
package net.cydalio.app.ui.lib

data class SnackBarAction(
  val label: String,
  val onAction: () -> Unit,
)
