/*
 * Assembles the recently viewed plans dialog and returns a handle for it. createDialog makes a
 * searchable dialog, builds the view inside its ViewGroup, and builds the presenter around that
 * view. It then wraps dialog and presenter in a controller set to adjust-resize. Two subscribers
 * feed the presenter, one for plan events and one for plan view history, and each holds it only
 * weakly. Picking a plan notifies the caller's callback and then dismisses the dialog.
 */
package app.plans.recent

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog2.withAdjustResize
import app.ui.callbacks.PlanListener
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.paging.PlansEventSubscriber
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.models.lib.Plan
import java.lang.ref.WeakReference
import java.util.UUID

internal object RecentPlansDialogFactory {

    fun createDialog(context: Context,
                     projectId: UUID,
                     appComponent: AppComponent,
                     callback: PlanSelectedCallback): DialogHandle {
        val dialog: Dialog
        val dialogAndView = DialogViewFactory.createSearchableDialog(context, false)
        dialog = dialogAndView.first
        // The view must exist before the presenter, because the presenter is constructed with it
        // and the subscribers are attached only afterwards.
        return DialogControllerFactory.createPresenterController(
                dialog,
                createPresenter(
                        createView(
                                dialogAndView.second,
                                dialog,
                                appComponent,
                                callback),
                        projectId,
                        appComponent))
                .withAdjustResize()
    }

    private fun createPresenter(mvpView: RecentPlansMvpView,
                                projectId: UUID,
                                appComponent: AppComponent): RecentPlansPresenter {
        val presenter = RecentPlansPresenter(
                mvpView,
                appComponent.tagger,
                RecentPlansErrorMessageSource(appComponent.appContext))

        // Both subscribers get WeakReference(presenter), so they don't keep the presenter alive.
        // The presenter joins plans with histories, so it needs both sources before it can show
        // any item.
        presenter.addListener(PlansEventSubscriber(projectId, appComponent.logger, WeakReference(presenter)))
        // History queries use the scheduler from createDbScheduler, and results are observed on
        // the configured main thread scheduler.
        presenter.addListener(PlanViewHistorySubscriber(
                projectId,
                appComponent.daos.planViewHistoryDao,
                appComponent.logger,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThread(),
                WeakReference(presenter)))
        return presenter
    }

    private fun createView(view: ViewGroup,
                           dialog: Dialog,
                           appComponent: AppComponent,
                           callback: PlanSelectedCallback): RecentPlansMvpView {
        return RecentPlansMvpView(view, appComponent.config, PlanSelectionDismisser(callback, dialog))
    }

    /**
     * Receives the plan the user picked in the dialog.
     */
    internal interface PlanSelectedCallback {
        fun onPlanSelected(plan: Plan)
    }

    internal class PlanSelectionDismisser(private val callback: PlanSelectedCallback,
                                          private val dialog: Dialog) : PlanListener {
        /**
         * The callback runs before dismiss, so it handles the selection while the dialog is still
         * showing.
         */
        override fun onPlanChanged(plan: Plan) {
            callback.onPlanSelected(plan)
            dialog.dismiss()
        }
    }

    /**
     * Looks the string up on every read, not once at construction.
     */
    private class RecentPlansErrorMessageSource(private val appContext: AppContext) : RecentPlansPresenter.ErrorMessageSource {
        override val errorMessage: String
            get() = appContext.getString(R.string.fw_could_not_load_recently_viewed_plans)
    }
}
