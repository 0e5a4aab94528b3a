package app.form3

import android.content.Intent
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.widget.Toolbar
import app.forms3.awaitUpload
import app.forms3.find
import app.forms3.tap
import app.forms3.pause
import app.forms3.viewOf
import app.sync2.SignedInHome
import java.net.URL
import net.cydalio.app.R
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.fragments.DocumentViewerFragment
import net.cydalio.app.ui.models.FileInfo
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedFormTemplate

/**
 * A form's action sheet (the toolbar's more button): its PDF export opens the server's rendering of the form in the
 * PDF viewer, which mails it; its link is shared, and it is duplicated; the copy, deleted, is gone on the server and its
 * screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FormActionsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun exportShareDuplicateAndDelete() {
        lateinit var id: UUID
        val home = SignedInHome(server) { id = server.seedFormTemplate(project, me).form("North wing") }
        // The export needs the network, which the app checks first.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val form = openForm(home, id, "North wing")
        fun act(controller: FormController, action: String) {
            val toolbar = home.waitFor { controller.view?.takeIf { find(it, "Site") != null }?.let { viewOf(it, Toolbar::class.java) } }
            pause()
            toolbar.menu.performIdentifierAction(R.id.form_menu_overflow, 0)
            tap(home.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, action) } })
        }
        fun started(test: (Intent) -> Boolean) = home.waitFor { generateSequence { shadowOf(form.activity).nextStartedActivity }.firstOrNull(test) }

        act(form, "Pdf export")
        val viewer = started { it.component?.className == PdfViewCtrlActivity::class.java.name }
        val pdf = viewer.extras!!.keySet().firstNotNullOf { viewer.extras!!.get(it) as? FileInfo }.fullUrl
        val text = URL(pdf).readBytes().toString(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF") && "(North wing)" in text && "(Conditions: )" in text)
        // The viewer's share action (its menu, which the stand-in viewer doesn't draw) mails the PDF.
        val pdfViewer = Robolectric.buildActivity(PdfViewCtrlActivity::class.java, viewer).setup().get()
        home.waitFor { pdfViewer.supportFragmentManager.fragments.filterIsInstance<DocumentViewerFragment>().firstOrNull() }
            .onOptionsItemSelected(RoboMenuItem(com.soldebex.pdf.tools.R.id.action_share))
        val mail = home.waitFor { generateSequence { shadowOf(pdfViewer).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
            .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", mail.type)
        assertTrue(mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!.endsWith(".pdf"))

        act(form, "Share link")
        val share = started { it.action == Intent.ACTION_CHOOSER }
        val formId = server.rows(home.project, "forms").single()["id"] as String
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/forms/$formId"))

        act(form, "Form duplicate")
        val copy = home.waitFor { (home.router.backstack.last().controller as? FormController)?.takeIf { it !== form } }
        val copyId = home.awaitUpload { server.rows(home.project, "forms").map { it["id"] }.singleOrNull { it != formId } }
        act(copy, "Form delete")
        tap(home.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, "Confirm") } })
        home.awaitUpload { server.rows(home.project, "forms").single { it["id"] == copyId }["deleted_at"] }
        home.waitFor { home.router.backstack.takeIf { stack -> stack.none { it.controller is FormController } } }
        assertEquals(null, server.rows(home.project, "forms").single { it["id"] == formId }["deleted_at"])
    }
}
