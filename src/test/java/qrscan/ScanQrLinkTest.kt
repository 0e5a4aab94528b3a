package qrscan

import android.app.Activity
import android.content.Intent
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import app.dashboard.openGroup
import app.reports.TasksController
import app.sync2.SignedInHome
import net.cydalio.app.ui.activities.unauthenticated.DeepLinkHandlerActivity
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import net.cydalio.qr.ui.activities.QrScannerActivity2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * The tasks list's scan button starts the QR scanner in search mode; the link the scanner reads (its camera can't
 * run here, so the test hands back the scanner's result) is opened through the app's deep link handler.
 */
@RunWith(RobolectricTestRunner::class)
class ScanQrLinkTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun scannedLinkOpensInTheApp() {
        val home = SignedInHome(server)
        val tasks = home.openGroup<TasksController>(Group.TASKS)
        fun bars(v: android.view.View): List<Toolbar> = ((v as? Toolbar)?.let { listOf(it) } ?: emptyList()) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { bars(g.getChildAt(it)) } } ?: emptyList())
        // The list's toolbar holds the scan button.
        val toolbar = await { tasks.view?.let { bars(it) }?.firstOrNull { it.menu.size() > 0 } }
        (toolbar.menu as MenuBuilder).performItemAction(toolbar.menu.getItem(toolbar.menu.size() - 1), 0)
        val activity = tasks.activity!!
        val scan = await { generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == QrScannerActivity2::class.java.name } }
        assertEquals(ScanMode.SearchMode::class.java.name, scan.intent.getStringExtra("qr_mode_key"))

        val link = "https://app.product.example/#/projects/${home.project}/tasks/${home.task}"
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", link).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"))
        val opened = await { generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == DeepLinkHandlerActivity::class.java.name } }
        assertEquals(link, opened.data.toString())
        assertEquals(true, opened.getBooleanExtra("is_from_internal_camera", false))
    }
}
