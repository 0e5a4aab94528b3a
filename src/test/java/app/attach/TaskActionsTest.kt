package app.attach

import android.view.View
import app.reports.clickText
import app.reports.dialog
import app.reports.openTasks
import app.reports.tapTask
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The task screen's menu (its action sheet): the task is duplicated, and the copy (opened in its place) deleted. */
@RunWith(RobolectricTestRunner::class)
class TaskActionsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun aTaskIsDuplicatedAndDeletedFromItsMenu() {
        val home = SignedInHome(server)
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        home.waitFor { task.view?.findViewById<View>(R.id.fw_task_menu) }.performClick()
        home.clickText(home.dialog().window!!.decorView, "Task duplicate")
        val copy = home.waitFor { server.tasks(home.project).singleOrNull { it["id"] != home.task.toString() && it["name"] == "Fix railing" } }
        // The copy opens in place of the task.
        val copyScreen = home.waitFor { (home.router.backstack.last().controller as? TaskController)?.takeIf { it !== task } }
        home.waitFor { copyScreen.view?.findViewById<View>(R.id.fw_task_menu) }.performClick()
        home.clickText(home.dialog().window!!.decorView, "Task delete")
        home.dialog().findViewById<View>(android.R.id.button1).performClick()
        home.waitFor { server.tasks(home.project).singleOrNull { it["id"] == copy["id"] && it["deleted_at"] != null } }
    }
}
