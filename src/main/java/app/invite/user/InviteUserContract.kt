/*
 * Declares the presenter operations for the invite-user screen, bound to
 * InviteUserMvpContract.View, covering its states, its contacts and their access, and closing the
 * dialog.
 */
package app.invite.user

import app.presenter.Presenter
import net.cydalio.app.features.user.project.users.invite.InviteUserMvpContract
import net.cydalio.models.lib.ProjectUserRole

interface InviteUserContract : Presenter<InviteUserMvpContract.View> {
    fun showLoading()
    fun showSuccess()
    fun addContact(contact: Contact)
    fun changeContactRole(contact: Contact, newAccess: ProjectUserRole)
    fun showEmptyState()
    fun setProjectAccess(newProjectAccess: ProjectUserRole)
    /**
     * defaultSelection defaults to null, so callers may enter edit mode without a preselected
     * contact.
     */
    fun onEnterEditMode(defaultSelection: Contact? = null)
    fun showError()
    fun hideLoading()
    fun closeDialog()
}
