/*
 * Shows the account profile of the user whose id is stored in the controller's argument bundle.
 * Factory.newInstance writes the id and the accept flag under class-qualified keys, and the
 * constructor reads them back. On attach, the controller first registers a swipe-to-refresh
 * listener on the root view. It then builds an AccountProfileView and an AccountProfilePresenter
 * that is fed by a UserLoader, and attaches that presenter. The controller also serves as the
 * presenter's error text provider and as the edit callback: a failed update navigates back, and a
 * successful one reports the activity to the tracker.
 */
package account.profile

import account.profile.AccountProfilePresenter.ErrorReasonProvider
import account.profile.UserEditPresenter.EditCallback
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.prefs.BundleHelper
import app.ui.base.ArgsController
import net.cydalio.app.R
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.db.tables.TableName
import java.lang.ref.WeakReference

class UserAccountController : ArgsController<UserAccountController.UserAccountCallbacks>,
        ErrorReasonProvider,
        EditCallback {
    override val controllerName: String
        get() = "UserAccountController"

    private val accountUserId: Long
    
    private val showAcceptInsteadOfBack: Boolean

    interface UserAccountCallbacks {
        val decoration: ToolbarActions?
        
        fun navigateBack()
    }

    constructor(args: Bundle) : super(UserAccountCallbacks::class, args) {
        // The id is -1 when the bundle has no id entry.
        accountUserId = BundleHelper.getLong(args, USER_ID_KEY, -1)
        showAcceptInsteadOfBack =  BundleHelper.getBoolean(args, SHOW_ACCEPT_INSTEAD_OF_BACK_KEY) 
        
    }
    
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fw_user_account, container, false)
    }
    
    override val errorReason: String
        get() = getString(R.string.fw_could_not_load_updated_user)
    
    override fun onUpdateFailure() {
        // Nothing happens when no callbacks are attached.
        callbacks?.navigateBack()
    }
    
    override fun onUpdateSuccess() {
        val activity = activity
        if (activity != null) {
            appComponent.activityTracker.onActivity(activity)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        val viewGroup = view as ViewGroup
        showPhoneDialog(viewGroup)
        // This calls the private createView overload, which wraps the attached view in an
        // AccountProfileView, not the override that inflates a new layout.
        val presenter = createPresenter(createView(viewGroup))
        attachPresenter(presenter)
    }

    private fun createPresenter(view: AccountProfileView): AccountProfilePresenter {
        val accountManager = appComponent.routeCache
        val presenter = AccountProfilePresenter(view,accountManager, this)
        // The loader reads the user on a database scheduler and delivers results on the main
        // thread, and it refers to the presenter only through a WeakReference.
        presenter.addListener(UserLoader(accountUserId, daos.userDao, eventBus, QueryFactory.createDbScheduler(dbExecutor), schedulers.mainThread(), WeakReference<UserLoadListener>(presenter)))
        return presenter
    }

    private fun createView(view: ViewGroup): AccountProfileView {
        // The accept mode always uses NoOpToolbarCallbacks. Otherwise the host's decoration is
        // used, with NoOpToolbarCallbacks as the fallback when there are no callbacks or no
        // decoration.
        val decor = if(showAcceptInsteadOfBack) NoOpToolbarCallbacks else callbacks?.decoration ?: NoOpToolbarCallbacks
        return AccountProfileView(view, showAcceptInsteadOfBack, decor, UserEditPresenter(createSingleRequestRunner(null), appComponent, WeakReference<EditCallback>(this)))
    }

    private fun showPhoneDialog(rootView: ViewGroup) {
        // The refresh is tied to the USERS table, and its action is onDialogGone.
        addCallbackListener(SwipeRefreshController.FACTORY.createFromRootView(rootView, { onDialogGone(this)}, tables = listOf(TableName.USERS)))
    }

    private fun onDialogGone(controller: UserAccountController) {
        // Fetches the signed-in user again and stores it, which updates the user table the refresh
        // waits for.
        controller.createSingleRequestRunner(null).executeSingle {
            appComponent.authStore.getCurrentUser().map { userRepository.updateCurrentUser(it) }
        }
    }

    companion object Factory {
        /**
         * The keys are prefixed with the qualified class name to keep them apart from other
         * entries in the same bundle.
         */
        private val className = UserAccountController::class.qualifiedName
        private val USER_ID_KEY = className + ".user_id_key"
        private val SHOW_ACCEPT_INSTEAD_OF_BACK_KEY = className + ".show_accept_instead_of_back"

        fun newInstance(userId: Long, showAcceptInsteadOfBack: Boolean): UserAccountController {
            val bundle = Bundle()
            BundleHelper.putLong(bundle, USER_ID_KEY, userId)
            BundleHelper.putBoolean(bundle, SHOW_ACCEPT_INSTEAD_OF_BACK_KEY, showAcceptInsteadOfBack)
            return UserAccountController(bundle)
        }
    }
}
