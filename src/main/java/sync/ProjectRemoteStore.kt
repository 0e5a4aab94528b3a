/*
 * Declares a persisted-call store for remote projects that can also fetch per-key update times.
 */
package sync

import java.util.UUID
import net.cydalio.models.remoteModels.RemoteProject
import org.joda.time.DateTime

interface ProjectRemoteStore : PersistedCallStore<RemoteProject> {
    fun getLastUpdatedTimes(projectId: UUID): Map<String, DateTime>
}
