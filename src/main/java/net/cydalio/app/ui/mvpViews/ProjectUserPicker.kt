/*
 * Shows a picker of project users, lets the user toggle which ones are chosen, and on Done reports
 * how the choice differs from the starting set. The presenter pushes rows into showItems. The
 * adapter asks isUserChecked for each row, so selectedUserIds alone decides which rows are drawn
 * checked. Taps arrive at onUserSelected, which edits that set and redraws the list. An invite
 * stores the invited email, and the next list that holds a user with that email adds that user to
 * the selection.
 */
package net.cydalio.app.ui.mvpViews

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.events.EventBus
import app.invite.user.InviteUserDialogFactory
import adapter.AdapterItem
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPools
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole
import app.presenters.ProjectUserPickerPresenter
import app.report.InviteProjectUserAdapter
import app.ui.viewext.ViewUtils
import app.fields.FatProjectUserViewModel
import java.util.UUID

class ProjectUserPicker(rootView: ViewGroup, private val projectId: UUID, private val alreadySelectedUserIds: Set<Long>, private val currentUserId: Long, private val eventBus: EventBus, private val maxSelections: Int, private val toaster: Toaster, private val fwSchedulers: RxSchedulers, private val fwExecutors: ThreadPools, private val daosProvider: DaosProvider, imageLoader: ImageLoader, filesCacher: FilesCacher, private val callback: Callback) : BaseMvpView(rootView.context), ProjectUserPickerPresenter.ProjectUserPickerView, InviteProjectUserAdapter.ProjectUserCallbacks {

    private val userAdapter: InviteProjectUserAdapter
    private val listController: FilterableListView<InviteProjectUserAdapter>
    /**
     * Starts as a copy, so alreadySelectedUserIds keeps the starting state for the diff in
     * submitSelection. The copy may already hold more than maxSelections ids; taps can still
     * remove them.
     */
    private val selectedUserIds = HashSet(alreadySelectedUserIds)
    /**
     * Email of the most recent invite, kept until a loaded row matches it. A second invite before
     * that overwrites the first.
     */
    private var pendingEmail: String? = null

    init {

        userAdapter = InviteProjectUserAdapter(this.context, ProjectUserPickerPresenter.getUnitItemType(), ProjectUserPickerPresenter.getSectionHeaderItemType(), ProjectUserPickerPresenter.getUserItemType(), imageLoader, filesCacher, this)
        listController = FilterableListView.Factory.create(
                userAdapter, emptyStateStringResource = R.string.fw_no_users,
                searchModeEmptyStateStringResource = R.string.fw_es_no_users_search_mode,
                titleStringResource = R.string.fw_people,
                rootView = rootView,
                fwSchedulers = fwSchedulers)

        // Only the positive button of the shared button bar stays visible, relabelled Done.
        // Pressing it calls submitSelection.
        ViewUtils.requireView(rootView, R.id.buttons_container).visibility = View.VISIBLE
        ViewUtils.requireView(rootView, net.cydalio.dialog.R.id.negative_button).visibility = View.GONE
        val doneButton = ViewUtils.findViewTyped<Button>(rootView, net.cydalio.dialog.R.id.positive_button)
        doneButton.text = rootView.context.getText(R.string.fw_done)
        doneButton.setOnClickListener { submitSelection() }
    }

    override fun restoreSubClassState(savedState: Bundle) {
        listController.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle {
        return listController.savedState
    }

    override fun showError(error: String) {}

    override fun showItems(adapterItems: List<AdapterItem<*>>) {

        // The email stays pending across lists that do not yet contain the invited user, so the
        // auto-selection fires on the first list that does. This add does not check maxSelections.
        if (pendingEmail != null) {
            // if the newly added user is loaded, select them by default
            val found = adapterItems.firstOrNull { item ->
                val fvm = item.getItem() as? FatProjectUserViewModel
                fvm?.fatProjectUser?.user?.email == pendingEmail
            }

            val pendingItem = found?.getItem() as? FatProjectUserViewModel
            if (pendingItem != null) {
                selectedUserIds.add(pendingItem.fatProjectUser.user.id)
                pendingEmail = null
            }
        }
        // The selection is updated before the adapter gets the items, so the invited user is drawn
        // checked in the same pass.
        userAdapter.setItems(adapterItems)
    }

    /**
     * A chosen id is removed with no check. An unchosen id is added only below the limit. For
     * example, with maxSelections 3 and three ids chosen, a fourth tap shows the toast and leaves
     * the set unchanged.
     */
    override fun onUserSelected(viewModel: FatProjectUserViewModel) {
        val userId = viewModel.fatProjectUser.user.id
        if (selectedUserIds.contains(userId)) {
            selectedUserIds.remove(userId)
        } else {
            if (selectedUserIds.size >= maxSelections) {
                showMaxSelectionToast()
            } else {
                selectedUserIds.add(userId)
            }
        }

        // Runs even when the limit blocked the tap, so the row is redrawn unchecked.
        listController.notifyDataChanged()
    }

    override fun onInviteClick() {
        showDialog(
                InviteUserDialogFactory.createDialog(
                        context,
                        projectId,
                        currentUserId,
                        callback.filterRole,
                        callback.filterStatus,
                        daosProvider.projectUserDao,
                        QueryListenerFactory.createDbScheduler(fwExecutors),
                        fwSchedulers.mainThreadScheduler(),
                        eventBus,
                        object: InviteUserDialogFactory.InviteListener {
                            // The callback is told first. The stored email is matched later, in
                            // showItems, when the refreshed list arrives.
                            override fun onInvite(email: String, withRole: ProjectUserRole?) {
                                callback.onInviteUser(email, withRole)
                                this@ProjectUserPicker.pendingEmail = email
                            }
                        }
                )
        )
    }

    /**
     * No row is disabled here. The limit is enforced only when a row is tapped.
     */
    override fun isUserDisabled(fatProjectUser: FatProjectUser): Boolean {
        return false
    }

    override fun isUserChecked(viewModel: FatProjectUserViewModel): Boolean {
        return selectedUserIds.contains(viewModel.fatProjectUser.user.id)
    }

    private fun showMaxSelectionToast() {
        // The limit itself is formatted into the message.
        toaster.showShortMessage(getFormattedString(R.string.fw_max_selection_count, maxSelections))
    }

    /**
     * Example: starting {1, 2} and selected {2, 3} gives link {3} and delink {1}. Ids in both sets
     * appear in neither result, and an unchanged selection yields two empty sets.
     */
    private fun submitSelection() {
        // first obtain the users to delink, which is things in the initial list but no longer
        // in the selected set
        val usersToDelink = HashSet(alreadySelectedUserIds)
        usersToDelink.removeAll(selectedUserIds)

        // then obtain the new things to link, which is things in the selected set but not the initial
        val usersToLink = HashSet(selectedUserIds)
        usersToLink.removeAll(alreadySelectedUserIds)

        callback.onSelectionChanged(usersToLink, usersToDelink)
    }

    /**
     * filterRole and filterStatus are only passed through to the invite dialog.
     */
    interface Callback {
        val filterStatus: Int
        val filterRole: Int
        fun onSelectionChanged(newUsersToLink: Set<Long>, usersToUnlink: Set<Long>)
        fun onInviteUser(email: String, withRole: ProjectUserRole?)
    }
}
