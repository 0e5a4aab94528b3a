package app.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** The project drawer's "create team" names a team; it reaches the server and the drawer lists it. */
@RunWith(RobolectricTestRunner::class)
class CreateTeamTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun adminCreatesATeamFromTheDrawer() {
        val home = SignedInHome(server)
        home.presenter.onProjectClicked(home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } })
        val project = home.waitFor { home.router.backstack.lastOrNull()?.controller as? ProjectController }
        val drawer = home.waitFor { project.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().firstOrNull()?.view }
        val list = drawer.findViewById<RecyclerView>(R.id.list)
        home.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        list.scrollToPosition(list.adapter!!.itemCount - 1) // the team entries are at the drawer's end
        home.waitFor { rowWith(list, R.id.create_team) }.performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.text_input).setText("Electricians")
        ShadowDialog.getLatestDialog().findViewById<View>(net.cydalio.dialog.R.id.positive_button).performClick()
        val team = home.waitFor { server.rows(home.project, "teams").firstOrNull() }
        assertEquals("Electricians", team["name"])
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        home.waitFor { (0 until list.childCount).map { texts(list.getChildAt(it)) }.flatten().firstOrNull { it == "Electricians" } }
    }

    private fun rowWith(list: RecyclerView, id: Int): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(id) != null }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
