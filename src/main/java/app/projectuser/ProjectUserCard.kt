/*
 * Binds one project member into a card layout and turns taps on it into ProjectUserActions calls.
 * The presenter drives it through showProjectName, showRole and showProjectUser. Each showRole
 * call, and each showProjectUser call for a member who is not removed, rebinds the name, photo,
 * contact rows, access level, and approve and remove controls from the stored member and the
 * viewer's role; a removed member is reported to the callback instead. Call, message, email and
 * approve taps go straight to the callback. Removal, and a change to the viewer's own role, go
 * through a confirmation dialog first. Photos load asynchronously through imageLoader, and
 * PhotoLoadCallback handles placeholder and error states.
 */
package app.projectuser

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import com.makeramen.roundedimageview.RoundedImageView
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import app.dialog.ConfirmDialogs
import app.ui.DimensionUtils
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.setIconDrawable
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import text.StringChecks.hasText
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils

class ProjectUserCard(
     rootView: ViewGroup,
     projectName: String,
     private val currentUserId: Long,
     private val imageLoader: ImageLoader,
     private val filesCacher: FilesCacher,
     appBarIconManager: ToolbarActions,
     private val callback: ProjectUserActions) : BaseMvpView(rootView.context), ProjectUserPresenter.ProjectUserPresenterView {

    /**
     * Starts empty and is set only by showProjectName. The constructor parameter of the same name
     * only sets the initial toolbar title, so confirmRemove sees an empty name until
     * showProjectName runs.
     */
    private var projectName = ""
    /**
     * The last member passed to showProjectUser, kept even when removed. It stays null until then,
     * and every click handler does nothing while it is null.
     */
    private var fatProjectUser: FatProjectUser? = null
    /**
     * The viewing user's own role in the project, set by showRole. The FOLLOWER default keeps
     * admin-only controls (approve, removing others, the access dialog) hidden until a role
     * arrives.
     */
    private var role = ProjectUserRole.FOLLOWER

    private val userNameView: TextView
    private val companyView: TextView
    private val photoView: RoundedImageView
    private val progressBar:ProgressBar
    private val toolbar: Toolbar
    private val accessView: TextView
    private val accessContainer: ViewGroup
    private val approveView: View

    private val phoneGroup: ViewGroup
    private val phoneDivider: View
    private val phoneView: TextView
    private val emailView: TextView

    private val removeButton: Button

    /**
     * Holds the photo callback strongly. The image loader only receives a WeakReference to it, so
     * without this field it could be collected before the load completes.
     */
    private var photoCallback:PhotoLoadCallback? = null

    init {

        toolbar = ViewUtils.findViewTyped(rootView, R.id.fw_app_toolbar) as Toolbar

        userNameView = ViewUtils.findViewTyped(rootView, R.id.user_name)
        companyView = ViewUtils.findViewTyped(rootView, R.id.company_name)
        photoView = ViewUtils.findViewTyped(rootView, R.id.user_photo)
        progressBar = ViewUtils.findViewTyped(rootView, R.id.progress_bar)
        accessContainer = ViewUtils.findViewTyped(rootView, R.id.project_access_container)
        accessView = ViewUtils.findViewTyped(rootView, R.id.project_access)
        phoneGroup = ViewUtils.findViewTyped(rootView, R.id.phone_group)
        phoneDivider = ViewUtils.requireView(rootView, R.id.phone_group_divider)
        phoneView = ViewUtils.findViewTyped(rootView, R.id.user_phone_number)
        emailView = ViewUtils.findViewTyped(rootView, R.id.user_email_address)
        approveView = ViewUtils.findViewTyped(rootView, R.id.approve)
        removeButton = ViewUtils.findViewTyped(rootView, R.id.remove_from_project)

        toolbar.title = projectName
        appBarIconManager.setupToolbar(toolbar)

        val accentColor = ThemeColors.accentColor(context)
        val actionButtonIconSize = DimensionUtils.dimensionPixelSize(context, R.dimen.fw_project_user_fragment_entry_icon_drawable_dimen)

        val callImage = ViewUtils.findViewTyped(rootView, R.id.call_user) as ImageView
        callImage.setIconDrawable(GoogleMaterial.Icon.gmd_phone, actionButtonIconSize, accentColor)
        callImage.setOnClickListener(this::onCallClick)

        val messageImage = ViewUtils.findViewTyped(rootView, R.id.message_user) as ImageView
        messageImage.setIconDrawable(CydalioIcons.Icon.fwi_message, actionButtonIconSize, accentColor)
        messageImage.setOnClickListener(this::onMessageClick)

        val emailImage = ViewUtils.findViewTyped(rootView, R.id.email_user) as ImageView
        emailImage.setIconDrawable(CydalioIcons.Icon.fwi_envelope, actionButtonIconSize, accentColor)
        emailImage.setOnClickListener(this::onEmailClick)

        approveView.setOnClickListener(this::onApproveClick)

        removeButton.setOnClickListener(this::onRemoveClick)

        accessContainer.setOnClickListener(this::onAccessClick)
    }

    /**
     * Shows the full name and company, hiding either view when it has no text. A null photoUrl
     * gets the default photo in an oval frame; otherwise an asynchronous load starts, with
     * PhotoLoadCallback handling its states.
     */
    private fun bindUser(user: User) {

        userNameView.bindText(user.firstName + " " + user.lastName)
        companyView.bindText(user.company)
        val photoUrl = user.photoUrl
        if (photoUrl == null) {
            resetPhotoOval()
            photoView.setImageDrawable(getDefaultPhotoDrawable())
        } else {
            val callback = PhotoLoadCallback()
            imageLoader.loadImage(photoUrl, CACHE_DIR, BitmapDecodeOptions.FullImageOptions, true, true, WeakReference(photoView), WeakReference(callback))
            photoCallback = callback
        }
    }

    /**
     * The phone row and its divider copy phoneView's visibility as set by bindText, so a user with
     * no phone number shows neither; the email view hides on its own.
     */
    private fun bindContact(user: User) {
        emailView.bindText(user.email)
        phoneView.bindText(user.phoneNumber)
        phoneGroup.setVisibility(phoneView.getVisibility())
        phoneDivider.visibility = phoneGroup.visibility
    }

    private fun bindApproveButton(projectUser: ProjectUser) {
        // Example: a pending member viewed by a MEMBER keeps the control hidden, while the same
        // member viewed by an ADMIN shows it.
        val needsApproval = projectUser.isWaitingForApproval && role.isAdmin()
        ViewUtils.setVisibilityFlag(approveView, needsApproval, true)
    }

    private fun bindRemoveButton(projectUser: ProjectUser) {
        // Comparing the member's user id with the viewer's lets the same button read as leave for
        // oneself and as remove for anyone else.
        val isLeavingProject = currentUserId == projectUser.userId
        removeButton.text = if (isLeavingProject) getResourceString(R.string.fw_leave_project) else getResourceString(R.string.fw_remove_from_project)

        // Example: a FOLLOWER viewing their own active membership can leave, but sees no button on
        // another member. Inactive members never show it.
        val shouldShow = projectUser.isActive && (role.isAdmin() || isLeavingProject)
        ViewUtils.setVisibilityFlag(removeButton, shouldShow, true)
    }

    /**
     * Inactive members hide the whole access row. For active ones the role name is shown, and a
     * role outside the three listed, such as UNKNOWN, leaves the text empty.
     */
    private fun bindAccessLevel(projectUser: ProjectUser) {
        if (projectUser.isActive) {
            accessContainer.visibility = View.VISIBLE

            accessView.text = when (projectUser.role) {
                ProjectUserRole.ADMIN -> getResourceString(R.string.fw_admin)
                ProjectUserRole.MEMBER -> getResourceString(R.string.fw_member)
                ProjectUserRole.FOLLOWER -> getResourceString(R.string.fw_follower)
                else -> ""
            }
        } else {
            accessContainer.visibility = View.GONE
        }
    }


    private fun bindAll() {

        // A local copy of the mutable field, so the null check smart-casts. Before showProjectUser
        // has run, nothing is bound.
        val fatProjectUser = fatProjectUser

        if (fatProjectUser != null) {
            bindUser(fatProjectUser.user)
            bindContact(fatProjectUser.user)
            bindAccessLevel(fatProjectUser.projectUser)
            bindApproveButton(fatProjectUser.projectUser)
            bindRemoveButton(fatProjectUser.projectUser)
        }

    }

    /**
     * The member is stored even when removed, but a removed member is not bound. Instead the
     * callback is told whether the removed member is the viewer or another user.
     */
    override fun showProjectUser(fatProjectUser: FatProjectUser) {

        this.fatProjectUser = fatProjectUser

        if (fatProjectUser.projectUser.isRemoved) {

            if (fatProjectUser.projectUser.userId == currentUserId) {
                callback.onSelfRemoved()
            } else {
                callback.onUserRemoved()
            }
        } else {

            bindAll()
        }
    }

    private fun confirmRemove(fatProjectUser: FatProjectUser) {

        // Leaving needs no names. Removing someone formats their full name or email, and the
        // projectName field, into the message.
        val removeConfirmation = if (currentUserId == fatProjectUser.user.id)
            getResourceString(R.string.fw_sure_want_to_leave_the_project)
        else
            getFormattedString(R.string.fw_sure_want_to_remove_user_from_project, fatProjectUser.user.fullNameOrEmail, projectName)

        showDialog(ConfirmDialogs.showConfirmDialog(context, removeConfirmation,
                callback = object : ConfirmDialogs.ConfirmCallback {
            override fun onPositive() {
                // Removal is requested only from the dialog's positive button.
                callback.removeFromProject(fatProjectUser.projectUser)
            }
        }))
    }


    override fun showProjectName(name: String) {
        projectName = name
        toolbar.title = name
    }


    private fun confirmRoleChange(toRole: ProjectUserRole, projectUser: ProjectUser) {

        // The resource string is used as a format pattern, with the role name as its single
        // argument.
        val confirmMessage = getResourceString(R.string.fw_project_access_level_change_confirmation_popup_content)
        val roleName = when(toRole) {
            // Only MEMBER and FOLLOWER get a label on this path for the viewer's own role change;
            // the other two roles throw.
            ProjectUserRole.ADMIN -> throw IllegalArgumentException()
            ProjectUserRole.MEMBER -> getResourceString(R.string.fw_member)
            ProjectUserRole.FOLLOWER -> getResourceString(R.string.fw_follower)
            ProjectUserRole.UNKNOWN -> throw IllegalArgumentException()
        }
        val message = String.format(confirmMessage, roleName)
        showDialog(ConfirmDialogs.showConfirmDialog(context, message,
                callback = object : ConfirmDialogs.ConfirmCallback {
            override fun onPositive() {
                callback.changeRole(toRole, projectUser)
            }
        }))
    }

    /**
     * Nothing happens if no member is loaded or the chosen role equals the current one. A change
     * to the viewer's own role asks for confirmation first; a change to another member's role is
     * sent straight to the callback.
     */
    private fun onRoleChanged(role: ProjectUserRole) {
        val projectUser = fatProjectUser?.projectUser
        if (projectUser != null && projectUser.role != role) {
            if (currentUserId == projectUser.userId) {
                confirmRoleChange(role, projectUser)
            } else {
                callback.changeRole(role, projectUser)
            }
        }
    }

    /**
     * Rebinds everything because the approve and remove controls depend on the viewer's role as
     * well as on the member.
     */
    override fun showRole(role: ProjectUserRole) {
        this.role = role
        bindAll()
    }

    private fun resetPhotoOval() {
        photoView.isOval = true
    }

    private fun getDefaultPhotoDrawable(): Drawable? {
        return photoView.context.run({ ResourcesCompat.getDrawable(resources, R.drawable.default_user_profile_photo, theme) })
    }

    private fun onCallClick(view: View) {
        fatProjectUser?.let({
            callback.onCall(it.user)
        })
    }

    private fun onMessageClick(view: View) {
        fatProjectUser?.let({
            callback.onMessage(it.user)
        })
    }

    private fun onEmailClick(view: View) {
        fatProjectUser?.let({
            callback.onEmail(it.user)
        })
    }

    private fun onApproveClick(view: View) {
        fatProjectUser?.let({
            callback.approve(it.projectUser)
        })
    }

    private fun onRemoveClick(view: View) {
        fatProjectUser?.let(this::confirmRemove)
    }

    private fun onAccessClick(view: View) {

        // Only an ADMIN viewer can open the role dialog; for other roles the tap does nothing.
        if (role != ProjectUserRole.ADMIN) {
            return
        }

        // The dialog receives the viewer's role and the member's current role, which is null if no
        // member is loaded yet.
        val dialog = ProjectUserRoleDialog(context, role, fatProjectUser?.projectUser?.role, object: ProjectUserRoleDialog.RoleListener {
            override fun onRoleSelected(projectUserRole: ProjectUserRole) {
                onRoleChanged(projectUserRole)
            }
        })

        dialog.show()
    }

    /**
     * Connects image-load events for photoView and progressBar back to this card. Failures fall
     * back to the default photo, and the placeholder is drawn square while a loaded photo is oval.
     */
    private inner class PhotoLoadCallback:SimpleImageLoaderCallback<ImageView>(photoView, progressBar = progressBar) {

        override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable? {
            return getDefaultPhotoDrawable()
        }

        override fun onNetworkError(imageUrl: String) {
            // On a network error, the URL is queued with filesCacher under the same CACHE_DIR that
            // bindUser passes to the loader, at profile-picture priority.
            filesCacher.queueFile(imageUrl, CACHE_DIR, FilesCacher.Priority.USER_PROFILE_PIC, null)
        }

        override fun showPlaceholderDecoration(imageView: ImageView) {
            super.showPlaceholderDecoration(imageView)
            photoView.isOval = false
        }

        override fun clearDecoration(imageView: ImageView) {
            super.clearDecoration(imageView)
            resetPhotoOval()
        }
    }



    companion object {

        /**
         * Shared by the image loader and filesCacher, so both use one cache location.
         */
        private val CACHE_DIR = CacheDirectory.TEMP

        // Shows the text, hiding the view when there is no text
        private fun TextView.bindText(text: String?) {
            this.text = text
            ViewUtils.setVisibilityFlag(this, hasText(text), true)
        }
    }
}
