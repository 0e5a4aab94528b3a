package net.cydalio.app.features.user.project.plans.crop

import android.view.View
import androidx.appcompat.widget.Toolbar
import app.attach.TaskController
import app.dashboard.useStorage
import app.dashboard.waitOnline
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.first
import app.reports.clickText
import app.reports.dialog
import app.reports.openTasks
import app.reports.tapTask
import app.sync2.SignedInHome
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.seedPlan

/**
 * A task pinned on a plan: its attach menu's plan crop opens the crop screen on the task's sheet, and Done posts the
 * cropped image on the task as a bubble.
 */
@RunWith(RobolectricTestRunner::class)
class CropIntoTaskTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun croppedPlanIsPostedOnTheTask() {
        server.useStorage()
        var patch: UUID? = null
        val home = SignedInHome(server) {
            val (plan, _) = server.seedPlan(project, "A-101")
            patch = server.addTask(project, "Patch wall", me, fields = mapOf("floorplan_id" to plan.toString(), "pos_x" to 30, "pos_y" to 20,
                "is_local" to true))
        }
        PlanSeed.online()
        val task = home.tapTask<TaskController>(home.openTasks(), "Patch wall")
        val screen = home.waitFor { task.view }
        screen.findViewById<View>(R.id.attach).performClick()
        home.clickText(home.dialog().window!!.decorView, "Plan crop")
        val crop = await { home.router.backstack.lastOrNull()?.controller as? SheetCropController }
        first<Toolbar>(await { crop.view }).menu.performIdentifierAction(R.id.action_done_cropping_map, 0)
        home.waitOnline { server.bubbles(patch!!).singleOrNull { it["file_url"] != null } }
    }
}
