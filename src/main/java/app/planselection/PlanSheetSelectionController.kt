/*
 * Hosts the plan-and-sheet selection screen and acts as its navigator. createUi builds the
 * CachedImages delegate first, then a presenter that uses the delegate as its view and, unless
 * subscriptions are skipped, listens for project and plan events, then the Compose component that
 * shares the same delegate. The delegate holds the controller through a WeakReference. Picker
 * requests open dialogs on the current activity, and finished selections are forwarded to the host
 * with this controller's project id.
 */
package app.planselection

import android.os.Bundle
import app.plans2.PlanEventHandler
import app.prefs.BundleHelper
import app.project.presenters.ProjectSubscriber
import dialogs.PlanPickerDialog2
import dialogs.SheetCompareDialog
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.ToolbarActions

internal class PlanSheetSelectionController(
    args: Bundle,
) : UiController<PlanSheetSelectionController.PlanSheetSelectionHost, PlanSheetSelectionComponent>(
    PlanSheetSelectionController.PlanSheetSelectionHost::class,
    args,
), PlanSheetSelectionNavigator {

    /**
     * Both ids are read with !!, so a bundle that lacks them throws at construction. newInstance
     * always writes both.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!

    private val floorplanId: UUID = BundleHelper.getUuid(args, FLOORPLAN_ID_KEY)!!

    override val controllerName: String = "PlanSheetSelectionController"

    override fun pickFloorplanSheet(
        floorplanId: UUID,
        highlightSheetWithId: UUID?,
        callback: SheetCompareDialog.SheetCompareCallback,
    ) {

        // With no activity attached, no dialog opens and the callback is never invoked.
        activity?.let {
            val projectId = projectId
            val compareBuilder = appComponent()
            val dialog = SheetCompareDialog.showSheetCompare(
                it,
                projectId,
                floorplanId,
                highlightSheetWithId,
                compareBuilder,
                callback,
            )
            attachDialog(dialog)
        }
    }

    override fun onSelectionChanged(primaryFloorplanId: UUID, primarySheetId: UUID, primaryFloorplanName: String,
                                    secondaryFloorplanId: UUID, secondarySheetId: UUID, secondaryFloorplanName: String) {
        // The project id comes from the arguments, not from the caller. With no host, the
        // selection is dropped silently.
        host()?.savePlanSheetSelection(projectId,
            primaryFloorplanId, primarySheetId, primaryFloorplanName, secondaryFloorplanId, secondarySheetId, secondaryFloorplanName)
    }

    override fun pickPlan(skipPlanWithId: UUID?, highlightPlanWithId: UUID?, callback: PlanPickerDialog2.PlanPickerCallback) {
        activity?.let {
            val dialog = PlanPickerDialog2.show(it, projectId, skipPlanWithId, highlightPlanWithId, appComponent(), callback)
            attachDialog(dialog)
        }
    }

    override fun onUiAttached(ui: PlanSheetSelectionComponent) {}

    override fun createUi(): PlanSheetSelectionComponent {
        val delegate = createDelegate()
        val presenter = createPresenter(delegate)
        attachPresenter(presenter)
        // The controller passes itself as the SaveableValueProvider used to build the saver for
        // the screen state.
        return PlanSheetSelectionComponent(delegate, this)
    }

    private fun createDelegate(): CachedImages {
        return CachedImages(
            appComponent(),
            contextProvider().context,
            host()?.getNavigator() ?: NoOpToolbarCallbacks.instance,
            WeakReference(this),
        )
    }

    private fun createPresenter(delegate: CachedImages): PlanSheetSelectionPresenter {
        val presenter = PlanSheetSelectionPresenter(delegate)
        // Both listeners hold the presenter only weakly. The project subscriber reports project
        // found or missing, and the plan handler reports plan events for this project and
        // floorplan.
        if (!this@PlanSheetSelectionController.skipSubscriptions()) {
            val projectId1 = projectId
            val eventBus = eventBus()
            val projectListener = presenter
            presenter.addListener(
                ProjectSubscriber(
                    projectId1, eventBus, WeakReference(projectListener)))
            presenter.addListener(
                PlanEventHandler(projectId, floorplanId,
                    eventBus(), WeakReference(presenter),),)
        }
        return presenter
    }

    internal companion object {
        /**
         * The keys are prefixed with the qualified class name, so they do not clash with other
         * entries in a shared bundle.
         */
        private val PROJECT_ID_KEY = "${PlanSheetSelectionController::class.qualifiedName}.project_id_key"
        private val FLOORPLAN_ID_KEY = "${PlanSheetSelectionController::class.qualifiedName}.floorplan_id_key"

        fun newInstance(projectId: UUID, floorplanId: UUID): PlanSheetSelectionController {
            val args = Bundle()
            BundleHelper.putUuid(args, PROJECT_ID_KEY, projectId)
            BundleHelper.putUuid(args, FLOORPLAN_ID_KEY, floorplanId)
            val controller = PlanSheetSelectionController(args)
            return controller
        }
    }

    /**
     * Implemented by whatever hosts this controller. It supplies toolbar actions and persists the
     * chosen pair.
     */
    interface PlanSheetSelectionHost {
        fun getNavigator(): ToolbarActions?

        fun savePlanSheetSelection(
            projectId: UUID?,
            primaryFloorplanId: UUID,
            primarySheetId: UUID,
            primaryFloorplanName: String,
            secondaryFloorplanId: UUID,
            secondarySheetId: UUID,
            secondaryFloorplanName: String,
        )
    }
}
