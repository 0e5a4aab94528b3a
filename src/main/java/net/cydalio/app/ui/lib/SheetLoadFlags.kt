/*
 * Groups the switches that choose which sheet data a load fetches.
 */
package net.cydalio.app.ui.lib

data class SheetLoadFlags(
        val inlayablesLoadFlags: InlayablesLoadFlags,
        val shouldLoadActiveOrderedSheets: Boolean,
        val shouldLoadWatchedTasksIdsForUserInPlan: Boolean
)
