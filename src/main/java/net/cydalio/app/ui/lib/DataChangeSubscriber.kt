/*
 * Listens on the event bus for new-data triggers and calls the inherited refresh() when a trigger
 * matches the configured tables, the configured project, or both.
 */
package net.cydalio.app.ui.lib

import com.squareup.otto.Subscribe
import java.util.UUID
import app.events.EventBus
import app.events.messages.DataTrigger
import net.cydalio.db.tables.TableName

class DataChangeSubscriber(
    eventBus: EventBus,
    private val tables: List<TableName>,
    private val projectId: UUID?
) : AttachableListener(eventBus) {

    @Subscribe
    fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
        // With both filters set, a table must match within the project; with neither set, nothing
        // ever refreshes.
        val matches = if (tables.isNotEmpty() && projectId != null) {
            newDataTrigger.anyTableMatchesProject(tables, projectId)
        } else if (tables.isNotEmpty()) {
            newDataTrigger.anyTableMatches(tables)
        } else if (projectId != null) {
            newDataTrigger.matchesProject(projectId)
        } else {
            false
        }
        if (matches) refresh()
    }

}
