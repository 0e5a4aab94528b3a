package app.form3

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.forms3.SeedInput
import app.forms3.awaitUpload
import app.forms3.find
import app.forms3.viewOf
import app.sync2.SignedInHome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedFolder
import stubs.server.seedPlan
import stubs.server.seedFormTemplate

/**
 * A form's records filled in on its screen: a text and a number typed, a checkbox ticked, a date, a user, a plan and
 * a strict data type's value picked; the values show and reach the server as data type values and input values.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FillRecordValuesTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun valuesFilledInReachTheServer() {
        lateinit var id: UUID
        lateinit var plan: UUID
        val home = SignedInHome(server) {
            plan = server.seedPlan(project, "Level 2", folder = server.seedFolder(project, "Structure")).first
            id = server.seedFormTemplate(project, me, listOf(SeedInput("Conditions", "string"), SeedInput("Workers", "bigint"),
                SeedInput("Safe", "checkbox"), SeedInput("Inspected on", "date"), SeedInput("Inspector", entityType = "User"),
                SeedInput("Plan", entityType = "Floorplan"), SeedInput("Sky", "string", options = listOf("Sunny", "Rainy")))).form("North wing")
        }
        val form = openForm(home, id, "North wing")
        fun row(label: String) = home.waitFor { form.view?.let { find(it, label) } }.parent as ViewGroup
        fun pick(text: String) = generateSequence(home.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, text) } }) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        fun type(label: String, text: String) {
            val box = row(label).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.first { it.hasOnClickListeners() } }
            box.performClick()
            viewOf(box, EditText::class.java)!!.apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        type("Conditions", "Dry and windy")
        type("Workers", "12")
        // A checkbox's first tap sets it empty, the next one yes.
        row("Safe").performClick()
        home.awaitUpload { server.rows(home.project, "data_type_values").singleOrNull { it["checkbox_value"] == "empty" } }
        row("Safe").performClick()
        row("Inspected on").performClick()
        val dates = home.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        viewOf(dates.window!!.decorView, DatePicker::class.java)!!.updateDate(2024, 4, 17)
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        row("Inspector").performClick()
        pick("Ben Ruiz")
        row("Plan").performClick()
        pick("Level 2")
        row("Sky").performClick()
        pick("Rainy")
        for (shown in listOf("May 17, 2024", "Ben Ruiz", "Level 2")) home.waitFor { form.view?.let { find(it, shown) } }

        // The last edits' values reach the server after their links do.
        home.awaitUpload { server.rows(home.project, "data_type_values").takeIf { v -> v.any { it["checkbox_value"] == "yes" } && v.any { it["string_value"] == "Rainy" } } }
        val links = home.awaitUpload { server.rows(home.project, "form_section_record_input_values").takeIf { it.size == 7 } }
        val values = server.rows(home.project, "data_type_values").associateBy { it["id"] }
        val typed = links.mapNotNull { values[it["value_id"]] }
        assertEquals(listOf("Dry and windy", 12.0, "yes", "2024-05-17", "Rainy"),
            listOf("string_value", "bigint_value", "checkbox_value", "date_value").map { key -> typed.firstNotNullOf { it[key] } } +
                typed.filter { it["string_value"] != "Dry and windy" }.mapNotNull { it["string_value"] })
        assertEquals(listOf(home.colleague.toDouble()), links.mapNotNull { it["user_id"] })
        assertEquals(listOf(plan.toString()), links.filter { it["value_type"] == "Floorplan" }.map { it["value_id"] })
    }
}
