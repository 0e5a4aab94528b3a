/*
 * Applies user notification sync results to the local database as the delegate's callback.
 * applyNewData stores a full batch of notifications tagged with the region id and records the sync
 * cursor for that user, kind and region. persistFromRemote consumes one queued remote API call and
 * either writes the returned model or rolls the local state back. Both wrap their transaction in
 * EventBatch.fireEventsOnSuccess with the event bus and mark affected tables on the accumulator
 * taken from asInterface(). getSyncState reads the stored cursor back, falling back to the default
 * state.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import app.sync.EventsAccumulator
import app.events.EventBus
import app.network.SyncResult
import app.cydalio.view.SyncInfo
import sync.UserNotificationDelegate
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.NonProjectBasedLastSyncedAtDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.UserNotification
import net.cydalio.models.remoteModels.RemoteUserNotification

class UserNotificationSyncRepository(
        private val database: Database,
        private val userNotificationDao: Dao<UserNotification, UUID>,
        private val remoteUserNotificationDao: RemoteModelDao<RemoteUserNotification, UUID>,
        private val nonProjectBasedLastSyncedAtDao: NonProjectBasedLastSyncedAtDao,
        private val eventBus: EventBus
) : UserNotificationDelegate.UserNotificationCallback {

  companion object {
    private val syncKind = NonProjectBasedLastSyncedAt.Kind.USER_NOTIFICATION
    /**
     * Serves both as the fallback in getSyncState and as the marker isFirstEverSync compares
     * against, so a missing cursor row leads to an insert rather than an update.
     */
    private val defaultSyncState = SyncInfo.default()

    /**
     * Whether this sync state still matches the default one, i.e. no sync has been recorded yet.
     */
    private fun SyncInfo.isFirstEverSync() =
            lastSyncTime == defaultSyncState.lastSyncTime &&
                    rollbackCount == defaultSyncState.rollbackCount
  }

  /**
   * Called from persistFromRemote inside its transaction and opens its own nested one. A
   * successful call writes the model only when the remote DAO reports no other persisted API calls
   * for that notification id. A failed call takes the rollback branches below.
   */
  private fun applyChangeInTransaction(
          notification: UserNotification?,
          remoteNotification: RemoteUserNotification,
          isRemoteUpsert: Boolean,
          eventsAccumulator: EventsAccumulator
  ) {
    // Set only when the local notification table is written, so the change mark after the
    // transaction is skipped for writes that did nothing.
    var changed = false
    with(database) {

      executeInTransaction {
        // delete the one we were processing
        remoteUserNotificationDao.delete(remoteNotification)

        if (isRemoteUpsert) {
          if (notification != null && !remoteUserNotificationDao.arePersistedApiCallsAvailableForLocalModelWithId(notification.id)) {
            userNotificationDao.insertOrReplace(notification)
            changed = true
          }
        } else {
          // A failed call carries no model, and a non-null one throws IllegalArgumentException
          // inside the transaction.
          require(notification == null)
          // a failed GET only resets the last sync time
          if (remoteNotification.apiEvent == RemoteUserNotification.ApiEvent.GET) {
            // Clears the cursor for this user, sync kind and region.
            nonProjectBasedLastSyncedAtDao.resetLastSyncedAtFor(remoteNotification.apiUserId, syncKind, remoteNotification.regionId)
          } else {
            // if the event is anything other than GET, we'll just remove it from the local table
            userNotificationDao.deleteById(remoteNotification.notificationId)
            // The local row is dropped and the failed call is replaced by a GET with a new id and
            // no payload, so the notification is fetched again.
            changed = true
            // queue a GET to fetch the notification again
            remoteUserNotificationDao.insert(remoteNotification.copy(id = UUID.randomUUID(), jsonString = null, apiEvent = RemoteUserNotification.ApiEvent.GET))
          }
        }
      }
    }

    // Marked every time, because the processed call was deleted from the queue table in either
    // branch.
    eventsAccumulator.markTableCleared(remoteUserNotificationDao.tableName)
    if (changed) {
      eventsAccumulator.markTableChanged(userNotificationDao.tableName)
    }
  }

  override fun applyNewData(newDataFromRemote: SyncResult.BackendSynced<UserNotification>) {
    // Null entries are dropped, so a result holding only nulls takes the empty branch below.
    val notifications = newDataFromRemote.models.filterNotNull()
    val userId = newDataFromRemote.apiUserId
    val region = newDataFromRemote.region

    EventBatch.fireEventsOnSuccess(eventBus) {
      with(database) {
        executeInTransaction {

          // create a list with the regionId
          val notificationsWithRegionId = notifications.map { it.copy(regionId = region.id) }

          userNotificationDao.insertOrReplace(notificationsWithRegionId)

          // Example: if lastSyncTime and rollbackCount both equal the default's, no cursor row is
          // assumed and one is inserted. Any difference updates the existing row instead.
          if (newDataFromRemote.syncInfoToServer.isFirstEverSync()) {
            nonProjectBasedLastSyncedAtDao.insertOrReplace(
                    NonProjectBasedLastSyncedAt(
                            userId,
                            syncKind,
                            region.id,
                            newDataFromRemote.isFirstSyncComplete,
                            newDataFromRemote.lastSyncedAtFromServer,
                            newDataFromRemote.syncInfoToServer.rollbackCount)
            )
          } else {
            nonProjectBasedLastSyncedAtDao.updateLastSyncTime(
                    newDataFromRemote.syncInfoToServer.lastSyncTime,
                    newDataFromRemote.syncInfoToServer.rollbackCount,
                    newDataFromRemote.lastSyncedAtFromServer,
                    userId,
                    syncKind,
                    region.id,
                    newDataFromRemote.isFirstSyncComplete
            )
          }

          val tableName = userNotificationDao.tableName
          // An empty batch marks the table deleted rather than changed, although no rows are
          // removed here.
          if (notifications.isEmpty()) {
            asInterface().markTableDeleted(tableName)
          } else {
            asInterface().markTableChanged(tableName)
          }
        }
      }
    }
  }

  override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<UserNotification, RemoteUserNotification>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      with(database) {
        val notification = newDataFromRemote.model
        val remoteNotification = newDataFromRemote.remoteModel

        executeInTransaction {
          applyChangeInTransaction(
                  notification, remoteNotification, newDataFromRemote.successfulCall,
                  asInterface()
          )
        }
      }
    }
  }

  /**
   * With no stored row the default state is returned, which isFirstEverSync then recognises on the
   * next applyNewData.
   */
  override fun getSyncState(userId: Long, region: TargetBackend): SyncInfo {
    return nonProjectBasedLastSyncedAtDao.findLastSyncedFor(
            userId,
            syncKind,
            region.id
    )?.let { SyncInfo(it.lastSyncTime, it.isFirstSyncComplete, it.isFirstSyncComplete, it.rollbackCount) } ?: defaultSyncState
  }

  /**
   * Only emits a deletion event for the notification table, and touches no rows.
   */
  override fun notifyDataReset() {
    EventBatch.fireEventsOnSuccess(eventBus) {
      asInterface().markTableDeleted(userNotificationDao.tableName)
    }
  }

  override fun getRemoteModel(remoteModelId: UUID): RemoteUserNotification? =
          remoteUserNotificationDao.findById(remoteModelId)

  /**
   * Exposes the next queued API call, whose outcome comes back through persistFromRemote.
   */
  override fun findTopPersistedApiCall(): RemoteUserNotification? =
          remoteUserNotificationDao.findTopPersistedApiCall()
}
