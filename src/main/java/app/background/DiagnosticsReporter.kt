/*
 * Records diagnostics when a SyncFailed event arrives. Each event starts two independent jobs. The
 * first, on the RxJava io scheduler, counts plan text rows in the current and old tables, measures
 * free and total space on the cache volume, and sends them as a "storage_metric" trace. The
 * second, a coroutine on the default dispatcher, reads the GL info and pushes it to the sync
 * service. Factory.install registers a new reporter with the component's logger, which dispatches
 * events to the @Subscribe handler.
 */
package app.background

import android.os.Bundle
import app.cache.impl.StorageStats
import app.coroutines.CoroutineLaunchers
import app.events.messages.SyncFailed
import app.rx.LogOnErrorSubscriber
import app.ui.RemoteConfig
import com.squareup.otto.Subscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import net.cydalio.app.cache.LocatedCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.logger.Lumber
import net.cydalio.utils.StorageUnit
import rx.Completable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class DiagnosticsReporter(private val appComponent: AppComponent) {

    /**
     * Held on the instance so the companion's logStorageMetrics can reach it through the reporter
     * argument.
     */
    private val metrics = appComponent.eventTracker

    @Subscribe
    fun onEvent(appLaunched: SyncFailed) {
        // The storage job and the GL job run independently, so one failing does not stop the
        // other.
        scheduleStorageReport(
            appComponent.daos.planTextDao,
            appComponent.cacheManager,
            appComponent.userRepository
        )
        reportGlInfo()
    }

    /**
     * Reports the device's OpenGL vendor, version and renderer from a background dispatcher.
     */
    private fun reportGlInfo() {
        CoroutineLaunchers.launchTask(CoroutineScope(Dispatchers.Default)) {
            // On success the three GL strings go to the sync service as one Bundle. On failure
            // only the exception message is forwarded, and that message may be null.
            RemoteConfig.glInfo
                .onSuccess { g ->
                    val bundle = Bundle()
                    bundle.putString("gl_vendor", g.vendor)
                    bundle.putString("gl_version", g.version)
                    bundle.putString("gl_renderer", g.renderer)
                    appComponent.syncService.putDeviceInfo(bundle)
                }.onFailure { e ->
                    appComponent.syncService.logGpuReadFailed(e.message)
                }
        }
    }

    private fun scheduleStorageReport(
        planTextDao: PlanTextDao,
        cacheManager: LocatedCache,
        currentUserManager: SessionUserStore
    ) {
        // The action runs on the io scheduler. In RxJava 1, Completable.delay holds back the
        // completion signal by 5,000 ms, not the start of the action. The subscriber then receives
        // it on the main thread.
        Completable.fromAction {
            logStorageMetrics(currentUserManager, planTextDao, cacheManager, this)
        }
            .delay(5000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LogOnErrorSubscriber<Any>())
    }

    companion object Factory {
        fun install(appComponent: AppComponent) {
            appComponent.logger.register(DiagnosticsReporter(appComponent))
        }

        /**
         * Lives in the companion and takes the reporter explicitly, so it uses nothing but its
         * arguments.
         */
        private fun logStorageMetrics(
            currentUserManager: SessionUserStore,
            planTextDao: PlanTextDao,
            cacheManager: LocatedCache,
            reporter: DiagnosticsReporter
        ) {
            // With no last device user, nothing is measured or sent.
            currentUserManager.getLastDeviceUser() ?: return
            val numPlanTexts = planTextDao.getTotalRowCount()
            val totalRowsOfOldTable = planTextDao.getTotalRowCountFromOldTable()

            // If the cache root file cannot be resolved, storageInfo stays null. The trace then
            // carries only the two row counts, and the debug line prints "null".
            val storageInfo = cacheManager.getFile(cacheManager.location)?.let { cacheRoot ->
                StorageStats.measureUsage(cacheRoot, StorageUnit.MB)
            }

            val metric = reporter.metrics.createTrace("storage_metric")
            // The trace is started before the values are put and stopped after them, so the
            // metrics are attached inside one start/stop span.
            metric.start()
            metric.putMetric("num_pts_records", numPlanTexts)
            metric.putMetric("num_old_pts_records", totalRowsOfOldTable)
            if (storageInfo != null) {
                metric.putMetric("storage_available", storageInfo.freeSpace)
                metric.putMetric("storage_total", storageInfo.totalSpace)
            }
            metric.stop()
            Lumber.logger.debug(
                "pts rows $numPlanTexts " +
                    "totalRowsOfOldTable $totalRowsOfOldTable " +
                    "free space ${storageInfo?.freeSpace}${storageInfo?.unit} " +
                    "total space ${storageInfo?.totalSpace}${storageInfo?.unit}"
            )
        }
    }
}
