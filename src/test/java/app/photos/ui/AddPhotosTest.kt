package app.photos.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import app.dashboard.openTab
import app.dashboard.tap
import app.dashboard.waitOnline
import app.dashboard.useStorage
import app.sync2.SignedInHome
import java.io.ByteArrayOutputStream
import java.io.File
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.SyncAction
import net.cydalio.app.ui.activities.authenticated.CameraActivityForAttachmentPhoto
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * The photos tab's add sheet. "Upload from device" opens the camera screen as a picker, which asks the system's
 * document picker for images; "Take photo" opens the camera screen, which (Robolectric has no camera) offers the
 * device's camera app and takes the photo that app wrote. Each image becomes a project photo: its files in the
 * file storage and the attachment on the server.
 */
@RunWith(RobolectricTestRunner::class)
class AddPhotosTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun pickedAndTakenImagesBecomeProjectPhotos() {
        server.useStorage()
        val home = SignedInHome(server)
        home.presenter.startSync(SyncAction.EnableAuto(home.project))
        val photos = home.openTab<PhotosController>(Group.PHOTOS, "Photos")

        val picker = openCamera(home, photos, "Upload from device")
        val pick = home.waitFor { shadowOf(picker).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "site.png").apply { writeBytes(image(Color.BLUE)) }
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertStoredPhoto(home, home.waitOnline { server.rows(home.project, "attachments").singleOrNull() })

        // The device's camera app, which the camera screen hands the capture to.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Capture" } })
        val camera = openCamera(home, photos, "Take photo")
        home.waitFor { camera.findViewById<Button>(R.id.punch_out)?.takeIf { it.isShown } }.performClick()
        val capture = home.waitFor { shadowOf(camera).nextStartedActivityForResult }
        val target = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera app writes the photo where it was asked to.
        home.component.twoLevelCache.putStream(target.lastPathSegment!!, CacheDirectory.EPHEMERAL, image(Color.GREEN).inputStream(), true)
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertStoredPhoto(home, home.waitOnline { server.rows(home.project, "attachments").takeIf { it.size == 2 }?.last() })
    }

    /** Opens the add sheet from the tab's button, picks [option], and starts the camera screen it asks for. */
    private fun openCamera(home: SignedInHome, photos: PhotosController, option: String): CameraActivityForAttachmentPhoto {
        home.tap("Cd add", photos.view)
        home.tap(option)
        val start = home.waitFor {
            generateSequence { shadowOf(photos.activity).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == CameraActivityForAttachmentPhoto::class.java.name }
        }
        return Robolectric.buildActivity(CameraActivityForAttachmentPhoto::class.java, start.intent).setup().get()
    }

    private fun assertStoredPhoto(home: SignedInHome, row: Map<String, Any?>) {
        assertEquals("photo", row["kind"])
        val url = Uri.parse(row["file_url"] as String)
        assertNotNull(server.storedObject(url.host!!.substringBefore('.'), url.lastPathSegment!!))
        home.waitFor { home.component.daos.attachmentDao.findActiveMediaIn(home.project, false, home.me).takeIf { m -> m.any { it.id.toString() == row["id"] } } }
    }

    private fun image(color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()
}
