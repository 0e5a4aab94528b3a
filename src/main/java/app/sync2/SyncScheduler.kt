/*
 * Declares the sync scheduling operations: syncs per project, per table and per region at a given
 * priority, upload and refresh requests, table reset, cancelling everything, and fetching the
 * current user as an rx Single.
 */
package app.sync2

import java.util.UUID
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.Priority
import net.cydalio.app.networking.jsonModels.CurrentUser
import net.cydalio.db.tables.TableName
import rx.Single

interface SyncScheduler {
    fun syncProject(projectId: UUID, priority: Priority)
    fun syncTable(tableName: TableName, projectId: UUID, priority: Priority)
    fun enqueueSync(priority: Priority, region: TargetBackend)
    fun resetTable(tableName: TableName)
    fun getCurrentUser(): Single<CurrentUser>
    fun cancelAll()
    fun requestUpload(priority: Priority, region: TargetBackend)
    fun requestRefresh(priority: Priority, region: TargetBackend)
}
