package sync

import app.cydalio.view.SyncInfo
import app.sync3.RemoteDataHandler
import net.cydalio.app.models.lib.TargetBackend

/**
 * A local store of data kept per user and region (not per project) that batch fetches fill.
 */
interface RegionalDataStore<T> : RemoteDataHandler<T> {
    fun fetchRegionalData(userId: Long, region: TargetBackend): SyncInfo
    fun invalidate()
}
