package net.cydalio.app.work.worker

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.cydalio.view.ProjectSyncState
import app.markup2.UploadPreparer
import app.sync2.SignedInHome
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.Duration
import net.cydalio.app.lib.SyncChangeListener.CompletionOptions
import net.cydalio.app.models.lib.TargetBackend
import app.util.CacheKeys
import net.cydalio.models.Attachment
import net.cydalio.models.CachedSheetInfo
import net.cydalio.models.FileToBeCached
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.ProjectToBeRemovedFromDevice
import net.cydalio.models.Sheet
import net.cydalio.models.lib.CacheDirectory as ModelCacheDirectory
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StandInServer

/**
 * Signs in from the program's start against the stand-in server, then schedules each worker through
 * the app's own schedulers (AppServices of the app component) and runs it with WorkManager's test
 * driver, checking what the work leaves behind.
 */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun eachWorkerRunsAndDoesItsWork() {
        val home = SignedInHome(server)
        val component = home.component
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

        // of two versions of a plan, the project keeps one fresh: the older one's cache goes
        val synced = home.waitFor { daos.projectDao.findById(home.project) }
        daos.projectDao.insertOrReplace(synced.copy(maxFreshSheetsCount = 1))
        val floorplan = UUID.randomUUID()
        val sheets = (1..2).map { sheet(home.project, floorplan, it) }
        daos.sheetDao.insert(sheets)
        daos.cachedSheetInfoDao.insert(sheets.map {
            CachedSheetInfo(it.id, floorplan, home.project, it.version, true, true, DateTime.now(), DateTime.now().minusHours(1))
        })
        val oldThumb = CacheKeys.buildUrlFileName(sheets[0].thumbUrl!!)
        cache.putStream(oldThumb, CacheDirectory.FLOORPLAN, "png".byteInputStream(), true)
        services.eventsService.enqueue()
        assertEquals(WorkInfo.State.SUCCEEDED, run<OldSheetRemovalWorker>())
        assertNull(daos.cachedSheetInfoDao.findById(sheets[0].id))
        assertNotNull(daos.cachedSheetInfoDao.findById(sheets[1].id))
        assertTrue((1..20).any { run<CacheFileRemovalWorker>(); !cache.exists(oldThumb, CacheDirectory.FLOORPLAN) })

        val url = "https://files.example/photo.jpg"
        cache.putStream(CacheKeys.buildUrlFileName(url), CacheDirectory.TEMP, "jpg".byteInputStream(), true)
        val attachment = Attachment(UUID.randomUUID(), "photo", null, null, url, Attachment.Kind.PHOTO, null, null, null, project,
            1L, 1L, null, null, null, null, DateTime.now(), DateTime.now(), DateTime.now(), null)
        daos.attachmentDao.insertOrReplace(attachment)
        services.projectService.scheduleUpload(attachment.id, Duration(0, TimeUnit.SECONDS))
        assertEquals(WorkInfo.State.SUCCEEDED, run<AttachmentCacheRemovalWorker>())
        // the worker hands the deleted attachment's cached file to CacheFileRemovalScheduler
        assertTrue((1..20).any { run<CacheFileRemovalWorker>(); !cache.exists(CacheKeys.buildUrlFileName(url), CacheDirectory.TEMP) })
        // a backend message about a project the user syncs is posted as a notification
        component.dialogFactory.notifySyncChange(ProjectSyncState(home.project, true), CompletionOptions.forMainThread(true))
        home.waitFor { daos.syncableProjectDao.findById(home.project) }
        services.contactService.setExtras(mapOf("title" to "Railing", "body" to "Fixed", "project_id" to home.project.toString()))
        assertEquals(WorkInfo.State.SUCCEEDED, run<MessageFromBackendHandlingWorker>())
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertTrue(notifications.any { it.extras.getCharSequence("android.text") == "Fixed" })
        // an attachment's file, prepared and persisted for upload as the app does, goes to the file storage
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", server.startStorage().path)
        HttpsURLConnection.setDefaultSSLSocketFactory(server.storageTls.socketFactory)
        val prepared = UploadPreparer.uploadPdf(TargetBackend.US, "%PDF-1.4".byteInputStream(), 255, cache, CacheDirectory.TEMP)
        val upload = prepared.buildFileToBeUploaded(home.me, attachment.id, FileToBeUploaded.FileSourceEntityType.ATTACHMENT)
        daos.fileToBeUploadedDao.insert(upload)
        services.fileDeletionService.upload(upload.id)
        assertEquals(WorkInfo.State.SUCCEEDED, run<PersistedFileUploadWorker>())
        assertEquals("%PDF-1.4", server.storedObject(upload.s3Bucket, upload.s3FileName)?.decodeToString())
        assertNull(daos.fileToBeUploadedDao.findById(upload.id))
        // online, the cache warmer downloads a plan's thumbnail waiting to be cached
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        val thumbUrl = "http://127.0.0.1:${home.port}" + server.addFile("thumb.png", "thumb".toByteArray())
        daos.fileToBeCachedDao.insert(FileToBeCached(ModelCacheDirectory.FLOORPLAN, thumbUrl, null, home.project,
            FileToBeCached.Priority.SHEET_THUMB_FILE.value, true, DateTime.now().minusMinutes(1), 0))
        services.logService.enqueue()
        assertEquals(WorkInfo.State.SUCCEEDED, run<CacheWarmerWorker>())
        assertEquals("thumb", cache.openStream(CacheKeys.buildUrlFileName(thumbUrl), CacheDirectory.FLOORPLAN)!!.reader().readText())
        assertNull(daos.fileToBeCachedDao.findById(FileToBeCached.Id(ModelCacheDirectory.FLOORPLAN, thumbUrl)))
    }

    private fun sheet(project: UUID, floorplan: UUID, version: Int) = DateTime.now().let {
        Sheet(UUID.randomUUID(), "A-101", version, null, null, false, false, "https://files.example/a101-v$version.png",
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, project, floorplan, it, it, it, null)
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
