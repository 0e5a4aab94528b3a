package app.plans

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import app.plans.PlanSeed.Companion.row
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.activities.unauthenticated.idle
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.seedPlan
import stubs.server.sheetText
import java.time.Duration

/**
 * With plan text search on, the list's search finds a plan by the text on its sheet (downloaded by the cache
 * warm-up), and the opened plan shows that match; a search inside the plan finds another word of it, keeps the
 * field's focus for typing, and answers a query with a quote in it (found nowhere: 0/0).
 */
@RunWith(RobolectricTestRunner::class)
class PlanTextSearchTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun sheetTextIsFoundAcrossPlansAndInsideOne() {
        val seed = PlanSeed.signedIn(server) {
            server.setProjectFields(project, mapOf("is_plan_text_search_enabled" to true))
            server.seedPlan(project, "A-101", text = sheetText("PUMP", "ROOM", "EAST"))
            server.seedPlan(project, "B-201", text = sheetText("STAIR", "CORE"))
        }
        val home = seed.home
        val view = seed.openPlans("A-101").view!!
        await { seed.warmCache(); home.component.daos.planTextDao.getTotalRowCount().takeIf { it == 2L } }

        first<Toolbar>(view).menu.performIdentifierAction(R.id.search, 0)
        await { view.findViewById<EditText>(R.id.search_query) }.setText("pump")
        await { view.takeIf { find(it, "B-201") == null && find(it, "A-101") != null } }
        row(find(view, "A-101")!!).performClick()

        val paging = await { home.router.backstack.lastOrNull()?.controller as? PagingPlansController }
        val screen = await { paging.view }
        await { screen.findViewById<TextView>(R.id.search_results_counter)?.takeIf { it.isShown && it.text == "1/1" } }

        fun search(text: String, counter: String, focus: Boolean = false) {
            first<Toolbar>(screen).menu.performIdentifierAction(R.id.action_plan_search, 0)
            val query = await { screen.findViewById<EditText>(R.id.search_query)?.takeIf { it.isShown } }
            if (focus) {
                query.requestFocus()
                idle(Duration.ofMillis(100))
                assertTrue(query.hasFocus())
            }
            query.setText(text)
            await { screen.findViewById<TextView>(R.id.search_results_query)?.takeIf { it.text == text } }
            await { screen.findViewById<TextView>(R.id.search_results_counter)?.takeIf { it.isShown && it.text == counter } }
            assertTrue(query.isShown) // typing keeps the search open; only a submit closes it
        }
        // Inside the plan: another word of its sheet; then a query with a quote, on no word of it.
        search("east", "1/1", focus = true)
        search("east\"", "0/0")
    }
}

