package net.cydalio.app.db.curation

import app.events.EventBus
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.BelmeTiaCodesDao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.BelmeTia
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteBelmeTia
import org.joda.time.DateTime
import sync.QrCodeRepository
import app.sync.ModelSyncStore as SyncedEntityStore
import app.network.SyncResult as RemoteData
import app.cydalio.view.SyncInfo as SyncStatus

/**
 * The QR code links' store for their sync (QrCodeRepository's callback): fetched links replace the project's
 * stored ones; a queued call's answer replaces the link it was for, unless more calls wait for that link. A failed
 * fetch resets the table's sync; a failed upload or removal drops the local link, as the RFIs' store does.
 */
class QrCodeLinkRepository(
  private val database: Database,
  private val linkDao: BelmeTiaCodesDao,
  private val remoteLinkDao: RemoteModelDao<RemoteBelmeTia, BelmeTia.Key>,
  private val lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val eventBus: EventBus,
) : QrCodeRepository.Callback {
  private val localStore = SyncedEntityStore<BelmeTia>(database, linkDao, lastSyncedAtDao, syncableProjectDao, syncTable)

  override fun getLastSyncedAt(projectId: UUID): DateTime? = localStore.findSyncStartTime(projectId)

  override fun findRemoteModel(remoteModelId: UUID): RemoteBelmeTia? = remoteLinkDao.findById(remoteModelId)

  override fun findTopPersistedApiCall(): RemoteBelmeTia? = remoteLinkDao.findTopPersistedApiCall()

  override fun getSyncState(forProjectId: UUID): SyncStatus = localStore.getSyncState(forProjectId)

  override fun resetProject(forProjectId: UUID) {
    EventBatch.fireEventsOnSuccess(eventBus) { localStore.markTableChanged(forProjectId, asInterface()) }
  }

  override fun handleRemoteData(newDataFromRemote: RemoteData.ModelsSynced<out BelmeTia>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      database.executeInTransaction { localStore.replaceModels(newDataFromRemote, asInterface()) { it } }
    }
  }

  override fun persistFromRemote(newDataFromRemote: RemoteData.RemoteModelResult<out BelmeTia, out RemoteBelmeTia>) {
    val remote = newDataFromRemote.remoteModel
    EventBatch.fireEventsOnSuccess(eventBus) {
      database.executeInTransaction {
        remoteLinkDao.delete(remote)
        val link = newDataFromRemote.model
        when {
          newDataFromRemote.successfulCall -> if (link != null && !remoteLinkDao.arePersistedApiCallsAvailableForLocalModelWithId(link.key)) {
            linkDao.insertOrReplace(link)
          }
          remote.apiEvent == RemoteBelmeTia.ApiEvent.GET -> {
            lastSyncedAtDao.resetLastSyncedAtFor(tables = listOf(syncTable), projectId = remote.projectId)
            markTableChangedForProject(lastSyncedAtDao.tableName, remote.projectId)
          }
          else -> linkDao.deleteById(remote.belmeTiaId)
        }
      }
      markTableCleared(remoteLinkDao.tableName)
      markTableChangedForProject(linkDao.tableName, remote.projectId)
    }
  }

  private companion object {
    val syncTable = LastSyncedAt.Table.HILTI_QR_CODES
  }
}
