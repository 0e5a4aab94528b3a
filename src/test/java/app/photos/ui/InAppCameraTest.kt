package app.photos.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.net.Uri
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import app.dashboard.openTab
import app.dashboard.tap
import app.dashboard.useStorage
import app.dashboard.waitOnline
import app.sync2.SignedInHome
import net.cydalio.app.R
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
import org.robolectric.shadows.ShadowCamera
import stubs.server.StandInServer

/**
 * The in-app camera: on a device with a rear camera (Robolectric's camera shadow), the photos tab's "Take photo"
 * opens the camera screen's own preview, and its shutter takes a photo that becomes a project photo. Robolectric
 * draws no window, so the test hands the preview the surface that drawing would make.
 */
@RunWith(RobolectricTestRunner::class)
class InAppCameraTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun shutterTakesAProjectPhoto() {
        server.useStorage()
        val ctx = RuntimeEnvironment.getApplication()
        shadowOf(ctx.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val home = SignedInHome(server)
        home.presenter.startSync(SyncAction.EnableAuto(home.project))
        val photos = home.openTab<PhotosController>(Group.PHOTOS, "Photos")
        home.tap("Cd add", photos.view)
        home.tap("Take photo")
        val start = home.waitFor { generateSequence { shadowOf(photos.activity).nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.className == CameraActivityForAttachmentPhoto::class.java.name } }
        val camera = Robolectric.buildActivity(CameraActivityForAttachmentPhoto::class.java, start.intent).setup().get()

        val preview = home.waitFor { viewOf(camera.window.decorView, TextureView::class.java) }
        preview.setSurfaceTexture(SurfaceTexture(false))
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(preview.surfaceTexture!!, preview.width, preview.height)
        // The preview runs once the camera opened and fitted the preview to its buffer.
        home.waitFor { preview.getTransform(null).takeUnless { it.isIdentity } }
        camera.findViewById<View>(R.id.fw_camera_capture_picture).performClick()
        val photo = home.waitOnline { server.rows(home.project, "attachments").singleOrNull() }
        assertEquals("photo", photo["kind"])
        val url = Uri.parse(photo["file_url"] as String)
        assertNotNull(server.storedObject(url.host!!.substringBefore('.'), url.lastPathSegment!!))
    }

    private fun <T : View> viewOf(root: View, type: Class<T>): T? = if (type.isInstance(root)) type.cast(root)
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { viewOf(g.getChildAt(it), type) } }
}
