/*
 * Stops an in-progress refresh when a data trigger event matches the configured tables and/or
 * project. Subclasses supply the refresh state and the way to stop it, and they call
 * onIdentifiersChanged from their event handlers.
 */
package net.cydalio.app.ui.lib

import app.events.messages.DataTrigger
import java.util.UUID
import net.cydalio.db.tables.TableName

abstract class AbstractRefreshController(
    private val tables: List<TableName>?,
    private val projectId: UUID?,
) {

    abstract fun isRefreshing(): Boolean

    abstract fun stopRefreshing()

    /**
     * Events are ignored unless a refresh is running. With both filters set, the table-and-project
     * check decides; with only tables, the table check; with only a project, the project check.
     * With neither filter, the result is false, so data events never stop the refresh.
     */
    protected fun onIdentifiersChanged(identifiersHolder: DataTrigger) {
        if (isRefreshing()) {
            val matchesTable: Boolean = if (tables != null && projectId != null) {
                identifiersHolder.anyTableMatchesProject(tables, projectId)
            } else if (tables != null) {
                identifiersHolder.anyTableMatches(tables)
            } else {
                projectId != null && identifiersHolder.matchesProject(projectId)
            }
            if (matchesTable) {
                stopRefreshing()
            }
        }
    }
}
