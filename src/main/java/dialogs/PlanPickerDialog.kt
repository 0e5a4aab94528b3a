/*
 * Opens a searchable plan-selection dialog and returns a controller handle bound to its presenter.
 * The view receives the already-selected plan ids and a selection limit. It reports the final sets
 * of plans to link and unlink through PlanPickerForwarder, which passes them to the caller and
 * then dismisses the dialog. The presenter starts with an empty list and receives plan events
 * through a subscriber that holds it weakly.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog3.DialogHandle
import app.presenters.AsyncListPresenter
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.paging.PlansEventSubscriber
import net.cydalio.app.ui.mvpViews.PlanSelectionView

object PlanPickerDialog {
    fun showPlanPicker(
        context: Context,
        projectId: UUID,
        alreadySelectedPlanIds: Set<UUID>,
        maxSelections: Int,
        appComponent: AppComponent,
        callback: PlanPickerListener
    ): DialogHandle {
        // The factory result is destructured into the dialog, which the forwarder later dismisses,
        // and the content view that PlanSelectionView fills.
        val (dialog, view) = DialogViewFactory.createSearchableDialog(
            context,
            true
        )
        val mvpView = createPlanPickerView(view, dialog, alreadySelectedPlanIds, maxSelections, appComponent, callback)
        val presenter = createPlanPresenter(mvpView, projectId, appComponent)
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    private fun createPlanPickerView(
        view: ViewGroup,
        dialog: Dialog,
        alreadySelectedPlanIds: Set<UUID>,
        maxSelections: Int,
        appComponent: AppComponent,
        callback: PlanPickerListener
    ) : PlanSelectionView {
        val toaster = appComponent.dialogHost
        val config = appComponent.config

        return PlanSelectionView(
            view,
            alreadySelectedPlanIds,
            maxSelections,
            toaster,
            config,
            PlanPickerForwarder(callback, dialog)
        )
    }

    private fun createPlanPresenter(mvpView: AsyncListPresenter.PlanView, projectId: UUID, appComponent: AppComponent) : AsyncListPresenter {
        val daosProvider = appComponent.tagger
        // Starts with an empty list and null. Items arrive later through PlansEventSubscriber,
        // which is registered as a listener on the presenter.
        val presenter = AsyncListPresenter(
            mvpView,
            daosProvider,
            emptyList(),
            null,
        )
        val eventBus = appComponent.logger
        val planEvents = PlansEventSubscriber(
            projectId, eventBus, WeakReference(presenter)
        )
        presenter.addListener(planEvents)
        return presenter
    }

    private class PlanPickerForwarder(private val listener: PlanPickerListener, private val dialog: Dialog) : PlanSelectionView.PlanSelectionListener {
        override fun onSelectionChanged(
            newPlansToLink: Set<UUID>,
            plansToUnlink: Set<UUID>,
        ) {
            // The caller is notified before the dialog is dismissed, so the dialog is still open
            // while the listener runs.
            listener.onSelectionChanged(newPlansToLink, plansToUnlink)
            dialog.dismiss()
        }
    }

    /**
     * Declares no members of its own. Callers implement the view's own selection callback, so the
     * forwarder can relay its arguments unchanged.
     */
    interface PlanPickerListener : PlanSelectionView.PlanSelectionListener
}
