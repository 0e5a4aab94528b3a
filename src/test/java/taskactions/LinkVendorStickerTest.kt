package taskactions

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.semantics.getOrNull
import app.attach.TaskController
import app.dashboard.clickComposeText
import app.dashboard.clickText
import app.dashboard.composeNodes
import app.dashboard.openGroup
import app.dashboard.windows
import app.reports.TasksController
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.UnauthenticatedActivity
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import net.cydalio.qr.ui.activities.QrScannerActivity2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/**
 * From a task's attach menu the QR scanner opens to link a vendor sticker; its ID typed in the scanner's manual
 * entry is linked to the task, and the link reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
class LinkVendorStickerTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun typedStickerIdIsLinkedToTheTask() {
        val home = SignedInHome(server) { payForProject() }
        home.waitFor { runCatching { home.component.daos.taskDao.findFatTask(home.task) }.getOrNull() }
        val tasks = home.openGroup<TasksController>(Group.TASKS)
        val activity = tasks.activity as UnauthenticatedActivity
        activity.openTask(home.task, home.project)
        val task = home.waitFor { home.router.backstack.lastOrNull()?.controller as? TaskController }
        await { task.view?.findViewById<android.view.View>(R.id.attach) }.performClick()
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && clickText(it.window!!.decorView, "Hilti qr sticker item metadata") } }
        val scan = await { generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == QrScannerActivity2::class.java.name } }

        // The scanner's menu offers typing the sticker's ID (its camera can't run here).
        ShadowChoreographer.setPaused(true)
        val scanner = Robolectric.buildActivity(QrScannerActivity2::class.java, scan.intent).setup().get()
        await { composeNodes(scanner.window.decorView).lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        await { windows().firstOrNull { clickComposeText(it, "Add sticker id") } }
        val field = await { windows().flatMap { composeNodes(it) }.firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("8Jh523LJyt9J"))
        await { windows().firstOrNull { clickComposeText(it, "Confirm") } }
        await { scanner.takeIf { it.isFinishing } }
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)

        val link = home.waitFor { server.rows(home.project, "external_qr_code_links").singleOrNull() }
        assertEquals(listOf("8Jh523LJyt9J", home.task.toString()), listOf(link["external_qr_code_id"], link["entity_id"]))
    }
}
