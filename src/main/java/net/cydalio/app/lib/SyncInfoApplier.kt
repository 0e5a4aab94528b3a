/*
 * Stores per-project sync-permission changes in one database transaction, then can post a
 * ProjectSyncBatch. Each change first clears that project's networking jobs. It then either queues
 * the project for removal or marks it syncable. Work runs through an Rx Observable on the
 * immediate scheduler for notifySyncChanges, or on the database scheduler for the other two entry
 * points. The event is posted from doOnCompleted, optionally on the main thread.
 */
package net.cydalio.app.lib

import java.util.UUID

import app.sync2.NetworkingJobsMonitor

import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.ProjectToBeRemovedFromDevice
import net.cydalio.models.SyncableProject

import org.joda.time.DateTime

import rx.Observable
import rx.Scheduler
import rx.Subscriber

import rx.observers.Subscribers
import app.rx.isVisiblyInactive
import app.events.EventBus
import app.events.messages.ProjectSyncBatch
import app.cydalio.view.ProjectSyncState as SyncInfoChange

/**
 * Applies project sync-permission changes to the local database and, when requested, posts a
 * ProjectSyncBatch once they are stored.
 */
class SyncInfoApplier(
    private val _analytics: AnalyticsTracker2,
    private val _eventBus: EventBus,
    private val _database: Database,
    private val _networkingJobsMonitor: NetworkingJobsMonitor,
    private val _daosProvider: DaosProvider,
    private val _fwSchedulers: RxSchedulers
): SyncChangeListener {

    /**
     * Every change in the list is applied inside this one outer block. The mark methods call
     * executeInTransaction again from within it.
     */
    private fun _runSyncInfoTransaction(syncInfoChanges: List<SyncInfoChange>) {
        _database.executeInTransaction {
            for (syncInfoChange in syncInfoChanges) {
                // Jobs are cleared whether the project gains or loses permission, and before any
                // of its rows change.
                _cancelNetworkingJobsFor(projectId = syncInfoChange.projectId)

                // canSync false queues removal. canSync true marks the project syncable and may
                // log a sample-project analytics event.
                if (!syncInfoChange.canSync) {
                    _markProjectRemoved(projectId = syncInfoChange.projectId)
                } else if (syncInfoChange.canSync) {
                    _markProjectSynced(projectId = syncInfoChange.projectId)
                    _trackSampleProject(projectId = syncInfoChange.projectId)
                }
            }
        }
    }

    private fun _dispatchSyncInfoChanges(syncInfoChanges: List<SyncInfoChange>, onCompletion: SyncChangeListener.CompletionOptions, scheduler: Scheduler) {

        // The transaction runs on the given scheduler once the subscribe call at the end is made.
        // It emits no items, only completion.
        var obs = Observable.create<Any?> { s ->
            _runSyncChanges(syncInfoChanges, s)
        }.subscribeOn(scheduler)

        if (onCompletion.fireEvent) {
            if (onCompletion.onMainThread) {
                // observeOn moves only the completion, and so the event post, to the main thread.
                // The database work stays on the subscribe scheduler.
                obs = obs.observeOn(_fwSchedulers.mainThreadScheduler())
            }

            // Without fireEvent no callback is attached, so changes are stored but nothing is
            // posted.
            obs = obs.doOnCompleted {
                _notifySyncChangesApplied(syncInfoChanges)
            }
        }

        // The empty subscriber only starts the work; the event comes from doOnCompleted above.
        obs.subscribe(Subscribers.empty())
    }

    /**
     * onCompleted fires only while the subscriber is still subscribed; otherwise doOnCompleted never
     * runs and no event is posted.
     */
    private fun _runSyncChanges(syncInfoChanges: List<SyncInfoChange>, subscriber: Subscriber<in Any?>) {
        _runSyncInfoTransaction(syncInfoChanges = syncInfoChanges)

        if (!subscriber.isVisiblyInactive) {
            subscriber.onCompleted()
        }
    }

    private fun _notifySyncChangesApplied(syncInfoChanges: List<SyncInfoChange>) {
        _eventBus.post(ProjectSyncBatch(syncInfoChanges))
    }

    private fun _markProjectSynced(projectId: UUID) {
        _database.executeInTransaction {
            // Records the project as syncable at the current time, with the third field null.
            _daosProvider.syncableProjectDao.insertOrReplace(SyncableProject(projectId, DateTime.now(), null))
            // Resets the timestamp for every LastSyncedAt table value for this project, as listed
            // by Table.values().
            _daosProvider.lastSyncedAtDao.resetLastSyncedAtFor(LastSyncedAt.Table.values().asList(), projectId)
            _daosProvider.projectToBeRemovedFromDeviceDao.deleteForProjectWithId(projectId)
        }
    }

    private fun _markProjectRemoved(projectId: UUID) {
        _database.executeInTransaction {
            // Inserts a removal entry with both flags false and deletes the syncable row, undoing
            // what _markProjectSynced wrote.
            _daosProvider.projectToBeRemovedFromDeviceDao.insertOrReplace(ProjectToBeRemovedFromDevice(projectId, false, false))
            _daosProvider.syncableProjectDao.deleteById(projectId)
        }
    }

    private fun _cancelNetworkingJobsFor(projectId: UUID) {
        _networkingJobsMonitor.clearProject(projectId)
    }

    private fun _trackSampleProject(projectId: UUID) {
        if (_daosProvider.projectDao.isSampleProject(projectId)) {
            _analytics.trackSampleProjectSynced(projectId)
        }
    }

    /**
     * Batch entry point that uses the immediate scheduler from _fwSchedulers.
     */
    override fun notifySyncChanges(syncInfoChanges: List<SyncInfoChange>, onCompletion: SyncChangeListener.CompletionOptions) {
        _dispatchSyncInfoChanges(syncInfoChanges, onCompletion, _fwSchedulers.immediateScheduler())
    }

    override fun notifySyncChange(syncInfoChange: SyncInfoChange, onCompletion: SyncChangeListener.CompletionOptions) {
        applySyncInfoChangesSerially(listOf(syncInfoChange), onCompletion)
    }

    /**
     * Runs on the database scheduler. notifySyncChange sends a single change here as a one-item
     * list.
     */
    fun applySyncInfoChangesSerially(syncInfoChanges: List<SyncInfoChange>, onCompletion: SyncChangeListener.CompletionOptions) {
        _dispatchSyncInfoChanges(syncInfoChanges, onCompletion, _fwSchedulers.dbScheduler())
    }
}
