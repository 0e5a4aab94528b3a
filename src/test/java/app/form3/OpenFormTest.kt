package app.form3

import android.view.View
import app.forms3.find
import app.forms3.onTop
import app.forms3.openFormsTab
import app.forms3.awaitUpload
import app.sync2.SignedInHome
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedFormTemplate

/** Tapping a form in the forms tab opens it: its attributes (name, owner, status) and its sections and records show. */
@RunWith(RobolectricTestRunner::class)
class OpenFormTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun tappedFormOpensWithItsSections() {
        lateinit var id: UUID
        val home = SignedInHome(server) { id = server.seedFormTemplate(project, me).form("North wing") }
        val form = openForm(home, id, "North wing")
        val view = form.view!!
        for (shown in listOf("North wing", "Ana Lopez", "Open", "Site", "Conditions")) home.waitFor { find(view, shown) }
    }
}

/** Opens the forms tab and taps the form [id] named [name] in it (seeded before the first sync); gives the form's screen. */
fun openForm(home: SignedInHome, id: UUID, name: String): FormController {
    val forms = home.openFormsTab(id)
    val row = home.awaitUpload { forms.view?.let { find(it, name) } }
    generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    return home.onTop<FormController>()
}
