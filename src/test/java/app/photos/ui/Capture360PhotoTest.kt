package app.photos.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.dashboard.openTab
import app.dashboard.tap
import app.dashboard.waitOnline
import app.dashboard.useStorage
import app.sync2.SignedInHome
import java.io.ByteArrayOutputStream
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
import org.robolectric.Shadows.shadowOf
import stubs.server.OscCamera
import stubs.server.StandInServer

/**
 * "Take 360 photo" from the photos tab's add sheet: the camera screen connects to the 360 camera over its HTTP
 * API, and each photo taken on the camera is downloaded and becomes the project's photo sphere (files stored,
 * attachment on the server). The camera's fixed Wi-Fi address is reached through the HTTP proxy setting,
 * which points at the stand-in camera on this machine.
 */
@RunWith(RobolectricTestRunner::class)
class Capture360PhotoTest {
    private val server = StandInServer()
    private val camera = OscCamera()

    @After
    fun stop() {
        server.stop()
        camera.stop()
    }

    @Test
    fun photoTakenOnThe360CameraBecomesAPhotoSphere() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", camera.start().toString())
        server.useStorage()
        val home = SignedInHome(server) { payForProject() }
        home.presenter.startSync(SyncAction.EnableAuto(home.project))
        val photos = home.openTab<PhotosController>(Group.PHOTOS, "Photos")
        home.tap("Cd add", photos.view)
        home.tap("Take 360 photo")
        val start = home.waitFor {
            generateSequence { shadowOf(photos.activity).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == CameraActivityForAttachmentPhoto::class.java.name }
        }
        val screen = Robolectric.buildActivity(CameraActivityForAttachmentPhoto::class.java, start.intent).setup().get()
        val dialog = home.waitFor { screen.supportFragmentManager.findFragmentByTag("spherical_photo_capturing_dialog_fragment_tag") as DialogFragment? }
        home.waitFor { dialog.view?.let { button(it, "360 connect") } }.performClick()
        home.waitFor { dialog.view?.let { shows(it, "360 capture") }?.takeIf { it && camera.listings > 0 } }

        camera.shoot(ByteArrayOutputStream().also {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.CYAN) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray())
        val row = home.waitOnline { server.rows(home.project, "attachments").singleOrNull() }
        assertEquals("photo_sphere", row["kind"])
        val url = Uri.parse(row["file_url"] as String)
        assertNotNull(server.storedObject(url.host!!.substringBefore('.'), url.lastPathSegment!!))
    }

    private fun button(v: View, text: String): Button? = (v as? Button)?.takeIf { it.text == text && it.isShown }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it), text) } }

    private fun shows(v: View, text: String): Boolean =
        (v as? android.widget.TextView)?.text?.toString() == text || (v as? ViewGroup)?.let { g -> (0 until g.childCount).any { shows(g.getChildAt(it), text) } } == true
}
