package net.cydalio.db.daos.remoteDaos

import java.util.UUID
import net.cydalio.models.Model

/** Remote DAO of a task part, whose pending calls hold back the export of the project's tasks. */
interface TaskExportRelatedRemoteModelDao<T : Model<out UUID>> : RemoteModelDao<T, UUID> {
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean
}
