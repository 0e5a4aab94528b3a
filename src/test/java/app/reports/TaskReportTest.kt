package app.reports

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sync2.SignedInHome
import java.net.URL
import net.cydalio.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/**
 * A paid project's task report: the report template picked from the tasks list's report dialog keeps its
 * recipients; Send has the server generate the report (a PDF of the project's tasks) and mail its link to them.
 */
@RunWith(RobolectricTestRunner::class)
class TaskReportTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun reportFromATemplateIsMailedToItsRecipients() {
        val home = SignedInHome(server) {
            server.setProjectFields(project, mapOf("plan_name" to "Business", "is_premium" to true))
            server.addRow(project, "report_templates", mapOf("name" to "Weekly", "user_id" to me, "data" to mapOf("recipients" to "ben@example.com")))
        }
        val list = home.openTasks()
        home.waitFor { home.component.daos.reportTemplateDao.findById(server.rows(home.project, "report_templates").single()["id"].let { java.util.UUID.fromString(it as String) }) }
        list.onTaskDeleted() // TaskActionPresenter.clearSelection's callback: nothing in the program calls it (see README)
        home.clickText(home.dialog().findViewById<RecyclerView>(R.id.list), "Weekly")
        val send = home.waitFor { home.dialog().findViewById<View>(net.cydalio.dialog.R.id.positive_button)?.takeIf { it.isEnabled && it.isShown } }
        send.performClick()
        val mail = home.waitFor { server.outbox.firstOrNull { it.purpose == "report" } }
        assertEquals("ben@example.com", mail.to)
        val report = URL("http://127.0.0.1:${home.port}${mail.token}").readBytes().toString(Charsets.ISO_8859_1)
        assertTrue(report.startsWith("%PDF") && "Fix railing" in report)
    }
}
