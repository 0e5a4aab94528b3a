package app.plans

import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.seedPlan
import stubs.server.seedFolder

/** The plans tab lists the synced plans under their folders; a folder collapses, the grid turns to a list, a name search narrows it. */
@RunWith(RobolectricTestRunner::class)
class PlansListTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun syncedPlansAreListedByFolder() {
        val seed = PlanSeed.signedIn(server) {
            server.seedPlan(project, "A-101", "Ground floor", server.seedFolder(project, "Level 1"))
            server.seedPlan(project, "B-201")
        }
        val view = seed.openPlans("A-101").view!!
        assertNotNull(find(view, "B-201"))
        assertNotNull(find(view, "All plans"))

        // Tapping the folder's row collapses it: its plan leaves the list; a second tap brings it back.
        val folderRow = PlanSeed.row(find(view, "Level 1")!!)
        folderRow.performClick()
        await { view.takeIf { find(it, "A-101") == null } }
        folderRow.performClick()
        await { find(view, "A-101") }

        val recycler = first<RecyclerView>(view)
        val toolbar = first<Toolbar>(view)
        assertTrue(recycler.layoutManager is GridLayoutManager)
        toolbar.menu.performIdentifierAction(R.id.action_plans_view_toggler, 0)
        await { recycler.takeIf { it.layoutManager !is GridLayoutManager } }

        toolbar.menu.performIdentifierAction(R.id.search, 0)
        await { view.findViewById<EditText>(R.id.search_query) }.setText("B-2")
        await { view.takeIf { find(it, "A-101") == null && find(it, "B-201") != null } }
    }
}
