package app.files

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.attach.TaskController
import app.dashboard.openTab
import app.dashboard.windows
import app.reports.TasksController
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.lib.SyncAction
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/**
 * A task's attach menu, File: the project-file dialog lists the project's files, and the chosen one is
 * attached to the task (its bubble on the server names the file's attachment).
 */
@RunWith(RobolectricTestRunner::class)
class AttachExistingFileTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun chosenProjectFileIsAttachedToTheTask() {
        val home = SignedInHome(server)
        val file = server.addRow(home.project, "attachments", mapOf("name" to "site-plan.pdf", "kind" to "file", "folder_id" to null,
            "file_url" to "http://127.0.0.1:${home.port}/files/site-plan.pdf", "creator_user_id" to home.me, "last_editor_user_id" to home.me))
        home.presenter.startSync(SyncAction.EnableAuto(home.project))
        home.waitFor { home.component.daos.attachmentDao.findById(file) }
        home.waitFor { runCatching { home.component.daos.taskDao.findFatTask(home.task) }.getOrNull() }
        val tasks = home.openTab<TasksController>(Group.TASKS, "Tasks")
        click(home, tasks.view!!, "Fix railing")
        val task = home.waitFor { home.router.backstack.lastOrNull()?.controller as? TaskController }
        home.waitFor { task.view?.findViewById<View>(R.id.attach) }.performClick()
        click(home, null, "File")
        click(home, null, "site-plan.pdf")
        home.waitFor { server.bubbleContents(home.task).takeIf { it.isNotEmpty() } }
    }

    /** Clicks the clickable view holding [text] under [root], or in the newest window showing it. */
    private fun click(home: SignedInHome, root: View?, text: String) {
        var v = home.waitFor { (root?.let(::listOf) ?: windows().reversed()).firstNotNullOfOrNull { withText(it, text) } }
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    private fun withText(v: View, text: String): View? = v.takeIf { (it as? TextView)?.text?.toString() == text && it.isShown }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { withText(g.getChildAt(it), text) } }
}
