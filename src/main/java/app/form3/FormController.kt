/*
 * Shows the detail screen for one form inside a Conductor controller. It reads project, form and
 * display values from its argument bundle and forwards navigation and results to a host through
 * FormControllerCallbacks. createView builds a progress dialog and a FormUpdateTracker, then a
 * swipe-refresh wrapper, a FormDetailView and a FormPresenter, and registers database loaders on
 * the presenter as listeners. Form structure arrives through a FormDataLoader fed by four queries;
 * its callback unregisters those queries and passes the data to presenter.showForm. The presenter
 * is held only weakly, so every getter and callback that goes through presenterRef does nothing or
 * returns null once it is gone. Call order matters: the tracker must exist before the view is
 * built, and presenterRef must be set before attachLoaders runs.
 */
package app.form3

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import app.gardebex.SignatureFormatter
import app.prefs.BundleHelper as BundleUtils
import app.dialog3.DialogHandle
import app.dialog.ProgressDialogs
import app.dialog.SimpleDialogs
import app.form.loader.ActiveFormInputsQuery
import app.form.loader.ActiveRecordValuesQuery
import app.form.loader.ActiveRecordsQuery
import app.form.loader.ActiveSectionsQuery
import app.form.loader.FormAttachmentsLoader
import app.form.loader.FormDataTypesLoader
import app.form.loader.FormFloorplanInputValuesLoader
import app.form.loader.FormInfoLoader
import app.form.loader.FormInputValuesLoader
import app.form.loader.FormSignsLoader
import app.form.loader.FormUsersLoader
import app.form.view.FormViewCallbackParams
import app.form.view.RecordInputPresenter
import app.forms.UnpublishedFormTemplateException
import app.forms4.FormPresenter
import app.solsara.FormDataLoader
import app.solsara.FormDataUnitLabel
import app.solsara.FormUpdateAnalytics
import app.solsara.FormUpdateTracker
import app.solsara.FormValueFormatter
import app.solsara.SignRenderTrace
import app.perf.PerfTraceRegistry
import app.photos.ui.ExistingPhotosController
import app.project.presenters.ProjectSubscriber
import app.project.presenters.ProjectUserLoader
import app.qrcode.QrCodeDisplayData
import app.ui.base.ArgsController
import app.weather.WeatherConditionLoader
import com.bluelinelabs.conductor.Controller
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.features.user.project.forms.form.detail.handler.BaseFormDetailPresenter
import net.cydalio.app.features.user.project.forms.form.detail.handler.FormDetailController
import net.cydalio.app.lib.DealtEntityTracker.DealtEntity
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController
import net.cydalio.app.ui.lib.FilestackUtils
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.logger.Lumber
import net.cydalio.models.Form
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.Project
import net.cydalio.models.lib.FatForm
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.RecordInputValue
import org.joda.time.LocalDate
import net.cydalio.app.core.getDialogHost

/**
 * Acts as the callback target for the photo picker, the detail controller, the form presenter and
 * the detail presenter. The argument bundle must hold the project id, form id, template name and
 * form name, because the property initialisers below assert them non-null and throw while the
 * controller is being constructed.
 */
