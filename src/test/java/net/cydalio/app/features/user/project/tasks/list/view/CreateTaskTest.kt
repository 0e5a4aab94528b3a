package net.cydalio.app.features.user.project.tasks.list.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.attach.TaskController
import app.reports.answer
import app.reports.openTasks
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The tasks list's add button makes a new task and opens it; an empty title is refused, the title given there reaches the server. */
@RunWith(RobolectricTestRunner::class)
class CreateTaskTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theAddButtonCreatesATaskAndOpensIt() {
        val home = SignedInHome(server)
        val list = home.openTasks()
        home.waitFor { list.view?.findViewById<View>(R.id.add_task_button) }.performClick()
        val created = home.waitFor { server.tasks(home.project).singleOrNull { it["id"] != home.task.toString() } }
        val screen = home.waitFor { (home.router.backstack.last().controller as? TaskController)?.view }
        // The toolbar's title (empty for a new task) opens the title prompt.
        val toolbar = screen.findViewById<ViewGroup>(R.id.fw_app_toolbar)
        val title = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is LinearLayout && it.isClickable }
        // An empty title is refused: the user is told and the task keeps no name.
        title.performClick()
        home.answer("")
        home.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == screen.context.getString(R.string.fw_requested_action_could_not_be_performed) } }
        title.performClick()
        home.answer("Replace glass")
        home.waitFor { server.tasks(home.project).singleOrNull { it["id"] == created["id"] && it["name"] == "Replace glass" } }
    }
}
