/*
 * Names a PersistedCallStore specialised to RemoteTask records and adds no members; TaskSync
 * implements it.
 */
package sync

import net.cydalio.models.remoteModels.RemoteTask

interface RemoteTaskSyncListener: PersistedCallStore<RemoteTask> {
}
