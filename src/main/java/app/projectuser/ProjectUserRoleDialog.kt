/*
 * Builds a role-picker dialog that marks the current role, greys out roles the caller may not
 * grant and reports the chosen role. The dialog is created lazily, so the binding, click handlers
 * and colors are set up on the first show or dismissAndNotify. Clicking a role row dismisses the
 * dialog and then calls RoleListener with that role.
 */
package app.projectuser

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.children
import app.binding.DialogProjectUserAccessBinding
import app.dialog2.DialogControllerFactory
import app.dialog2.getMaterialDialogTheme
import app.ui.viewext.ColorUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.themes.R

class ProjectUserRoleDialog(private val context: Context, private val highestAccessibleUserRole: ProjectUserRole, private val currentAccess: ProjectUserRole?, private val listener: RoleListener) {

    fun show() = dialog.show()

    private val dialog by lazy {
        val builder = MaterialAlertDialogBuilder(context, context.getMaterialDialogTheme())
        val binding = DialogProjectUserAccessBinding.inflate(LayoutInflater.from(context))

        // The current role's label is tinted blue. A null or other role matches no label, so
        // nothing is tinted.
        when (currentAccess) {
            ProjectUserRole.ADMIN -> binding.adminText
            ProjectUserRole.MEMBER -> binding.memberText
            ProjectUserRole.FOLLOWER -> binding.followerText
            else -> null
        }?.let {
            it.setTextColor(ColorUtils.getThemeColor(context, R.attr.fwColorBlue1))
        }

        // The listeners are attached to every row, and rows are disabled only afterwards.
        binding.accessAdminLayout.setOnClickListener { dismissAndNotify(ProjectUserRole.ADMIN) }
        binding.accessMemberLayout.setOnClickListener { dismissAndNotify(ProjectUserRole.MEMBER) }
        binding.accessFollowerLayout.setOnClickListener { dismissAndNotify(ProjectUserRole.FOLLOWER) }
        // Roles above the highest accessible one are shown disabled
        when (highestAccessibleUserRole) {
            // Worked cases: ADMIN disables nothing, MEMBER disables the admin row and FOLLOWER
            // disables admin and member. Any other role disables all three rows.
            ProjectUserRole.ADMIN -> {
                null
            }

            ProjectUserRole.MEMBER -> {
                listOf(binding.accessAdminLayout)
            }

            ProjectUserRole.FOLLOWER -> {
                listOf(binding.accessAdminLayout, binding.accessMemberLayout)
            }

            else -> {
                listOf(binding.accessAdminLayout, binding.accessMemberLayout, binding.accessFollowerLayout)
            }
        }?.forEach { layout ->
            layout.isEnabled = false
            // Only direct TextView children of a disabled row are greyed, and nested text views
            // keep their color.
            layout.children.forEach {
                if (it is TextView)
                    it.setTextColor(ColorUtils.getThemeColor(context, R.attr.fwColorGray5))
            }
        }

        // Makes the links inside the learn-more text clickable.
        binding.learnMoreText.movementMethod = LinkMovementMethod.getInstance()
        // The lazy value is whatever DialogControllerFactory returns for the created dialog, and
        // show and dismiss go through it.
        builder.setView(binding.root).create().let { DialogControllerFactory.createController(it) }
    }

    /**
     * The dialog is dismissed before the listener runs.
     */
    private fun dismissAndNotify(access: ProjectUserRole) {
        dialog.dismiss()
        listener.onRoleSelected(access)
    }

    fun interface RoleListener {

        fun onRoleSelected(access: ProjectUserRole)
    }
}
