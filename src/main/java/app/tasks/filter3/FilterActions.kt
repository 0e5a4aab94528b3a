/*
 * Lists the commands a filter sheet exposes: apply, reset, cancel, show, dismiss and switch tabs.
 */
package app.tasks.filter3

interface FilterActions {
    fun apply()
    fun reset()
    fun cancel()
    fun show()
    fun dismiss()
    fun selectTab(index: Int)
}
