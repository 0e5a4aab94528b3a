package app.form3

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.dashboard.composeNodes
import app.dashboard.tap
import app.dashboard.text
import app.dashboard.texts
import app.dashboard.windows
import app.forms3.SeedInput
import app.forms3.awaitUpload
import app.forms3.find
import app.forms3.onTop
import app.forms3.openFormsTab
import app.sync2.SignedInHome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.FormTemplateSeed
import stubs.server.StandInServer
import stubs.server.seedFormTemplate
import java.time.LocalDate
import java.time.format.DateTimeFormatter.ofPattern
import java.util.Locale
import java.util.UUID

/**
 * A fillable PDF form's screen: its bar shows the form's name, template and status; the header section renames it
 * (an empty name refused) and sets its due date, shown as a date; the bar's status sheet closes it, each reaching the
 * server; the bar's back closes the screen; its more button's sheet (no duplicate for a fillable form) deletes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FillableFormBarTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun barRenamesClosesGoesBackAndDeletes() {
        val pdf = "%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n" +
            "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>\nendobj\ntrailer\n<< /Size 4 /Root 1 0 R >>\n%%EOF\n"
        lateinit var seed: FormTemplateSeed
        lateinit var id: UUID
        val home = SignedInHome(server) {
            val templatePdf = server.addRow(project, "fillable_pdf_form_template_attachments", mapOf("name" to "Permit.pdf",
                "resolved_conflict" to false, "file_size" to pdf.length, "creator_user_id" to me, "last_editor_user_id" to me,
                "file_url" to "http://127.0.0.1:$port" + server.addFile("permit.pdf", pdf.toByteArray())))
            seed = server.seedFormTemplate(project, me, listOf(SeedInput("Permit", entityType = "FillablePdfFormAttachment", defaultEntityId = templatePdf)),
                type = "fillable_pdf")
            id = seed.form("Permit north")
        }
        val forms = home.openFormsTab(id)
        app.forms3.tap(home.waitFor { forms.view?.let { find(it, "Permit north") } })
        var form = home.onTop<FillableFormController>()
        fun onServer() = server.rows(home.project, "forms").single()
        fun shown(vararg text: String) = home.waitFor { form.view?.takeIf { texts(it).containsAll(text.toList()) } }

        shown("Permit north", "Daily report #1", "Open")
        // The header section, opened: its name field renamed (Done), then emptied, which is refused.
        home.tap("Form details title", form.view)
        fun rename(to: String) {
            val field = home.waitFor { composeNodes(form.view!!).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } }
            field.config[SemanticsActions.SetText].action!!(AnnotatedString(to))
            field.config[SemanticsActions.OnImeAction].action!!()
        }
        rename("Permit north B")
        home.awaitUpload { onServer().takeIf { it["name"] == "Permit north B" } }
        shown("Permit north B")
        rename("")
        home.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Requested action could not be performed" } }
        assertEquals("Permit north B", onServer()["name"])
        // Its titles have their width; a due date picked (the 24th of the month the picker opens on) reads as a date.
        assertTrue(composeNodes(form.view!!).first { it.text() == "Form details title" }.size.width > 0)
        home.tap("Due date", form.view)
        val due = LocalDate.now().withDayOfMonth(24)
        val day = home.waitFor { composeNodes(windows().last()).firstOrNull { it.text()?.contains(due.format(ofPattern("MMMM d, yyyy", Locale.US))) == true } }
        day.config[SemanticsActions.OnClick].action!!()
        home.tap("Ok")
        home.awaitUpload { onServer().takeIf { it["due_date"] == due.toString() } }
        home.waitFor { form.view?.takeIf { view -> texts(view).any { due.format(ofPattern("MMM d, yyyy", Locale.US)) in it } } }

        home.tap("Open", form.view)
        home.tap("Closed")
        home.awaitUpload { onServer().takeIf { it["form_template_form_status_id"] == seed.closed.toString() } }
        shown("Closed")

        // The bar's back (its first button) closes the screen.
        val back = composeNodes(form.view!!).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }
        back.config[SemanticsActions.OnClick].action!!()
        home.waitFor { home.router.backstack.takeIf { stack -> stack.none { it.controller is FillableFormController } } }

        app.forms3.tap(home.waitFor { forms.view?.let { find(it, "Permit north B") } })
        form = home.onTop<FillableFormController>()
        shown("Permit north B")
        home.tap("Cd more options", form.view)
        val sheet = home.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.takeIf { find(it, "Form delete") != null } }
        assertNull(find(sheet, "Form duplicate"))
        app.forms3.tap(find(sheet, "Form delete")!!)
        app.forms3.tap(home.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, "Confirm") } })
        home.awaitUpload { onServer()["deleted_at"] }
        home.waitFor { home.router.backstack.takeIf { stack -> stack.none { it.controller is FillableFormController } } }
    }
}
