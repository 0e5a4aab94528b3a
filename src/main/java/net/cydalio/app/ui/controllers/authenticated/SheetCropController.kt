/*
 * Shows one sheet in a crop screen, in either a bubble mode tied to a task or an email mode tied
 * to a floorplan. Sheet, floorplan, project and purpose come from the argument bundle that one of
 * the two companion factories fills. Each attach looks up the sheet and the project, then builds a
 * form controller and a purpose-specific presenter state. Those go into a SheetViewPresenter with
 * fixed render and view options. Form choices and close requests go on to the host, and the other
 * view callbacks do nothing.
 */
package net.cydalio.app.ui.controllers.authenticated

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.models.lib.ModelLookup
import app.ui.base.BaseController
import net.cydalio.app.ui.controllers.authenticated.forms.BubbleFormController
import net.cydalio.app.ui.controllers.authenticated.forms.EmailFormController
import net.cydalio.app.ui.controllers.authenticated.forms.SheetFormController
import net.cydalio.app.ui.controllers.authenticated.sheet.SheetViewPresenter
import net.cydalio.app.ui.controllers.lifecycle.ControllerGroup
import net.cydalio.app.ui.lib.EmptyCallbacks
import net.cydalio.app.ui.lib.FreshnessManager
import net.cydalio.app.ui.lib.SheetCallbacks
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.app.ui.lib.SheetPresenterFactory
import net.cydalio.app.ui.lib.SheetRenderOptions
import net.cydalio.app.ui.lib.SheetViewFlags
import net.cydalio.app.ui.lib.SheetViewOptions
import net.cydalio.app.ui.lib.arguments.BundleArguments
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Hyperlink
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.Project
import net.cydalio.models.Sheet
import net.cydalio.models.Task
import net.cydalio.widgets.views.sheetView.SheetViewSelection

/**
 * The bundle must hold the project, sheet, floorplan and purpose entries, or the non-null reads
 * below throw while the controller is being built.
 */
