/*
 * Pairs an action's display text with a flag saying whether the action is permitted.
 */
package app.fields

data class AccessControlledActionViewModel(private val text: String, val isPermitted: Boolean)
