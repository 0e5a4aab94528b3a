package net.cydalio.db.daos.remoteDaos

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.models.remoteModels.RemoteTableMonitor

/** DAO of the monitor that records every pending remote row with its batch. */
interface RemoteTableMonitorDao : Dao<RemoteTableMonitor, UUID> {
    fun deleteMonitoringInfoAboutCallsIn(projectId: UUID)

    /** Whether any remote call waits to be sent. */
    fun areRemoteCallsAvailable(): Boolean
}
