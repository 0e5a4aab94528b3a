/*
 * A single callback that asks the implementer to refresh its content.
 */
package app.ui.callbacks

interface RefreshListener {

  fun refresh()
}
