package net.cydalio.app.features.user.project.tasks.list.view

import app.attach.TaskController
import app.reports.openTasks
import app.reports.tapTask
import app.reports.withText
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** Tapping a task in the list opens that task (not a copy of it): its screen shows its title, and no task is added. */
@RunWith(RobolectricTestRunner::class)
class OpenTaskTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun tappingATaskOpensIt() {
        val home = SignedInHome(server)
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        home.waitFor { task.view?.findViewById<android.view.View>(R.id.fw_app_toolbar)?.withText("Fix railing") }
        assertTrue(task.args.keySet().any { task.args.get(it).toString() == home.task.toString() })
        // Nothing was made on the way: the device and the server still hold the one task.
        Thread.sleep(500)
        home.waitFor { Unit }
        assertEquals(listOf(home.task.toString()), server.tasks(home.project).map { it["id"] })
    }
}