class SheetCropController(args: Bundle) :
    BaseController<SheetCropController.CropHost>(CropHost::class, args),
    BubbleFormController.BubbleFormView,
    EmailFormController.EmailFormView,
    SheetFormController.SheetFormView {

    /**
     * Reached through host(), which can be null; every call below uses a safe call, so with no
     * host the call is skipped.
     */
    interface CropHost {
        fun getCallbacks(): SheetCallbacks
        fun dismiss()
        fun onFormChosen(formId: UUID, formName: String, version: Long?, formTemplateName: String, projectId: UUID)
    }

    /**
     * Both factories write these three ids, so the non-null assertions hold for bundles built by
     * them.
     */
    private val projectUuid = BundleArguments.readUuid(args, projectIdKey)!!
    private val sheetId = BundleArguments.readUuid(args, sheetIdKey)!!
    private val floorplanId = BundleArguments.readUuid(args, floorplanIdKey)!!

    companion object {
        enum class Purpose {
            BUBBLE, EMAIL
        }

        /**
         * Each key starts with the qualified class name, so it stays apart from entries with the
         * same suffix from other classes.
         */
        private val taskIdKey = SheetCropController::class.qualifiedName + ".task_id_key"
        private val sheetIdKey = SheetCropController::class.qualifiedName + ".sheet_id_key"
        private val floorplanIdKey = SheetCropController::class.qualifiedName + ".floorplan_id_key"
        private val projectIdKey = SheetCropController::class.qualifiedName + ".project_id_key"
        private val cropPurposeKey = SheetCropController::class.qualifiedName + ".crop_purpose_key"

        /**
         * Only this factory writes the task id, which onAttach reads for the BUBBLE purpose alone.
         */
        fun newBubbleInstance(taskId: UUID, sheetId: UUID, floorplanId: UUID, projectId: UUID) =
            SheetCropController(Bundle().apply {
                BundleArguments.write(this, taskIdKey, taskId)
                BundleArguments.write(this, sheetIdKey, sheetId)
                BundleArguments.write(this, floorplanIdKey, floorplanId)
                BundleArguments.write(this, projectIdKey, projectId)
                BundleArguments.write(this, cropPurposeKey, Purpose.BUBBLE)
            })

        /**
         * No task id is written, so the presenter gets a null task id for this purpose.
         */
        fun newEmailInstance(sheetId: UUID, floorplanId: UUID, projectId: UUID) =
            SheetCropController(Bundle().apply {
                BundleArguments.write(this, sheetIdKey, sheetId)
                BundleArguments.write(this, floorplanIdKey, floorplanId)
                BundleArguments.write(this, projectIdKey, projectId)
                BundleArguments.write(this, cropPurposeKey, Purpose.EMAIL)
            })
    }

    override val hostActivity: Activity?
        get() = activity

    override val projectId: UUID
        get() = projectUuid

    /**
     * A missing entry throws a NullPointerException, and a value of another type throws a
     * ClassCastException.
     */
    private val purpose = BundleArguments.read(args, cropPurposeKey)!! as Purpose
    /**
     * Runs after projectUuid is set, because that property is declared earlier and the projectId
     * getter reads it.
     */
    private val dataStore = dataStoreFor(projectId)
    /**
     * Groups the primary and secondary layers and is registered in init, so it receives this
     * controller's callbacks from construction on.
     */
    private val controllerGroup = ControllerGroup(lifecycleOwner(), listOf(primaryLayer(), secondaryLayer()))

    init {
        addControllerCallbacks(controllerGroup)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.fw_map_crop, container, false)

    override fun onAttach(view: View) {
        super.onAttach(view)

        // If the sheet is not in the database, attach ends here and no presenter is built.
        database().getSheetDao().findById(sheetId) ?: return

        val currentProject = database().getProjectDao().findById(projectId)
        // A project that is missing or has no canUseForms value leaves forms disabled.
        val canUseForms = currentProject?.canUseForms ?: false

        // The WeakReference does not keep this controller reachable after it is dropped elsewhere.
        val formController = SheetFormController(userId(), null, dataStore, appComponent(), WeakReference(this))

        // Only the bubble crop is tied to a task
        val (state, taskId) = when (purpose) {
            // The state and the task id are chosen as a pair. For BUBBLE the task id appears in
            // both the state and the presenter arguments.
            Purpose.BUBBLE -> {
                val taskId = BundleArguments.readUuid(args, taskIdKey)!!
                Pair(
                        SheetPresenterFactory.SheetPresenter.SheetPresenterState.BubbleState(
                            taskId,
                            canUseForms,
                            BubbleFormController(dataStore, appComponent(), WeakReference(this))
                        ),
                        taskId
                )
            }
            // The email state carries the floorplan and project in place of a task, and the paired
            // task id is null.
            Purpose.EMAIL -> {
                Pair(
                        SheetPresenterFactory.SheetPresenter.SheetPresenterState.EmailState(
                            floorplanId,
                            projectId,
                            canUseForms,
                            EmailFormController(dataStore, appComponent(), WeakReference(this))
                        ),
                        null
                )
            }
        }

        // The cast relies on the inflated layout root being a ViewGroup. Without a host, the
        // presenter gets EmptyCallbacks.
        SheetViewPresenter(
            view as ViewGroup,
            sheetId,
            userId(),
            projectId,
            floorplanId,
            ModelLookup.Default,
            taskId,
            renderOptions = SheetRenderOptions(SheetViewFlags(true, true, true, true, true), true, true),
            viewOptions = SheetViewOptions(
                SheetViewOptions.SheetMarkupOptions(false, false, false, false, true),
                false,
                false,
                false,
                false,
                false,
                false,
                SheetViewSelection.Items(emptySet()),
                Project.MeasurementUnit.IMPERIAL
            ),
            primaryLayer = primaryLayer(),
            secondaryLayer = secondaryLayer(),
            freshnessManager = FreshnessManager(),
            allowsForegroundSync = true,
            appComponent = appComponent(),
            presenterFactory = SheetPresenterFactory.SheetPresenter(
                formController,
                host()?.getCallbacks() ?: EmptyCallbacks,
                state
            )
        ).apply {
            // Runs at once on the new presenter: initialize, then configure with a hidden
            // watermark, then the lifecycle observer hookup.
            initialize()
            configure(
                SheetMvpViewConfig(
                    SheetMvpViewConfig.WatermarkMode.HIDE,
                    SheetMvpViewConfig.BasicViewOptions(canUpdateMapMode = true),
                    SheetMvpViewConfig.OverlayViewOptions(areMarkupsHiddenOptionAvailable = true)),
                false)
            addLifecycleObserver(lifecycleObserver())
        }
    }

    /**
     * Forwards the chosen form unchanged. With no host, the choice is dropped.
     */
    override fun onFormChosen(
        formId: UUID,
        formName: String,
        version: Long?,
        formTemplateName: String,
        projectId: UUID
    ) {
        host()?.onFormChosen(
            formId = formId,
            formName = formName,
            version = version,
            formTemplateName = formTemplateName,
            projectId = projectId
        )
    }

    /**
     * A close request from the view asks the host to dismiss this screen. With no host, nothing
     * happens.
     */
    override fun onCloseRequested() {
        host()?.dismiss()
    }

    /**
     * Hyperlink, task and sheet-list events below have empty bodies, so they have no effect here.
     */
    override fun onAutomaticHyperlinkSelected(automaticHyperlink: AutomaticHyperlink) {
    }

    override fun onHyperlinkSelected(hyperlink: Hyperlink) {
    }

    override fun onMultiHyperlinkSelected(multiHyperlink: MultiHyperlink) {
    }

    override fun onTaskSelected(task: Task) {
    }

    override fun onSheetAdded(index: Int, totalCount: Int, forSheet: Sheet) {

    }

    override fun onSheetRemoved(index: Int, totalCount: Int, forSheet: Sheet) {

    }

    override fun onIndexSelected(index: Int?) {
    }

    /**
     * A fixed string, not derived from the class name.
     */
    override val screenName: String
        get() = "SheetCropController"

    /**
     * These lifecycle overrides are empty. The presenter follows the lifecycle through the
     * observer added in onAttach.
     */
    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroyed() {
    }

}
