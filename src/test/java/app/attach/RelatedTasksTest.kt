package app.attach

import android.view.View
import app.reports.answer
import app.reports.clickText
import app.reports.dialog
import app.reports.openTasks
import app.reports.tapComposed
import app.reports.tapTask
import app.reports.withText
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** Related tasks, from the task's attach menu: an existing task is linked and unlinked, and a new one is made and linked. */
@RunWith(RobolectricTestRunner::class)
class RelatedTasksTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun anExistingTaskIsLinkedAndANewOneCreatedAndLinked() {
        val home = SignedInHome(server)
        val other = server.addTask(home.project, "Paint wall", home.me)
        val list = home.openTasks()
        home.waitFor { runCatching { home.component.daos.taskDao.findFatTask(other) }.getOrNull() }
        val task = home.tapTask<TaskController>(list, "Fix railing")
        val screen = home.waitFor { task.view }
        fun relations() = server.rows(home.project, "task_relations").filter { it["deleted_at"] == null }
        screen.findViewById<View>(R.id.attach).performClick()
        home.clickText(home.dialog().window!!.decorView, "Related task")
        home.clickText(home.dialog().window!!.decorView, "Find existing task")
        home.clickText(home.dialog().window!!.decorView, "Paint wall")
        home.dialog().findViewById<View>(R.id.positive_button).performClick()
        home.waitFor { relations().singleOrNull { setOf(it["task_1_id"], it["task_2_id"]) == setOf(home.task.toString(), other.toString()) } }
        // The related task's link icon asks to unlink it.
        var row = home.waitFor { screen.withText("Paint wall") }
        while (row.findViewById<View>(R.id.task_option) == null) row = row.parent as View
        row.findViewById<View>(R.id.task_option).performClick()
        home.tapComposed(home.dialog().window!!.decorView, "Confirm")
        home.waitFor { relations().takeIf { it.isEmpty() } }
        screen.findViewById<View>(R.id.attach).performClick()
        home.clickText(home.dialog().window!!.decorView, "Related task")
        home.clickText(home.dialog().window!!.decorView, "Create new task")
        home.answer("Order handrail")
        val created = home.waitFor { server.tasks(home.project).singleOrNull { it["name"] == "Order handrail" } }
        home.waitFor { relations().singleOrNull { setOf(it["task_1_id"], it["task_2_id"]) == setOf(home.task.toString(), created["id"]) } }
    }
}
