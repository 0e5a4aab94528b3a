package app.plans

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import app.plans.PlanSeed.Companion.row
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.filestack.activities.FilestackActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.seedPlan
import stubs.server.png

/**
 * The plans list's add button: the file picker (its SDK's stand-in, over the system's document picker) uploads the
 * picked image, its dialog is confirmed, and the sheet upload reaches the server, which makes a plan of it (a
 * floorplan named after the file with one sheet of the image); the list then shows that plan.
 */
@RunWith(RobolectricTestRunner::class)
class UploadPlansTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun pickedImageBecomesAPlan() {
        val seed = PlanSeed.signedIn(server) { server.seedPlan(project, "A-101") }
        val home = seed.home
        val plans = seed.openPlans("A-101")
        // The backend reads the uploaded file where the picker's storage keeps it.
        server.pickerStorage = File(RuntimeEnvironment.getApplication().filesDir, "dralalin")

        first<FloatingActionButton>(plans.view!!).performClick()
        val toPicker = await {
            generateSequence { shadowOf(plans.activity).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == FilestackActivity::class.java.name }
        }
        val picker = Robolectric.buildActivity(FilestackActivity::class.java, toPicker.intent).setup().get()
        val documents = await { shadowOf(picker).nextStartedActivityForResult }
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "B-301 Roof.png").apply { writeBytes(png(300, 200, 0x33AA33)) }
        shadowOf(picker).receiveResult(documents.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The dialog lists the picked file; once its upload is done (no progress left on its row), it is confirmed.
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        await { find(dialog.window!!.decorView, "B-301 Roof.png")?.let { row(it) }?.takeIf { first<ProgressBar>(it).visibility != View.VISIBLE } }
        dialog.findViewById<Button>(R.id.positive_button).performClick()
        shadowOf(plans.activity).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val upload = await { server.rows(home.project, "sheet_uploads").singleOrNull() }
        assertEquals("B-301 Roof.png", upload["name"])
        val sheet = await { server.rows(home.project, "sheets").firstOrNull { it["name"] == "B-301 Roof" } }
        assertEquals(300 to 200, sheet["original_width"] to sheet["original_height"])
        // The list's pull to refresh syncs the project: the new plan comes down.
        val pull = first<SwipeRefreshLayout>(plans.view!!)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        await { find(plans.view!!, "B-301 Roof") }
    }
}


