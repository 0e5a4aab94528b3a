/*
 * Turns view actions on a plan sheet into saved edits: placing, moving, restyling and removing
 * markups, hyperlinks, multi-hyperlinks, automatic hyperlinks and task pins. Each action builds an
 * Rx Single from a use-case object reached through appComponent and runs it on the shared
 * SingleRequestRunner. Results come back through OperationResultListener, TaskCreatedListener or
 * the form listener in placeNewForm, which wrap the saved entity in a SheetOperation and hand it
 * to the view's enqueueOperation. refreshSheet later reads the view's pendingOperation and picks a
 * Single by entity class and operation type. The view is held only through a weak reference, and
 * every call on it is skipped once it has been collected.
 */
package net.cydalio.app.features.user.project.plans.sheet

import access.TaskOperations
import app.canvas.widgets.EditingResultListener
import app.dialog3.DialogHandle
import app.fields.Inlayable
import app.fields.Inlayable.InlayableType2 as InlayableType
import app.fields.Pin
import forms.AutomaticHyperlinkOperations
import forms.HyperlinkCreator
import forms.MultiHyperlinkUseCases
import app.listeners.EditingResultActionHandler
import app.listeners.EditingResultErrorHandler
import net.cydalio.analytics.performance.PerfTraceConstants.ActionType
import net.cydalio.analytics.performance.PerfTraceConstants.ScreenType
import net.cydalio.app.core.AppComponent
import net.cydalio.app.core.getEventTracker
import net.cydalio.app.core.getFileStore
import net.cydalio.app.core.getPhotoRepository
import net.cydalio.app.core.getSearchHelper
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.geo.GeoData
import net.cydalio.models.Attachment
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.FormTemplate
import net.cydalio.models.Hyperlink
import net.cydalio.models.Markup
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.RfiPlan
import net.cydalio.models.Sheet
import net.cydalio.models.Task
import app.perf.PerfTraceRegistry
import rx.Single
import rx.functions.Action1
import app.ui.viewext.ColorUtils
import app.widgets.AreaCalculator
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Keeps no mutable state: the constructor values are fixed, and every other field is a getter that
 * re-reads appComponent on each access.
 */
