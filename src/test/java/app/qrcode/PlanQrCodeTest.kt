package app.qrcode

import androidx.appcompat.widget.Toolbar
import app.dashboard.texts
import app.plans.PlanSeed
import app.plans.PlanSeed.Companion.find
import app.plans.PlanSeed.Companion.first
import app.plans.PlanSeed.Companion.row
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.seedPlan

/** The plan screen's overflow "QR code" shows the plan's QR code with its project and name. */
@RunWith(RobolectricTestRunner::class)
class PlanQrCodeTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun showsPlanQrCode() {
        val seed = PlanSeed.signedIn(server) { server.seedPlan(project, "A-101", "Ground floor") }
        val home = seed.home
        val paging = seed.openPlan("A-101")
        first<Toolbar>(paging.view!!).menu.performIdentifierAction(R.id.action_overflow, 0)
        row(await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, "Qr code") } }).performClick()

        val qr = home.waitFor { home.router.backstack.lastOrNull()?.controller as? QrCodeController }
        await { qr.view?.let { texts(it) }?.takeIf { "Harbour Tower" in it && "A-101" in it } }
    }
}
