package net.cydalio.app.features.user.project.plans.paging

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import app.plans.PlanSeed.Companion.row
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.seedPlan

/**
 * Tapping a plan in the list opens it on its latest sheet (the sheet's image fetched and shown); the pager turns
 * to the next plan; back in the list, the recently viewed plans offer the opened one, which opens again.
 */
@RunWith(RobolectricTestRunner::class)
class OpenPlanTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun tappedPlanOpensAndPagesToTheNext() {
        val seed = PlanSeed.signedIn(server) {
            server.seedPlan(project, "A-101", "Ground floor")
            server.seedPlan(project, "A-102", "First floor")
        }
        val home = seed.home
        val plans = seed.openPlans("A-101")
        row(find(plans.view!!, "A-101")!!).performClick()

        val paging = await { home.router.backstack.lastOrNull()?.controller as? PagingPlansController }
        val view = await { paging.view }
        val bar = first<Toolbar>(view)
        await { bar.takeIf { it.title == "A-101" } }
        val page = first<ViewPager>(view).getChildAt(0)
        // The version strip names the sheet once it is loaded; an uncached sheet would show its error text instead.
        await { find(page, "v1") }
        assertEquals(View.GONE, page.findViewById<View>(R.id.sheet_error_message).visibility)

        first<ViewPager>(view).currentItem = 1
        await { bar.takeIf { it.title == "A-102" } }

        home.router.popCurrentController()
        val list = await { plans.view?.takeIf { it.isAttachedToWindow } }
        first<Toolbar>(list).menu.performIdentifierAction(R.id.action_recently_viewed_plans, 0)
        val recent = await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "A-101") } }
        row(recent).performClick()
        val reopened = await { (home.router.backstack.lastOrNull()?.controller as? PagingPlansController)?.view }
        await { first<Toolbar>(reopened).takeIf { it.title == "A-101" } }
    }
}

