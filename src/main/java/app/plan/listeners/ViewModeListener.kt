/*
 * Receives requests to switch plan lists to or from text-list display.
 */
package app.plan.listeners

interface ViewModeListener {
    fun setViewAsTextList(viewAsTextList: Boolean)
}
