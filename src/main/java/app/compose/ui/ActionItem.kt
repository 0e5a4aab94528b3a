/*
 * Pairs a text label with a no-argument callback to invoke for it.
 */
package app.compose.ui

class ActionItem(val label: String, val onAction: () -> Unit)
