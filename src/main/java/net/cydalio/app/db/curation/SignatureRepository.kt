/*
 * Acts as the sync source for signatures and forwards every SyncSource call unchanged to a generic
 * repository built by SyncedModelRepository.create for the SIGNATURES last-synced table. The only
 * signature-specific behaviour is the remote-record rules supplied by the private hooks class.
 * Under these rules, GET records reset sync state, every record may delete its local row, and
 * resolving yields a GET copy with a new id and no JSON. These are the same rules
 * SheetSyncRepository implements.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import sync.SyncSource
import app.cydalio.view.SyncInfo as SyncStatus
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Signature
import net.cydalio.models.remoteModels.RemoteSignature
import org.joda.time.DateTime
import java.util.UUID

class SignatureRepository(
  database: Database,
  signatureDao: Dao<Signature, UUID>,
  remoteSignatureDao: RemoteModelDao<RemoteSignature, UUID>,
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val eventBus: EventBus
) : SyncSource<Signature, RemoteSignature> {
  /**
   * Each override below only forwards to this instance, so any change to sync behaviour belongs in
   * the hooks or in the created repository.
   */
  private val signatureSync: SyncSource<Signature, RemoteSignature> =
    SyncedModelRepository.create(
      database,
      signatureDao,
      remoteSignatureDao,
      lastSyncedAtDao,
      syncableProjectDao,
      LastSyncedAt.Table.SIGNATURES,
      eventBus,
      RemoteSignatureHooks()
    )

  override fun resetProject(forProjectId: UUID) {
    signatureSync.resetProject(forProjectId)
  }

  override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<Signature, RemoteSignature>) {
    signatureSync.persistFromRemote(newDataFromRemote)
  }

  override fun getLastSyncedAt(projectId: UUID): DateTime? {
    return signatureSync.getLastSyncedAt(projectId)
  }

  override fun getSyncState(forProjectId: UUID): SyncStatus {
    return signatureSync.getSyncState(forProjectId)
  }

  override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<Signature>) {
    signatureSync.handleRemoteData(newDataFromRemote)
  }

  override fun findById(remoteModelId: UUID): RemoteSignature? {
    return signatureSync.findById(remoteModelId)
  }

  override fun findTopPersistedApiCall(): RemoteSignature? {
    return signatureSync.findTopPersistedApiCall()
  }

  /**
   * This class holds no state, and it is created once per repository and passed to create.
   */
  private class RemoteSignatureHooks :
    ModelCurationSync.RemoteDataCallback<RemoteSignature> {
    override fun shouldResetSyncState(remoteModel: RemoteSignature): Boolean {
      return remoteModel.apiEvent == RemoteSignature.ApiEvent.GET
    }

    override fun shouldDeleteLocal(remoteModel: RemoteSignature): Boolean {
      return true
    }

    override fun resolveRemoteModel(remoteModel: RemoteSignature): RemoteSignature {
      // The fresh random id keeps the resolved copy distinct from the record it was made from, and
      // the GET event makes shouldResetSyncState true for it.
      return remoteModel.copy(
        id = UUID.randomUUID(),
        apiEvent = RemoteSignature.ApiEvent.GET,
        jsonString = null
      )
    }
  }
}
