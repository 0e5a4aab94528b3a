package app.attach

import android.view.View
import android.widget.EditText
import app.reports.openTasks
import app.reports.tapTask
import app.reports.longPressText
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** Comments on a task (its bubbles): one written on the task screen reaches the server, and so do its edit and its deletion. */
@RunWith(RobolectricTestRunner::class)
// A phone wide enough for the comment action bar to show its edit and delete icons.
@Config(qualifiers = "w411dp-h891dp")
class TaskCommentsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun aCommentIsPostedEditedAndDeleted() {
        val home = SignedInHome(server)
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        val screen = home.waitFor { task.view }
        screen.findViewById<View>(R.id.comment).performClick()
        screen.findViewById<EditText>(R.id.comment_entry).setText("Bolts are loose")
        screen.findViewById<View>(R.id.send).performClick()
        home.waitFor { server.bubbleContents(home.task).singleOrNull { it == "Bolts are loose" } }
        // A long press on the comment shows its actions (copy, edit, delete) in the action bar.
        home.longPressText(screen, "Bolts are loose")
        val decor = task.activity!!.window.decorView
        home.waitFor { decor.findViewById<View>(R.id.action_edit) }.performClick()
        screen.findViewById<EditText>(R.id.comment_entry).setText("Bolts are loose on the north side")
        screen.findViewById<View>(R.id.send).performClick()
        home.waitFor { server.bubbleContents(home.task).singleOrNull { it == "Bolts are loose on the north side" } }
        home.longPressText(screen, "Bolts are loose on the north side")
        home.waitFor { decor.findViewById<View>(R.id.action_delete) }.performClick()
        home.waitFor { server.bubbleContents(home.task).takeIf { "Bolts are loose on the north side" !in it } }
    }
}
