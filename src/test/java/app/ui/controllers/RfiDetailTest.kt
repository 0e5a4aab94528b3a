package app.ui.controllers

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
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
 * A draft RFI opened from the list shows its linked task and related RFI; its manager edits the question inline
 * and the name through the title's prompt, and both edits reach the server; tapping the related RFI opens it.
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

        val question = view.findViewById<ViewGroup>(R.id.rfi_question_group).findViewById<ViewGroup>(R.id.text_group).getChildAt(0) as ViewGroup
        question.performClick()
        val field = question.getChildAt(1) as EditText
        field.setText("Which width for the east stair?")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        home.waitFor { server.rows(home.project, "rfis").first { it["id"] == rfi.toString() }.takeIf { it["question"] == "Which width for the east stair?" } }

        (0 until view.findViewById<Toolbar>(R.id.fw_app_toolbar).childCount).map { view.findViewById<Toolbar>(R.id.fw_app_toolbar).getChildAt(it) }
            .first { it is TextView && it.text == "Stair width" }.performClick()
        val prompt = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        prompt.findViewById<EditText>(R.id.text_input).setText("East stair width")
        prompt.findViewById<View>(R.id.positive_button).performClick()
        home.waitFor { server.rows(home.project, "rfis").first { it["id"] == rfi.toString() }.takeIf { it["name"] == "East stair width" } }

        await { view.takeIf { clickText(it, "Handrail height") } }
        val opened = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController)?.takeIf { it !== detail } }
        assertEquals(related, opened.args.getSerializable("app.ui.controllers.RfiPropertiesController.rfi_id_key"))
    }
}
