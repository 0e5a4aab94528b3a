/*
 * Turns action-sheet selections on a form detail screen into link sharing, PDF export, QR code
 * display, duplication and deletion. It reaches the screen only through a weakly held
 * FormDetailCallback, so it never keeps the host alive. onItemChanged sends each FormActionType to
 * a private handler; background work goes through the shared SingleRequestRunner, and results come
 * back to the callback. The two action lists are built lazily from the host activity and reused
 * whenever the sheet is reshown or its permissions change. Handlers read callbackWr anew on each
 * call and stop early when the callback, its activity or the needed model is gone.
 */
package net.cydalio.app.features.user.project.forms.form.detail.handler

import app.fields.ActionSheetItem
import adapter.AdapterItem
import android.app.Activity
import android.content.Context
import app.dialog.ConfirmDialogs
import app.dialog3.DialogHandle
import dialogs.ContentDialogFactory
import app.forms.service.FormService
import app.form.view.FormViewCallbackParams
import app.form.view.FormViewListener
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.analytics.performance.PerfTraceConstants
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.features.user.project.forms.form.detail.handler.ActionSheetAiBuilderForForm.FormActionType
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.utils.UriUtils
import net.cydalio.app.ui.lib.ExportProgressView
import net.cydalio.app.ui.lib.PdfExportDialogController
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.db.daos.DaosProvider
import net.cydalio.logger.Lumber
import net.cydalio.models.Form
import net.cydalio.models.Project
import net.cydalio.models.lib.FatForm
import app.sync2.FormExportPdfFetcher
import app.sync2.PdfExportPoller
import app.perf.PerfTraceRegistry
import app.qrcode.QrCodeDisplayData
import app.util.ShareHelper

/**
 * Also acts as the callback for the PDF export dialog and the PDF URL fetcher, so their dialogs,
 * toasts and URLs are passed on to the host through the same weak reference.
 */
