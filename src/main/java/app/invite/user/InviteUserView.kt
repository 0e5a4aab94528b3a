/*
 * Drives the invite form: an email field with validation, a role picker limited by the inviting
 * user's role, and cancel and confirm buttons. The init block wires the role listener, then the
 * hint and counter, then the text watcher, then the buttons. showRole, called through
 * InviteUserPresenterView, enables only the roles the given role may grant and picks a default
 * unless a still-allowed choice exists. Confirm trims the text, checks the length bounds, and
 * either shows an error on the layout or hands the email and selected role to the InviteCallback.
 */
package app.invite.user

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.canvas.widgets.setVisible
import app.ui.viewext.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import java.util.LinkedList
import net.cydalio.app.R
import net.cydalio.app.lib.EmailValidator
import net.cydalio.app.lib.LengthWatcher
import net.cydalio.app.lib.Validator
import net.cydalio.app.ui.lib.ButtonEnablingTextWatcher
import net.cydalio.app.ui.lib.views.UserRolesView
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.dialog.R as DialogR
import net.cydalio.models.lib.ProjectUserRole
import textinput.setTextAndSelectEnd

class InviteUserView(
    private val rootView: ViewGroup,
    private val minEmailLength: Int,
    private val maxEmailLength: Int,
    private val callback: InviteCallback
) : BaseMvpView(rootView.context), InviteUserPresenter.InviteUserPresenterView {

    private val rolesView: UserRolesView = ViewUtils.findViewTyped(rootView, R.id.roles)
    private val positiveButton: Button = ViewUtils.findViewTyped(rootView, DialogR.id.positive_button)
    private val negativeButton: Button = ViewUtils.findViewTyped(rootView, DialogR.id.negative_button)
    private val inputField: EditText = ViewUtils.findViewTyped(rootView, R.id.text_input)
    private val inputLayout: TextInputLayout = ViewUtils.findViewTyped(rootView, R.id.text_input_container)

    /**
     * Mirrors the role picked in rolesView through the listener from setupRoleSelection, and is
     * null when nothing is selected; it is sent along with the email on confirm.
     */
    private var selectedRole: ProjectUserRole? = null

    init {
        setupRoleSelection()
        setupInputLayout()
        setupTextWatcher()
        setupButtons()
    }

    override fun showRole(role: ProjectUserRole) {
        // Each flag is true when role is at least that level; for example, role MEMBER gives admin
        // false, member true and follower true.
        val admin = ProjectUserRole.ADMIN.checkRole(role)
        val member = ProjectUserRole.MEMBER.checkRole(role)
        val follower = ProjectUserRole.FOLLOWER.checkRole(role)

        rolesView.setAllowedRoles(admin, member, follower)

        // Copied to a local so the null check and checkRole use one value of the mutable property.
        val current = selectedRole
        // For example, a selected FOLLOWER with role ADMIN returns here and the user's choice is
        // kept.
        if (current != null && current.checkRole(role)) {
            // ensure we don't overwrite the last selected item
            return
        }

        when {
            // As a default, ADMIN or MEMBER selects member and FOLLOWER selects follower; any
            // other role clears the selection, and admin is never chosen by default.
            ProjectUserRole.MEMBER.checkRole(role) -> rolesView.selectMember()
            ProjectUserRole.FOLLOWER.checkRole(role) -> rolesView.selectFollower()
            else -> rolesView.clearSelection()
        }
    }

    private fun getString(resId: Int, vararg formatArgs: Any): String {
        return rolesView.context.getString(resId, *formatArgs)
    }

    private fun setupRoleSelection() {
        rolesView.roleSelectionListener = object : UserRolesView.RoleSelectionListener {
            private fun selectRole(role: ProjectUserRole?) {
                selectedRole = role
            }

            override fun onAdminSelected() = selectRole(ProjectUserRole.ADMIN)
            override fun onMemberSelected() = selectRole(ProjectUserRole.MEMBER)
            override fun onFollowerSelected() = selectRole(ProjectUserRole.FOLLOWER)
            override fun onSelectionCleared() = selectRole(null)
        }

        // set initial selection
        rolesView.clearSelection()
        // Every role stays disabled until showRole supplies the current user's role.
        rolesView.setAllowedRoles(false, false, false)
    }

    private fun setupInputLayout() {
        inputLayout.isHintAnimationEnabled = false
        inputLayout.hint = getString(R.string.fw_invite_user_example)

        // setup maxlength
        if (maxEmailLength > 0) {
            // A maxEmailLength of zero or less means no upper bound, so no counter is shown.
            inputLayout.isCounterEnabled = true
            inputLayout.counterMaxLength = maxEmailLength
        }
    }

    private fun setupTextWatcher() {
        // The email variation selects the keyboard type, and the multi-line flag lets the text
        // span several lines.
        inputField.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE

        val rules = LinkedList<Validator<CharSequence, Boolean>>().apply {
            add(EmailValidator())

            // EmailValidator is always added; the length rule is added only when at least one
            // bound is positive.
            if (minEmailLength > 0 || maxEmailLength > 0) {
                add(LengthWatcher(minEmailLength, maxEmailLength))
            }
        }

        inputField.addTextChangedListener(
            ButtonEnablingTextWatcher(
                positiveButton,
                inputLayout,
                rules
            )
        )
    }

    private fun setupButtons() {
        ViewUtils.requireView(rootView, R.id.buttons_container).setVisible()

        negativeButton.setText(R.string.fw_cancel)
        negativeButton.setOnClickListener { v ->
            onCancelClicked(v)
        }

        positiveButton.setText(R.string.fw_confirm)
        // Disables confirm before any typing when a positive minimum exceeds the current length,
        // for example minEmailLength 5 with an empty field.
        if (minEmailLength > 0 && minEmailLength > inputField.length()) {
            positiveButton.isEnabled = false
        }
        positiveButton.setOnClickListener { v ->
            onConfirmClicked(v)
        }
    }

    private fun onCancelClicked(v: View) {
        callback.cancel()
    }

    private fun onConfirmClicked(v: View) {
        // The trimmed text is written back into the field, so the user sees exactly what is
        // checked; null text is validated as an empty string.
        val input = inputField.text?.toString()?.trim()
        setTextAndSelectEnd(inputField, input)
        validateInput(input ?: "")
    }

    /**
     * The maximum check runs after the minimum check, so it wins when both fail; maxLength is the
     * format argument for the message, for example min 3, max 10 and a 12-character input show
     * fw_maximum_length with 10.
     */
    private fun validateInput(inputText: String) {
        var message: Int?
        var maxLength: Int?

        if (minEmailLength > 0 && inputText.length < minEmailLength) {
            message = R.string.fw_minimum_length
            maxLength = minEmailLength
        } else {
            message = null
            maxLength = null
        }

        if (maxEmailLength > 0 && inputText.length > maxEmailLength) {
            message = R.string.fw_maximum_length
            maxLength = maxEmailLength
        }

        // message and maxLength are always set together, so a non-null pair means one of the
        // bounds failed.
        if (message != null && maxLength != null) {
            inputLayout.isErrorEnabled = true
            inputLayout.error = getString(message, maxLength)
        } else {
            callback.submit(inputText, selectedRole)
        }
    }

    companion object {
        /**
         * Returns true when [role] is at least as high as this role.
         */
        private fun ProjectUserRole.checkRole(role: ProjectUserRole): Boolean {
            // Any receiver other than the three listed returns false, for example
            // UNKNOWN.checkRole(ADMIN).
            return when (this) {
                ProjectUserRole.ADMIN -> role == ProjectUserRole.ADMIN
                ProjectUserRole.MEMBER -> role == ProjectUserRole.ADMIN || role == ProjectUserRole.MEMBER
                ProjectUserRole.FOLLOWER -> role == ProjectUserRole.ADMIN || role == ProjectUserRole.MEMBER ||
                        role == ProjectUserRole.FOLLOWER
                else -> false
            }
        }
    }
}
