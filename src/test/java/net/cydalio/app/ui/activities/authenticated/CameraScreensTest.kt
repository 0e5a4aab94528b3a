package net.cydalio.app.ui.activities.authenticated

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import app.attach.TaskController
import app.dashboard.waitOnline
import app.reports.openTasks
import app.reports.tapTask
import net.cydalio.app.R
import app.dashboard.useStorage
import app.sync2.SignedInHome
import java.io.File
import java.util.UUID
import net.cydalio.app.ui.lib.LaunchCameraOptions
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * The camera screens that the task, RFI and plan-hyperlink screens start (with the intents they build), given a
 * picked image: each hands it to its entity's save, and the photo reaches the server with it. The task's photo,
 * deleted from the task screen, goes from the server with its attachment.
 */
@RunWith(RobolectricTestRunner::class)
// A phone wide enough for the task's action bar to show its delete icon.
@Config(qualifiers = "w411dp-h891dp")
class CameraScreensTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun pickedImagesReachTheirEntities() {
        server.useStorage()
        lateinit var rfi: UUID
        lateinit var link: UUID
        val home = SignedInHome(server) {
            rfi = server.addRow(project, "rfis", mapOf("name" to "Beam size", "creator_user_id" to me, "last_editor_user_id" to me,
                "status" to "submitted", "rfi_number" to 1, "question" to "Which beam?", "to_pm_group_id" to null))
            link = server.addRow(project, "multi_hyperlinks", mapOf("pos_x" to 10, "pos_y" to 20, "sheet_id" to UUID.randomUUID().toString(),
                "creator_user_id" to me, "last_editor_user_id" to me))
        }
        val daos = home.component.daos
        home.waitFor { runCatching { daos.taskDao.findFatTask(home.task) }.getOrNull() }
        home.waitFor { daos.rfiDao.findById(rfi) }
        home.waitFor { daos.multiHyperlinkDao.findById(link) }
        val app = RuntimeEnvironment.getApplication()
        val picker = LaunchCameraOptions.OpenDeviceImagePicker

        pick(home, CameraActivityForTask.createIntent(app, home.project, home.task, picker), CameraActivityForTask::class.java)
        home.waitOnline { server.bubbleContents(home.task).takeIf { it.isNotEmpty() } }
        // The task's photo, long-pressed on the task screen and deleted, goes from the server with its attachment.
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        home.waitFor { task.view?.findViewById<View>(R.id.photo) }.performLongClick()
        home.waitFor { task.activity!!.window.decorView.findViewById<View>(R.id.action_delete) }.performClick()
        home.waitOnline { server.rows(home.project, "attachments").single()["deleted_at"] }
        home.waitOnline { server.bubbles(home.task).takeIf { b -> b.none { it["attachment_id"] != null } } }
        pick(home, CameraActivityForRfi.createIntent(app, home.project, rfi, picker), CameraActivityForRfi::class.java)
        home.waitOnline { server.rows(home.project, "rfi_attachments").singleOrNull { it["rfi_id"] == rfi.toString() } }
        pick(home, CameraActivityForMultiHyperlink.createIntent(app, home.project, link, picker), CameraActivityForMultiHyperlink::class.java)
        home.waitOnline { server.rows(home.project, "attachments_multi_hyperlinks").singleOrNull { it["multi_hyperlink_id"] == link.toString() } }
    }

    private fun <A : BaseCameraActivity> pick(home: SignedInHome, intent: Intent, type: Class<A>) {
        val camera = Robolectric.buildActivity(type, intent).setup().get()
        val picker = home.waitFor { shadowOf(camera).nextStartedActivityForResult }
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "${type.simpleName}.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(camera).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
    }
}