class FormActionHandler(
    params: FormViewCallbackParams,
    private val callbackWr: WeakReference<FormDetailCallback>,
) : FormViewListener, PdfExportDialogController.PdfExportCallback, FormExportPdfFetcher.FormExportUrlCallback {

    private val appComponent: AppComponent = params.appComponent
    private val userId: Long = params.currentUserId
    private val formName: String = params.formName
    private val formId: UUID = params.formId
    private val formSequenceNumber: Long? = params.formSequenceNumber
    private val formLabel: String = params.formTemplateName
    private val projectId: UUID = params.projectId
    private val taskRunner: SingleRequestRunner = params.subscriberForUi
    /**
     * It is an AnalyticsTracker2 taken from appComponent.fileStore, and it is used only for the
     * tracking calls made before duplicate, delete and export.
     */
    private val formRepository: AnalyticsTracker2 = appComponent.fileStore

    /**
     * Built on first access from the host activity. Kotlin lazy also caches a null result, so if
     * the activity is gone at that moment the list stays null for this handler's lifetime and the
     * sheet can't be shown.
     */
    private val baseActionItems: List<AdapterItem<ActionSheetItem<*>>>? by lazy {
        callbackWr.get()?.activity2?.let { ActionSheetAiBuilderForForm.getActions(it) }
    }
    /**
     * Follows the same caching rule as baseActionItems; params.isFillableForm is read only once,
     * when the list is first built.
     */
    private val ownerActionItems: List<AdapterItem<ActionSheetItem<*>>>? by lazy {
        callbackWr.get()?.activity2?.let {
            ActionSheetAiBuilderForForm.getFillableFormActions(
                it,
                params.isFillableForm,
            )
        }
    }

    /**
     * Hold the latest export; a new export overwrites both, leaving the previous pair reachable
     * only through the poller's weak references.
     */
    private var pdfRequest: FormExportPdfFetcher? = null
    private var pdfExporter: ExportProgressView? = null

    private val curationDatabase: UiChangeAgent
        get() = appComponent.curationStore

    private val daosProvider: DaosProvider
        get() = appComponent.daosProvider

    private val performanceTracer: PerfTraceRegistry
        get() = appComponent.eventTracker

    /**
     * Implemented by the hosting screen; every request from the handler goes through it, including
     * dialogs, toasts, loading state and the follow-up after duplicate or delete.
     */
    interface FormDetailCallback {
        fun showDialog(dialog: DialogHandle)
        fun showDeferredDialog(dialog: DialogHandle)
        fun showLoading()
        fun onFormDuplicated(duplicatedFormId: UUID, hasTemplateChanged: Boolean)
        fun onFormDeleted()
        fun handleError(throwable: Throwable): Boolean
        fun openUrl(url: String)
        fun showToast(strResId: Int)
        val form: Form?
        val project: Project?
        val fatForm: FatForm?
        val activity2: Activity?
        fun displayQrCode(formId: UUID, qrCodeDisplayData: QrCodeDisplayData)
    }

    /**
     * Items whose action type is not a FormActionType are ignored, as are FormActionType values
     * that have no branch below.
     */
    override fun onItemChanged(item: ActionSheetItem<*>) {
        if (item.actionType !is FormActionType) {
            return
        }

        when (item.actionType) {
            FormActionType.FORM_SHARE_LINK -> {
                shareFormLink()
            }
            FormActionType.FORM_EXPORT_PDF -> {
                logExportPdf()
                exportPdf()
            }
            FormActionType.FORM_QR_CODE -> {
                // The QR title joins the built form title, " | " and the form name as given; for
                // example, with sequence number 7 the pattern is filled with formLabel and "7"
                // before the name is appended.
                val activity = callbackWr.get()?.activity2 ?: return
                val modelName = activity.getString(R.string.fw_form)
                showQrCode(
                    modelName,
                    buildFormTitle(formSequenceNumber, activity) + " | " + resolveFormName(formName),
                )
            }
            FormActionType.FORM_DUPLICATE -> {
                duplicateForm()
            }
            FormActionType.FORM_DELETE -> {
                showDeleteConfirm()
            }

            else -> {
            }
        }
    }

    /**
     * With a sequence number, fills the pattern resource with formLabel and the number as text;
     * with null, returns formLabel unchanged.
     */
    private fun buildFormTitle(formSequenceNumber: Long?, context: Context) =
        formSequenceNumber?.let {
            context.getString(
                R.string.fw_form_template_name_with_sequence_number,
                formLabel,
                it.toString(),
            )
        } ?: formLabel

    private fun buildFormUrl(form: Form?): String {
        return UriUtils.getFormUrl(form)
    }

    /**
     * Needs both the form and its project; if either is unavailable, no QR code is shown. The
     * encoded URL comes from the same UriUtils helper used for sharing.
     */
    private fun showQrCode(entityTypeString: String, formLabel: String) {
        val form = callbackWr.get()?.form
        if (form == null) return
        val project = callbackWr.get()?.project
        if (project == null) return
        val data =
            QrCodeDisplayData(entityTypeString, project.name, formLabel, buildFormUrl(form), false)
        callbackWr.get()?.displayQrCode(form.id, data)
    }

    /**
     * Records a tracking event and gets the creation render trace before checking for a FatForm.
     * Only then does it show loading and run FormService.duplicateForm on the task runner.
     */
    private fun duplicateForm() {
        formRepository.trackAssigneeChanged(projectId, userId)
        val performanceTrace =
            performanceTracer.getOrCreateTrace(
                "fw_form_creation_render_time",
            )
        val fatForm = callbackWr.get()?.fatForm ?: return
        callbackWr.get()?.showLoading()

        taskRunner.subscribeSingle(
            { this.onDuplicateResult(it) },
            {
                performanceTrace.cancel()
                callbackWr.get()?.handleError(it) ?: false
            },
        ) {
            // The trace starts inside the work lambda, so it begins only when the runner executes
            // the duplication. The source attribute joins the duplicated-action and form-screen
            // constants.
            performanceTrace.startWithAttribute(
                "fw_form_creation_source",
                (PerfTraceConstants.ActionType.DUPLICATED.action
                        + PerfTraceConstants.ScreenType.FORM.screen),
            )
            FormService.duplicateForm(
                fatForm,
                userId,
                daosProvider,
                appComponent.timeTracker,
                appComponent.twoLevelCache,
                appComponent.fileStore,
                appComponent.searchHelper,
                appComponent.curationStore,
            )
        }
    }

    /**
     * Forwards the new form id, and whether its template changed, so the host can react.
     */
    private fun onDuplicateResult(result: FormService.DuplicateFormResult) {
        callbackWr.get()?.onFormDuplicated(
            result.duplicatedFormID,
            result.hasTemplateChanged,
        )
    }

    /**
     * Reached only from the delete confirmation's positive button; a missing form is logged and
     * nothing is deleted.
     */
    private fun deleteForm() {
        val form = callbackWr.get()?.form
        if (form == null) {
            Lumber.log("deleteForm callbackWr getForm returned null")
            return
        }
        taskRunner.subscribeSingle(
            { this.onFormDeleted(it) },
        ) {
            FormService.deleteForm(
                form,
                userId,
                daosProvider.projectUserDao,
                curationDatabase,
            )
        }
    }

    /**
     * The Unit result carries no data; it only signals that deletion finished.
     */
    private fun onFormDeleted(unit: Unit) {
        val callback = callbackWr.get()
        callback?.onFormDeleted()
    }

    private fun exportPdf() {
        // Without a connection the user gets a toast, and neither the dialog nor the request is
        // created.
        if (!appComponent.workQueue.isConnected()) {
            callbackWr.get()?.showToast(R.string.fw_internet_connection_required_to_generated_pdf)
            return
        }
        val activity = callbackWr.get()?.activity2 ?: return

        val pdfExporter = PdfExportDialogController(activity, this)
        val pdfRequest = FormExportPdfFetcher(
            this,
            daosProvider,
            appComponent.secureStore,
            projectId,
            formId,
        )
        PdfExportPoller.start(
            appComponent.config.mainThread(),
            WeakReference(pdfExporter),
            WeakReference(pdfRequest),
        )
        // The poller only holds weak references, so both are kept alive here.
        this.pdfExporter = pdfExporter
        this.pdfRequest = pdfRequest
    }

    /**
     * Logs the tracking event before the callback checks, so it is recorded even when no dialog
     * can be shown.
     */
    private fun showDeleteConfirm() {
        logFormEvent()
        val callback = callbackWr.get() ?: return
        val activity = callback.activity2 ?: return
        val message = activity.getString(R.string.fw_sure_want_to_delete_this_form)
        callback.showDialog(
            ConfirmDialogs.showConfirmDialog(
                activity,
                message,
                callback = object : ConfirmDialogs.ConfirmCallback {

                    override fun onPositive() {
                        deleteForm()
                    }

                },
            ),
        )
    }

    /**
     * A form without a sequence number is shared with an empty string in the number slot of the
     * title.
     */
    private fun shareFormLink() {
        val form = callbackWr.get()?.form ?: return
        val activity = callbackWr.get()?.activity2 ?: return
        val number = form.sequenceNumber?.toString() ?: ""
        val title = activity.getString(R.string.fw_form_link_share_text_template, formLabel, number)
        val link = UriUtils.getFormUrl(form)
        ShareHelper.shareText(activity, title, link)
    }

    /**
     * Returns its argument unchanged.
     */
    private fun resolveFormName(formName: String?) = formName

    /**
     * Dialog, toast and URL requests from the export callbacks are forwarded to the host only if
     * it still exists.
     */
    override fun showDialog(dialog: DialogHandle) {
        callbackWr.get()?.showDialog(dialog)
    }

    private fun logFormEvent() {
        formRepository.trackProjectUserRemoved(projectId, userId)
    }

    fun logExportPdf() {
        formRepository.trackUserRoleChanged(projectId, userId)
    }

    private val defaultActions: List<AdapterItem<ActionSheetItem<*>>>?
        get() {
            return baseActionItems
        }

    private val ownerActions: List<AdapterItem<ActionSheetItem<*>>>?
        get() {
            return ownerActionItems
        }

    override fun showToast(strResId: Int) {
        callbackWr.get()?.showToast(strResId)
    }

    /**
     * Reshows the action sheet through showDeferredDialog with both cached lists. It needs the
     * callback, an activity and both lazy lists, otherwise nothing happens.
     */
    override fun onFormDismissed() {
        val callback = callbackWr.get() ?: return
        val activity = callback.activity2 ?: return
        val defaultActions = defaultActions ?: return
        val ownerActions = ownerActions ?: return
        callback.showDeferredDialog(
            ContentDialogFactory.show(
                activity,
                defaultActions,
                ownerActions,
                this,
            ),
        )
    }

    override fun openUrl(url: String) {
        callbackWr.get()?.openUrl(url)
    }

    /**
     * Once the fetcher has a PDF URL, it is opened through the host like any other URL.
     */
    override fun onUrlReady(url: String) = openUrl(url)

    override fun showErrorMessage(strResId: Int) = showToast(strResId)

    /**
     * Sets the enabled state of the duplicate and delete entries in the owner list, and passes a
     * lambda that rebuilds the sheet from the same two lists.
     */
    override fun updateFormPermissions(
        userCanDuplicateForm: Boolean,
        userCanDeleteForm: Boolean,
    ) {
        val activity = callbackWr.get()?.activity2 ?: return
        val defaultActions = defaultActions ?: return
        val ownerActions = ownerActions ?: return
        ActionSheetAiBuilderForForm.updateActionStates(
            ownerActions, listOf(
                FormActionType.FORM_DUPLICATE to userCanDuplicateForm,
                FormActionType.FORM_DELETE to userCanDeleteForm,
            ),
        ) {
            ContentDialogFactory.show(activity, defaultActions, ownerActions, this)
        }
    }
}
