package account.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** The projects menu's "Profile" shows the user's account; a first name entered there reaches the server. */
@RunWith(RobolectricTestRunner::class)
class OwnProfileTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun userRenamesHerself() {
        val home = SignedInHome(server)
        home.presenter.openUserProfile()
        val account = home.waitFor { (home.router.backstack.lastOrNull()?.controller as? UserAccountController)?.view }
        val firstName = account.findViewById<View>(R.id.first_name_entry)
        home.waitFor { firstName.findViewById<TextView>(R.id.settings_entry_value).text.toString().takeIf { it == "Ana" } }
        firstName.performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.text_input).setText("Anna")
        ShadowDialog.getLatestDialog().findViewById<View>(net.cydalio.dialog.R.id.positive_button).performClick()
        home.waitFor { server.profile(home.me)["first_name"]?.takeIf { it == "Anna" } }
        home.waitFor { firstName.findViewById<TextView>(R.id.settings_entry_value).text.toString().takeIf { it == "Anna" } }
    }
}