class SheetInlayPresenter(
    private val currentUserId: Long,
    private val selectedTeamId: UUID?,
    private val subscriberForUi: SingleRequestRunner,
    private val appComponent: AppComponent,
    private val callbackWr: WeakReference<SheetCallbacks>
) : SheetMvpViewCallback {
    /**
     * Because these are getters rather than stored values, a data source or DAO set that
     * appComponent swaps in is picked up by the next action without rebuilding the presenter.
     */
    private val curationDataSource: UiChangeAgent get() = appComponent.curationDataSource
    private val daos get() = appComponent.daos
    /**
     * Markup edits all go through the formatter's bubble service; placeSymbol reaches the same
     * service directly instead of through this getter.
     */
    private val markupUseCase get() = appComponent.formatter.getBubbleService()
    private val userDao get() = daos.getProjectUserDao()
    /**
     * Constant override; it does not vary with the sheet shown or with the view's state.
     */
    override val pageIndex: Int = 0xff
    private val perfTracer: PerfTraceRegistry
        get() = appComponent.getEventTracker()

    /**
     * Always reports one layer, whatever the sheet holds.
     */
    override val layerCount: Int
        get() = 1

    // Reverts the last pending sheet operation reported by the callback
    override fun refreshSheet() {
        // If the view has been collected or has nothing pending, pendingEdit and creatable are
        // both null, the when below falls to else, and nothing is run.
        val pendingEdit = callbackWr.get()?.pendingOperation
        val creatable = pendingEdit?.let { it.entity }
        // Picks the Single first by the entity's class, then by the recorded operation type. For
        // example, a pending Markup tagged CREATE goes to restoreMarkup, tagged DELETE to
        // deleteMarkup and tagged EDIT to saveMarkup; Hyperlink, Task and MultiHyperlink follow
        // the same three-way split with their own calls.
        val editObservable = when (creatable) {
            is Markup -> {
                // The !! cannot throw here: creatable is only non-null when pendingEdit was
                // non-null, and the same holds in every branch below.
                when (pendingEdit!!.type) {
                    SheetOperation.Type.CREATE ->
                        markupUseCase.restoreMarkup(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            userDao,
                        )
                    SheetOperation.Type.DELETE ->
                        markupUseCase.deleteMarkup(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            daos.getMarkupDao(),
                            userDao,
                        )
                    SheetOperation.Type.EDIT ->
                        markupUseCase.saveMarkup(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            daos.getMarkupDao(),
                            userDao,
                        )
                }
            }
            is Hyperlink -> {
                when (pendingEdit!!.type) {
                    SheetOperation.Type.CREATE ->
                        HyperlinkCreator.removeHyperlink(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            userDao,
                        )
                    SheetOperation.Type.DELETE ->
                        HyperlinkCreator.deleteHyperlinkCompletable(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            userDao,
                        )
                    SheetOperation.Type.EDIT ->
                        HyperlinkCreator.replaceHyperlink(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            daos.getHyperlinkDao(),
                            userDao,
                        )
                }
            }
            is Task -> {
                // Task calls need the task and task-user DAOs on top of the user DAO; only the
                // DELETE branch also takes the project DAO.
                when (pendingEdit!!.type) {
                    SheetOperation.Type.CREATE ->
                        TaskOperations.createTaskRemotely(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            daos.getTaskDao(),
                            userDao,
                            daos.getTaskUserDao(),
                        )
                    SheetOperation.Type.DELETE ->
                        TaskOperations.notifyTaskChanged(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            userDao,
                            daos.getProjectDao(),
                            daos.getTaskDao(),
                            daos.getTaskUserDao(),
                        )
                    SheetOperation.Type.EDIT ->
                        TaskOperations.updatePositionFrom(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            userDao,
                            appComponent.daos.getTaskDao(),
                            appComponent.daos.getTaskUserDao(),
                        )
                }
            }
            is AutomaticHyperlink -> {
                // An automatic hyperlink only has a DELETE path; CREATE and EDIT yield null, so
                // editObservable is null and nothing is run for them.
                when (pendingEdit!!.type) {
                    SheetOperation.Type.CREATE -> null
                    SheetOperation.Type.DELETE ->
                        AutomaticHyperlinkOperations.deleteHyperlink(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            userDao,
                        )
                    SheetOperation.Type.EDIT -> null
                }
            }
            is MultiHyperlink -> {
                when (pendingEdit!!.type) {
                    // Takes the same arguments as removeMultiHyperlink, including the
                    // attachment-multi-hyperlink DAO and the photo repository.
                    SheetOperation.Type.CREATE ->
                        MultiHyperlinkUseCases.deleteHyperlink(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            userDao,
                            daos.getAttachmentMultiHyperlinkDao(),
                            appComponent.getPhotoRepository(),
                        )
                    SheetOperation.Type.DELETE ->
                        MultiHyperlinkUseCases.recordHyperlinkEvent(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            userDao,
                        )
                    SheetOperation.Type.EDIT ->
                        MultiHyperlinkUseCases.repositionHyperlink(
                            creatable,
                            currentUserId,
                            curationDataSource,
                            daos.getMultiHyperlinkDao(),
                            userDao,
                        )
                }
            }
            else -> null
        }
        // A null Single, from an unmatched entity class or an automatic-hyperlink CREATE or EDIT,
        // is skipped. No OperationResultListener is passed to executeSingle, so this method
        // enqueues nothing onto the view itself.
        if (editObservable != null) {
            subscriberForUi.executeSingle { editObservable }
        }
    }

    /**
     * Links an existing form at the given position on fromSheet, using the sheet's id and project
     * id. The CREATE listener enqueues the saved link only if the Single yields a non-null entity.
     */
    override fun placeFormAt(formId: UUID, posX: Int, posY: Int, fromSheet: Sheet) {
        subscriberForUi.subscribeSingle(
            OperationResultListener(callbackWr, null, SheetOperation.Type.CREATE),
        ) {
            HyperlinkCreator
                .createFormLink(
                    posX,
                    posY,
                    formId,
                    fromSheet.id,
                    fromSheet.projectId,
                    currentUserId,
                    curationDataSource,
                    daos.getProjectUserDao(),
                )
        }
        // Runs straight after subscribeSingle returns, so the progress indicator may appear before
        // the link has been saved.
        callbackWr.get()?.showProgress()
    }

    /**
     * Writes nothing; the view opens a sheet picker anchored at the tapped position for this
     * sheet.
     */
    override fun pasteSheetLinkAt(posX: Int, posY: Int, forSheet: Sheet) {
        val mvpView = callbackWr.get()
        mvpView?.showSheetPicker(posX, posY, forSheet)
    }

    /**
     * Built by the checklist service, which also receives the markup use case; the result is
     * enqueued as a CREATE like the other placements.
     */
    override fun setGeoScale(scale: Float, geoData: GeoData, sheet: Sheet) {
        subscriberForUi.subscribeSingle(OperationResultListener(callbackWr, null, SheetOperation.Type.CREATE)) {
            appComponent.formatter.getChecklistService().createNearSheet(
                scale,
                geoData,
                sheet,
                currentUserId,
                curationDataSource,
                daos.getProjectUserDao(),
                markupUseCase,
            )
        }
    }

    /**
     * Goes around the runner and the listeners entirely: the bubble service gets the whole
     * appComponent, and nothing is enqueued or shown here.
     */
    override fun placeSymbol(symbolId: UUID, projectId: UUID) {
        val formatter = appComponent.formatter
        formatter.getBubbleService().applySymbol(symbolId, projectId, appComponent)
    }

    /**
     * Saves a copy of the hyperlink at the new position; the copy, not the source, is what the
     * CREATE listener enqueues.
     */
    override fun placeHyperlinkAt(hyperlink: Hyperlink, posX: Int, posY: Int) {
        subscriberForUi.subscribeSingle(OperationResultListener(callbackWr, null, SheetOperation.Type.CREATE)) {
            HyperlinkCreator.duplicateHyperlink(
                hyperlink,
                posX,
                posY,
                currentUserId,
                curationDataSource,
                userDao,
            )
        }
    }

    /**
     * Same as placeHyperlinkAt, with the multi-hyperlink use cases building the copy.
     */
    override fun placeMultiHyperlinkAt(multiHyperlink: MultiHyperlink, posX: Int, posY: Int) {
        subscriberForUi.subscribeSingle(OperationResultListener(callbackWr, null, SheetOperation.Type.CREATE)) {
            MultiHyperlinkUseCases.duplicateHyperlink(
                multiHyperlink,
                posX,
                posY,
                currentUserId,
                curationDataSource,
                userDao,
            )
        }
    }

    /**
     * The entity returned by removeHyperlink is enqueued tagged DELETE.
     */
    override fun removeHyperlink(hyperlink: Hyperlink) {
        subscriberForUi.subscribeSingle(
            OperationResultListener(callbackWr, null, SheetOperation.Type.DELETE),
        ) {
            HyperlinkCreator
                .removeHyperlink(hyperlink, currentUserId, curationDataSource, userDao)
        }
    }

    /**
     * Same deletion call that refreshSheet runs for a pending MultiHyperlink CREATE, here tagged
     * DELETE.
     */
    override fun removeMultiHyperlink(multiHyperlink: MultiHyperlink) {
        subscriberForUi.subscribeSingle(
            OperationResultListener(callbackWr, null, SheetOperation.Type.DELETE),
        ) {
            MultiHyperlinkUseCases.deleteHyperlink(
                multiHyperlink,
                currentUserId,
                curationDataSource,
                userDao,
                daos.getAttachmentMultiHyperlinkDao(),
                appComponent.getPhotoRepository(),
            )
        }
    }

    /**
     * Only private markups take a colour; any other inlayable type returns without doing anything.
     * The Int colour is turned into a hex string by ColorUtils.toHex before it reaches the markup
     * use case.
     */
    override fun setInlayColor(color: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
        if (inlayableType is InlayableType.HyperlinkType.PrivateMarkupType) {
            subscriberForUi.subscribeSingle(
                OperationResultListener(callbackWr, null, SheetOperation.Type.EDIT),
            ) {
                markupUseCase.setColor(
                    ColorUtils.toHex(color),
                    inlayableId,
                    currentUserId,
                    curationDataSource,
                    daos.getMarkupDao(),
                    userDao,
                )
            }
        }
    }

    /**
     * Private markups only; the Int size is widened to Float for setTextSize, so 12 becomes 12.0f.
     */
    override fun setInlaySize(size: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
        if (inlayableType is InlayableType.HyperlinkType.PrivateMarkupType) {
            subscriberForUi.subscribeSingle(
                OperationResultListener(callbackWr, null, SheetOperation.Type.EDIT),
            ) {
                markupUseCase.setTextSize(
                    size.toFloat(),
                    inlayableId,
                    currentUserId,
                    curationDataSource,
                    daos.getMarkupDao(),
                    userDao,
                )
            }
        }
    }

    /**
     * Private markups only; the fill flag is passed through unchanged and the result is enqueued
     * as an EDIT.
     */
    override fun setInlayFill(fill: Boolean, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
        if (inlayableType is InlayableType.HyperlinkType.PrivateMarkupType) {
            subscriberForUi.subscribeSingle(
                OperationResultListener(callbackWr, null, SheetOperation.Type.EDIT),
            ) {
                markupUseCase.setFillState(
                    fill,
                    inlayableId,
                    currentUserId,
                    curationDataSource,
                    daos.getMarkupDao(),
                    userDao,
                )
            }
        }
    }

    /**
     * Tagged DELETE, but the Single comes from TaskOperations.createTaskRemotely on the pin's
     * task, the same call refreshSheet runs for a pending Task CREATE.
     */
    override fun removePin(pin: Pin) {
        subscriberForUi.subscribeSingle(
            OperationResultListener(callbackWr, null, SheetOperation.Type.DELETE),
        ) {
            TaskOperations
                .createTaskRemotely(
                    pin.fatTask.task,
                    currentUserId,
                    curationDataSource,
                    daos.getTaskDao(),
                    userDao,
                    daos.getTaskUserDao(),
                )
        }
    }

    /**
     * Private markups only; the Int thickness is widened to Float for setLineThickness.
     */
    override fun setInlayThickness(size: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
        if (inlayableType is InlayableType.HyperlinkType.PrivateMarkupType) {
            subscriberForUi.subscribeSingle(
                OperationResultListener(callbackWr, null, SheetOperation.Type.EDIT),
            ) {
                markupUseCase.setLineThickness(
                    size.toFloat(),
                    inlayableId,
                    currentUserId,
                    curationDataSource,
                    daos.getMarkupDao(),
                    userDao,
                )
            }
        }
    }

    /**
     * The only inlay setter with two branches: private markups update their description through
     * the markup use case, file hyperlinks through HyperlinkCreator with the hyperlink DAO. Any
     * other type does nothing.
     */
    override fun setInlayText(text: String, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
        if (inlayableType is InlayableType.HyperlinkType.PrivateMarkupType) {
            subscriberForUi.subscribeSingle(
                OperationResultListener(callbackWr, null, SheetOperation.Type.EDIT),
            ) {
                markupUseCase.setDescription(
                    text,
                    inlayableId,
                    currentUserId,
                    curationDataSource,
                    daos.getMarkupDao(),
                    userDao,
                )
            }
        } else if (inlayableType is InlayableType.HyperlinkType.FileHyperlinkType) {
            subscriberForUi.subscribeSingle(
                OperationResultListener(callbackWr, null, SheetOperation.Type.EDIT),
            ) {
                HyperlinkCreator.updateDescription(
                    text,
                    inlayableId,
                    currentUserId,
                    curationDataSource,
                    daos.getHyperlinkDao(),
                    userDao,
                )
            }
        }
    }

    /**
     * Tagged DELETE while running restoreMarkup, which is also what refreshSheet runs for a
     * pending Markup CREATE.
     */
    override fun deleteMarkup(markup: Markup) {
        subscriberForUi.subscribeSingle(
            OperationResultListener(callbackWr, null, SheetOperation.Type.DELETE),
        ) {
            markupUseCase.restoreMarkup(markup, currentUserId, curationDataSource, userDao)
        }
    }

    /**
     * Private markups only; the opacity is passed on as received, with no range check in this
     * method.
     */
    override fun setInlayOpacity(opacity: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
        if (inlayableType is InlayableType.HyperlinkType.PrivateMarkupType) {
            subscriberForUi.subscribeSingle(
                OperationResultListener(callbackWr, null, SheetOperation.Type.EDIT),
            ) {
                markupUseCase.setOpacity(
                    opacity,
                    inlayableId,
                    currentUserId,
                    curationDataSource,
                    daos.getMarkupDao(),
                    userDao,
                )
            }
        }
    }

    /**
     * Opens or reuses the task-creation render trace before the copy is requested, tagging its
     * source with the DUPLICATED action string followed by the PLAN screen string.
     */
    override fun placeTaskAt(task: Task, posX: Int, posY: Int) {
        perfTracer.getOrCreateTrace("fw_task_creation_render_time")
            .putAttribute(
                "fw_task_creation_source",
                ActionType.DUPLICATED.action + ScreenType.PLAN.screen,
            )
        // The true flag makes TaskCreatedListener open the copied task as a newly created one once
        // it has been enqueued.
        subscriberForUi.subscribeSingle(TaskCreatedListener(callbackWr, true)) {
            TaskOperations.duplicateTask(
                task,
                posX,
                posY,
                currentUserId,
                daos.getTaskAttributeDao(),
                daos.getTaskTypeAttributeDao(),
                daos.getTaskCheckItemDao(),
                daos.getEntityTaggingDao(),
                appComponent.daos.getTaskUserDao(),
                appComponent.config,
                curationDataSource,
            )
                .doOnSuccess {
                    // Runs only when the duplication succeeds, and records a view using the
                    // project id and id of the task passed in.
                    appComponent.getFileStore().trackTaskView(task.projectId, task.id)
                }
        }
    }

    /**
     * Tagged DELETE; the Single comes from AutomaticHyperlinkOperations.createHyperlink.
     */
    override fun removeAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink) {
        subscriberForUi.subscribeSingle(
            OperationResultListener(callbackWr, null, SheetOperation.Type.DELETE),
        ) {
            AutomaticHyperlinkOperations.createHyperlink(
                automaticHyperlink,
                currentUserId,
                curationDataSource,
                userDao,
            )
        }
    }

    /**
     * Private markups only; unlike the other markup setters, rotateMarkup gets the whole daos
     * object instead of separate DAOs.
     */
    override fun setInlayRotation(rotation: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
        if (inlayableType is InlayableType.HyperlinkType.PrivateMarkupType) {
            subscriberForUi.subscribeSingle(
                OperationResultListener(callbackWr, null, SheetOperation.Type.EDIT),
            ) {
                markupUseCase.rotateMarkup(
                    rotation,
                    inlayableId,
                    currentUserId,
                    curationDataSource,
                    daos,
                )
            }
        }
    }

    override fun updateMarkupGeometry(
        markup: Markup,
        newGeometry: GeoData.Geometry,
        angle: Float?,
        resultListenerWr: WeakReference<SheetMvpViewCallback.ActionResultListener>,
    ) {
        // A measurement polygon whose new geometry encloses an area is not saved here: the
        // listener is told the edit is complete and no Single runs. Any other markup, or a
        // measurement polygon without area, is saved as an EDIT through launchWithResultListener.
        if (isPolygonAreaMeasurement(markup.geoData.properties, newGeometry)) {
            resultListenerWr.get()?.onComplete()
        } else {
            launchWithResultListener(resultListenerWr) {
                markupUseCase.updateGeometry(
                    newGeometry,
                    angle,
                    markup,
                    currentUserId,
                    curationDataSource,
                    userDao,
                )
            }
        }
    }

    override fun placeNewForm(
        formName: String,
        formTemplate: FormTemplate,
        posX: Int,
        posY: Int,
        fromSheet: Sheet,
    ) {
        // The id is created before the Single so that the same value goes to createFormHyperlink
        // and to onFormCreated, and the view learns it without reading the result.
        val formId = UUID.randomUUID()
        // Used instead of OperationResultListener: it first tells the view that a form was
        // created, with no sequence number and the creation flag set, then enqueues the saved
        // entity as a CREATE. The two view calls check the weak reference separately.
        val formCreatedListener = Action1<RemoteAndDeviceCreatable<UUID>> { createdForm ->
            callbackWr
                .get()
                ?.onFormCreated(
                    formId,
                    formName,
                    null,
                    formTemplate.name,
                    formTemplate.projectId,
                    true,
                    formTemplate.isPDFFormTemplate(),
                )
            callbackWr
                .get()
                ?.enqueueOperation(SheetOperation(createdForm, SheetOperation.Type.CREATE))
        }
        // The form-creation trace is tagged with a fixed source before the save starts.
        perfTracer.getOrCreateTrace("fw_form_creation_render_time")
            .putAttribute(
                "fw_form_creation_source",
                "CreatedFromPlan",
            )
        // createFormHyperlink receives the whole daos object and the search helper, along with the
        // generated id and the sheet's id and project.
        subscriberForUi.subscribeSingle(formCreatedListener) {
            HyperlinkCreator.createFormHyperlink(
                formId,
                formName,
                formTemplate,
                posX,
                posY,
                fromSheet.id,
                fromSheet.projectId,
                currentUserId,
                curationDataSource,
                daos,
                appComponent.getSearchHelper(),
            )
        }
        // Runs straight after subscribing, so progress may show before the form is saved.
        callbackWr.get()?.showProgress()
    }

    /**
     * Opens the pin's task as an existing task; the creation flag is false here, while
     * TaskCreatedListener passes true.
     */
    override fun showPinDetails(pin: Pin) {
        val mvpView = callbackWr.get()
        mvpView?.openTask(pin.fatTask.task, false)
    }

    /**
     * Writes nothing; the view opens the automatic hyperlink's detail screen.
     */
    override fun openAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink) {
        val mvpView = callbackWr.get()
        mvpView?.openAutomaticHyperlinkDetail(automaticHyperlink)
    }

    /**
     * Writes nothing; the view opens the RFI for this plan entry.
     */
    override fun openRfiPlan(rfiPlan: RfiPlan) {
        val mvpView = callbackWr.get()
        mvpView?.openRfi(rfiPlan)
    }

    /**
     * Writes nothing; the view opens the hyperlink's detail screen.
     */
    override fun openHyperlink(hyperlink: Hyperlink) {
        val mvpView = callbackWr.get()
        mvpView?.openHyperlinkDetail(hyperlink)
    }

    /**
     * Writes nothing; the view opens the multi-hyperlink's detail screen.
     */
    override fun editMultiHyperlink(multiHyperlink: MultiHyperlink) {
        val mvpView = callbackWr.get()
        mvpView?.openMultiHyperlinkDetail(multiHyperlink)
    }

    override fun showGeoLocation(
        geoData: GeoData,
        sheet: Sheet,
        resultListenerWr: WeakReference<SheetMvpViewCallback.MarkupResultListener>,
    ) {
        // Same area check as updateMarkupGeometry: a measurement polygon with area completes at
        // once, nothing is saved, and no colour or move/resize request follows.
        if (isPolygonAreaMeasurement(geoData.properties, geoData.geometry)) {
            resultListenerWr.get()?.onComplete()
            return
        }
        // The markup id is chosen here so it can be passed to onMarkupResult below without waiting
        // for the save to finish.
        val id = UUID.randomUUID()
        subscriberForUi.subscribeSingle(OperationResultListener(callbackWr, null, SheetOperation.Type.CREATE)) {
            markupUseCase.setGeoData(
                id,
                geoData,
                sheet.id,
                sheet.projectId,
                currentUserId,
                curationDataSource,
                userDao,
            )
        }
        // setMarkupColor accepts null, so a colour string that ColorUtils.parseColorOrNull turns
        // into null is still forwarded to the view.
        callbackWr.get()?.setMarkupColor(ColorUtils.parseColorOrNull(geoData.properties.color))
        // Only TEXT and MEASUREMENT_LINE styles ask the listener to put the new markup, by its
        // pre-chosen id, into move/resize; this runs right after subscribing, possibly before the
        // save completes.
        if (geoData.shouldPutMarkupInMoveResizeMode) {
            resultListenerWr.get()?.onMarkupResult(id)
        }
    }

    /**
     * Links another plan by name and id at the given position on fromSheet, then asks the view to
     * refresh its sheet list straight after subscribing.
     */
    override fun placePlanAt(planName: String, planId: UUID, posX: Int, posY: Int, fromSheet: Sheet) {
        subscriberForUi.subscribeSingle(
            OperationResultListener(callbackWr, null, SheetOperation.Type.CREATE),
        ) {
            HyperlinkCreator.createFloorplanLink(
                planName,
                posX,
                posY,
                planId,
                fromSheet.id,
                fromSheet.projectId,
                currentUserId,
                curationDataSource,
                userDao,
            )
        }
        callbackWr.get()?.refreshSheetList()
    }

    /**
     * A sheet without a known file width or height returns early and nothing is saved; both
     * dimensions go to duplicateMarkup along with the new position.
     */
    override fun placeMarkupAt(markup: Markup, posX: Int, posY: Int, sheet: Sheet) {
        val fileWidth = sheet.fileWidth ?: return
        val fileHeight = sheet.fileHeight ?: return
        subscriberForUi.subscribeSingle(OperationResultListener(callbackWr, null, SheetOperation.Type.CREATE)) {
            markupUseCase.duplicateMarkup(
                markup,
                posX,
                posY,
                fileWidth,
                fileHeight,
                currentUserId,
                curationDataSource,
                userDao,
            )
        }
    }

    /**
     * The link takes the attachment's name and id; refreshAttachments runs right after subscribing
     * rather than after the save.
     */
    override fun placeAttachmentAt(toAttachment: Attachment, posX: Int, posY: Int, fromSheet: Sheet) {
        subscriberForUi.subscribeSingle(
            OperationResultListener(callbackWr, null, SheetOperation.Type.CREATE),
        ) {
            HyperlinkCreator.createAttachmentLink(
                toAttachment.name,
                posX,
                posY,
                toAttachment.id,
                fromSheet.id,
                fromSheet.projectId,
                currentUserId,
                curationDataSource,
                daos.getProjectUserDao(),
            )
        }
        callbackWr.get()?.refreshAttachments()
    }

    /**
     * Moves the hyperlink by the given offsets; success, a null result and errors all reach the
     * editing listener through launchWithResultListener.
     */
    override fun pickHyperlinkTarget(
        hyperlink: Hyperlink,
        translateX: Int,
        translateY: Int,
        resultListenerWr: WeakReference<EditingResultListener?>,
    ) {
        launchWithResultListener(resultListenerWr) {
            HyperlinkCreator
                .moveHyperlink(translateX, translateY, hyperlink, currentUserId, curationDataSource, userDao)
        }
    }

    /**
     * Applies the offsets to the pin's task; the task-user DAO is passed as well as the user DAO.
     */
    override fun pickPinTarget(
        pin: Pin,
        translateX: Int,
        translateY: Int,
        resultListenerWr: WeakReference<EditingResultListener?>,
    ) {
        launchWithResultListener(
            resultListenerWr,
            {
                TaskOperations.applyTranslation(
                    translateX,
                    translateY,
                    pin.fatTask.task,
                    currentUserId,
                    curationDataSource,
                    userDao,
                    daos.getTaskUserDao(),
                )
            },
        )
    }

    /**
     * Moves the multi-hyperlink by the given offsets through the same editing-listener path.
     */
    override fun pickMultiHyperlinkTarget(
        multiHyperlink: MultiHyperlink,
        translateX: Int,
        translateY: Int,
        resultListenerWr: WeakReference<EditingResultListener?>,
    ) {
        launchWithResultListener(resultListenerWr) {
            MultiHyperlinkUseCases.moveHyperlink(
                translateX,
                translateY,
                multiHyperlink,
                currentUserId,
                curationDataSource,
                userDao,
            )
        }
    }

    /**
     * Passes posX and posY to translateMarkup, which receives them in the place the other pick
     * methods use for offsets.
     */
    override fun pickMarkupTarget(
        markup: Markup,
        posX: Int,
        posY: Int,
        resultListenerWr: WeakReference<EditingResultListener?>,
    ) {
        launchWithResultListener(resultListenerWr) {
            markupUseCase.translateMarkup(
                posX,
                posY,
                markup,
                currentUserId,
                curationDataSource,
                userDao,
            )
        }
    }

    /**
     * Writes nothing; the view shows sheet navigation, whereas pasteSheetLinkAt shows a sheet
     * picker.
     */
    override fun pasteSheetAt(posX: Int, posY: Int, forSheet: Sheet) {
        callbackWr
            .get()
            ?.showSheetNavigation(posX, posY, forSheet)
    }

    /**
     * Creates a new task at the position on the sheet's floorplan. A sheet with no floorplanId
     * returns before the trace is touched; the selected team id may be null and is passed through
     * as it is.
     */
    override fun placeSheetAt(posX: Int, posY: Int, sheet: Sheet) {
        val selectedPlanId = sheet.floorplanId ?: return
        // Same trace name as placeTaskAt, but the source is tagged with the CREATED action instead
        // of DUPLICATED.
        perfTracer.getOrCreateTrace("fw_task_creation_render_time")
            .putAttribute(
                "fw_task_creation_source",
                ActionType.CREATED.action + ScreenType.PLAN.screen,
            )
        subscriberForUi.subscribeSingle(TaskCreatedListener(callbackWr, true)) {
            TaskOperations.createTaskOnFloorplan(
                posX,
                posY,
                selectedPlanId,
                selectedTeamId,
                sheet.projectId,
                currentUserId,
                daos.getStatusDao(),
                curationDataSource,
            )
        }
    }

    /**
     * Forwards the dialog to the view; it is dropped if the view has been collected.
     */
    override fun showDialog(dialog: DialogHandle) {
        val mvpView = callbackWr.get()
        mvpView?.showDialog(dialog)
    }

    /**
     * Shared path for move and geometry edits. On success, OperationResultListener enqueues an
     * EDIT and passes true to EditingResultActionHandler, or false when the Single yields null; on
     * error the failure goes to EditingResultErrorHandler. Both handlers wrap the same weak
     * listener reference.
     */
    private fun <T : RemoteAndDeviceCreatable<UUID>?> launchWithResultListener(
        resultListenerWr: WeakReference<out EditingResultListener?>,
        singleCreator: () -> Single<T>,
    ) {
        subscriberForUi.subscribeSingle(
            onSuccess = OperationResultListener(
                callbackWr,
                EditingResultActionHandler(resultListenerWr),
                SheetOperation.Type.EDIT,
            ),
            errorHandlers = *arrayOf(EditingResultErrorHandler(resultListenerWr)),
            singleCreator = singleCreator,
        )
    }

    /**
     * Every caller except launchWithResultListener passes a null edit listener, so for them a null
     * result does nothing at all.
     */
    private class OperationResultListener<T : RemoteAndDeviceCreatable<UUID>?>(
        private val callbackWr: WeakReference<SheetCallbacks>,
        private val inlayableEditListener: Action1<Boolean>?,
        private val operation: SheetOperation.Type
    ) : Action1<T> {
        override fun call(entity: T) {
            // A null result enqueues nothing and reports false to the edit listener, if there is
            // one.
            if (entity == null) {
                inlayableEditListener?.call(false)
            } else {
                // Enqueued before the edit listener hears true, so the view already holds the
                // operation when the listener reacts.
                callbackWr
                    .get()
                    ?.enqueueOperation(SheetOperation(entity, operation))

                inlayableEditListener?.call(true)
            }
        }
    }

    /**
     * In this class isTaskCreation is true at both construction sites, so created and duplicated
     * tasks both open as new tasks.
     */
    private class TaskCreatedListener<T : Task?>(
        private val callbackWr: WeakReference<SheetCallbacks>,
        private val isTaskCreation: Boolean
    ) : Action1<T> {
        override fun call(task: T) {
            // A null task is ignored: nothing is enqueued and nothing opens.
            task?.let {
                callbackWr
                    .get()
                    ?.enqueueOperation(SheetOperation(task, SheetOperation.Type.CREATE))

                // get() is called again rather than reusing the first result, so each of the two
                // view calls checks the weak reference on its own.
                callbackWr
                    .get()
                    ?.openTask(task, isTaskCreation)
            }
        }
    }

    /**
     * Implemented by the view. The presenter holds it only through a WeakReference, so each of
     * these calls may be skipped once the view has been collected.
     */
    interface SheetCallbacks {
        fun showProgress()

        fun openTask(task: Task, isTaskCreation: Boolean)

        fun showSheetNavigation(
            posX: Int,
            posY: Int,
            forSheet: Sheet,
        )

        /**
         * placeNewForm passes null for formSequenceNumber and true for isFormCreation.
         */
        fun onFormCreated(
            formId: UUID,
            formName: String,
            formSequenceNumber: Long?,
            formTemplateName: String,
            projectId: UUID,
            isFormCreation: Boolean,
            isFillableForm: Boolean,
        )

        fun showDialog(dialog: DialogHandle)

        fun setMarkupColor(color: Int?)

        fun refreshAttachments()

        fun openAutomaticHyperlinkDetail(automaticHyperlink: AutomaticHyperlink)

        fun clearSelection()

        fun openHyperlinkDetail(hyperlink: Hyperlink)

        fun openRfi(rfiPlan: RfiPlan)

        /**
         * Answers whether the sheet with this id can be shown.
         */
        fun isSheetAvailable(sheetId: UUID): Boolean

        fun showSheetPicker(
            posX: Int,
            posY: Int,
            forSheet: Sheet,
        )

        fun refreshSheetList()

        /**
         * Receives every SheetOperation built by the result listeners and by placeNewForm.
         */
        fun enqueueOperation(sheetOp: SheetOperation)

        /**
         * Read by refreshSheet to choose which Single to run; null means it runs nothing.
         */
        val pendingOperation: SheetOperation?

        fun openMultiHyperlinkDetail(multiHyperlink: MultiHyperlink)
    }

    companion object {
        /**
         * True only for TEXT and MEASUREMENT_LINE styles; showGeoLocation uses it to request
         * move/resize for the new markup.
         */
        private val GeoData.shouldPutMarkupInMoveResizeMode: Boolean
            get() = properties.style == GeoData.Properties.Style.TEXT || properties.style == GeoData.Properties.Style.MEASUREMENT_LINE

        /**
         * Elvis binds tighter than &&, so this reads as (isMeasurement ?: false) && style ==
         * POLYGON; a null isMeasurement gives false, and true with POLYGON gives true.
         */
        private val GeoData.Properties.isMeasurementPolygonStyle: Boolean
            get() = isMeasurement ?: false && style == GeoData.Properties.Style.POLYGON

        /**
         * True only for a measurement polygon whose coordinates AreaCalculator.hasArea accepts;
         * updateMarkupGeometry and showGeoLocation then skip saving and just report completion.
         */
        private fun isPolygonAreaMeasurement(properties: GeoData.Properties, geometry: GeoData.Geometry) =
            properties.isMeasurementPolygonStyle && AreaCalculator.hasArea(geometry.coordinates)
    }
}
