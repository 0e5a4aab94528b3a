/*
 * Joins project storage, remote-model storage and remote-data handling into one interface per
 * synced type.
 */
package sync

import app.sync3.ProjectRemoteDataHandler
import net.cydalio.models.remoteModels.RemoteModel
import app.remote.RemoteDataObserver
import java.util.UUID

interface SyncSource<T, RM : RemoteModel<out UUID>> : ProjectDataStore<T>,
    RemoteModelStore<T, RM>,
    ProjectRemoteDataHandler<T>,
    RemoteDataObserver<T, RM>
