package app.form3

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.form.FormSection2
import app.forms3.SeedInput
import app.forms3.awaitUpload
import app.forms3.find
import app.forms3.onTop
import app.forms3.openFormsTab
import app.forms3.tap
import app.forms3.viewOf
import app.sync2.SignedInHome
import javax.net.ssl.HttpsURLConnection
import net.cydalio.app.R
import net.cydalio.app.features.user.project.forms.form.detail.handler.FillablePdfFormHandler
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.work.worker.PersistedFileUploadWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedFormTemplate

/**
 * A fillable PDF form: its PDF section opens the template's PDF in the viewer, a field filled there is saved when
 * the viewer goes to the background, and the filled PDF (in the file storage) and its link reach the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FillPdfFormTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun filledFieldIsSavedAndUploaded() {
        // A one-page PDF whose form has one text field, Inspector.
        val pdf = "%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R /AcroForm << /Fields [4 0 R] >> >>\nendobj\n" +
            "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Annots [4 0 R] >>\nendobj\n" +
            "4 0 obj\n<< /Type /Annot /Subtype /Widget /FT /Tx /T (Inspector) /Rect [20 150 180 170] /P 3 0 R >>\nendobj\ntrailer\n<< /Size 5 /Root 1 0 R >>\n%%EOF\n"
        lateinit var id: UUID
        val home = SignedInHome(server) {
            val templatePdf = server.addRow(project, "fillable_pdf_form_template_attachments", mapOf("name" to "Permit.pdf",
                "resolved_conflict" to false, "file_size" to pdf.length, "creator_user_id" to me, "last_editor_user_id" to me,
                "file_url" to "http://127.0.0.1:$port" + server.addFile("permit.pdf", pdf.toByteArray())))
            id = server.seedFormTemplate(project, me, listOf(SeedInput("Permit", entityType = "FillablePdfFormAttachment", defaultEntityId = templatePdf)),
                type = "fillable_pdf").form("Permit north")
        }
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", server.startStorage().path)
        HttpsURLConnection.setDefaultSSLSocketFactory(server.storageTls.socketFactory)
        val forms = home.openFormsTab(id)
        tap(home.waitFor { forms.view?.let { find(it, "Permit north") } })
        val form = home.onTop<FillableFormController>()

        // The PDF section's preview, tapped (the fillable form screen is drawn by Compose: its handler is called).
        val ui = home.waitFor { form.view }.getTag(R.id.fw_controller_view_tag_id) as CollapsibleSection
        fun <T> part(name: String) = CollapsibleSection::class.java.getDeclaredField(name).apply { isAccessible = true }.get(ui) as T
        val section = home.waitFor { part<FormDetailPresenter>("delegate").state.sections.items.filterIsInstance<FormSection2.FillablePdf>().firstOrNull() }
        part<FillablePdfFormHandler>("formHandler").submitRecordInput(section.content.resource, section.content.recordInputId, section.content.recordValueId)
        val opened = home.waitFor { generateSequence { shadowOf(form.activity).nextStartedActivity }.firstOrNull { it.component?.className == PdfViewCtrlActivity::class.java.name } }

        val viewer = Robolectric.buildActivity(PdfViewCtrlActivity::class.java, opened).setup()
        val field = home.waitFor { viewOf(viewer.get().window.decorView, EditText::class.java) { it.hint == "Inspector" } }
        field.setText("Ana Lopez")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        viewer.pause()
        // The filled PDF's upload, a background work, once its record is stored; then the PDF's attachment is sent at
        // the app's next upload pass, which a network change starts at once.
        val app = RuntimeEnvironment.getApplication()
        val file = home.waitFor { home.component.daos.fileToBeUploadedDao.findAll().singleOrNull() }
        val stored = home.waitFor {
            WorkManager.getInstance(app).getWorkInfosByTag(PersistedFileUploadWorker::class.java.name).get()
                .forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.run { setAllConstraintsMet(it.id); setInitialDelayMet(it.id) } }
            server.storedObject(file.s3Bucket, file.s3FileName)
        }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val filled = home.awaitUpload { server.rows(home.project, "fillable_pdf_form_attachments").singleOrNull() }
        assertTrue((filled["file_url"] as String).endsWith("/" + file.s3FileName))
        assertTrue(Regex("4 0 obj\\s*<<[^>]*/T \\(Inspector\\)[^>]*/V \\(Ana Lopez\\)").containsMatchIn(stored.toString(Charsets.ISO_8859_1)))
        val link = home.awaitUpload { server.rows(home.project, "form_section_record_input_values").singleOrNull() }
        assertEquals(listOf("FillablePdfFormAttachment", filled["id"]), listOf(link["value_type"], link["value_id"]))
    }
}
