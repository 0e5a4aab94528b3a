package app.task.ui

import android.view.View
import android.widget.DatePicker
import app.attach.TaskController
import app.locations.LocationsComposeUi
import app.locations.LocationsController
import app.locations.LocationsViewModel
import app.reports.answer
import app.reports.clickText
import app.reports.dialog
import app.reports.openTasks
import app.reports.awaitTaskSetup
import app.reports.tapTask
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.models.lib.FatLocation
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID
import stubs.server.StandInServer
import stubs.server.seedFolder
import stubs.server.seedLocation
import stubs.server.seedPlan
import stubs.server.seedTaskSetup
import stubs.server.seedTeam

/** The task's properties screen (its gear in the task's toolbar): each edit made there reaches the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class EditTaskPropertiesTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun propertiesEditedOnTheirScreenReachTheServer() {
        lateinit var team: UUID
        var cleo = 0L
        lateinit var location: UUID
        lateinit var plan: UUID
        lateinit var statuses: Map<String, UUID>
        val home = SignedInHome(server) {
            team = server.seedTeam(project, "Glaziers")
            cleo = server.addUser("cleo@example.com", "secret-3", "Cleo", "Diaz").also { server.addProjectUser(project, it, "member") }
            location = server.seedLocation(project, me, "Level 2")
            plan = server.seedPlan(project, "Level 2", folder = server.seedFolder(project, "Structure")).first
            statuses = server.seedTaskSetup(project, me)
        }
        home.awaitTaskSetup()
        home.waitFor { home.component.daos.teamDao.findById(team) }
        home.waitFor { home.component.daos.locationDao.findById(location) }
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        home.waitFor { task.view?.findViewById<View>(R.id.fw_task_edit) }.performClick()
        val properties = home.waitFor { home.router.backstack.last().controller as? TaskPropertiesController }
        val screen = home.waitFor { properties.view }
        fun serverTask(check: (Map<String, Any?>) -> Boolean) = home.waitFor { server.tasks(home.project).single().takeIf(check) }
        home.clickText(screen, "Fix railing")
        home.answer("Fix railing on level 2")
        serverTask { it["name"] == "Fix railing on level 2" }
        home.clickText(screen, "Status")
        home.clickText(home.dialog().window!!.decorView, "Done")
        serverTask { it["status_id"] == statuses.getValue("Done").toString() }
        home.clickText(screen, "Watchers")
        home.clickText(home.dialog().window!!.decorView, "Cleo Diaz")
        home.waitFor { server.rows(home.project, "tasks_users").singleOrNull { (it["user_id"] as Number).toLong() == cleo } }
        home.dialog().cancel()
        home.clickText(screen, "Assignee")
        home.clickText(home.dialog().window!!.decorView, "Ana Lopez")
        serverTask { (it["owner_user_id"] as Number).toLong() == home.me }
        home.clickText(screen, "Category")
        home.clickText(home.dialog().window!!.decorView, "Glaziers")
        serverTask { it["team_id"] == team.toString() }
        home.clickText(screen, "Manpower")
        home.answer("8")
        serverTask { it["man_power_value"] == 8.0 }
        home.clickText(screen, "Cost")
        home.answer("120")
        serverTask { it["cost_value"] == 120.0 }
        home.clickText(screen, "Start date")
        home.dialog().findViewById<DatePicker>(R.id.view_dialog_datepicker).updateDate(2027, 2, 1)
        home.dialog().findViewById<View>(android.R.id.button1).performClick()
        serverTask { (it["start_at"] as String?)?.startsWith("2027-03-01") == true }
        home.clickText(screen, "End date")
        home.dialog().findViewById<DatePicker>(R.id.view_dialog_datepicker).updateDate(2027, 2, 5)
        home.dialog().findViewById<View>(android.R.id.button1).performClick()
        serverTask { (it["end_at"] as String?)?.startsWith("2027-03-05") == true }
        home.clickText(screen, "Tags")
        home.clickText(home.dialog().window!!.decorView, "New tag")
        home.answer("urgent")
        val tag = home.waitFor { server.rows(home.project, "entity_tags").singleOrNull { it["name"] == "urgent" } }
        home.waitFor { server.rows(home.project, "entity_taggings").singleOrNull { it["entity_tag_id"] == tag["id"] && it["entity_id"] == home.task.toString() } }
        home.clickText(screen, "Location")
        val locations = home.waitFor { home.router.backstack.last().controller as? LocationsController }
        // The location list is composed; its row's tap hands the location to the screen's view model.
        val picker = home.waitFor { locations.view }.getTag(R.id.fw_controller_view_tag_id) as LocationsComposeUi
        val viewModel = LocationsComposeUi::class.java.getDeclaredField("viewDelegate").apply { isAccessible = true }.get(picker) as LocationsViewModel
        viewModel.onLocationClicked(home.waitFor { viewModel.state.list.items.map { it.getItem() }.filterIsInstance<FatLocation>().singleOrNull { it.location.name == "Level 2" } })
        serverTask { it["location_id"] == location.toString() }
        home.clickText(screen, "Plan")
        home.clickText(home.dialog().window!!.decorView, "Level 2")
        serverTask { it["floorplan_id"] == plan.toString() }
        home.clickText(screen, "Supplier")
        home.answer("Acme Glass")
        home.waitFor { server.rows(home.project, "task_attributes").singleOrNull { it["text_value"] == "Acme Glass" && it["task_id"] == home.task.toString() } }
        home.clickText(screen, "Panels")
        home.answer("12")
        home.waitFor { server.rows(home.project, "task_attributes").singleOrNull { it["number_value"] == "12" } }
    }
}
