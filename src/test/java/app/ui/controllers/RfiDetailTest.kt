package app.ui.controllers

import access.TaskOperations
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.dashboard.clickComposeText
import app.dashboard.clickText
import app.dashboard.shows
import app.dashboard.openGroup
import app.rfi.list.RfisController
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedRfi
import stubs.server.seedPmGroup

/**
 * A draft RFI opened from the list shows its linked task and related RFI; its manager edits the question, suggestion
 * and impact notes inline, picks its impact and due date and renames it through the title's prompt, and each edit
 * reaches the server; tapping the related RFI opens it.
 */
@RunWith(RobolectricTestRunner::class)
class RfiDetailTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun editsDraftAndFollowsItsLinks() {
        lateinit var rfi: UUID
        lateinit var link: UUID
        lateinit var relation: UUID
        lateinit var related: UUID
        val home = SignedInHome(server) {
            val by = mapOf("creator_user_id" to me, "last_editor_user_id" to me)
            val group = server.seedPmGroup(project, me)
            server.setMemberFields(project, me, mapOf("pm_group_id" to group.toString(), "pm_role" to "manager"))
            rfi = server.seedRfi(project, me, "Stair width", group, mapOf("question" to "Which width?"))
            related = server.seedRfi(project, me, "Handrail height", group, mapOf("status" to "submitted", "rfi_number" to 4))
            link = server.addRow(project, "rfi_tasks", by + mapOf("rfi_id" to rfi.toString(), "task_id" to task.toString()))
            relation = server.addRow(project, "rfi_relations", by + mapOf("rfi_1" to mapOf("id" to rfi.toString()), "rfi_2" to mapOf("id" to related.toString())))
        }
        home.waitFor { home.component.daos.rfiTaskDao.findById(link)?.let { home.component.daos.rfiRelationDao.findById(relation) } }
        val rfis = home.openGroup<RfisController>(Group.RFIS)
        await { rfis.view?.takeIf { clickComposeText(it, "Stair width") } }
        val detail = home.waitFor { home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController }
        val view = detail.view!!
        await { view.takeIf { shows(it, "Fix railing") && shows(it, "Handrail height") } }
        // The linked task renamed while the RFI is open: the screen reloads it and shows the new name.
        val c = home.component
        TaskOperations.changeName("Fix stair railing", c.daos.taskDao.findFatTask(home.task)!!.task, home.me, c.curationStore,
            c.daos.projectUserDao, c.daos.taskUserDao, c.appContext).toBlocking().value()
        await { view.takeIf { shows(it, "Fix stair railing") } }

        fun row() = server.rows(home.project, "rfis").first { it["id"] == rfi.toString() }
        fun edit(group: Int, text: String, field: String) {
            val inline = view.findViewById<ViewGroup>(group).findViewById<ViewGroup>(R.id.text_group).getChildAt(0) as ViewGroup
            inline.performClick()
            (inline.getChildAt(1) as EditText).run { setText(text); onEditorAction(EditorInfo.IME_ACTION_DONE) }
            home.waitFor { row().takeIf { it[field] == text } }
        }
        edit(R.id.rfi_question_group, "Which width for the east stair?", "question")
        edit(R.id.rfi_suggestion_group, "1.2 m, as the west stair", "suggestion")
        edit(R.id.rfi_impact_group, "Railing order changes", "impact_notes")

        view.findViewById<ViewGroup>(R.id.rfi_impact_group).findViewById<View>(R.id.group_impact).performClick()
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && clickText(it.window!!.decorView, "Pm rfi impact cost") } }
        home.waitFor { row().takeIf { it["impact"] == "cost" } }

        view.findViewById<ViewGroup>(R.id.rfi_due_date_group).findViewById<View>(R.id.group_content).performClick()
        val picker = await { ShadowDialog.getLatestDialog() as? AlertDialog }
        fun datePicker(v: View): DatePicker? = v as? DatePicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { datePicker(g.getChildAt(it)) } }
        datePicker(picker.window!!.decorView)!!.updateDate(2030, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        home.waitFor { row().takeIf { it["due_date"] == "2030-05-17" } }

        (0 until view.findViewById<Toolbar>(R.id.fw_app_toolbar).childCount).map { view.findViewById<Toolbar>(R.id.fw_app_toolbar).getChildAt(it) }
            .first { it is TextView && it.text == "Stair width" }.performClick()
        val prompt = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        prompt.findViewById<EditText>(R.id.text_input).setText("East stair width")
        prompt.findViewById<View>(R.id.positive_button).performClick()
        home.waitFor { row().takeIf { it["name"] == "East stair width" } }

        await { view.takeIf { clickText(it, "Handrail height") } }
        val opened = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController)?.takeIf { it !== detail } }
        assertEquals(related, opened.args.getSerializable("app.ui.controllers.RfiPropertiesController.rfi_id_key"))
    }
}
