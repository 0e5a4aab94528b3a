package app.attach

import android.view.View
import app.photos.ui.ExistingPhotosComposeUi
import app.photos.ui.ExistingPhotosController
import app.photos.ui.ExistingPhotosStateHolder
import app.reports.clickText
import app.reports.openTasks
import app.reports.tapComposed
import app.reports.tapTask
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.authenticated.CameraActivityForTask
import net.cydalio.app.ui.models.ExistingMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedAttachment

/**
 * Photos on a task, from its capture button: one of the project's photos is picked and posted on the task; upload from device
 * opens the camera screen in its device picker mode.
 */
@RunWith(RobolectricTestRunner::class)
class TaskPhotosTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun aProjectPhotoIsAddedToTheTask() {
        lateinit var photo: UUID
        val home = SignedInHome(server) { photo = server.seedAttachment(project, me, "railing.jpg", "photo") }
        home.waitFor { home.component.daos.attachmentDao.findById(photo) }
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        home.waitFor { task.view }.findViewById<View>(R.id.capture).performClick()
        val popup = home.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        home.clickText(popup.contentView, "Photo from cydalio")
        val picker = home.waitFor { home.router.backstack.last().controller as? ExistingPhotosController }
        val screen = home.waitFor { picker.view }
        // The photos are a composed grid; a tap on one checks it in the screen's state holder.
        val ui = screen.getTag(R.id.fw_controller_view_tag_id) as ExistingPhotosComposeUi
        val state = ExistingPhotosComposeUi::class.java.getDeclaredField("viewDelegate").apply { isAccessible = true }.get(ui) as ExistingPhotosStateHolder
        val media = home.waitFor { state.uiState.list.items.map { it.getItem() }.filterIsInstance<ExistingMedia>().singleOrNull() }
        state.addCheckedFile(media.modelId, 10)
        home.tapComposed(screen, "OK")
        home.waitFor { server.bubbles(home.task).singleOrNull { it["file_url"] == server.rows(home.project, "attachments").single()["file_url"] } }
        // Upload from device hands over to the camera screen, which opens the device's image picker for the task.
        home.waitFor { task.view?.takeIf { it.isAttachedToWindow } }!!.findViewById<View>(R.id.capture).performClick()
        home.clickText(home.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } }.contentView, "Upload from device")
        val camera = home.waitFor { generateSequence { shadowOf(task.activity).nextStartedActivity }.firstOrNull { it.component?.className == CameraActivityForTask::class.java.name } }
        assertEquals("OpenDeviceImagePicker", camera.getStringExtra("base_camera_activity.launch_camera_options"))
    }
}
