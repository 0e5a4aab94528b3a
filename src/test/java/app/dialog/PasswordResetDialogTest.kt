package app.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.time.Duration
import net.cydalio.app.R
import net.cydalio.app.ui.activities.unauthenticated.AuthActivity
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.activities.unauthenticated.idle
import net.cydalio.app.ui.activities.unauthenticated.next
import net.cydalio.app.ui.activities.unauthenticated.pointAppAt
import net.cydalio.app.ui.activities.unauthenticated.start
import net.cydalio.app.ui.activities.unauthenticated.top
import net.cydalio.app.ui.controllers.unauthenticated.SignInPasswordController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/**
 * From the program's start to the password screen, "forgot password" sends the reset request under
 * the shared loading dialog (DialogRequestHandler) and then shows the shared simple dialog
 * (SimpleDialogs) telling the user what to do next; its OK button closes it.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordResetDialogTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun forgotPasswordMailsTheResetAndShowsTheFurtherActionDialog() {
        pointAppAt(server)
        server.addUser("ana@example.com", "secret-1", "Ana", "Lopez")
        val auth = next(start(SplashScreenActivity::class.java), AuthActivity::class.java)
        top(auth).view!!.findViewById<View>(R.id.sign_in_button).performClick()
        await { top(auth).view?.findViewById<EditText>(R.id.email_input) }.setText("ana@example.com")
        idle(Duration.ofSeconds(1))
        top(auth).view!!.findViewById<View>(R.id.button_continue).performClick()
        val password = await { (top(auth) as? SignInPasswordController)?.view }

        val before = ShadowDialog.getShownDialogs().size
        password.findViewById<View>(R.id.forgot_password_button).performClick()
        val dialog = await { // the loading dialog shows no message
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && message(it).isNotEmpty() }
        }
        assertEquals(auth.getString(R.string.fw_password_reset_further_action), message(dialog))
        // the loading dialog came first and is gone
        assertEquals(listOf(false, true), ShadowDialog.getShownDialogs().drop(before).map { it.isShowing })
        assertEquals(listOf("ana@example.com" to "password_reset"), server.outbox.map { it.to to it.purpose })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(Duration.ofMillis(100))
        assertFalse(dialog.isShowing)
    }

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString().orEmpty()
}
