package app.photos.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.dashboard.composeNodes
import app.dashboard.openTab
import app.sync2.SignedInHome
import app.ui.controllers.ImageDisplayController
import com.bluelinelabs.conductor.Router
import java.io.ByteArrayOutputStream
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.activities.unauthenticated.HomeActivity
import net.cydalio.app.ui.activities.unauthenticated.UnauthenticatedActivity
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Tapping a tile of the photos grid shows it: a photo in the photo pager (its name has a space), a photo sphere in the image viewer
 * (downloaded first), a video handed to a video player (downloaded first).
 */
@RunWith(RobolectricTestRunner::class)
class ViewPhotoTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun tappedTilesShowTheirMedia() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val home = SignedInHome(server) {
            // Newest first in the grid: the photo (a name with a space, %20 in its URL), the sphere, the video.
            for ((kind, name, minute) in listOf(Triple("photo", "crane west.png", 30), Triple("photo_sphere", "yard.png", 20), Triple("video", "pour.mp4", 10))) {
                val url = "http://127.0.0.1:$port" + server.addFile(name, if (kind == "video") ByteArray(7) else png).replace(" ", "%20")
                server.addRow(project, "attachments", mapOf("name" to name, "kind" to kind, "origin" to "photo_gallery",
                    "file_url" to url, "thumb_url" to url, "creator_user_id" to me, "last_editor_user_id" to me,
                    "device_created_at" to "2024-03-05T10:$minute:00.000Z"))
            }
        }
        home.waitFor { home.component.daos.attachmentDao.findActiveMediaIn(home.project, false, home.me).takeIf { it.size == 3 } }
        val photos = home.openTab<PhotosController>(Group.PHOTOS, "Photos")
        val tiles = home.waitFor {
            composeNodes(photos.view!!).filter { it.config.getOrNull(SemanticsActions.OnLongClick) != null }.takeIf { it.size == 3 }
                ?.sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        }.map { it.config[SemanticsActions.OnClick].action!! }

        tiles[0]()
        val pager = home.waitFor { (home.router.backstack.last().controller as? PhotosController)?.takeIf { it !== photos }?.view }
        home.waitFor { (imageIn(pager)?.drawable as? BitmapDrawable)?.bitmap?.takeIf { it.width == 6 } }

        tiles[1]()
        val viewer = Robolectric.buildActivity(HomeActivity::class.java, started(home, photos) { it.component?.className == HomeActivity::class.java.name }).setup().get()
        val router = UnauthenticatedActivity::class.java.getDeclaredField("router").apply { isAccessible = true }.get(viewer) as Router
        val display = home.waitFor { (router.backstack.lastOrNull()?.controller as? ImageDisplayController)?.view }
        home.waitFor { (imageIn(display)?.drawable as? BitmapDrawable)?.bitmap?.takeIf { it.width == 6 } }

        tiles[2]()
        val play = started(home, photos) { it.action == Intent.ACTION_VIEW }
        assertEquals("video/*", play.type)
        assertEquals(7L, home.component.twoLevelCache.getFileSize(play.data!!.lastPathSegment!!, CacheDirectory.TEMP))
    }

    /** The next activity start that [photos]' activity asked for and [matches] (others on the way, as the permission request, are passed over). */
    private fun started(home: SignedInHome, photos: PhotosController, matches: (Intent) -> Boolean): Intent =
        home.waitFor { generateSequence { shadowOf(photos.activity).nextStartedActivity }.firstOrNull(matches) }

    private fun imageIn(v: View): ImageView? =
        v as? ImageView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { imageIn(g.getChildAt(it)) } }
}
