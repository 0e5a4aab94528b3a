package app.ui.controllers

import android.view.View
import android.view.ViewGroup
import app.dashboard.clickComposeText
import app.dashboard.openGroup
import app.dashboard.shows
import app.rfi.list.RfisController
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedRfi

/** An answered RFI shows its answer section with the answer, read-only (the answer is given on the web). */
@RunWith(RobolectricTestRunner::class)
class RfiAnswerTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun answeredRfiShowsItsAnswer() {
        lateinit var rfi: UUID
        val home = SignedInHome(server) {
            rfi = server.seedRfi(project, me, "Stair width", fields = mapOf("question" to "Which width?", "answer" to "1.2 m",
                "status" to "answered", "last_editor_user_id" to colleague, "rfi_number" to 3))
        }
        home.waitFor { home.component.daos.rfiDao.findById(rfi) }
        val rfis = home.openGroup<RfisController>(Group.RFIS)
        await { rfis.view?.takeIf { clickComposeText(it, "Stair width") } }
        val view = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController)?.view }
        val section = view.findViewById<View>(R.id.rfi_answer_section)
        await { section.takeIf { it.visibility == View.VISIBLE && shows(it, "1.2 m") } }
        val answer = view.findViewById<ViewGroup>(R.id.rfi_answer_group).findViewById<ViewGroup>(R.id.text_group).getChildAt(0) as ViewGroup
        answer.performClick()
        assertFalse(answer.getChildAt(1).isShown)
        assertEquals(View.VISIBLE, answer.getChildAt(0).visibility)
    }
}
