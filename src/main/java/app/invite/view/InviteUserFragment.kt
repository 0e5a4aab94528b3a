/*
 * Hosts the invite-user screen as a UiController that reads its project id from the argument
 * bundle. The first createUi call returns a loading view, and the first onUiAttached then calls
 * onDismiss, which reports the project to the navigator. Later createUi calls build a view
 * delegate, attach a presenter and return the Compose view. The fragment also acts as view state
 * and listener, so contacts passed to onInvite land in the ContactList the presenter holds.
 */
package app.invite.view

import android.os.Bundle
import androidx.core.os.bundleOf
import java.util.UUID
import app.invite.InviteUsersPresenter
import app.invite.UserInviteRepository
import app.invite.user.Contact
import app.invite.user.ContactList
import app.invite.user.InviteUserListener
import app.invite.user.InviteUserViewState
import app.dratevel.ProjectRoleStore
import app.prefs.BundleHelper
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.LoadingInviteUserView
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.lib.ProjectUserRole

class InviteUserFragment(args: Bundle) :
    UiController<InviteUserFragment.InviteUserNavigator, ViewFactory>(InviteUserFragment.InviteUserNavigator::class, args),
    InviteUserViewState,
    InviteUserListener {

    interface InviteUserNavigator {
        fun onProjectSelected(projectId: UUID)
        fun onDismiss()
    }

    override val screenName: String
        get() = javaClass.simpleName

    /**
     * The non-null assertion throws if the bundle lacks this key; newInstance always puts it in.
     */
    override val projectId: UUID = BundleHelper.instance.getUuidSerializable(args, PROJECT_ID_KEY)!!
    /**
     * While this is true, createUi returns LoadingInviteUserView. The first onUiAttached clears
     * it, so only later createUi calls build the presenter and the real view.
     */
    private var isFirstLoad = true
    /**
     * This same instance is handed to createPresenter, so onInvite and the presenter work on one
     * ContactList.
     */
    private val selectionStore = ContactList()
    private val roleRepository: ProjectRoleStore = appComponent().routeResolver

    override fun onInvite(contact: Contact) {
        selectionStore.addContact(contact)
    }

    override fun onDismiss() {
        callback?.onProjectSelected(projectId)
    }

    override fun refresh() {
        callback?.onDismiss()
    }

    override val inviteState: AppComponent
        get() = appComponent()

    override val role: ProjectUserRole
        get() = roleRepository.getRole(projectId)

    override fun onUiAttached(ui: ViewFactory) {
        if (isFirstLoad) {
            isFirstLoad = false
            onDismiss()
        }
    }

    override fun createUi(): ViewFactory {
        if (isFirstLoad) {
            return LoadingInviteUserView()
        }
        val viewDelegate = createViewDelegate()
        attachPresenter(createPresenter(viewDelegate))
        return InviteUserComposeView(viewDelegate)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the drawingTools instance that createPresenter passed to the presenter.
        appComponent().drawingTools.clear()
    }

    private fun createViewDelegate(): InviteUserViewDelegate {
        return InviteUserViewDelegate(requireNotNull(activity), this)
    }

    private fun createPresenter(viewDelegate: InviteUserViewDelegate): InviteUsersPresenter {
        return InviteUsersPresenter(
            viewDelegate,
            UserInviteRepository(
                appComponent().formatter.getTemplateService(),
                projectId,
                appComponent().sessionStore,
                appComponent().curationStore,
                schedulers()
            ),
            schedulers(),
            appComponent().drawingTools,
            selectionStore
        )
    }

    companion object FACTORY {
        /**
         * The key is prefixed with the class's qualified name, giving
         * app.invite.view.InviteUserFragment.project_id_key.
         */
        private val PROJECT_ID_KEY =
            InviteUserFragment::class.qualifiedName + ".project_id_key"

        fun newInstance(projectId: UUID): InviteUserFragment {
            return InviteUserFragment(bundleOf(PROJECT_ID_KEY to projectId))
        }
    }
}
