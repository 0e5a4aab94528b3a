package app.attach

import android.content.Intent
import android.view.View
import app.qrcode.QrCodeController
import app.reports.clickText
import app.reports.deviceOnline
import app.reports.dialog
import app.reports.openTasks
import app.reports.tapTask
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** The task screen's menu shares the task: its link as text, its report as an e-mail, its QR code, and its report as a PDF. */
@RunWith(RobolectricTestRunner::class)
class ShareTaskTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theTaskIsSharedAsALinkAndAnEmailReport() {
        val home = SignedInHome(server) { payForProject() }
        val task = home.tapTask<TaskController>(home.openTasks(), "Fix railing")
        val activity = shadowOf(task.activity!!)
        home.waitFor { task.view?.findViewById<View>(R.id.fw_task_menu) }.performClick()
        home.clickText(home.dialog().window!!.decorView, "Share link")
        val link = home.waitFor { activity.nextStartedActivity }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, link.action)
        assertTrue(link.getStringExtra(Intent.EXTRA_TITLE)!!.endsWith("Fix railing"))
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT)!!.contains(home.task.toString()))
        task.view!!.findViewById<View>(R.id.fw_task_menu).performClick()
        home.clickText(home.dialog().window!!.decorView, "Email")
        val report = home.waitFor { activity.nextStartedActivity }.let { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: it }
        assertTrue(report.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("Fix railing"))
        // Its QR code opens on the QR code screen.
        task.view!!.findViewById<View>(R.id.fw_task_menu).performClick()
        home.clickText(home.dialog().window!!.decorView, "Qr code")
        home.waitFor { home.router.backstack.last().controller as? QrCodeController }
        home.router.popCurrentController()
        // A PDF export needs the device online.
        deviceOnline()
        task.view!!.findViewById<View>(R.id.fw_task_menu).performClick()
        home.clickText(home.dialog().window!!.decorView, "Pdf export")
        // The server renders the report; the app downloads it and opens it in the PDF viewer.
        home.waitFor { generateSequence { activity.nextStartedActivity }.firstOrNull { it.component?.className == PdfViewCtrlActivity::class.java.name } }
    }
}
