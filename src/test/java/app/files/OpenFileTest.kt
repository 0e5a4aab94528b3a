package app.files

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dashboard.openTab
import app.dashboard.tap
import app.dashboard.texts
import app.sync2.SignedInHome
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Tapping a file in the files tab downloads it and opens it: a PDF in the app's PDF viewer, titled with the
 * file's name; another document in the app the device has for its type.
 */
@RunWith(RobolectricTestRunner::class)
class OpenFileTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun tappedFilesOpenInTheirViewers() {
        val home = SignedInHome(server) {
            for ((name, content) in listOf("specs.pdf" to pdf(), "notes.docx" to "minutes".toByteArray())) {
                server.addRow(project, "attachments", mapOf("name" to name, "kind" to "file", "folder_id" to null,
                    "file_url" to "http://127.0.0.1:$port" + server.addFile(name, content), "creator_user_id" to me,
                    "last_editor_user_id" to me))
            }
        }
        home.waitFor { home.component.daos.attachmentDao.findActiveNonHiddenFilesIn(home.me, home.project, false).takeIf { it.size == 2 } }
        val files = home.openTab<FilesController>(Group.FILES, "Files")
        home.waitFor { texts(files.view!!).takeIf { "specs.pdf" in it } }

        home.tap("specs.pdf", files.view)
        val toViewer = started(home, files) { it.component?.className == PdfViewCtrlActivity::class.java.name }
        val viewer = Robolectric.buildActivity(PdfViewCtrlActivity::class.java, toViewer).setup().get()
        home.waitFor { viewer.window.decorView.takeIf { shows(it, "specs.pdf") } }

        home.tap("notes.docx", files.view)
        val open = started(home, files) { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", open.type)
    }

    private fun started(home: SignedInHome, files: FilesController, matches: (Intent) -> Boolean): Intent =
        home.waitFor { generateSequence { shadowOf(files.activity).nextStartedActivity }.firstOrNull(matches) }

    private fun shows(v: View, text: String): Boolean =
        (v as? TextView)?.text?.toString() == text || (v as? ViewGroup)?.let { g -> (0 until g.childCount).any { shows(g.getChildAt(it), text) } } == true

    /** A one-page PDF with its cross-reference table. */
    private fun pdf(): ByteArray {
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray()
    }
}
