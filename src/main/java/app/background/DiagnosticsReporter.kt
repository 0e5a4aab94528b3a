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

    private val metrics = appComponent.getEventTracker()

    @Subscribe
    fun onEvent(appLaunched: SyncFailed) {
        // Both reports run when a sync fails: storage metrics after a delay, GL info right away.
        scheduleStorageReport(
            appComponent.getDaos().getPlanTextDao(),
            appComponent.getCacheManager(),
            appComponent.getUserRepository()
        )
        reportGlInfo()
    }

    /**
     * Reports the device's OpenGL vendor, version and renderer from a background dispatcher.
     */
    private fun reportGlInfo() {
        // Runs off the main thread on a fresh scope, so nothing cancels it with a screen.
        CoroutineLaunchers.launchTask(CoroutineScope(Dispatchers.Default)) {
            RemoteConfig.fetchGlInfo()
                .onSuccess { g ->
                    val bundle = Bundle()
                    bundle.putString("gl_vendor", g.c())
                    bundle.putString("gl_version", g.d())
                    bundle.putString("gl_renderer", g.b())
                    appComponent.getSyncService().putDeviceInfo(bundle)
                }.onFailure { e ->
                    appComponent.getSyncService().logError(e.message)
                }
        }
    }

    private fun scheduleStorageReport(
        planTextDao: PlanTextDao,
        cacheManager: LocatedCache,
        currentUserManager: SessionUserStore
    ) {
        // The 5000 ms delay keeps the database and disk reads clear of the work right after the
        // event; errors are only logged.
        Completable.fromAction {
            logStorageMetrics(currentUserManager, planTextDao, cacheManager, this)
        }
            .delay(5000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LogOnErrorSubscriber())
    }

    companion object Factory {
        fun install(appComponent: AppComponent) {
            appComponent.getLogger().register(DiagnosticsReporter(appComponent))
        }

        private fun logStorageMetrics(
            currentUserManager: SessionUserStore,
            planTextDao: PlanTextDao,
            cacheManager: LocatedCache,
            reporter: DiagnosticsReporter
        ) {
            // Without a signed-in user nothing is measured or reported.
            currentUserManager.getLastDeviceUser() ?: return
            val numPlanTexts = planTextDao.getTotalRowCount()
            val totalRowsOfOldTable = planTextDao.getTotalRowCountFromOldTable()

            // Storage figures are in megabytes and are left out of the trace when the cache root
            // is missing.
            val storageInfo = cacheManager.getFile(cacheManager.getLocation())?.let { cacheRoot ->
                StorageStats.instance.measureUsage(cacheRoot, StorageUnit.MB)
            }

            val metric = reporter.metrics.createTrace("storage_metric")
            metric.start()
            metric.putMetric("num_pts_records", numPlanTexts)
            metric.putMetric("num_old_pts_records", totalRowsOfOldTable)
            if (storageInfo != null) {
                metric.putMetric("storage_available", storageInfo.getFreeSpace())
                metric.putMetric("storage_total", storageInfo.getTotalSpace())
            }
            metric.stop()
            Lumber.logger.debug(
                "pts rows $numPlanTexts " +
                    "totalRowsOfOldTable $totalRowsOfOldTable " +
                    "free space ${storageInfo?.getFreeSpace()}${storageInfo?.getUnit()} " +
                    "total space ${storageInfo?.getTotalSpace()}${storageInfo?.getUnit()}"
            )
        }
    }
}
