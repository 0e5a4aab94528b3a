/*
 * Passes user-load results and plan-name changes to an AccountView. Plan changes are only observed
 * between start and stop, which register and unregister this presenter with the PlanNameStore. A
 * failed load shows the text from ErrorReasonProvider, while removed or not-found users are
 * ignored.
 */
package account.profile

import app.dratevel.PlanChangeListener
import app.dratevel.PlanNameStore
import app.presenter.BasePresenter
import app.presenter.View2
import net.cydalio.models.User

class AccountProfilePresenter constructor(view: AccountProfilePresenter.AccountView,
                                          private val currentUserPrefs: PlanNameStore,
                                          private val callback: ErrorReasonProvider) :
        BasePresenter<AccountProfilePresenter.AccountView>(view),
        UserLoadListener, PlanChangeListener {
    override fun onPlanChanged(planName: String) {
        // An empty plan name is dropped, so the view keeps what it showed before, or keeps the
        // plan row hidden if nothing was shown yet.
        if (planName.isNotEmpty()) {
            view.showPlanName(planName)
        }
    }

    override fun start() {
        super.start()
        currentUserPrefs.startListening(this)
    }

    override fun stop() {
        super.stop()
        currentUserPrefs.stopListening()
    }

    override fun onUserLoaded(user: User) {
        view.showUser(user)
    }

    override fun onUserLoadFailed(userId: Long) {
        view.showError(callback.errorReason)
    }

    override fun onUserRemoved(userId: Long) {}
    override fun onUserNotFound() {}

    interface ErrorReasonProvider {
        val errorReason: String
    }

    interface AccountView : View2 {
        fun showError(reason: String)
        fun showUser(user: User)
        fun showPlanName(planName: String)
    }
}
