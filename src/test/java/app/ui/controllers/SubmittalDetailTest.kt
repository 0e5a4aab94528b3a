package app.ui.controllers

import app.dashboard.clickComposeText
import app.dashboard.clickText
import app.dashboard.openGroup
import app.dashboard.shows
import app.dashboard.syncUntil
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.controllers.authenticated.SubmittalsController
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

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
        val home = SignedInHome(server)
        val by = mapOf("creator_user_id" to home.colleague, "last_editor_user_id" to home.colleague)
        val group = server.addRow(home.project, "pm_groups", by + mapOf("code" to "GC", "name" to "General contractor")).toString()
        val submittal = server.addRow(home.project, "submittals", by + mapOf("name" to "Curtain wall", "status" to "pending_review",
            "number" to 2, "code" to "GC", "revision_number" to 0, "creator_pm_group_id" to group, "description" to "Glazing and frames",
            "assignee_user_id" to home.me))
        // Newest first (by the server's creation time): the review follows the request.
        fun action(outcome: String, extra: Map<String, Any?>) = server.addRow(home.project, "selranex_actions", by + extra + mapOf(
            "selranex_id" to submittal.toString(), "outcome" to outcome, "revision_number" to 0))
        val request = action("requested", mapOf("assignee_user_id" to home.colleague,
            "content" to mapOf("notes" to "Glass samples attached", "response" to null)))
        val review = action("pending_review", mapOf("assignee_user_id" to home.me))
        val url = "http://127.0.0.1:${home.port}" + server.addFile("wall.pdf", "%PDF-1.4".toByteArray())
        val file = server.addRow(home.project, "selranex_attachments", by + mapOf("selranex_id" to submittal.toString(),
            "selranex_action_id" to request.toString(), "attachment_id" to java.util.UUID.randomUUID().toString(), "name" to "Wall spec.pdf",
            "kind" to "existing_file", "file_url" to url))
        home.syncUntil { home.component.daos.selranexAttachmentDao.findById(file)?.let { home.component.daos.selranexActionDao.findById(review) } }
        val submittals = home.openGroup<SubmittalsController>(Group.SUBMITTALS)
        await { submittals.view?.takeIf { clickComposeText(it, "Curtain wall") } }
        val detail = home.waitFor { home.router.backstack.lastOrNull()?.controller as? SelranexDetailsController }
        // The current step (the review Ana owes) shows as a status line under the submittal's details.
        await { detail.view?.takeIf { shows(it, "Glazing and frames") && shows(it, "Ana Lopez") } }

        detail.view!!.findViewById<android.view.View>(R.id.history_button_layout).performClick()
        val history = home.waitFor { home.router.backstack.lastOrNull()?.controller as? SelranexActionsController }
        await { history.view?.takeIf { shows(it, "Glass samples attached") && clickText(it, "Wall spec.pdf") } }
        await { generateSequence { shadowOf(history.activity).nextStartedActivity }.firstOrNull { it.component?.className == PdfViewCtrlActivity::class.java.name } }
    }
}
