package app.ui.controllers

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.dashboard.clickComposeText
import app.dashboard.clickText
import app.dashboard.openGroup
import app.rfi.list.RfisController
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.activities.unauthenticated.idle
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.UUID
import stubs.server.StandInServer
import stubs.server.seedPmGroup
import stubs.server.seedRfi
import java.time.Duration

/**
 * A draft RFI's "assign to manager" button does nothing while its required question is blank; with the question
 * filled in it opens the reassign screen; a manager of the creator's PM group picked
 * there, the assign action sends the RFI to them (the server's RFI gets its assignee and due date).
 */
@RunWith(RobolectricTestRunner::class)
class RfiReassignTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun assignsDraftToAManager() {
        lateinit var rfi: UUID
        val home = SignedInHome(server) {
            val group = server.seedPmGroup(project, me)
            for (user in listOf(me, colleague)) server.setMemberFields(project, user, mapOf("pm_group_id" to group.toString(), "pm_role" to "manager"))
            rfi = server.seedRfi(project, me, "Stair width", group, mapOf("due_date" to "2030-05-17"))
        }
        home.waitFor { home.component.daos.rfiDao.findById(rfi) }
        val rfis = home.openGroup<RfisController>(Group.RFIS)
        await { rfis.view?.takeIf { clickComposeText(it, "Stair width") } }
        val detail = home.waitFor { home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController }
        val fab = await { detail.view!!.findViewById<View>(R.id.fw_assign_to_manager_fab).takeIf { it.visibility == View.VISIBLE } }
        // The question is required: while it is blank the button does nothing.
        fab.performClick()
        idle(Duration.ofSeconds(1))
        assertSame(detail, home.router.backstack.last().controller)
        val question = detail.view!!.findViewById<ViewGroup>(R.id.rfi_question_group).findViewById<ViewGroup>(R.id.text_group).getChildAt(0) as ViewGroup
        question.performClick()
        (question.getChildAt(1) as EditText).run { setText("Which width?"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        fab.performClick()

        val assign = home.waitFor { home.router.backstack.lastOrNull()?.controller as? RfiAssignToManagerController }
        val assignee = assign.view!!.findViewById<ViewGroup>(R.id.assignee).findViewById<TextView>(R.id.group_content)
        await { assignee.takeIf { it.hasOnClickListeners() } }.performClick()
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && clickText(it.window!!.decorView, "Ben Ruiz") } }
        assign.view!!.findViewById<Toolbar>(R.id.fw_app_toolbar).menu.performIdentifierAction(R.id.fw_pm_rfi_assign, 0)

        val row = home.waitFor { server.rows(home.project, "rfis").first { it["id"] == rfi.toString() }.takeIf { it["assignee_id"] != null } }
        assertEquals(listOf(home.colleague, "2030-05-17"), listOf((row["assignee_id"] as Number).toLong(), row["due_date"]))
    }
}
