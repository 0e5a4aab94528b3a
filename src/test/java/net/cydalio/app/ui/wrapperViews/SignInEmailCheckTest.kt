package net.cydalio.app.ui.wrapperViews

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ui.hyperlink.AuthFormView
import java.time.Duration
import net.cydalio.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The sign-in e-mail screen (AuthFormView with its SignUpForm, as AuthEmailController binds them):
 * an empty e-mail is refused with the required-field error, a valid one is passed on for the
 * SSO lookup.
 */
@RunWith(RobolectricTestRunner::class)
class SignInEmailCheckTest {

    @Test
    fun emptyEmailIsRefusedAndAValidOneIsPassedOn() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.FwAppTheme_Base_Light)
        val activity = controller.setup().get()
        val ui = AuthFormView(isForSignIn = true)
        activity.setContentView(ui.createView(activity))
        val checked = mutableListOf<String>()
        SignUpForm(ui, object : SignUpForm.SignUpCallback {
            override fun onSignUp(firstName: String, lastName: String, email: String, password: String) = Unit
            override fun onEmailChecked(email: String) { checked += email }
            override fun onSubmitRequested() = Unit
        })

        ui.continueButton.performClick()
        assertEquals(activity.getString(R.string.fw_required_field), ui.emailContainer.error?.toString())
        assertEquals(emptyList<String>(), checked)

        ui.emailInput.setText(" demo@example.com ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ui.continueButton.performClick()
        assertNull(ui.emailContainer.error)
        assertEquals(listOf("demo@example.com"), checked)
    }
}
