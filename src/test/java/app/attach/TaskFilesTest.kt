package app.attach

import android.view.View
import app.reports.clickText
import app.reports.deviceOnline
import app.reports.dialog
import app.reports.openTasks
import app.reports.tapTask
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.lib.SyncAction
import net.cydalio.filestack.activities.FilestackActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Files on a task, from its attach menu: a project file picked there is posted on the task as a bubble that links it, and the
 * new file row opens the file picker.
 */
@RunWith(RobolectricTestRunner::class)
class TaskFilesTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun aProjectFileIsAttached() {
        val home = SignedInHome(server)
        val url = "http://127.0.0.1:${home.port}" + server.addFile("spec.pdf", "%PDF-1.4 spec".toByteArray())
        val file = server.addRow(home.project, "attachments", mapOf("name" to "Spec sheet.pdf", "kind" to "file", "file_url" to url,
            "thumb_url" to null, "origin" to null, "creator_user_id" to home.me, "last_editor_user_id" to home.me, "visibility_permission" to true))
        home.presenter.startSync(SyncAction.EnableAuto(home.project))
        home.waitFor { home.component.daos.attachmentDao.findById(file) }
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        val screen = home.waitFor { task.view }
        screen.findViewById<View>(R.id.attach).performClick()
        home.clickText(home.dialog().window!!.decorView, "File")
        home.clickText(home.dialog().window!!.decorView, "Spec sheet.pdf")
        // A file that is no photo is posted by its URL, under its name.
        home.waitFor { server.bubbles(home.task).singleOrNull { it["file_url"] == url && it["content"] == "Spec sheet.pdf" } }
        // The list's new file row hands over to the file picker, to upload a file from the device, which needs the device
        // online (the active network has internet).
        deviceOnline()
        screen.findViewById<View>(R.id.attach).performClick()
        home.clickText(home.dialog().window!!.decorView, "File")
        home.clickText(home.dialog().window!!.decorView, "New file")
        home.waitFor { generateSequence { shadowOf(task.activity).nextStartedActivity }.firstOrNull { it.component?.className == FilestackActivity::class.java.name } }
    }
}
