package net.cydalio.app.ui.dialogBuilders

import android.app.Dialog
import android.content.Context
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog3.DialogHandle
import app.presenters.AsyncListPresenter
import app.ui.callbacks.NonPlanSelectionListener
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.paging.PlansEventSubscriber
import net.cydalio.app.ui.mvpViews.PlanListView
import net.cydalio.models.lib.Plan

/**
 * Plan picker for a task: the task's pin options come first, then the project's plans, with the
 * task's current plan highlighted.
 */
object PlansForTaskDialogBuilder {

    enum class NonPlanSelectable(val labelRes: Int) {
        MOVE_OFF_PLAN(R.string.fw_move_off_plan),
        MOVE_ON_PLAN(R.string.fw_move_on_plan),
        DETACH_PLAN(R.string.fw_detach_plan)
    }

    interface PlanSelectionCallback {
        fun onPlanSelected(plan: Plan)
        fun onNonPlanSelected(selectable: NonPlanSelectable)
    }

    fun show(
        context: Context,
        projectId: UUID,
        currentFloorplanId: UUID?,
        options: List<NonPlanSelectable>,
        appComponent: AppComponent,
        callback: PlanSelectionCallback
    ): DialogHandle {
        val (dialog, view) = DialogViewFactory.createSearchableDialog(context, true)
        val listView = PlanListView(
            rootView = view,
            fwSchedulers = appComponent.config,
            callback = OptionListener(currentFloorplanId, options.isNotEmpty(), callback, dialog)
        )
        // An option's id is its ordinal, so the selected row maps back to the enum.
        val optionInfos = options.map { AsyncListPresenter.NonPlanSelectableInfo(it.ordinal, context.getString(it.labelRes)) }
        val presenter = AsyncListPresenter(listView, appComponent.tagger, optionInfos, null)
        presenter.addListener(PlansEventSubscriber(projectId, appComponent.logger, WeakReference(presenter)))
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    private class OptionListener(
        private val currentFloorplanId: UUID?,
        private val hasOptions: Boolean,
        private val callback: PlanSelectionCallback,
        private val dialog: Dialog
    ) : NonPlanSelectionListener {
        override fun onPlanSelected(plan: Plan) {
            callback.onPlanSelected(plan)
            dialog.dismiss()
        }

        override fun onNonPlanSelected(nonPlanSelectableInfo: AsyncListPresenter.NonPlanSelectableInfo) {
            callback.onNonPlanSelected(NonPlanSelectable.values()[nonPlanSelectableInfo.id])
            dialog.dismiss()
        }

        override fun isPlanSelectable(plan: Plan) = plan.floorplanInfo.id == currentFloorplanId

        // The list adds the divider row below the options only in this mode.
        override fun isMultiSelectEnabled() = hasOptions

        override fun canSelectNonPlan(nonPlanSelectableInfo: AsyncListPresenter.NonPlanSelectableInfo) = true
    }
}
