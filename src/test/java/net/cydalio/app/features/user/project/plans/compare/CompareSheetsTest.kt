package net.cydalio.app.features.user.project.plans.compare

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.planselection.CachedImages
import app.planselection.PlanSheetSelectionComponent
import app.planselection.PlanSheetSelectionController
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
import stubs.server.StandInServer
import stubs.server.seedPlan

/**
 * The version strip's Compare (its list opened from the bar) opens the sheet selection on the plan's two latest versions; Next (once both sheets
 * and their tiles are cached) opens the compare screen on them.
 */
@RunWith(RobolectricTestRunner::class)
class CompareSheetsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theTwoLatestVersionsAreCompared() {
        val seed = PlanSeed.signedIn(server) { payForProject(); server.seedPlan(project, "A-101", versions = 3) }
        val home = seed.home
        val page = first<ViewPager>(seed.openPlan("A-101").view!!).getChildAt(0)
        await { page.findViewById<View>(R.id.version_bar) }.performClick()
        row(await { find(page.findViewById(R.id.version_list), "Compare") }).performClick()

        val selection = await { home.router.backstack.lastOrNull()?.controller as? PlanSheetSelectionController }
        val ui = await { selection.view }.getTag(R.id.fw_controller_view_tag_id) as PlanSheetSelectionComponent
        // The screen's state holder, whose compareSheets is the Next button's handler.
        val state = PlanSheetSelectionComponent::class.java.getDeclaredField("planSheetSelectionViewDelegate")
            .apply { isAccessible = true }.get(ui) as CachedImages
        val picked = await { state.getState().takeIf { it.primarySheet != null && it.secondarySheet != null } }
        assertEquals("v3" to "v2", picked.primarySheet!!.description to picked.secondarySheet!!.description)
        // Next, again until the sheets' images and tiles are cached (until then it says so and queues their download).
        await {
            seed.warmCache()
            state.compareSheets()
            home.router.backstack.lastOrNull()?.controller as? CompareController
        }
        val compare = await { (home.router.backstack.last().controller as CompareController).view }
        await { find(compare, "v3")?.takeIf { find(compare, "v2") != null } }
    }
}
