package net.cydalio.app.features.user.project.plans.sheet

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import app.plans.PlanSeed.Companion.row
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.widgets.views.sheetView.SheetInlayablesView
import net.cydalio.widgets.views.sheetView.SheetView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.seedAttachment
import stubs.server.seedPlan

/**
 * A plan link placed on a sheet (the link tool's tap, then the plan picked) reaches the server; opening the link
 * shows the linked plan. A file link placed with a project file picked from the files list reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
class SheetHyperlinkTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun placedPlanLinkIsSavedAndOpensThePlan() {
        lateinit var file: UUID
        lateinit var sheets: List<UUID>
        lateinit var target: UUID
        val seed = PlanSeed.signedIn(server) {
            file = server.seedAttachment(project, me, "Permit.pdf")
            sheets = server.seedPlan(project, "A-101").second
            target = server.seedPlan(project, "B-201").first
        }
        val home = seed.home
        val page = first<ViewPager>(seed.openPlan("A-101").view!!).getChildAt(0)
        val sheetView = await { page.findViewById<SheetView>(R.id.sheet_view)?.takeIf { it.isShown && it.width > 0 } }

        sheetView.onInlayableCreated(20, 16, SheetInlayablesView.State.Creatable.PlanLink)
        row(await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, "B-201") } }).performClick()
        val link = await { server.rows(home.project, "hyperlinks").singleOrNull() }
        assertEquals(sheets.single().toString() to target.toString(), link["sheet_id"] to link["floorplan_id"])
        // A file link: the link tool's tap offers the project's files (FileDialogs), the file picked is linked there.
        sheetView.onInlayableCreated(40, 30, SheetInlayablesView.State.Creatable.FileLink2)
        row(await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, "Permit.pdf") } }).performClick()
        await { server.rows(home.project, "hyperlinks").singleOrNull { it["attachment_id"] == file.toString() } }

        val hyperlink = await { home.component.daos.hyperlinkDao.findById(UUID.fromString(link["id"] as String)) }
        (SheetViewHandler::class.java.getDeclaredField("sheetMvpViewCallback").apply { isAccessible = true }
            .get(sheetView.callback) as SheetMvpViewCallback).openHyperlink(hyperlink)
        val opened = await { (home.router.backstack.lastOrNull()?.controller as? PagingPlansController)?.view?.let { first<Toolbar>(it) } }
        await { opened.takeIf { it.title == "B-201" } }
    }
}
