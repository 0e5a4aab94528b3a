package app.ui.hyperlink

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.binding.AuthEmailBinding
import com.google.android.material.textfield.TextInputLayout
import net.cydalio.app.R
import net.cydalio.app.ui.lib.DualInputFormView
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Builds the e-mail screen of sign-in and sign-up from AuthEmailBinding: name fields (sign-up
 * only), e-mail, password (sign-up only), continue button and the marketing disclaimer. The
 * lateinit fields are set in createView.
 */
class AuthFormView(private val isForSignIn: Boolean) : ViewFactory, DualInputFormView {

    override lateinit var rootView: View
        private set
    override lateinit var primaryLayout: TextInputLayout
        private set
    override lateinit var secondaryLayout: TextInputLayout
        private set
    override lateinit var primaryInput: EditText
        private set
    override lateinit var secondaryInput: EditText
        private set
    lateinit var emailContainer: TextInputLayout
        private set
    lateinit var emailInput: EditText
        private set
    lateinit var passwordContainer: TextInputLayout
        private set
    lateinit var passwordInput: EditText
        private set
    lateinit var continueButton: Button
        private set
    lateinit var disclaimerText: TextView
        private set

    fun getIsForSignIn(): Boolean = isForSignIn

    override fun createView(context: Context): View {
        val binding = AuthEmailBinding.inflate(LayoutInflater.from(context))
        rootView = binding.root
        // The name form crosses its pairs, as with RequestDemoFormView: the primary (first-name)
        // input goes with the secondary layout's slot and the reverse.
        primaryLayout = binding.lastNameInputLayout.container
        primaryLayout.hint = context.getString(R.string.fw_last_name)
        primaryInput = binding.firstNameInputLayout.inputEntry
        secondaryLayout = binding.firstNameInputLayout.container
        secondaryLayout.hint = context.getString(R.string.fw_first_name)
        secondaryInput = binding.lastNameInputLayout.inputEntry
        emailContainer = binding.emailContainer.container
        emailContainer.hint = context.getString(R.string.fw_email)
        emailInput = binding.emailContainer.inputEntry.apply { id = R.id.email_input }
        passwordContainer = binding.passwordContainer.inputLayout
        passwordContainer.hint = context.getString(R.string.fw_password)
        passwordInput = binding.passwordContainer.inputEntry.apply { id = R.id.password_input }
        continueButton = binding.continueButton
        continueButton.text = context.getString(R.string.fw_continue)
        disclaimerText = binding.disclaimerText
        disclaimerText.movementMethod = LinkMovementMethod.getInstance()
        // Sign-in asks for the e-mail only; names, password and disclaimer belong to sign-up.
        val signUpOnly = if (isForSignIn) View.GONE else View.VISIBLE
        listOf<View>(
            primaryLayout, secondaryLayout, passwordContainer, disclaimerText,
            binding.spaceFirstLastName, binding.spaceLastEmail, binding.spaceEmailPassword,
            binding.spaceButtonDisclaimer,
        ).forEach { it.visibility = signUpOnly }
        return binding.root
    }
}
