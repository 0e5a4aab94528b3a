package app.forms3

import android.view.View
import android.widget.EditText
import app.form3.FormController
import app.sync2.SignedInHome
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.FormTemplateSeed
import stubs.server.seedFormTemplate

/**
 * The forms tab's add button: a template picked and a name given (an empty one is refused) make a form of the
 * template, which opens and reaches the server with the template's sections, records and inputs.
 */
@RunWith(RobolectricTestRunner::class)
class CreateFormTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun formMadeFromTemplateOpensAndReachesServer() {
        lateinit var seed: FormTemplateSeed
        lateinit var north: UUID
        val home = SignedInHome(server) {
            seed = server.seedFormTemplate(project, me)
            north = seed.form("North wing")
        }
        val forms = home.openFormsTab(north)
        home.waitFor { forms.view?.let { find(it, "North wing") } }
        viewOf(forms.view!!, FloatingActionButton::class.java)!!.performClick()
        val picker = home.waitFor { ShadowDialog.getLatestDialog()?.window?.decorView }
        val template = home.waitFor { find(picker, "Daily report") }
        generateSequence(template) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val prompt = home.waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { it !== picker } }
        // An empty name is refused: Confirm starts disabled, and a blank one is trimmed and refused with the rule shown.
        val confirm = find(prompt, "Confirm")!!
        assertFalse(confirm.isEnabled)
        viewOf(prompt, EditText::class.java)!!.setText("   ")
        confirm.performClick()
        home.waitFor { viewOf(prompt, TextInputLayout::class.java)?.error?.takeIf { it.startsWith("The minimum length is") } }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        viewOf(prompt, EditText::class.java)!!.setText("West wing")
        confirm.performClick()

        val form = home.onTop<FormController>()
        for (shown in listOf("West wing", "Open", "Site", "Conditions")) home.waitFor { form.view?.let { find(it, shown) } }
        val made = home.awaitUpload { server.rows(home.project, "forms").singleOrNull { it["name"] == "West wing" } }
        assertEquals(seed.template.toString(), made["form_template_id"])
        val section = home.awaitUpload { server.rows(home.project, "form_sections").singleOrNull { it["form_id"] == made["id"] } }
        val record = home.awaitUpload { server.rows(home.project, "form_section_records").singleOrNull { it["form_section_id"] == section["id"] } }
        home.awaitUpload { server.rows(home.project, "form_section_record_inputs").singleOrNull { it["form_section_record_id"] == record["id"] } }
    }
}
