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
import app.util.CacheKeys
import net.cydalio.models.Attachment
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

        services.eventsService.enqueue()
        assertEquals(WorkInfo.State.SUCCEEDED, run<OldSheetRemovalWorker>())

        val url = "https://files.example/photo.jpg"
        cache.putStream(CacheKeys.buildUrlFileName(url), CacheDirectory.TEMP, "jpg".byteInputStream(), true)
        val attachment = Attachment(UUID.randomUUID(), "photo", null, null, url, Attachment.Kind.PHOTO, null, null, null, project,
            1L, 1L, null, null, null, null, DateTime.now(), DateTime.now(), DateTime.now(), null)
        daos.attachmentDao.insertOrReplace(attachment)
        services.projectService.scheduleUpload(attachment.id, Duration(0, TimeUnit.SECONDS))
        assertEquals(WorkInfo.State.SUCCEEDED, run<AttachmentCacheRemovalWorker>())
        // the worker hands the deleted attachment's cached file to CacheFileRemovalScheduler
        assertTrue((1..20).any { run<CacheFileRemovalWorker>(); !cache.exists(CacheKeys.buildUrlFileName(url), CacheDirectory.TEMP) })
        services.contactService.setExtras(mapOf("title" to "T", "body" to "B", "project_id" to project.toString()))
        assertEquals(WorkInfo.State.SUCCEEDED, run<MessageFromBackendHandlingWorker>())
        services.fileDeletionService.upload(UUID.randomUUID())
        assertEquals(WorkInfo.State.FAILED, run<PersistedFileUploadWorker>())
        services.logService.enqueue()
        assertEquals(WorkInfo.State.SUCCEEDED, run<CacheWarmerWorker>())
    }

    /**
     * Meets the constraints and delay of the worker's enqueued works, then waits (bounded) until all of
     * them have ended; gives the end state of the last one scheduled.
     */
    private inline fun <reified W> run(): WorkInfo.State {
        val wm = WorkManager.getInstance(app)
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        var works = emptyList<WorkInfo>()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            works = wm.getWorkInfosByTag(W::class.java.name).get()
            if (works.isNotEmpty() && works.all { it.state.isFinished }) return works.last().state
            works.filter { it.state == WorkInfo.State.ENQUEUED }.forEach {
                driver.setAllConstraintsMet(it.id)
                driver.setInitialDelayMet(it.id)
            }
            Thread.sleep(25)
        }
        return works.lastOrNull()?.state ?: WorkInfo.State.BLOCKED
    }
}
