package app.qrcode

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.dashboard.clickComposeText
import app.dashboard.texts
import app.dashboard.openGroup
import app.reports.TasksController
import app.sync2.SignedInHome
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StandInServer

/** A long press on a task in the list shows its QR code; "download as PDF" has the server lay it out as a PDF, which opens in the viewer. */
@RunWith(RobolectricTestRunner::class)
class TaskQrCodeTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun showsTaskQrCodeAndExportsItAsPdf() {
        val home = SignedInHome(server)
        // The device is online (the export checks before it asks the server).
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        home.waitFor { runCatching { home.component.daos.taskDao.findFatTask(home.task) }.getOrNull() }
        val tasks = home.openGroup<TasksController>(Group.TASKS)
        // A long press on the task's row shows its QR code.
        await { tasks.view?.let { rowOf(it, "Fix railing") }?.takeIf { it.performLongClick() } }

        val qr = home.waitFor { home.router.backstack.lastOrNull()?.controller as? QrCodeController }
        await { qr.view?.let { texts(it) }?.takeIf { "Harbour Tower" in it && "Task #1 | Fix railing" in it } }
        await { qr.view?.takeIf { clickComposeText(it, "Download as pdf") } }
        await { generateSequence { shadowOf(qr.activity).nextStartedActivity }.firstOrNull { it.component?.className == PdfViewCtrlActivity::class.java.name } }
    }

    private fun rowOf(view: android.view.View, text: String): android.view.View? =
        if ((view as? android.widget.TextView)?.text?.toString() == text) generateSequence<android.view.View>(view) { it.parent as? android.view.View }.firstOrNull { it.isLongClickable }
        else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { rowOf(g.getChildAt(it), text) } }
}
