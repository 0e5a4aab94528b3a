package app.reports

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.forms3.find
import app.forms3.tap
import app.sync2.SignedInHome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.seedTaskSetup

/**
 * The project's tasks list shows each task under the header of its status, in the statuses' order; a tap on a
 * header hides its tasks and a second tap shows them again.
 */
@RunWith(RobolectricTestRunner::class)
class TasksListTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun tasksAreListedUnderTheirStatus() {
        val home = SignedInHome(server) {
            val statuses = server.seedTaskSetup(project, me)
            server.addTask(project, "Seal window", me, fields = mapOf("status_id" to statuses.getValue("Done").toString()))
            server.addTask(project, "Order glass", me, fields = mapOf("status_id" to statuses.getValue("Open").toString()))
        }
        home.awaitTaskSetup()
        val list = home.openTasks()
        val shown = home.waitFor { list.view?.let { texts(it) }?.takeIf { "Seal window" in it && "Order glass" in it } }
        // Headers and rows in the list's order: each status's header comes right before its task's row (the number and
        // the user's initials come between).
        val order = listOf("Open", "Order glass", "Done", "Seal window").map { shown.indexOf(it) }
        assertEquals(order.sorted(), order)
        assertEquals(listOf("Open", "(1)"), shown.subList(order[0], order[0] + 2))

        tap(find(list.view!!, "Open")!!)
        home.waitFor { list.view?.takeIf { find(it, "Order glass") == null && find(it, "Open") != null } }
        tap(find(list.view!!, "Open")!!)
        home.waitFor { list.view?.let { find(it, "Order glass") } }
    }

    private fun texts(v: View): List<String> =
        (v as? TextView)?.let { listOf(it.text.toString()) } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
}
