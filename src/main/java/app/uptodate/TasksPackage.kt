/*
 * Event carrying a possibly null project id and its sorted active FatTask store.
 */
package app.uptodate

import app.events.Event
import java.util.UUID
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatTask

class TasksPackage(
    val projectId: UUID?,
    val sortedActiveFatTasks: SortedStore<FatTask>
) : Event
