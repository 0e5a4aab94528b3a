/*
 * Shows the project users in a filterable list and passes user actions to a ProjectUserManager.
 * The InviteProjectUserAdapter draws unit, section header and user rows and calls back into this
 * view, and FilterableListView adds the title, empty states and saved state around it. Inviting
 * opens a dialog whose listener calls inviteUser and stores the email in currentEmail. The next
 * list sent through showItems that contains that email passes the user to removeUser and clears
 * the field.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.os.Bundle
import android.view.ViewGroup
import app.events.EventBus
import app.fields.FatProjectUserViewModel
import app.invite.user.InviteUserDialogFactory
import app.presenters.ProjectUserPickerPresenter
import app.projectusers.ProjectUserManager
import app.report.InviteProjectUserAdapter
import dialogs.AssigneePickerDialog
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPools
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole
import java.util.UUID

/**
 * Simple user list view
 */
class UserListView(
    rootView: ViewGroup,
    private val projectId: UUID,
    private val currentUserId: Long,
    titleStringRes: Int,
    private val eventBus: EventBus,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    private val fwSchedulers: RxSchedulers,
    private val fwExecutors: ThreadPools,
    private val daosProvider: DaosProvider,
    private val callback: ProjectUserManager
) :
    BaseMvpView(rootView.context), ProjectUserPickerPresenter.ProjectUserPickerView, InviteProjectUserAdapter.ProjectUserCallbacks {
    /**
     * Set by the invite listener and cleared in showItems once a row with this email is handled;
     * the match uses == on strings, so it is exact and case-sensitive.
     */
    private var currentEmail: String? = null

    private val userListAdapter = InviteProjectUserAdapter(
        context2, ProjectUserPickerPresenter.getUnitItemType(), ProjectUserPickerPresenter.getSectionHeaderItemType(),
        ProjectUserPickerPresenter.getUserItemType(), imageLoader, filesCacher, this
    )

    private val listPresenter = FilterableListView.create(
        userListAdapter, emptyStateStringResource = R.string.fw_no_users,
        searchModeEmptyStateStringResource = R.string.fw_es_no_users_search_mode, titleStringResource = titleStringRes, fwSchedulers = fwSchedulers,
        rootView = rootView
    )

    override fun restoreSubClassState(savedState: Bundle) {
        listPresenter.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle {
        return listPresenter.savedState
    }

    override fun showItems(listItems: List<AdapterItem<*>>) {
        // Finds a row whose email equals currentEmail. While currentEmail is null, no row
        // matches; the let below also requires a FatProjectUserViewModel.
        listItems.find {
            val userVM = it.getItem() as? FatProjectUserViewModel
            val email = userVM?.fatProjectUser?.user?.email
            email != null && email == currentEmail
        }?.apply {
            (getItem() as? FatProjectUserViewModel)?.let {
                callback.removeUser(it.fatProjectUser)
                currentEmail = null
            }
        }
        // The adapter gets the full list whether or not a row matched.
        userListAdapter.setItems(listItems)
    }

    override fun showError(message: String) {
        // Errors are ignored here
    }

    override fun onUserSelected(fatProjectUserViewModel: FatProjectUserViewModel) {
        callback.removeUser(fatProjectUserViewModel.fatProjectUser)
    }

    override fun onInviteClick() {
        showDialog(
            InviteUserDialogFactory.createDialog(
                context2, projectId, currentUserId, callback.getMemberCount(), callback.getPendingCount(),
                daosProvider.projectUserDao, QueryListenerFactory.createDbScheduler(fwExecutors),
                fwSchedulers.mainThreadScheduler(), eventBus,
                InviteUserDialogFactory.InviteListener { email: String, role: ProjectUserRole? ->
                    callback.inviteUser(email, role)
                    currentEmail = email
                }
            )
        )
    }

    override fun isUserDisabled(projectUser: FatProjectUser): Boolean {
        return callback.canManageUser(projectUser)
    }

    override fun isUserChecked(fatProjectUserViewModel: FatProjectUserViewModel): Boolean {
        // Only a manager that also implements AssigneePickerCallback can mark a user as checked;
        // for any other manager the safe cast yields null and every row is unchecked.
        val assigneePicker = (callback as? AssigneePickerDialog.AssigneePickerCallback)
        return assigneePicker?.canSelectUser(fatProjectUserViewModel.fatProjectUser) ?: false
    }
}
