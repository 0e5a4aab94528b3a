package net.cydalio.app.work.worker

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.startup.AppInitializer
import java.util.UUID
import java.util.concurrent.TimeUnit
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.Duration
import net.cydalio.models.CachedSheetInfo
import net.cydalio.models.ProjectToBeRemovedFromDevice
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Schedules each worker through the app's own schedulers (AppServices of the app component) and
 * runs it with WorkManager's test driver, checking what the work leaves behind.
 */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun eachWorkerRunsAndDoesItsWork() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val component = AppInitializer.getAppComponent()
        val services = component.auditLog
        val daos = component.daos
        val cache = component.twoLevelCache

        cache.putStream("a.txt", CacheDirectory.TEMP, "abc".byteInputStream(), true)
        services.uploadService.enqueue(listOf("a.txt"), CacheDirectory.TEMP)
        assertEquals(WorkInfo.State.SUCCEEDED, run<CacheFileRemovalWorker>())
        assertFalse(cache.exists("a.txt", CacheDirectory.TEMP))

        val project = UUID.randomUUID()
        daos.projectToBeRemovedFromDeviceDao.insertOrReplace(ProjectToBeRemovedFromDevice(project, false, false))
        services.settingsService.syncProject(project)
        assertEquals(WorkInfo.State.SUCCEEDED, run<ProjectDbDataRemovalWorker>())
        assertTrue(daos.projectToBeRemovedFromDeviceDao.findById(project)!!.dbDataNuked)
        services.cacheService.scheduleProjectSync(project, Duration(1, TimeUnit.MINUTES))
        assertEquals(WorkInfo.State.SUCCEEDED, run<ProjectFilesRemovalWorker>())
        assertNull(daos.projectToBeRemovedFromDeviceDao.findById(project))

        val sheet = CachedSheetInfo(UUID.randomUUID(), UUID.randomUUID(), project, 1, true, true, DateTime(0), DateTime(0))
        daos.cachedSheetInfoDao.insertOrReplace(sheet)
        services.eventsService.enqueue()
        assertEquals(WorkInfo.State.SUCCEEDED, run<OldSheetRemovalWorker>())

        services.projectService.scheduleUpload(UUID.randomUUID(), Duration(0, TimeUnit.SECONDS))
        assertEquals(WorkInfo.State.SUCCEEDED, run<AttachmentCacheRemovalWorker>())
        services.contactService.setExtras(mapOf("title" to "T", "body" to "B", "project_id" to project.toString()))
        assertEquals(WorkInfo.State.SUCCEEDED, run<MessageFromBackendHandlingWorker>())
        services.fileDeletionService.upload(UUID.randomUUID())
        assertEquals(WorkInfo.State.FAILED, run<PersistedFileUploadWorker>())
        services.logService.enqueue()
        assertEquals(WorkInfo.State.SUCCEEDED, run<CacheWarmerWorker>())
    }

    /** Meets the last enqueued work's constraints and delay, then waits (bounded) for its end state. */
    private inline fun <reified W> run(): WorkInfo.State {
        val wm = WorkManager.getInstance(app)
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        val tag = W::class.java.name
        var info: WorkInfo? = null
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            info = wm.getWorkInfosByTag(tag).get().lastOrNull()
            val work = info ?: return@repeat Thread.sleep(25)
            if (work.state.isFinished) return work.state
            if (work.state == WorkInfo.State.ENQUEUED) {
                driver.setAllConstraintsMet(work.id)
                driver.setInitialDelayMet(work.id)
            }
            Thread.sleep(25)
        }
        return info?.state ?: WorkInfo.State.BLOCKED
    }
}
