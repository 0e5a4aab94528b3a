package app.attach

import android.view.View
import android.widget.EditText
import app.reports.clickText
import app.reports.dialog
import app.reports.openTasks
import app.reports.tapTask
import app.reports.longPressText
import app.reports.withText
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedChecklistTemplate

/**
 * A task's checklist: items typed on the task screen reach the server, and so do ticking, renaming and deleting one, and
 * the items of a template checklist applied from the attach menu.
 */
@RunWith(RobolectricTestRunner::class)
// A phone wide enough for the item action bar to show its edit and delete icons.
@Config(qualifiers = "w411dp-h891dp")
class TaskChecklistTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun checkItemsAreAddedTickedAndTakenFromATemplate() {
        lateinit var template: UUID
        val home = SignedInHome(server) { template = server.seedChecklistTemplate(project, me, "Handover", listOf("Clean site", "Hand keys")) }
        home.waitFor { home.component.daos.templateChecklistDao.findById(template) }
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        val screen = home.waitFor { task.view }
        fun checkItems() = server.rows(home.project, "task_check_items").filter { it["task_id"] == home.task.toString() }
        screen.findViewById<View>(R.id.task_check_item).performClick()
        screen.findViewById<EditText>(R.id.check_items_entry).setText("Order glass\nFit panels")
        screen.findViewById<View>(R.id.send).performClick()
        home.waitFor { checkItems().map { it["name"] }.toSet().takeIf { it == setOf("Order glass", "Fit panels") } }
        home.clickText(screen, "Order glass")
        home.waitFor { checkItems().singleOrNull { it["name"] == "Order glass" && it["state"] == "yes" } }
        // A long press on an item shows its actions (copy, edit, delete) in the action bar.
        val decor = task.activity!!.window.decorView
        home.longPressText(screen, "Fit panels")
        home.waitFor { decor.findViewById<View>(R.id.action_edit) }.performClick()
        screen.findViewById<EditText>(R.id.check_items_entry).setText("Fit glass panels")
        screen.findViewById<View>(R.id.send).performClick()
        home.waitFor { checkItems().singleOrNull { it["name"] == "Fit glass panels" } }
        home.longPressText(screen, "Fit glass panels")
        home.waitFor { decor.findViewById<View>(R.id.action_delete) }.performClick()
        home.waitFor { checkItems().singleOrNull { it["name"] == "Fit glass panels" && it["deleted_at"] != null } }
        screen.findViewById<View>(R.id.attach).performClick()
        home.clickText(home.dialog().window!!.decorView, "Checklist")
        home.clickText(home.dialog().window!!.decorView, "Handover")
        // The template's items are listed for a look before they are attached.
        home.waitFor { home.dialog().window!!.decorView.withText("Hand keys") }
        home.dialog().findViewById<View>(R.id.positive_button).performClick()
        home.waitFor { checkItems().map { it["name"] }.toSet().takeIf { it.containsAll(setOf("Clean site", "Hand keys")) } }
    }
}
