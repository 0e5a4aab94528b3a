package app.ui.controllers

import app.dashboard.clickComposeText
import app.dashboard.clickText
import app.dashboard.openGroup
import app.dashboard.shows
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.controllers.authenticated.SubmittalsController
import net.cydalio.app.ui.lib.Group
import net.cydalio.app.ui.models.FileInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedSubmittalAction
import stubs.server.seedSubmittal
import stubs.server.seedPmGroup

/**
 * A submittal opened from the list shows its details and its current step; its history button opens the action
 * history, whose earlier request shows its notes and the file sent with it, which opens in the PDF viewer.
 */
@RunWith(RobolectricTestRunner::class)
class SubmittalDetailTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun showsDetailsHistoryAndAttachment() {
        lateinit var review: UUID
        lateinit var file: UUID
        val home = SignedInHome(server) {
            val by = mapOf("creator_user_id" to colleague, "last_editor_user_id" to colleague)
            val submittal = server.seedSubmittal(project, colleague, "Curtain wall", server.seedPmGroup(project, colleague), mapOf(
                "status" to "pending_review", "number" to 2, "description" to "Glazing and frames", "assignee_user_id" to me))
            // Newest first (by the server's creation time): the review follows the request.
            val request = server.seedSubmittalAction(project, colleague, submittal, "requested", mapOf("assignee_user_id" to colleague,
                "content" to mapOf("notes" to "Glass samples attached", "response" to null)))
            review = server.seedSubmittalAction(project, colleague, submittal, "pending_review", mapOf("assignee_user_id" to me))
            val url = "http://127.0.0.1:$port" + server.addFile("wall.pdf", "%PDF-1.4".toByteArray())
            file = server.addRow(project, "selranex_attachments", by + mapOf("selranex_id" to submittal.toString(),
                "selranex_action_id" to request.toString(), "attachment_id" to UUID.randomUUID().toString(), "name" to "Wall spec.pdf",
                "kind" to "existing_file", "file_url" to url))
        }
        home.waitFor { home.component.daos.submittalAttachmentDao.findById(file)?.let { home.component.daos.submittalActionDao.findById(review) } }
        val submittals = home.openGroup<SubmittalsController>(Group.SUBMITTALS)
        await { submittals.view?.takeIf { clickComposeText(it, "Curtain wall") } }
        val detail = home.waitFor { home.router.backstack.lastOrNull()?.controller as? SubmittalDetailsController }
        // The current step (the review Ana owes) shows as a status line under the submittal's details.
        await { detail.view?.takeIf { shows(it, "Glazing and frames") && shows(it, "Ana Lopez") } }

        detail.view!!.findViewById<android.view.View>(R.id.history_button_layout).performClick()
        val history = home.waitFor { home.router.backstack.lastOrNull()?.controller as? SubmittalActionsController }
        await { history.view?.takeIf { shows(it, "Glass samples attached") && clickText(it, "Wall spec.pdf") } }
        val viewer = await { generateSequence { shadowOf(history.activity).nextStartedActivity }.firstOrNull { it.component?.className == PdfViewCtrlActivity::class.java.name } }
        // It goes as a submittal attachment, so a save of its markup is not taken for an ordinary attachment's.
        assertEquals(FileInfo.Source.SELRANEX_ATTACHMENT, viewer.getParcelableExtra<FileInfo>("${PdfViewCtrlActivity::class.qualifiedName}.file_info_key")!!.source)
    }
}
