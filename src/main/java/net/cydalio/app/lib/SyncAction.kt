package net.cydalio.app.lib

import java.util.UUID
import net.cydalio.app.ui.activities.lib.ProjectEntityType

/** What the projects screen's sync dialogs ask for when confirmed. */
sealed class SyncAction {
    abstract val projectId: UUID

    /** Start syncing the project now. */
    data class Start(override val projectId: UUID) : SyncAction()

    /** Keep the project synced automatically. */
    data class EnableAuto(override val projectId: UUID) : SyncAction()

    /** Sync the project so that an entity of the given type (a deep link's) can be opened. */
    data class EnableEntity(override val projectId: UUID, val syncType: ProjectEntityType) : SyncAction()
}