class FormController constructor(args: Bundle) :
    ArgsController<FormController.FormControllerCallbacks>(FormControllerCallbacks::class, args, true),
    ExistingPhotosController.OnFilesSelectedListener,
    FormDetailController.FormDetailControllerCallback,
    FormPresenter.PresenterCallback,
    BaseFormDetailPresenter.Callback {

    /**
     * Every call into this interface goes through callbacks?, so each event is silently dropped
     * when no host is attached.
     */
    interface FormControllerCallbacks {
        fun onDialogShown()
        fun onQrCodeExportRequested(
            projectId: UUID,
            entityType: QrCodeExportEntityType,
            entityId: UUID,
            qrCodeDisplayData: QrCodeDisplayData
        )

        fun onFormScheduleChanged(
            projectId: UUID,
            date: LocalDate,
            timeHour: Int,
            formTemplateName: String,
            formSequenceNumber: Long?
        )

        fun onFormDuplicatedResult(
            duplicatedFormId: UUID,
            projectId: UUID,
            includeInviteUserOption: Boolean,
            isFormCreation: Boolean
        )

        fun onFormSectionRecordSelected(
            projectId: UUID,
            formId: UUID?,
            formSectionRecordId: UUID,
            formSectionRecordValueId: UUID,
            formSequenceNumber: Long?,
            formTemplateName: String,
            formSectionName: String,
            shouldHighlightInvalidEntities: Boolean,
            includeInviteUserOption: Boolean
        )

        fun onAttachmentRemoved(projectId: UUID, attachmentId: UUID, recordValueId: UUID, recordInputValueId: UUID)
        fun getDialogHost(): ToolbarActions
    }

    /**
     * The media handler's getScreenName also returns this value, so renaming it changes that name
     * as well.
     */
    override val controllerName = "FormController"

    /**
     * Keeps the four queries that feed FormDataLoader together, so that FormLoaderCallback can
     * unregister all of them from the presenter once the data has been delivered.
     */
    private data class LoadersForChecksumValidator(
        val formLoader: FormInfoLoader,
        val sectionsLoader: ActiveSectionsQuery,
        val recordsLoader: ActiveRecordsQuery,
        val inputsLoader: ActiveFormInputsQuery
    )

    /**
     * These !! assertions throw when a key is missing; createAccessibilityChecker writes every key
     * this block reads.
     */
    override val projectId: UUID = BundleUtils.getUuid(args, projectIdKey)!!
    private val formId: UUID = BundleUtils.getUuid(args, formIdKey)!!
    private val formTemplateName: String = BundleUtils.getString(args, formTemplateNameKey)!!
    private val formName: String = BundleUtils.getString(args, formNameKey)!!
    /**
     * The sequence number is stored as text. toLongOrNull turns missing or non-numeric text into
     * null, so "42" gives 42L and "" gives null.
     */
    private val formSequenceNumber = BundleUtils.getString(args, formSequenceNumberKey)?.toLongOrNull()
    /**
     * If the key is absent, the option defaults to shown.
     */
    private val includeInviteUserOption = BundleUtils.getBoolean(args, includeInviteUserOptionKey, true)
    private val isFormCreation = BundleUtils.getBoolean(args, isFormCreationKey)
    /**
     * Held weakly, so form, fatForm and project read null before createView runs or after the
     * presenter has been collected.
     */
    private var presenterRef: WeakReference<FormPresenter>? = null
    /**
     * This is the one weather loader currently registered on the presenter. Its date lets
     * onWeatherDateChanged skip a reload for the same day.
     */
    private var pendingWeatherLoader: WeatherConditionLoader? = null
    private var loaders: LoadersForChecksumValidator? = null
    private var formLoaderController: FormDataLoader? = null
    private var duplicator: FormUpdateTracker? = null
    /**
     * Set and cleared by the invalid-entities callbacks. It is read only when createView builds
     * the view and presenter, so a change takes effect on the next view creation.
     */
    private var reloadPending = false
    private var duplicationDialog: DialogHandle? = null

    init {
        // With RETAIN_DETACH the view outlives detach, so createView does not run again on every
        // reattach. This is why onDetach saves the tracker but keeps it.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    /**
     * Saves before dropping the reference; called from handleBack, and the null check makes a
     * repeated call a no-op.
     */
    private fun disposeDuplicator() {
        duplicator?.save()
        duplicator = null
    }


    /**
     * Created once per controller and shared as the performance tracer by FormPresenter and
     * RecordInputPresenter, so it outlives any single view.
     */
    private val loaderCache = SignRenderTrace(PerfTraceRegistry())


    /**
     * Built during construction, so currentUserId and appComponent must already be usable at that
     * point. The 123 passed here must match the request code that onActivityResult checks.
     */
    private val mediaHandler: FormAttachmentPresenter = FormAttachmentPresenter(
        projectId, currentUserId, formId, this, 123, getSingleRequestRunner(projectId), appComponent,
        object : FormAttachmentPresenter.AttachmentCallback {
            override fun getScreenName(): String {
                return controllerName
            }

            override fun onValueSectionOpened(
                recordId: UUID,
                recordValueId: UUID,
                sectionName: String,
                shouldHighlightInvalidEntities: Boolean
            ) {
                // Sends the same payload that highlightRecordValue sends, adding the ids and names
                // this controller got from its arguments.
                callbacks?.onFormSectionRecordSelected(
                    projectId = projectId,
                    formId = formId,
                    formSectionRecordId = recordId,
                    formSectionRecordValueId = recordValueId,
                    formSequenceNumber = formSequenceNumber,
                    formTemplateName = formTemplateName,
                    formSectionName = sectionName,
                    shouldHighlightInvalidEntities = shouldHighlightInvalidEntities,
                    includeInviteUserOption = includeInviteUserOption
                )
            }

            override fun onAttachmentLinked(attachmentId: UUID, recordValueId: UUID, recordInputValueId: UUID) {
                callbacks?.onAttachmentRemoved(
                    projectId = projectId,
                    attachmentId = attachmentId,
                    recordValueId = recordValueId,
                    recordInputValueId = recordInputValueId
                )
            }

            override fun onRecordValueCleared(recordValueId: UUID) {
            }

            override fun showDialog(dialog: DialogHandle) {
                presentDialog(dialog)
            }
        }
    )

    /**
     * Each of these three getters reads through the weak presenter reference and yields null when
     * no presenter is alive.
     */
    override val form: Form?
        get() = presenterRef?.get()?.form
    override val fatForm: FatForm?
        get() = presenterRef?.get()?.fatForm
    override val project: Project?
        get() = presenterRef?.get()?.project

    /**
     * The dialog is dismissed before the tracker is saved; the retained view keeps using the same
     * tracker, and createView builds a new tracker if the view is created again.
     */
    override fun onDetach(view: View) {
        super.onDetach(view)
        duplicationDialog?.dismiss()
        duplicator?.save()
    }

    /**
     * Each label below is resolved from resources on every access rather than being cached.
     */
    override val statusLabel: String
        get() = getString(R.string.fw_status)

    override val formHeaderTitle: String
        get() = getString(R.string.fw_form_attributes)

    override val checkboxLabel: String
        get() = getString(R.string.fw_empty)

    override val dueDateLabel: String
        get() = getString(R.string.fw_due_date)

    override val weatherUnavailableText: String
        get() = getString(R.string.fw_weather_unavailable_due_to_offline)

    override val weatherTemperatureFormat: String
        get() = getString(R.string.fw_degree_fahrenheit_with_value)

    override val metricTemperatureFormat: String
        get() = getString(R.string.fw_degree_celsius_with_value)

    override val blankValueText: String
        get() = getString(R.string.fw_error)

    override val weatherOfflineText: String
        get() = getString(R.string.fw_weather_unavailable_due_to_invalid_project_address)

    override val divideByZeroMessage: String
        get() = getString(R.string.fw_cannot_divide_by_zero)

    override val genericErrorMessage: String
        get() = getString(R.string.fw_unable_to_calculate_expression)

    /**
     * There are three cases: with no loader, a new one is created; with a loader for another date,
     * it is replaced; with a loader for the same date, nothing happens. When no presenter is
     * alive, the call does nothing.
     */
    override fun onWeatherDateChanged(date: LocalDate) {
        presenterRef?.get()?.let { presenter ->
            if (pendingWeatherLoader == null) {
                // No weather loader yet
                loadWeather(presenter, date)
            } else if (pendingWeatherLoader?.date != date) {
                // The old loader is unregistered first, so that results for the previous date stop
                // reaching the presenter before the new loader is registered.
                presenter.removeListener(pendingWeatherLoader!!)
                loadWeather(presenter, date)
            }
        }
    }

    /**
     * The field is cleared only when a presenter is alive. Otherwise the stale loader stays
     * referenced until createPresenter resets the field.
     */
    override fun removeWeatherLoader() {
        val presenter = presenterRef?.get()
        val loader = pendingWeatherLoader

        if (presenter != null && loader != null) {
            presenter.removeListener(loader)
            pendingWeatherLoader = null
        }
    }

    /**
     * The host receives the chosen date and hour along with this form's template name and sequence
     * number.
     */
    override fun onDateTimeSelected(date: LocalDate, timeHour: Int) {
        callbacks?.onFormScheduleChanged(projectId, date, timeHour, formTemplateName, formSequenceNumber)
    }

    override fun highlightRecordValue(
        recordId: UUID,
        recordValueId: UUID,
        sectionName: String,
        shouldHighlightInvalidEntities: Boolean
    ) {
        callbacks?.onFormSectionRecordSelected(
            projectId = projectId,
            formId = formId,
            formSectionRecordId = recordId,
            formSectionRecordValueId = recordValueId,
            formSequenceNumber = formSequenceNumber,
            formTemplateName = formTemplateName,
            formSectionName = sectionName,
            shouldHighlightInvalidEntities = shouldHighlightInvalidEntities,
            includeInviteUserOption = includeInviteUserOption
        )
    }

    override fun onFormDeleted() {
        callbacks?.onDialogShown()
    }

    override fun displayQrCode(formId: UUID, qrCodeDisplayData: QrCodeDisplayData) {
        callbacks?.onQrCodeExportRequested(projectId, QrCodeExportEntityType.FORM, formId, qrCodeDisplayData)
    }

    /**
     * Dismisses the progress dialog opened by showLoading. The host is always told isFormCreation
     * = true here, whatever this controller's own flag is. activity2!! throws if a template change
     * is reported while no activity is attached.
     */
    override fun onFormDuplicated(duplicatedFormId: UUID, hasTemplateChanged: Boolean) {
        duplicationDialog?.dismiss()
        callbacks?.onFormDuplicatedResult(duplicatedFormId, projectId, includeInviteUserOption, true)

        if (hasTemplateChanged) {
            val dialog = SimpleDialogs.createSimpleDialog(
                activity2!!,
                R.string.fw_form_duplication_notice,
                null,
                R.string.fw_form_duplication_notice_detail
            )
            dialog.show()
        }
    }

    /**
     * Resolves the activity's content view as the anchor for the message. If the activity or its
     * window is missing, null is passed on instead. The message uses the secondary UI colour and a
     * duration value of 5000.
     */
    override fun showToast(@StringRes strResId: Int) {
        val snackbarPresenter = appComponent.toolbarController
        val activity = activity
        val window = activity?.window
        val rootView: ViewGroup? = when {
            activity == null -> null
            window == null -> null
            window.decorView == null -> null
            else -> window.decorView.findViewById(android.R.id.content)
        }

        snackbarPresenter.showIdMessageWithDuration(
            rootView,
            strResId,
            emptyArray<Any>(),
            UiColors.getSecondaryColor(),
            5000
        )
    }

    /**
     * This trace is removed only in the creation flow, and the removal repeats on every attach of
     * this controller.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        if (isFormCreation) {
            appComponent.eventTracker.removeTrace("fw_form_creation_render_time")
        }
    }

    /**
     * The order matters here. The tracker must exist before createMvpView, which passes it into
     * FormViewCallbackParams. The presenter needs the finished view. attachPresenter runs last. A
     * recreated view replaces both the progress dialog and the tracker.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.fw_form, container, false)

        val progressDialog = ProgressDialogs.createProgressDialog(
            rootView.context,
            null,
            false
        )
        // The content view is held weakly, so the label is skipped if it has already been
        // released.
        progressDialog.contentViewWr.get()?.setText(R.string.fw_duplicating_form)
        duplicationDialog = progressDialog.dialog

        duplicator = FormUpdateTracker(appContext, currentUserId, moshi, projectId, formId, FormType.DEFAULT)

        val viewGroup = rootView as ViewGroup

        showLoadingOverlay(viewGroup)
        val view = createMvpView(viewGroup)
        val presenter = createPresenter(view)
        attachPresenter(presenter)

        return rootView
    }

    /**
     * The duplication progress dialog is dismissed for any error. Only
     * UnpublishedFormTemplateException is handled here, with a dialog, and returns true. Every
     * other error is logged and returns false, leaving it to the caller. activity2!! throws if no
     * activity is attached.
     */
    override fun handleError(throwable: Throwable): Boolean {
        duplicationDialog?.dismiss()
        when (throwable) {
            is UnpublishedFormTemplateException -> {
                val dialog = SimpleDialogs.createSimpleDialog(
                    activity2!!,
                    R.string.fw_form_duplication_failed,
                    null,
                    R.string.fw_form_duplication_template_unpublished_message
                )
                dialog.show()
                return true
            }
        }
        Lumber.e(throwable)
        return false
    }

    /**
     * Shows the duplication progress dialog, and only if createView has already created it.
     */
    override fun showLoading() {
        duplicationDialog?.let(::presentDialog)
    }

    override fun showDeferredDialog(dialog: DialogHandle) {
        presentDialog(dialog)
    }

    override val titleLabel: String
        get() = getString(R.string.fw_description)

    override val startDateLabel: String
        get() = getString(R.string.fw_date)

    /**
     * The loader reads the weather table on a database scheduler and delivers results on the main
     * thread to a weakly held presenter. It is stored so that a later date change can replace it.
     */
    private fun loadWeather(
        presenter: FormPresenter,
        date: LocalDate
    ) {
        val loader = WeatherConditionLoader(
            date,
            projectId,
            daosProvider.weatherConditionDao,
            eventBus,
            QueryListenerFactory.createDbScheduler(threadPools),
            rxSchedulers.mainThread(),
            WeakReference(presenter)
        )
        presenter.addListener(loader)
        pendingWeatherLoader = loader
    }

    /**
     * The prefix is the template name alone, or the sequence-number resource filled with the
     * template name and the number. For example, with no sequence number, template "Daily" and
     * form name "Site A" become the two arguments of the dash resource, and ".pdf" is appended.
     */
    private fun buildPdfFileName(): String {
        val formName = if (formSequenceNumber == null) {
            formTemplateName
        } else {
            getFormattedStringById(
                R.string.fw_form_template_name_with_sequence_number,
                formTemplateName,
                formSequenceNumber.toString()
            )
        }
        // The qualified reference is needed because the local formName above shadows the property.
        return getFormattedStringById(R.string.fw_two_strings_separated_by_dash, formName, this@FormController.formName) + ".pdf"
    }

    /**
     * Selected media goes straight to the attachment presenter, which owns the linking logic.
     */
    override fun onFilesSelected(mediaSelected: List<ExistingMedia>) {
        mediaHandler.attachSelectedMedia(mediaSelected)
    }

    /**
     * Every URL is opened as an exported PDF of this form, using the name from buildPdfFileName.
     * It goes into the temporary cache directory and is opened read-only, since canEdit is always
     * false. The activity is passed weakly.
     */
    override fun openUrl(url: String) {
        ImageFileOpener.openPdf(
            activityWr = WeakReference(activity),
            projectId = projectId,
            fileInfo = FileInfoImpl(
                modelId = formId,
                fileName = buildPdfFileName(),
                thumbUrl = null,
                fullUrl = url,
                type = FileInfo.Type.UNKNOWN,
                source = FileInfo.Source.EXPORTED_PDF,
                timestamp = null,
                linkedAttachmentId = null,
                flattenedUrl = null,
                creatorUserId = null
            ),
            appContext = appContext,
            cacheDirectory = CacheDirectory.TEMP,
            twoLevelCache = twoLevelCache,
            toaster = toaster,
            currentUserManager = sessionUserStore,
            okHttpClient = okHttpClient,
            fwSchedulers = rxSchedulers,
            canEdit = { false }
        )
    }

    /**
     * Request code 123 is the one the media handler was built with; any other code goes to super.
     * Within 123, result codes that match neither branch, such as RESULT_CANCELED, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 123) {
            val moshi = appComponent.moshi
            val toaster = toaster

            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Parses the upload results from the intent with Moshi. An empty list is
                    // logged and ends the handling.
                    val uploadedFiles = FilestackUtils.extractUploadedFiles(data, moshi)

                    if (uploadedFiles.isEmpty()) {
                        Lumber.w("No successful uploads")
                        return
                    }

                    mediaHandler.handleUploadResults(uploadedFiles)
                }

                // Shows the FilestackUtils error as a dialog when an activity is available, and
                // otherwise as a long toast.
                1521 -> {
                    val activity = activity
                    if (activity == null) {
                        toaster.showLongMessageById(FilestackUtils.errorMessageResId())
                    } else {
                        val dialog = FilestackUtils.createErrorMessage(activity)
                        presentDialog(dialog)
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Wraps the text in the parenthesised-text resource.
     */
    override fun formatDataTypeLabel(text: String): String {
        return getFormattedStringById(R.string.fw_parenthesized_text, text)
    }

    /**
     * Takes effect only when the view is next created, because reloadPending is read only in
     * createMvpView and createPresenter.
     */
    override fun onInvalidEntitiesDismissed() {
        reloadPending = false
    }

    override fun onFormHasInvalidEntities() {
        reloadPending = true
    }

    /**
     * Falls back to an empty string when no user is stored.
     */
    override fun getSignerName(): String {
        val user = appComponent.userRepository.getUser()
        return user
            ?.fullNameOrEmail.orEmpty()
    }

    /**
     * Drops a null or empty job title or company and joins the rest with the default ", ". For
     * example, title "Engineer" with an empty company gives "Engineer", and no user gives "".
     */
    override fun getSignerDesignation(): String {
        val user = appComponent.userRepository.getUser()
        return listOfNotNull(
            user
                ?.jobTitle,
            user
                ?.company
        ).filter { str -> str.isNotEmpty() }
            .joinToString()
    }

    override val ownerLabel: String
        get() = getString(R.string.fw_owner)

    override fun getSignLabel(currentInputValue: RecordInputValue.Sign): String {
        return SignatureFormatter.buildSignatureText(appContext, formatters, currentInputValue)
    }

    /**
     * A missing unit label becomes an empty string, so callers never receive null.
     */
    override fun formatDataTypeTitle(formDataType: FormDataType, project: Project): String {
        return FormDataUnitLabel.getUnitLabel(appContext, formDataType, project).orEmpty()
    }

    override fun formatTextValue(value: String, formDataType: FormDataType, project: Project): String {
        return FormDataUnitLabel.formatWithUnit(
            appContext,
            value,
            formDataType,
            project
        )
    }

    /**
     * The red span covers the whole string. SPAN_INCLUSIVE_INCLUSIVE means text later inserted at
     * either end is coloured too.
     */
    override fun formatOverdueDate(dueDate: String): SpannableString {
        val text = getFormattedStringById(R.string.fw_due_date_overdue, dueDate)
        val spannable = SpannableString(text)
        spannable.setSpan(ForegroundColorSpan(Color.RED), 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return spannable
    }

    /**
     * This and the next three formatters use the sync manager's date and time formatters and turn
     * a null result into "".
     */
    override fun formatValueText(formDataTypeValue: FormDataTypeValue): String {
        return FormValueFormatter.formatDateTime(
            value = formDataTypeValue,
            appContext = appContext,
            dateFormatter = appComponent.syncManager.dateFormatter,
            timeFormatter = appComponent.syncManager.timeFormatter
        ).orEmpty()
    }

    override fun formatValueLabel(formDataTypeValue: FormDataTypeValue): String {
        return FormValueFormatter.formatDate(
            value = formDataTypeValue,
            dateFormatter = appComponent.syncManager.dateFormatter
        ).orEmpty()
    }

    override fun getDataTypeValueLabel(formDataTypeValue: FormDataTypeValue): String {
        return FormValueFormatter.format(
            value = formDataTypeValue,
            appContext = appContext,
            dateFormatter = appComponent.syncManager.dateFormatter,
            timeFormatter = appComponent.syncManager.timeFormatter
        ).orEmpty()
    }

    override fun formatValueDescription(formDataTypeValue: FormDataTypeValue): String {
        return FormValueFormatter.formatLong(formDataTypeValue).orEmpty()
    }

    override fun showDialog(dialog: DialogHandle) {
        presentDialog(dialog)
    }

    /**
     * Exposes the controller's activity under the name the callback interfaces expect. It is null
     * while detached, which is why callers assert it.
     */
    override val activity2: Activity?
        get() = activity

    /**
     * The analytics event is logged only while detached, meaning loading went on after the screen
     * left view.
     */
    override fun onLoaderProgress(loader: String, recordsLoaded: Int) {
        if (!isAttached) {
            analytics.logEvent("form_loader_background", bundleOf("loader" to loader, "recordsLoaded" to recordsLoaded))
        }
    }

    /**
     * A nested class rather than an inner one, holding the controller and presenter weakly so the
     * loader does not keep either alive. presenterWr is captured when attachLoaders runs, which is
     * why presenterRef must be set first.
     */
    private class FormLoaderCallback(
        private val toaster: Toaster,
        private val presenterWr: WeakReference<FormPresenter>?,
        private val controllerWr: WeakReference<FormController>
    ) : FormDataLoader.Callback {
        override fun onLoaded(
            form: FormWithUserAndStatusInfo,
            orderedSections: List<FormSection>,
            sectionIdToOrderedRecords: Map<UUID, List<FormSectionRecord>>,
            recordIdToOrderedRecordInputs: Map<UUID, List<FormSectionRecordInput>>
        ) {
            // After the data arrives, the four queries are unregistered from the presenter, and
            // then controller.loaders is cleared before showForm receives the data. If the
            // presenter is gone, the queries are not unregistered but the field is still cleared.
            controllerWr.get()?.let { controller ->
                controller.loaders?.let { loaders ->
                    presenterWr?.get()?.let { presenter ->
                        presenter.removeListener(loaders.formLoader)
                        presenter.removeListener(loaders.sectionsLoader)
                        presenter.removeListener(loaders.recordsLoader)
                        presenter.removeListener(loaders.inputsLoader)
                    }
                }
            }

            controllerWr.get()?.loaders = null
            presenterWr?.get()?.showForm(form, orderedSections, sectionIdToOrderedRecords, recordIdToOrderedRecordInputs)
        }

        /**
         * Load errors and result errors reuse this incomplete-sync toast. onLoadComplete does
         * nothing.
         */
        override fun onLoadIncomplete() {
            toaster.showLongMessageById(R.string.fw_form_not_synced_completely)
        }

        override fun onLoadError() {
            onLoadIncomplete()
        }

        override fun onResultError() {
            onLoadIncomplete()
        }

        override fun onLoadComplete() {
        }
    }

    /**
     * Each query holds the FormDataLoader only weakly, so formLoaderController is what keeps it
     * reachable. If presenterRef is null when this runs, none of the four queries is registered.
     */
    private fun attachLoaders() {
        val formLoader = FormDataLoader(
            threadPools,
            rxSchedulers,
            appComponent.searchHelper,
            FormLoaderCallback(toaster, presenterRef, WeakReference(this))
        )
        formLoaderController = formLoader

        val formLoaderQuery =
            FormInfoLoader(
                formId,
                projectId,
                daosProvider.formDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(formLoader)
            )
        val sectionsQuery =
            ActiveSectionsQuery(
                formId,
                projectId,
                daosProvider.formSectionDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(formLoader)
            )
        val recordsQuery =
            ActiveRecordsQuery(
                formId,
                projectId,
                daosProvider.formSectionRecordDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(formLoader)
            )
        val inputsQuery =
            ActiveFormInputsQuery(
                formId,
                projectId,
                daosProvider.formSectionRecordInputDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(formLoader)
            )

        // Stored so that FormLoaderCallback can unregister exactly these four instances after
        // loading.
        val loaders = LoadersForChecksumValidator(formLoaderQuery, sectionsQuery, recordsQuery, inputsQuery)
        this.loaders = loaders

        presenterRef?.get()?.addListener(formLoaderQuery)
        presenterRef?.get()?.addListener(sectionsQuery)
        presenterRef?.get()?.addListener(recordsQuery)
        presenterRef?.get()?.addListener(inputsQuery)
    }

    /**
     * duplicator must already be set, because it is passed into the view parameters. The view
     * captures the current reloadPending value, and it uses NoOpToolbarCallbacks when no host
     * supplies a dialog host. The controller is passed weakly as both callbacks of
     * FormDetailController.
     */
    private fun createMvpView(rootView: ViewGroup): FormDetailView {
        val viewParams = FormViewCallbackParams(
            formId = formId,
            currentUserId = currentUserId,
            formName = formName,
            formSequenceNumber = formSequenceNumber,
            formTemplateName = formTemplateName,
            isFillableForm = false,
            projectId = projectId,
            subscriberForUi = getSingleRequestRunner(projectId),
            appComponent = appComponent,
            formUpdateTracker = duplicator
        )

        val presenterParams = RecordInputPresenter(
            controllerWr = WeakReference(this),
            currentUserId = currentUserId,
            projectId = projectId,
            formId = formId,
            subscriberForUi = getSingleRequestRunner(projectId),
            appComponent = appComponent,
            formPerformanceTracer = loaderCache,
            callbackWr = WeakReference(mediaHandler)
        )

        return FormDetailView(
            rootView,
            DealtEntity.Form(formId),
            projectId,
            formName,
            currentUserId,
            formSequenceNumber,
            formTemplateName,
            reloadPending,
            includeInviteUserOption,
            callbacks?.getDialogHost() ?: NoOpToolbarCallbacks,
            appComponent,
            presenterParams,
            FormDetailController(viewParams, WeakReference(this), WeakReference(this))
        )
    }

    /**
     * The weather and loader fields are reset because they belonged to a previous presenter.
     * presenterRef is then set before attachLoaders, which reads it. The remaining listeners
     * include a second FormInfoLoader that feeds the presenter directly. These constructors take
     * formId and projectId in differing orders, so check each signature when editing.
     */
    private fun createPresenter(mvpView: FormDetailView): FormPresenter {
        pendingWeatherLoader = null
        loaders = null
        val presenter = FormPresenter(
            mvpView,
            reloadPending,
            presenterKeyDeps,
            formatters.localDateFormatter,
            formatters.dateTimeFormatter(),
            appComponent.workQueue,
            loaderCache,
            this
        )
        presenterRef = WeakReference(presenter)
        attachLoaders()

        val queryProjectUserLoader =
            ProjectUserLoader(
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                appComponent.eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        presenter.addListener(queryProjectUserLoader)

        val projectSubscriber = ProjectSubscriber(
            projectId,
            eventBus,
            WeakReference(presenter)
        )
        presenter.addListener(projectSubscriber)

        presenter.addListener(
            FormInfoLoader(
                formId,
                projectId,
                daosProvider.formDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            ActiveRecordValuesQuery(
                projectId, formId,
                daosProvider.formSectionRecordValueDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        )

        presenter.addListener(
            FormDataTypesLoader(
                formId,
                projectId,
                daosProvider.formDataTypeDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        // The attachment, input-value, floorplan, user and sign loaders all share this one
        // input-value DAO.
        val formSectionRecordInputValueDao = daosProvider.formSectionRecordInputValueDao
        presenter.addListener(
            FormAttachmentsLoader(
                projectId,
                formId,
                formSectionRecordInputValueDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            FormInputValuesLoader(
                projectId,
                formId,
                formSectionRecordInputValueDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            FormFloorplanInputValuesLoader(
                projectId,
                formId,
                formSectionRecordInputValueDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            FormUsersLoader(
                projectId,
                formId,
                formSectionRecordInputValueDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            FormSignsLoader(
                projectId,
                formId,
                formSectionRecordInputValueDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(threadPools),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        )

        return presenter
    }

    /**
     * Saves and drops the tracker and reports stored update analytics before the base class
     * decides whether back is consumed.
     */
    override fun handleBack(): Boolean {
        disposeDuplicator()
        FormUpdateAnalytics.reportStoredUpdates(appContext, analytics(), moshi)

        return super.handleBack()
    }

    /**
     * Despite its name, this installs a SwipeRefreshController whose pull-to-refresh reloads the
     * project data, and it stores it in refreshController.
     */
    private fun showLoadingOverlay(rootView: ViewGroup) {
        refreshController = SwipeRefreshController.createFromRootView(
            rootView = rootView,
            onRefreshListener = {
                loadProjectData(projectId)
            },
            projectId = projectId
        )
    }

    companion object {
        /**
         * Writes every argument key that the constructor reads and wraps the bundle in an
         * AccessibilityCheckerController of type FORM, rather than returning this controller
         * directly. A null sequence number is written as null text and read back as null.
         */
        fun createAccessibilityChecker(
            projectId: UUID,
            formId: UUID,
            formName: String,
            formSequenceNumber: Long?,
            formTemplateName: String,
            includeInviteUserOption: Boolean,
            isFormCreation: Boolean
        ): AccessibilityCheckerController {
            val bundle = Bundle()
            BundleUtils.putUuid(bundle, projectIdKey, projectId)
            BundleUtils.putUuid(bundle, formIdKey, formId)
            BundleUtils.putString(bundle, formNameKey, formName)
            BundleUtils.putString(bundle, formTemplateNameKey, formTemplateName)
            BundleUtils.putString(bundle, formSequenceNumberKey, formSequenceNumber?.toString())
            BundleUtils.putBoolean(bundle, includeInviteUserOptionKey, includeInviteUserOption)
            BundleUtils.putBoolean(bundle, isFormCreationKey, isFormCreation)
            return AccessibilityCheckerController.create(
                bundle,
                AccessibilityCheckerController.ControllerType.FORM
            )
        }

        /**
         * Returns false when either id is missing from the bundle, and otherwise defers to
         * FormAccessChecker.
         */
        fun canAccessForm(
            args: Bundle,
            formDao: FormDao,
            projectUserDao: ProjectUserDao,
            userId: Long
        ): Boolean {
            val formId = BundleUtils.getUuid(args, formIdKey)
            val projectId = BundleUtils.getUuid(args, projectIdKey)
            if (formId != null && projectId != null) {
                return FormAccessChecker.canUserAccessForm(formId, userId, projectId, formDao, projectUserDao)
            }
            return false
        }

        /**
         * Each key is prefixed with the class's qualified name. The "." and "#" separators are
         * part of each key, and the writer and reader must use these same constants.
         */
        private val qualifiedName = FormController::class.qualifiedName
        private val projectIdKey = qualifiedName + ".project_id_key"
        private val formIdKey = qualifiedName + ".form_id_key"
        private val formNameKey = qualifiedName + "#form_name_key"
        private val formSequenceNumberKey = qualifiedName + "#form_sequence_number_key"
        private val formTemplateNameKey = qualifiedName + "#form_template_name_key"
        private val includeInviteUserOptionKey = qualifiedName + "#include_invite_user_option_key"
        private val isFormCreationKey = qualifiedName + ".is_form_creation_key"
    }
}
