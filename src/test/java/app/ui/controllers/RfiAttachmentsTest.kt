package app.ui.controllers

import android.view.ViewGroup
import app.dashboard.clickComposeText
import app.dashboard.clickText
import app.dashboard.openGroup
import app.rfi.list.RfisController
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.authenticated.CameraActivityForRfi
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedAttachment
import stubs.server.seedRfi
import stubs.server.seedPmGroup

/**
 * A draft RFI's "add attachment": a project file picked in the file dialog is attached (its RFI attachment
 * reaches the server) and opens in the PDF viewer when tapped; "take photo" starts the RFI camera.
 */
@RunWith(RobolectricTestRunner::class)
class RfiAttachmentsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun attachesProjectFileAndOpensIt() {
        lateinit var rfi: UUID
        lateinit var file: UUID
        val home = SignedInHome(server) {
            val group = server.seedPmGroup(project, me)
            server.setMemberFields(project, me, mapOf("pm_group_id" to group.toString(), "pm_role" to "manager"))
            rfi = server.seedRfi(project, me, "Stair width", group, mapOf("question" to "Which width?"))
            file = server.seedAttachment(project, me, "Stair detail.pdf")
        }
        home.waitFor { home.component.daos.attachmentDao.findById(file)?.let { home.component.daos.rfiDao.findById(rfi) } }
        val rfis = home.openGroup<RfisController>(Group.RFIS)
        await { rfis.view?.takeIf { clickComposeText(it, "Stair width") } }
        val detail = home.waitFor { home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController }
        val attachments = detail.view!!.findViewById<ViewGroup>(R.id.rfi_question_attachments_group)

        fun pick(vararg choices: String) {
            attachments.findViewById<android.view.View>(R.id.group_content).performClick()
            for (choice in choices) await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && clickText(it.window!!.decorView, choice) } }
        }
        pick("Photo", "Take photo")
        await { generateSequence { shadowOf(detail.activity).nextStartedActivity }.firstOrNull { it.component?.className == CameraActivityForRfi::class.java.name } }

        pick("File", "Stair detail.pdf")
        home.waitFor { server.rows(home.project, "rfi_attachments").singleOrNull()?.takeIf { it["attachment_id"] == file.toString() && it["rfi_id"] == rfi.toString() } }
        await { attachments.takeIf { clickText(it, "Stair detail.pdf") } }
        await { generateSequence { shadowOf(detail.activity).nextStartedActivity }.firstOrNull { it.component?.className == PdfViewCtrlActivity::class.java.name } }
    }
}
