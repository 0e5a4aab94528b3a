package app.form3

import android.view.View
import app.forms3.FormSeed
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

/** Tapping a form in the forms tab opens it: its attributes (name, owner, status) and its sections and records show. */
@RunWith(RobolectricTestRunner::class)
class OpenFormTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun tappedFormOpensWithItsSections() {
        val home = SignedInHome(server)
        val form = openForm(home, FormSeed(server, home), "North wing")
        val view = form.view!!
        for (shown in listOf("North wing", "Ana Lopez", "Open", "Site", "Conditions")) home.waitFor { find(view, shown) }
    }
}

/** Opens the forms tab and taps the form named [name] in it; gives the form's screen. */
fun openForm(home: SignedInHome, seed: FormSeed, name: String, startAt: String? = null): FormController {
    val forms = home.openFormsTab(seed.form(name, startAt = startAt))
    val row = home.awaitUpload { forms.view?.let { find(it, name) } }
    generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    return home.onTop<FormController>()
}
