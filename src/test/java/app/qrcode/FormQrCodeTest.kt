package app.qrcode

import androidx.appcompat.widget.Toolbar
import app.dashboard.texts
import app.form3.openForm
import app.forms3.find
import app.forms3.pause
import app.forms3.tap
import app.forms3.viewOf
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.UUID
import stubs.server.StandInServer
import stubs.server.seedFormTemplate

/** A form's action sheet (the toolbar's more button) "QR code" shows the form's QR code with its project and name. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FormQrCodeTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun showsFormQrCode() {
        lateinit var id: UUID
        val home = SignedInHome(server) { id = server.seedFormTemplate(project, me).form("North wing") }
        val form = openForm(home, id, "North wing")
        val toolbar = home.waitFor { form.view?.takeIf { find(it, "Site") != null }?.let { viewOf(it, Toolbar::class.java) } }
        pause()
        toolbar.menu.performIdentifierAction(R.id.form_menu_overflow, 0)
        tap(home.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, "Qr code") } })

        val qr = home.waitFor { home.router.backstack.lastOrNull()?.controller as? QrCodeController }
        home.waitFor { qr.view?.let { texts(it) }?.takeIf { "Harbour Tower" in it && it.any { text -> text.endsWith("North wing") } } }
    }
}
