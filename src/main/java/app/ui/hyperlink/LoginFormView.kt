/*
 * Inflates the password sign-in layout and keeps references to its container, email and password
 * fields and two buttons so callers can wire up behaviour. createView must run before any property
 * or hideContainer/showContainer is used, because every lateinit field is assigned only there.
 * Each createView call inflates a fresh layout and repoints all fields at it. The email field is
 * made non-focusable and not long-clickable, while the password field takes focus and asks for the
 * keyboard.
 */
package app.ui.hyperlink

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.canvas.widgets.setInvisible
import app.canvas.widgets.setVisible
import app.ui.bold
import app.widgets.KeyboardHelper
import com.google.android.material.textfield.TextInputLayout
import net.cydalio.app.R
import net.cydalio.app.ui.lib.TextFieldStyler
import net.cydalio.app.ui.lib.ViewFactory

class LoginFormView : ViewFactory {

    private lateinit var container: ViewGroup
    private lateinit var emailContainer: TextInputLayout
    lateinit var emailInput: EditText
        private set
    lateinit var passwordContainer: TextInputLayout
        private set
    lateinit var passwordInput: EditText
        private set
    lateinit var signInButton: Button
        private set
    lateinit var forgotPasswordButton: Button
        private set

    /**
     * Both act on the inner container found in createView, not on the root view it returns;
     * calling either before createView throws UninitializedPropertyAccessException.
     */
    fun hideContainer() = container.setInvisible()
    fun showContainer() = container.setVisible()

    override fun createView(context: Context): View {
        return View.inflate(context, R.layout.layout_auth_password, null).also {
            container = it.findViewById(R.id.auth_password_container)
            it.findViewById<TextView>(R.id.login_title_view).bold()
            with(TextFieldStyler) {
                emailContainer = it.findViewById<TextInputLayout>(R.id.email_container).apply {
                    hint = context.getString(R.string.fw_email)
                    // The id is set after styling, so the entry found inside the layout ends up
                    // with R.id.email_input whatever id it had in the XML.
                    emailInput = findInputEntry(this).apply {
                        styleEmailInput()
                        id = R.id.email_input
                        // With focus and long-press disabled, the email entry cannot take focus,
                        // which leaves the password entry as the one that requests it below.
                        isFocusable = false
                        isLongClickable = false
                    }
                }
                passwordContainer = it.findViewById<TextInputLayout>(R.id.password_container).apply {
                    hint = context.getString(R.string.fw_password)
                    passwordInput = findInputEntry(this).apply {
                        styleNextInput()
                        id = R.id.password_input
                        requestFocus()
                        with(KeyboardHelper) {
                            // this@apply is the password EditText, not the surrounding
                            // TextInputLayout, so the keyboard is requested for the field that
                            // just took focus.
                            postShowKeyboard(this@apply)
                        }
                    }
                }
            }
            signInButton = it.findViewById(R.id.sign_in_button)
            forgotPasswordButton = it.findViewById(R.id.forgot_password_button)
        }
    }
}
