package app.ui.controllers

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.dashboard.clickComposeText
import app.dashboard.clickText
import app.dashboard.openGroup
import app.dashboard.shows
import app.dashboard.useStorage
import app.dashboard.waitOnline
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.first
import app.rfi.list.RfisController
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.crop.SheetCropController
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.UUID
import stubs.server.StandInServer
import stubs.server.seedPlan
import stubs.server.seedPmGroup
import stubs.server.seedRfi

/**
 * A draft RFI's plans: the plan linked to it on the server shows and opens when tapped; "add attachment", Crop plan,
 * a plan picked and its crop done attach the cropped plan, which reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
class RfiPlanCropTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun linkedPlanOpensAndCroppedPlanIsAttached() {
        server.useStorage()
        lateinit var sheets: List<UUID>
        lateinit var rfi: UUID
        val seed = PlanSeed.signedIn(server) {
            val plan = server.seedPlan(project, "A-101")
            sheets = plan.second
            val group = server.seedPmGroup(project, me)
            server.setMemberFields(project, me, mapOf("pm_group_id" to group.toString(), "pm_role" to "manager"))
            rfi = server.seedRfi(project, me, "Stair width", group, mapOf("question" to "Which width?", "rfi_number" to 7))
            server.addRow(project, "rfi_plans", mapOf("creator_user_id" to me, "last_editor_user_id" to me, "rfi_id" to rfi.toString(),
                "floorplan_id" to plan.first.toString(), "sheet_id" to sheets.single().toString(),
                "data" to mapOf("coordinates" to mapOf("pos_x" to 10, "pos_y" to 20))))
        }
        val home = seed.home
        home.waitFor { runCatching { home.component.daos.rfiPlanDao.findBySheetId(sheets.single()) }.getOrNull() }
        val rfis = home.openGroup<RfisController>(Group.RFIS)
        await { rfis.view?.takeIf { clickComposeText(it, "Stair width") } }
        val detail = home.waitFor { home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController }
        val plans = detail.view!!.findViewById<ViewGroup>(R.id.rfi_plans_group)
        await { plans.takeIf { clickText(it, "A-101") } }
        home.waitFor { home.router.backstack.lastOrNull()?.controller as? PagingPlansController }
        home.router.popCurrentController()

        // Back on the RFI (its view made anew), once it shows the RFI again.
        await { detail.view?.takeIf { shows(it, "Add Attachment") } }.findViewById<ViewGroup>(R.id.rfi_question_attachments_group).findViewById<View>(R.id.group_content).performClick()
        for (choice in listOf("Crop plan", "A-101")) await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && clickText(it.window!!.decorView, choice) } }
        val crop = await { home.router.backstack.lastOrNull()?.controller as? SheetCropController }
        first<Toolbar>(await { crop.view }).menu.performIdentifierAction(R.id.action_done_cropping_map, 0)
        home.waitOnline { server.rows(home.project, "rfi_attachments").singleOrNull { it["rfi_id"] == rfi.toString() && it["kind"] == "cropped_plan" } }
    }
}
