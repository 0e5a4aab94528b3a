package net.cydalio.app.ui.activities.unauthenticated

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import app.verification.EmailVerificationController
import app.verification.EmailVerificationResultController
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.unauthenticated.SignUpCompanyInfoController
import net.cydalio.app.ui.controllers.verification.EmailVerificationController2
import net.cydalio.app.ui.controllers.verification.EmailVerificationResultUiState.EmailConfirmationState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StandInServer

/**
 * From the program's start: sign-up with company info reaches the e-mail verification screen, and
 * the mailed link's result screen follows the server (a token it refuses shows the link-expired
 * screen, the mailed one confirms the account and opens home).
 */
@RunWith(RobolectricTestRunner::class)
class SignUpVerificationTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun signUpReachesVerificationAndTheResultFollowsTheServer() {
        pointAppAt(server)
        val auth = next(start(SplashScreenActivity::class.java), AuthActivity::class.java)
        top(auth).view!!.findViewById<View>(R.id.sign_up_button).performClick()
        val form = await { top(auth).view?.takeIf { it.findViewById<View>(R.id.first_name_input_layout) != null } }
        entry(form, R.id.last_name_input_layout).setText("Ortiz")
        form.findViewById<View>(R.id.button_continue).performClick() // the first name left blank
        assertEquals(auth.getString(R.string.fw_required_field), form.findViewById<TextInputLayout>(R.id.first_name_input_layout).error?.toString())
        entry(form, R.id.first_name_input_layout).setText("Ben")
        form.findViewById<EditText>(R.id.email_input).setText("ben@example.com")
        form.findViewById<EditText>(R.id.password_input).setText("secret-12")
        idle(Duration.ofSeconds(1))
        form.findViewById<View>(R.id.button_continue).performClick()

        val company = await { (top(auth) as? SignUpCompanyInfoController)?.view }
        company.findViewById<EditText>(R.id.company_input).setText("Ortiz Builders")
        pick(company, R.id.company_type_input, 1) // general contractor
        pick(company, R.id.number_of_employees_input, 0)
        company.findViewById<EditText>(R.id.phone_input).setText("9876543210")
        company.findViewById<View>(R.id.sign_up_button).performClick()
        await { top(auth) as? EmailVerificationController }
        val token = await { server.pendingConfirmationToken("ben@example.com") }

        val refused = openLink(token.reversed())
        await { resultState(refused)?.takeIf { it == EmailConfirmationState.EXPIRED } } // the server refused it
        assertEquals(null, shadowOf(refused).nextStartedActivity)

        // Confirmed, the verification screen leaves its refresh spinner running until the screen goes,
        // which Robolectric never does: frames now come only as the test advances the clock.
        ShadowChoreographer.setPaused(true)
        next(openLink(token), HomeActivity::class.java)
    }

    /** Opens the mailed link as the system would: DeepLinkHandlerActivity, then the splash screen. */
    private fun openLink(token: String): Activity {
        val link = Uri.parse("https://app.product.example/auth/confirm_email?token=$token&purpose=registration")
        val handler = start(DeepLinkHandlerActivity::class.java, Intent(Intent.ACTION_VIEW, link))
        return next(next(handler, SplashScreenActivity::class.java), AuthActivity::class.java)
    }

    /** Opens the picker of [field] the way a tap does (it takes the focus), and taps its [entry]. */
    private fun pick(screen: View, field: Int, entry: Int) {
        val shown = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        screen.findViewById<View>(field).requestFocus()
        val popup = await { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it !== shown && it.isShowing } }
        val list = popup.contentView as ListView
        list.adapter.getView(entry, null, list).performClick()
    }

    /** What the link's result screen shows (its delegate's state). */
    private fun resultState(auth: Activity): EmailConfirmationState? {
        val ui = (top(auth) as? EmailVerificationResultController)?.view?.getTag(R.id.fw_controller_view_tag_id) ?: return null
        val delegate = ui.javaClass.getDeclaredField("delegate").apply { isAccessible = true }.get(ui)
        return (delegate as EmailVerificationController2).uiState.state
    }

    private fun entry(root: View, include: Int): EditText = root.findViewById<View>(include).findViewById(R.id.input_entry)
}
