package app.sync

import java.util.UUID

import net.cydalio.db.tables.TableInsignia

/**
 * Collects change notifications during sync so they can be dispatched together afterwards.
 */
interface BaseEventsAccumulator {

    fun markProjectChanged(projectId: UUID)

    fun markProjectDeleted(projectId: UUID)

    fun markTableChanged(tableInsignia: TableInsignia)

    fun markTableChangedForProject(
        tableInsignia: TableInsignia,
        projectId: UUID
    )

}
