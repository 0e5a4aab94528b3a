package app.belmetia.selection

import android.app.Activity
import android.content.Intent
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import app.dashboard.ProjectController
import app.dashboard.openGroup
import app.dashboard.shows
import app.reports.TasksController
import app.sync2.SignedInHome
import com.bluelinelabs.conductor.Router
import net.cydalio.app.ui.activities.unauthenticated.DeepLinkHandlerActivity
import net.cydalio.app.ui.activities.unauthenticated.HomeActivity
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import net.cydalio.app.ui.activities.unauthenticated.UnauthenticatedActivity
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.activities.unauthenticated.start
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
 * A vendor sticker scanned from the tasks list (the scanner's camera can't run here, so the test hands back the
 * link it reads) opens the project that holds the sticker's link (synced from the server) on its tasks, showing the
 * linked task.
 */
@RunWith(RobolectricTestRunner::class)
class FindStickerTasksTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun scannedStickerOpensItsTasks() {
        val home = SignedInHome(server) {
            server.addRow(project, "external_qr_code_links", mapOf("external_qr_code_id" to "8Jh523LJyt9J", "entity_type" to "Task",
                "entity_id" to task.toString(), "creator_user_id" to colleague, "last_editor_user_id" to colleague))
        }
        home.waitFor { home.component.daos.belmeTiaCodesDao.selectByExternalQRCode("8Jh523LJyt9J").singleOrNull() }
        val tasks = home.openGroup<TasksController>(Group.TASKS)
        fun bars(v: android.view.View): List<Toolbar> = ((v as? Toolbar)?.let { listOf(it) } ?: emptyList()) +
            ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { bars(g.getChildAt(it)) } } ?: emptyList())
        val toolbar = await { tasks.view?.let { bars(it) }?.firstOrNull { it.menu.size() > 0 } }
        (toolbar.menu as MenuBuilder).performItemAction(toolbar.menu.getItem(toolbar.menu.size() - 1), 0)
        val activity = tasks.activity!!
        val scan = await { generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == QrScannerActivity2::class.java.name } }
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "https://cfs-dm.hilti.com/qrc/8Jh523LJyt9J/"))

        val link = start(DeepLinkHandlerActivity::class.java, await { started(activity, DeepLinkHandlerActivity::class.java) })
        val splash = start(SplashScreenActivity::class.java, await { started(link, SplashScreenActivity::class.java) })
        val opened = start(HomeActivity::class.java, await { started(splash, HomeActivity::class.java) })
        val router = UnauthenticatedActivity::class.java.getDeclaredField("router").apply { isAccessible = true }.get(opened) as Router
        val project = await { router.backstack.lastOrNull()?.controller as? ProjectController }
        val sticker = await { project.childRouters.firstNotNullOfOrNull { it.backstack.lastOrNull()?.controller as? TasksController } }
        assertEquals(Group.TASKS, ProjectController::class.java.getDeclaredField("selectedGroup").apply { isAccessible = true }.get(project))
        await { sticker.view?.takeIf { shows(it, "Fix railing") } }
    }

    private fun started(from: Activity, type: Class<*>) =
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
}
