package sync

import app.cydalio.view.SyncInfo
import app.sync3.RemoteDataHandler
import net.cydalio.app.models.lib.TargetBackend

/**
 * Local store of one model type that is fetched per user and region rather than per project.
 */
interface RegionalDataStore<T> : RemoteDataHandler<T> {
    fun invalidate()
    fun fetchRegionalData(userId: Long, region: TargetBackend): SyncInfo
}
