/*
 * Builds a searchable dialog listing a project's plans and returns a handle to it. show wires the
 * parts from the inside out. First comes a PlanListView whose PlanPickerListener knows the
 * highlighted plan id, the caller's callback and the dialog. Next is an AsyncListPresenter built
 * on that view and fed by a PlansEventSubscriber, and last a controller over dialog and presenter.
 * A chosen plan is reported to the callback and then the dialog closes.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.presenters.AsyncListPresenter
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.paging.PlansEventSubscriber
import net.cydalio.app.ui.mvpViews.PlanListView
import net.cydalio.models.lib.Plan
import java.lang.ref.WeakReference
import java.util.UUID

object PlanPickerDialog2 {

    /**
     * The default label is the plan's listDisplayName; overriding getPlanLabel changes the text
     * the list shows.
     */
    interface PlanPickerCallback {
        fun onPlanSelected(selectedPlan: Plan)
        fun getPlanLabel(plan: Plan): String = plan.listDisplayName
    }

    private fun createPickerView(
        view: ViewGroup,
        dialog: Dialog,
        highlightPlanWithId: UUID?,
        appComponent: AppComponent,
        callback: PlanPickerCallback
    ) = PlanListView(
        rootView = view,
        fwSchedulers = appComponent.config,
        callback = PlanPickerListener(
            highlightPlanWithId,
            callback,
            dialog
        )
    )

    private fun createPresenter(
        mvpView: AsyncListPresenter.PlanView,
        projectId: UUID,
        skipPlanWithId: UUID?,
        appComponent: AppComponent
    ): AsyncListPresenter {
        // The presenter starts with an empty list, so plans appear only once the event subscriber
        // delivers them; skipPlanWithId is handed over unchanged and may be null.
        val presenter = AsyncListPresenter(
            mvpView,
            appComponent.tagger,
            listOf(),
            skipPlanWithId
        )
        // Holds the presenter only through a WeakReference, so the subscription alone does not
        // keep it reachable.
        val eventSubscriber = PlansEventSubscriber(
            projectId,
            appComponent.logger,
            listenerWr = WeakReference(presenter)
        )
        presenter.addListener(eventSubscriber)
        return presenter
    }

    fun show(
        context: Context,
        projectId: UUID,
        skipPlanWithId: UUID?,
        highlightPlanWithId: UUID?,
        appComponent: AppComponent,
        callback: PlanPickerCallback
    ): DialogHandle {
        val pair = DialogViewFactory.createSearchableDialog(context, true)
        val (dialog, view) = pair
        return DialogControllerFactory.createPresenterController(
            dialog,
            createPresenter(
                createPickerView(
                    view,
                    dialog,
                    highlightPlanWithId,
                    appComponent,
                    callback
                ),
                projectId,
                skipPlanWithId,
                appComponent
            )
        )
    }

}
