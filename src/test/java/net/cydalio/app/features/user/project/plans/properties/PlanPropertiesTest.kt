package net.cydalio.app.features.user.project.plans.properties

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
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
import java.util.UUID

/** The plan's details (from the plan screen's overflow): a new name and description and an added tag reach the server. */
@RunWith(RobolectricTestRunner::class)
class PlanPropertiesTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun renamedDescribedAndTaggedPlanReachesTheServer() {
        lateinit var plan: UUID
        val seed = PlanSeed.signedIn(server) { plan = server.seedPlan(project, "A-101", "Ground floor").first }
        val home = seed.home
        val paging = seed.openPlan("A-101")
        first<Toolbar>(paging.view!!).menu.performIdentifierAction(R.id.action_overflow, 0)
        row(await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, "Plan details") } }).performClick()
        val properties = await { (home.router.backstack.lastOrNull()?.controller as? PlanPropertiesController)?.view }

        fun edit(entry: String, text: String) {
            row(await { find(properties, entry) }).performClick()
            val prompt = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findViewById<EditText>(R.id.text_input) }
            prompt.setText(text)
            (prompt.rootView.findViewById<View>(net.cydalio.dialog.R.id.positive_button)).performClick()
        }
        edit("Plan name", "A-101 rev")
        await { server.rows(home.project, "floorplans").single().takeIf { it["name"] == "A-101 rev" } }
        edit("Description", "Level one")
        await { server.rows(home.project, "floorplans").single().takeIf { it["description"] == "Level one" } }

        first<androidx.recyclerview.widget.RecyclerView>(properties).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        row(await { find(properties, "Add tag") }).findViewById<View>(R.id.label_container).performClick()
        properties.findViewById<AutoCompleteTextView>(R.id.input).apply { setText("Structural") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val tag = await { server.rows(home.project, "entity_tags").singleOrNull() }
        assertEquals("structural", tag["name"])
        val tagging = await { server.rows(home.project, "entity_taggings").singleOrNull() }
        assertEquals(tag["id"] to plan.toString(), tagging["entity_tag_id"] to tagging["entity_id"])
    }
}

