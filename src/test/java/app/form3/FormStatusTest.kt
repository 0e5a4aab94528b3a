package app.form3

import android.content.DialogInterface
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.forms3.SeedInput
import app.forms3.awaitUpload
import app.forms3.find
import app.forms3.tap
import app.forms3.viewOf
import app.sync2.SignedInHome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.FormTemplateSeed
import stubs.server.seedFormTemplate

/**
 * A form's attributes and status: renamed (an empty name refused), given to Ben with a due date; closing it is refused while its required
 * record is empty (the form says so) and done once the record is filled. Each change reaches the server. A closed form's
 * user field refuses a tap (the form says so) instead of opening a user picker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FormStatusTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun attributesChangeAndClosingNeedsRequiredValues() {
        lateinit var seed: FormTemplateSeed
        lateinit var id: UUID
        val home = SignedInHome(server) {
            seed = server.seedFormTemplate(project, me, listOf(SeedInput("Conditions", "string", minValues = 1),
                SeedInput("Inspector", entityType = "User")))
            id = seed.form("North wing")
        }
        val form = openForm(home, id, "North wing")
        val formId = (server.rows(home.project, "forms").single()["id"] as String)
        fun onServer() = server.rows(home.project, "forms").single { it["id"] == formId }
        fun box(label: String) = (home.waitFor { form.view?.let { find(it, label) } }.parent as ViewGroup).let { g ->
            (0 until g.childCount).map { g.getChildAt(it) }.first { it.hasOnClickListeners() } }
        fun type(label: String, text: String) = box(label).let { box ->
            tap(box)
            viewOf(box, EditText::class.java)!!.apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        fun dialog() = home.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        fun close() {
            tap(box("Status"))
            val list = home.waitFor { viewOf(dialog().window!!.decorView, ListView::class.java)?.takeIf { it.adapter.count == 2 } }
            list.performItemClick(null, 1, list.adapter.getItemId(1))
        }

        type("Description", "North wing, level 2")
        home.awaitUpload { onServer().takeIf { it["name"] == "North wing, level 2" } }
        // An empty name is refused: the field keeps editing with the rule shown, the name stays.
        type("Description", "")
        assertEquals("At least 1 characters required", viewOf(box("Description"), EditText::class.java)!!.error)
        assertEquals("North wing, level 2", onServer()["name"])
        type("Description", "North wing, level 2")
        tap(box("Owner"))
        tap(home.waitFor { find(dialog().window!!.decorView, "Ben Ruiz") })
        home.awaitUpload { onServer().takeIf { it["owner_user_id"] == home.colleague.toDouble() } }
        tap(box("Due date"))
        val dates = dialog() as AlertDialog
        viewOf(dates.window!!.decorView, DatePicker::class.java)!!.updateDate(2024, 5, 30)
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        home.awaitUpload { onServer().takeIf { it["due_date"] == "2024-06-30" } }

        close()
        home.awaitUpload { form.view?.let { find(it, "Form can not update status fill out required fields") } }
        assertEquals(seed.open.toString(), onServer()["form_template_form_status_id"])
        type("Conditions *", "Dry")
        home.awaitUpload { server.rows(home.project, "form_section_record_input_values").singleOrNull() }
        close()
        home.awaitUpload { onServer().takeIf { it["form_template_form_status_id"] == seed.closed.toString() } }

        // Tapping the closed form's user field is refused: no user picker opens, so no user gets linked.
        home.waitFor { form.view?.let { find(it, "Closed") } }
        val statuses = ShadowDialog.getLatestDialog()
        tap(home.waitFor { form.view?.let { find(it, "Inspector") } }.parent as ViewGroup)
        val refusal = "Form submitted so not editable"
        val shown = home.waitFor {
            ShadowDialog.getLatestDialog()?.takeIf { it !== statuses && it.isShowing }?.let { "a picker" } ?: "refused".takeIf {
                form.activity?.window?.decorView?.let { find(it, refusal) } != null || ShadowToast.getTextOfLatestToast() == refusal }
        }
        assertEquals("refused", shown)
        assertEquals(emptyList<Any>(), server.rows(home.project, "form_section_record_input_values").mapNotNull { it["user_id"] })
    }
}
