package app.remote

import api.AttachmentApi
import api.AttachmentsMultiHyperlinkMarkupApi
import api.BubbleMarkupService
import api.HyperlinkService
import api.LocationService
import api.ServiceCreator
import api.SheetApi
import api.TaskFormApi
import api.TeamApi
import app.date.iso.IsoDateHelperHolder
import app.sync.ModelRegistry
import app.sync.remote.AttachmentSync
import app.sync.remote.BubbleMarkupSync
import app.sync.remote.HyperlinkSyncer2
import app.sync.remote.LocationSyncer
import app.sync.remote.MarkupSyncer
import app.sync.remote.SheetSyncHandler
import app.sync.remote.TaskFormSyncHandler
import app.sync.remote.TeamRemoteSyncer
import app.sync2.TableMigrationTracker
import com.squareup.moshi.Moshi
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableName
import net.cydalio.models.remoteModels.RemoteModel

/**
 * Finds the iterator that uploads a table's pending remote models, built from the table's service,
 * remote dao and the model registry's mapper. Tables without one give null.
 */
class RemoteRepositories(
  private val serviceCreator: ServiceCreator,
  private val daos: DaosProvider,
  private val isoDateHelper: IsoDateHelperHolder,
  private val modelRegistry: ModelRegistry,
  private val moshi: Moshi,
  private val tableMigrationTracker: TableMigrationTracker
) {

  fun findRepository(tableName: TableName): RemoteModelIterator<out RemoteModel<Any>>? {
    val iterator: RemoteModelIterator<*> = when (tableName) {
      TableName.ATTACHMENTS -> AttachmentSync(serviceCreator.getService(AttachmentApi::class.java),
        daos.remoteAttachmentDao, modelRegistry.attachmentMapper, isoDateHelper)
      TableName.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS -> MarkupSyncer(serviceCreator.getService(AttachmentsMultiHyperlinkMarkupApi::class.java),
        daos.remoteAttachmentMultiHyperlinkMarkupDao, modelRegistry.attachmentMultiHyperlinkMarkupMapper, isoDateHelper)
      TableName.BUBBLE_MARKUPS -> BubbleMarkupSync(serviceCreator.getService(BubbleMarkupService::class.java),
        daos.remoteBubbleMarkupDao, modelRegistry.bubbleMarkupMapper, isoDateHelper)
      TableName.HYPERLINKS -> HyperlinkSyncer2(serviceCreator.getService(HyperlinkService::class.java),
        daos.remoteHyperlinkDao, modelRegistry.hyperlinkMapper, isoDateHelper)
      TableName.LOCATIONS -> LocationSyncer(serviceCreator.getService(LocationService::class.java),
        daos.remoteLocationDao, modelRegistry.locationMapper, isoDateHelper)
      TableName.SHEETS -> SheetSyncHandler(serviceCreator.getService(SheetApi::class.java),
        daos.remoteSheetDao, modelRegistry.sheetMapper, isoDateHelper)
      TableName.TASKS_FORMS -> TaskFormSyncHandler(serviceCreator.getService(TaskFormApi::class.java),
        daos.remoteTaskFormDao, modelRegistry.taskFormMapper, isoDateHelper)
      TableName.TEAMS -> TeamRemoteSyncer(serviceCreator.getService(TeamApi::class.java),
        daos.remoteTeamDao, modelRegistry.teamMapper, isoDateHelper)
      else -> return null
    }
    // Same widening cast SyncCall does: the iterators' models differ only in their id type.
    @Suppress("UNCHECKED_CAST")
    return iterator as RemoteModelIterator<out RemoteModel<Any>>
  }
}
