package net.cydalio.app.features.user.project.plans.paging

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import app.plans.PlanSeed.Companion.row
import app.plans.PlansController
import app.reports.TasksController
import java.net.URL
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.seedPlan
import java.util.UUID

/**
 * The plan screen's overflow: its link is shared, its sheet exported as a PDF (made by the server, then viewed),
 * its tasks listed, and the plan deleted on the server once confirmed.
 */
@RunWith(RobolectricTestRunner::class)
class PlanOverflowTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun overflowActionsReachTheirScreensAndTheServer() {
        lateinit var plan: Pair<UUID, List<UUID>>
        val seed = PlanSeed.signedIn(server) { payForProject(); plan = server.seedPlan(project, "A-101", "Ground floor") }
        val home = seed.home
        val paging = seed.openPlan("A-101")
        val activity = paging.activity!!
        fun pick(action: String) {
            first<Toolbar>(paging.view!!).menu.performIdentifierAction(R.id.action_overflow, 0)
            row(await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, action) } }).performClick()
        }
        fun started(action: String) = await { shadowOf(activity).nextStartedActivity?.takeIf { it.action == action } }

        pick("Share link")
        val shared = started(Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("A-101 — Ground floor", shared.getStringExtra(Intent.EXTRA_TITLE))
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(plan.first.toString()))

        pick("Pdf export")
        val pdf = started(Intent.ACTION_VIEW).data!!
        assertEquals("%PDF", URL(pdf.toString()).readBytes().decodeToString(0, 4))

        pick("Tasks list")
        await { home.router.backstack.lastOrNull()?.controller as? TasksController }
        home.router.popCurrentController()

        pick("Delete plan")
        (await { ShadowDialog.getLatestDialog() as? AlertDialog }).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { server.rows(home.project, "floorplans").single()["deleted_at"] }
        // Its sheet goes with it on the device.
        await { home.component.daos.sheetDao.findById(plan.second.single())?.deletedAt }
        await { home.router.backstack.lastOrNull()?.controller?.takeIf { it !is PagingPlansController } }
    }
}
