package app.attach

import android.view.View
import app.reports.clickText
import app.reports.deviceOnline
import app.reports.dialog
import app.reports.openTasks
import app.reports.tapTask
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.filestack.activities.FilestackActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedAttachment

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
        lateinit var file: UUID
        val home = SignedInHome(server) { file = server.seedAttachment(project, me, "Spec sheet.pdf") }
        home.waitFor { home.component.daos.attachmentDao.findById(file) }
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        val screen = home.waitFor { task.view }
        screen.findViewById<View>(R.id.attach).performClick()
        home.clickText(home.dialog().window!!.decorView, "File")
        home.clickText(home.dialog().window!!.decorView, "Spec sheet.pdf")
        // A file that is no photo is posted by its URL, under its name.
        home.waitFor { server.bubbles(home.task).singleOrNull { it["file_url"] == server.rows(home.project, "attachments").single()["file_url"] && it["content"] == "Spec sheet.pdf" } }
        // The list's new file row hands over to the file picker, to upload a file from the device, which needs the device
        // online (the active network has internet).
        deviceOnline()
        screen.findViewById<View>(R.id.attach).performClick()
        home.clickText(home.dialog().window!!.decorView, "File")
        home.clickText(home.dialog().window!!.decorView, "New file")
        home.waitFor { generateSequence { shadowOf(task.activity).nextStartedActivity }.firstOrNull { it.component?.className == FilestackActivity::class.java.name } }
    }
}
