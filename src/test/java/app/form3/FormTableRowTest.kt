package app.form3

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.forms3.SeedInput
import app.forms3.awaitUpload
import app.forms3.find
import app.forms3.onTop
import app.forms3.tap
import app.forms3.viewOf
import app.sync2.SignedInHome
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID
import stubs.server.StandInServer
import stubs.server.seedFormTemplate

/**
 * A form's table (a record that holds rows): "+ New entry" adds a row and opens it; its value filled in reaches the
 * server with the row, and the form lists the row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FormTableRowTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun rowAddedAndFilled() {
        lateinit var id: UUID
        val home = SignedInHome(server) { id = server.seedFormTemplate(project, me, listOf(SeedInput("Crew", "string", maxValues = 5))).form("North wing") }
        val form = openForm(home, id, "North wing")
        tap(home.waitFor { form.view?.let { find(it, "+ New entry") } })
        val row = home.onTop<FormRecordValueController>()
        val box = (home.waitFor { row.view?.let { find(it, "Crew") } }.parent as ViewGroup).let { g ->
            (0 until g.childCount).map { g.getChildAt(it) }.first { it.hasOnClickListeners() } }
        tap(box)
        viewOf(box, EditText::class.java)!!.apply { setText("Ana and Ben") }.onEditorAction(EditorInfo.IME_ACTION_DONE)

        val value = home.awaitUpload { server.rows(home.project, "data_type_values").singleOrNull { it["string_value"] == "Ana and Ben" } }
        val link = home.awaitUpload { server.rows(home.project, "form_section_record_input_values").singleOrNull { it["value_id"] == value["id"] } }
        home.awaitUpload { server.rows(home.project, "form_section_record_values").singleOrNull { it["id"] == link["form_section_record_value_id"] } }
        home.router.handleBack()
        home.waitFor { form.view?.let { find(it, "Ana and Ben") } }
    }
}
