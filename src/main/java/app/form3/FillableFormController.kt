package app.form3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.dialog3.DialogHandle
import app.dialog.ProgressDialogs
import app.dialog.SimpleDialogs
import app.cydalio.view.PickedFileInfo
import app.form.loader.ActiveFormInputsQuery
import app.form.loader.ActiveRecordValuesQuery
import app.form.loader.ActiveRecordsQuery
import app.form.loader.ActiveSectionsQuery
import app.form.loader.FormAttachmentsLoader
import app.form.loader.FormDataTypesLoader
import app.form.loader.FormFillablePdfAttachmentLoader
import app.form.loader.FormFloorplanInputValuesLoader
import app.form.loader.FormInfoLoader
import app.form.loader.FormInputValuesLoader
import app.form.loader.FormSignsLoader
import app.form.loader.FormStatusQuery
import app.form.loader.FormTemplateAttachmentLoader
import app.form.loader.FormUsersLoader
import app.form.view.FormViewCallbackParams
import app.form.view.RecordInputPresenter
import app.forms.UnpublishedFormTemplateException
import app.forms4.FormListView
import app.forms4.FormPresenter
import app.forms4.FormView
import app.formatting.FormValueFormatter
import app.solsara.FormDataLoader
import app.solsara.FormUpdateAnalytics
import app.solsara.FormUpdateTracker
import app.solsara.SignRenderTrace
import app.perf.PerfTraceRegistry
import app.photos.ui.ExistingPhotosController
import app.prefs.BundleHelper
import app.project.presenters.ProjectSubscriber
import app.project.presenters.ProjectUserLoader
import app.qrcode.QrCodeDisplayData
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import app.util.ContextStringProvider
import app.util.StringResources
import app.weather.WeatherConditionLoader
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.features.user.project.forms.form.detail.handler.BaseFormDetailPresenter
import net.cydalio.app.features.user.project.forms.form.detail.handler.FillablePdfFormHandler
import net.cydalio.app.lib.FormSectionState
import net.cydalio.app.lib.PdfBitmapLoader
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.FilestackUtils
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.logger.Lumber
import net.cydalio.models.Form
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.Project
import net.cydalio.models.lib.FatForm
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.LocalDate

/**
 * Screen for one form, identified by project and form ids read from the argument bundle. It builds
 * a view delegate, a presenter and its database loaders, and it wires attachment upload, file
 * opening, QR display and form duplication callbacks into them.
 */
class FillableFormController(args: Bundle) :
    UiController<FillableFormController.FillableFormListener, CollapsibleSection>(
        FillableFormListener::class, args
    ), ExistingPhotosController.OnFilesSelectedListener,
    FormView,
    FillablePdfFormHandler.ControllerCallback,
    BaseFormDetailPresenter.Callback {
    private val uploadHandler: FormAttachmentPresenter

    override val projectId: UUID
    private val formId: UUID
    private val formTemplateName: String
    override val formName: String
    private val formSequenceNumber: Long?
    private val includeInviteUserOption: Boolean
    private val isFormCreation: Boolean
    private val isFillableForm: Boolean

    private val statusFlowHolder: SwipeRefreshManager

    private val syncState: SyncViewModel

    private val attachmentLoader: SignRenderTrace = SignRenderTrace(PerfTraceRegistry())

    private var duplicator: FormUpdateTracker? = null

    private var isFirstLoad: Boolean = false
    private var presenterRef: WeakReference<FormPresenter>? = null
    private var weatherLoader: WeatherConditionLoader? = null
    private var loaders: LoadersForChecksumValidator? = null
    private var formLoader: FormDataLoader? = null
    private var delegateRef: WeakReference<FormListView>? = null
    private var progressDialog: DialogHandle? = null

    init {
        // The project id, form id, template name and form name are required and throw if absent.
        // isValidArgs only checks the two ids, so the names must also be put in the bundle, as
        // createAccessibilityChecker does.
        projectId = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
        formId = BundleHelper.getUuid(args, FORM_ID_KEY)!!
        formTemplateName = BundleHelper.getString(args, FORM_TEMPLATE_NAME_KEY)!!
        formName = BundleHelper.getString(args, FORM_NAME_KEY)!!
        val formSequenceNumberString = BundleHelper
            .getString(args, FORM_SEQUENCE_NUMBER_KEY)
        // The sequence number travels as a string. A missing or non-numeric value becomes null,
        // and buildPdfFileName then leaves the sequence out of the name.
        formSequenceNumber = formSequenceNumberString?.toLongOrNull()
        includeInviteUserOption = BundleHelper
            .getBoolean(args, INCLUDE_INVITE_USER_OPTION_KEY, true)
        isFormCreation = BundleHelper.readBoolean(args, IS_FORM_CREATION_KEY)
        isFillableForm = BundleHelper.readBoolean(args, IS_FILLABLE_FORM_KEY)

        syncState = SyncViewModel(projectId = projectId)

        // Swipe-to-refresh reads syncState.loading, so syncState has to be assigned before this
        // line.
        statusFlowHolder = SwipeRefreshManager(syncState.isLoading, createRefreshAction())

        val currentUserId = currentUserId
        val requestRunner = getRequestRunner(projectId)
        val attachmentCallback: FormAttachmentPresenter.AttachmentCallback =
            object : FormAttachmentPresenter.AttachmentCallback {
                override fun getScreenName(): String = controllerName

                override fun onAttachmentLinked(
                    attachmentId: UUID,
                    recordValueId: UUID,
                    recordInputValueId: UUID
                ) {
                    this@FillableFormController.listener?.onAttachmentSelected(
                        projectId,
                        attachmentId,
                        recordValueId,
                        recordInputValueId
                    )
                }

                override fun onValueSectionOpened(
                    recordId: UUID,
                    recordValueId: UUID,
                    sectionName: String,
                    shouldHighlightInvalidEntities: Boolean
                ) {
                    // no-op
                }

                override fun onRecordValueCleared(recordValueId: UUID) {
                    // no-op
                }

                override fun showDialog(dialog: DialogHandle) {
                    displayDialog(dialog)
                }
            }

        // 123 is the request code of the attachment picker, see onActivityResult
        uploadHandler = FormAttachmentPresenter(
            projectId,
            currentUserId,
            formId,
            this,
            123,
            requestRunner,
            appComponent,
            attachmentCallback
        )
    }

    /**
     * The refresh action marks the sync state as loading before it reloads the form, so the
     * spinner shows at once.
     */
    private fun createRefreshAction(): () -> Unit {
        return {
            syncState.setLoading(true)

            loadProjectData(projectId)
        }
    }

    /**
     * These loaders feed the one-shot FormDataLoader, not the presenter. FormLoadCallback removes
     * them and clears loaders once the whole form has been bound. They are registered on the
     * presenter, so presenterRef must already be set, as createPresenter does just before calling
     * this.
     */
    private fun attachLoaders() {
        val threadPools = getThreadPools()
        val rxSchedulers = rxSchedulers
        val jsonAdapters = appComponent.searchHelper

        val toaster = toaster
        // presenterRef is captured here as it is at this moment. Calling this before presenterRef
        // is assigned would leave the callback unable to bind the form.
        val formLoadCallback = FormLoadCallback(toaster, presenterRef, WeakReference(this))

        val dataLoader = FormDataLoader(
            threadPools,
            rxSchedulers,
            jsonAdapters,
            formLoadCallback
        )
        formLoader = dataLoader

        val formDao = daos.formDao
        val eventBus = this.eventBus
        val dbScheduler = QueryListenerFactory.createDbScheduler(getThreadPools())
        val mainThreadScheduler = rxSchedulers.mainThread()
        val formLoader = FormInfoLoader(
            formId,
            projectId,
            formDao,
            eventBus,
            dbScheduler,
            mainThreadScheduler,
            WeakReference(dataLoader)
        )
        val formSectionDao = daos.formSectionDao
        val sectionsLoader = ActiveSectionsQuery(
            formId, projectId, formSectionDao, eventBus,
            QueryListenerFactory.createDbScheduler(getThreadPools()),
            rxSchedulers.mainThread(), WeakReference(dataLoader)
        )
        val formSectionRecordDao = daos.formSectionRecordDao
        val recordsLoader = ActiveRecordsQuery(
            formId, projectId, formSectionRecordDao, eventBus,
            QueryListenerFactory.createDbScheduler(getThreadPools()),
            rxSchedulers.mainThread(), WeakReference(dataLoader)
        )
        val formSectionRecordInputDao = daos.formSectionRecordInputDao
        val inputsLoader = ActiveFormInputsQuery(
            formId, projectId, formSectionRecordInputDao, eventBus,
            QueryListenerFactory.createDbScheduler(getThreadPools()),
            rxSchedulers.mainThread(), WeakReference(dataLoader)
        )
        // This keeps the four loaders so they can be detached together when loading finishes.
        loaders = LoadersForChecksumValidator(formLoader, sectionsLoader, recordsLoader, inputsLoader)

        presenterRef?.get()?.addListener(formLoader)
        presenterRef?.get()?.addListener(sectionsLoader)
        presenterRef?.get()?.addListener(recordsLoader)
        presenterRef?.get()?.addListener(inputsLoader)
    }

    private fun startSync() {
        observeSync(syncState)
    }

    /**
     * Saves any tracked form updates before the tracker is dropped. Both back navigation and UI
     * teardown call this, and the null check makes the second call do nothing.
     */
    private fun releaseDuplicator() {
        duplicator?.save()
        duplicator = null
    }

    /**
     * Registers a weather loader for the given date and remembers it, so a later date change or
     * hideProgress can remove it.
     */
    private fun loadWeather(presenter: FormPresenter, date: LocalDate) {
        val weatherDao = daos.weatherConditionDao
        val eventBus = this.eventBus
        val loader = WeatherConditionLoader(
            date,
            projectId,
            weatherDao,
            eventBus,
            QueryListenerFactory.createDbScheduler(getThreadPools()),
            rxSchedulers.mainThread(), WeakReference(presenter)
        )
        presenter.addListener(loader)
        weatherLoader = loader
    }

    /**
     * Builds the exported PDF name from the template name, the optional sequence number and the
     * form name. With template "Daily", sequence 7 and form "Site A", it gives the sequence string
     * resource applied to "Daily" and "7", then the dash resource joining that result with "Site
     * A", then ".pdf".
     */
    private fun buildPdfFileName(): String {
        val templateName = formSequenceNumber?.let { sequenceNumber ->
            getFormattedString(
                R.string.fw_form_template_name_with_sequence_number,
                formTemplateName,
                sequenceNumber.toString()
            )
        } ?: formTemplateName
        return getFormattedString(
            R.string.fw_two_strings_separated_by_dash,
            templateName,
            formName
        ) + ".pdf"
    }

    /**
     * Builds a new presenter and attaches every database loader to it. Loader references from an
     * earlier presenter are cleared first, so hideProgress and onFormLoaded never remove them from
     * the wrong presenter.
     */
    private fun createPresenter(
        viewDelegate: FormDetailPresenter,
        stringResources: StringResources
    ): FormPresenter {
        weatherLoader = null
        loaders = null

        val inputValueDao = daos.formSectionRecordInputValueDao
        val projectId = projectId
        val isFirstLoad = isFirstLoad
        val eventBus = eventBus
        val formSectionRecordValueDao = daos.formSectionRecordValueDao

        val presenterKeyDeps = presenterKeyDeps
        val formDao = daos.formDao
        val timeFormatter = dateTimeFormatters.timeFormatter
        val longDateFormatter = dateTimeFormatters.longDateFormatter
        val formTemplateFormStatusDao = daos.formTemplateFormStatusDao
        val networkInformation = appComponent.workQueue
        val stringProvider = FormStringResolver(
            appComponent.appContext,
            appComponent.syncManager,
            appComponent.sessionUserStore
        )
        val formValueFormatter =
            FormValueFormatter(appContext, dateTimeFormatters, sessionUserStore)
        val presenter = FormPresenter(
            viewDelegate,
            projectId,
            isFirstLoad,
            presenterKeyDeps,
            timeFormatter,
            longDateFormatter,
            networkInformation,
            stringProvider,
            eventBus,
            formTemplateFormStatusDao,
            stringResources,
            formValueFormatter,
            this
        )
        // The view delegate and presenterRef must be set before attachLoaders runs, because both
        // the loaders and FormLoadCallback reach the presenter through presenterRef.
        viewDelegate.setView(presenter)
        presenterRef = WeakReference(presenter)

        attachLoaders()

        presenter.addListener(
            ProjectUserLoader(
                projectId, currentUserId,
                daos.projectUserDao, appComponent.eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )

        presenter.addListener(
            ProjectSubscriber(
                projectId,
                eventBus,
                WeakReference(presenter)
            )
        )

        presenter.addListener(
            FormInfoLoader(
                formId, this.projectId, formDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )

        presenter.addListener(
            ActiveRecordValuesQuery(
                projectId, formId,
                formSectionRecordValueDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )

        presenter.addListener(
            FormStatusQuery(
                formId,
                projectId,
                formTemplateFormStatusDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            FormDataTypesLoader(
                formId,
                projectId,
                daos.formDataTypeDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )

        presenter.addListener(
            FormAttachmentsLoader(
                this.projectId, formId, inputValueDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )

        presenter.addListener(
            FormInputValuesLoader(
                this.projectId, formId, inputValueDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )
        presenter.addListener(
            FormFloorplanInputValuesLoader(
                this.projectId, formId, inputValueDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )
        presenter.addListener(
            FormSignsLoader(
                this.projectId, formId, inputValueDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )
        presenter.addListener(
            FormUsersLoader(
                this.projectId, formId, inputValueDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )
        presenter.addListener(
            FormFillablePdfAttachmentLoader(
                this.projectId, formId, inputValueDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )

        // FormAttachmentsLoader was already added above with the same arguments, so this registers
        // a second one.
        presenter.addListener(
            FormAttachmentsLoader(
                this.projectId, formId, inputValueDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )

        presenter.addListener(
            FormTemplateAttachmentLoader(
                formId, this.projectId,
                daos.fillablePdfFormTemplateAttachmentDao, eventBus,
                QueryListenerFactory.createDbScheduler(getThreadPools()),
                rxSchedulers.mainThread(), WeakReference(presenter)
            )
        )
        return presenter
    }

    /**
     * Creates the view delegate that is bound to the presenter
     */
    private fun createViewDelegate(callbackImpl: FormRecordHandler): FormDetailPresenter {
        val formName = formName
        val formSequenceNumber = formSequenceNumber
        val currentUserId = currentUserId
        val formTemplateName = formTemplateName
        val includeInviteUserOption = includeInviteUserOption
        val projectId = projectId
        val appComponent = appComponent
        val context = activity ?: appContext.context
        val recordInputPresenter = RecordInputPresenter(
            WeakReference(this), currentUserId, projectId,
            formId, getRequestRunner(projectId), appComponent,
            attachmentLoader, WeakReference(uploadHandler)
        )
        val formSelected = FormDetailPresenter(
            formName, formSequenceNumber, currentUserId,
            formTemplateName, projectId, includeInviteUserOption,
            appComponent, context, recordInputPresenter, callbackImpl,
            WeakReference(this)
        )

        delegateRef = WeakReference(formSelected)

        return formSelected
    }

    override val controllerName: String
        get() = "FillableFormController"

    override fun getLoadErrorMessage(): String {
        return getString(R.string.fw_could_not_load_values)
    }

    /**
     * Creates the progress dialog only when an activity is present. showProgress and the dismiss
     * calls handle a null dialog by doing nothing.
     */
    override fun createUi(): CollapsibleSection {
        val activity = activity
        var dialog: DialogHandle? = null
        if (activity != null) {
            val progress = ProgressDialogs.createProgressDialog(activity, null, false)
            progress.contentViewWr.get()?.setText(R.string.fw_duplicating_form)
            dialog = progress.dialog
        }
        progressDialog = dialog

        // The tracker records form updates under the fillable PDF or default type, based on the
        // argument flag. releaseDuplicator saves it later.
        val tracker = FormUpdateTracker(
            appContext,
            currentUserId,
            moshi,
            projectId,
            formId,
            if (isFillableForm) FormType.FILLABLE_PDF else FormType.DEFAULT
        )
        duplicator = tracker
        val formViewCallbackParams = FormViewCallbackParams(
            formId,
            currentUserId,
            formName,
            formSequenceNumber,
            formTemplateName,
            isFillableForm,
            projectId,
            getRequestRunner(projectId),
            appComponent,
            tracker
        )

        val stringResourceProvider = ContextStringProvider(appContext.context)
        val formHandler = FillablePdfFormHandler(
            formViewCallbackParams,
            stringResourceProvider,
            WeakReference(this),
            WeakReference(this)
        )
        val delegate = createViewDelegate(formHandler)
        // The presenter is created and attached before the section is returned, so the loaders are
        // already running when the UI is bound.
        attachPresenter(createPresenter(delegate, stringResourceProvider))
        return CollapsibleSection(
            delegate,
            formHandler,
            statusFlowHolder,
            PdfBitmapLoader(
                twoLevelCache,
                appComponent.imageCache,
                httpClient,
                appComponent.coroutineDispatchers()
            ),
            appComponent.viewportCache,
            appComponent.filesCacher
        )
    }

    override fun onUiCreated(ui: CollapsibleSection) {
        startSync()

        if (isFormCreation) {
            appComponent.eventTracker.removeTrace("fw_form_creation_render_time")
        }
    }

    /**
     * The progress dialog is dismissed and the tracker saved when the UI goes away, so neither
     * outlives the view.
     */
    override fun onUiDestroyed(ui: CollapsibleSection) {
        super.onUiDestroyed(ui)
        progressDialog?.dismiss()
        releaseDuplicator()
    }

    /**
     * An unpublished-template failure is reported with a dialog and counted as handled. Every
     * other error is logged and passed on by returning false.
     */
    override fun handleError(throwable: Throwable): Boolean {
        progressDialog?.dismiss()

        if (throwable is UnpublishedFormTemplateException) {
            activity?.let { activity ->
                SimpleDialogs.createSimpleDialog(
                    context = activity,
                    titleRes = R.string.fw_form_duplication_failed,
                    contentRes = R.string.fw_form_duplication_template_unpublished_message
                ).show()
            }
            return true
        } else {
            Lumber.logger.logThrowable(throwable)
            return false
        }
    }

    override fun showToast(strResId: Int) {
        val toaster = appComponent.toolbarController

        // The toast is anchored to the activity's content view. Without an activity, the container
        // passed is null.
        val container = activity?.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
        toaster.showIdMessageWithDuration(
            container,
            strResId,
            arrayOf<Any>(),
            UiColors.getSecondaryColor(),
            5000
        )
    }

    override val project: Project?
        get() = presenterRef?.get()?.project

    override val form: Form?
        get() = presenterRef?.get()?.form

    override val fatForm: FatForm?
        get() = presenterRef?.get()?.fatForm

    /**
     * Tracked updates are saved before the stored updates are reported, so the report includes
     * this session's changes.
     */
    override fun handleBack(): Boolean {
        releaseDuplicator()
        FormUpdateAnalytics.reportStoredUpdates(
            appContext,
            analytics(),
            moshi
        )

        return super.handleBack()
    }

    override val activity2: Activity?
        get() = activity

    override fun showDeferredDialog(dialog: DialogHandle) {
        displayDialog(dialog)
    }

    override fun showDialog(dialog: DialogHandle) {
        displayDialog(dialog)
    }

    override fun openDialog(dialog: DialogHandle) {
        displayDialog(dialog)
    }

    override fun showLoading() {
        val dialog = progressDialog
        if (dialog != null) {
            displayDialog(dialog)
        }
    }

    override fun onFormHasInvalidEntities() {
        // no-op
    }

    /**
     * Hiding progress also detaches the current weather loader. The next date selection then
     * registers a fresh one.
     */
    override fun hideProgress() {
        val presenter = presenterRef?.get()
        val loader = weatherLoader
        if (presenter != null && loader != null) {
            presenter.removeListener(loader)
            weatherLoader = null
        }
    }

    override fun onInvalidEntitiesDismissed() {
        //no-op
    }

    override fun openUrl(url: String) {
        val reference = WeakReference(activity)

        val projectId = projectId
        val appContext = appContext
        val twoLevelCache = twoLevelCache
        // An exported PDF link is opened with the initial authentication always false, unlike
        // showFileInfo.
        val initialAuthentication: () -> Boolean = { false }
        val sessionUserStore = sessionUserStore
        val httpClient = httpClient
        val rxSchedulers = rxSchedulers

        val fileInfo = FileInfoImpl(
            formId,
            buildPdfFileName(),
            null,
            url,
            FileInfo.Type.UNKNOWN,
            FileInfo.Source.EXPORTED_PDF,
            null,
            null,
            null,
            null
        )

        ImageFileOpener.openPdf(
            reference,
            projectId,
            fileInfo,
            appContext,
            CacheDirectory.TEMP,
            twoLevelCache,
            initialAuthentication,
            sessionUserStore,
            httpClient,
            rxSchedulers,
            toaster
        )
    }

    override fun getUserRole(): ProjectUserRole = appComponent.routeResolver.getRole(projectId)

    override fun displayQrCode(formId: UUID, qrCodeDisplayData: QrCodeDisplayData) {
        listener?.showQrCode(
            projectId,
            QrCodeExportEntityType.FORM,
            formId,
            qrCodeDisplayData
        )
    }

    /**
     * Selected photos go straight to the upload handler, which links them to the form.
     */
    override fun onFilesSelected(mediaSelected: List<ExistingMedia>) {
        uploadHandler.attachSelectedMedia(mediaSelected)
    }

    /**
     * Handles the case in which this duplicated form has changed
     *
     * @param hasTemplateChanged true if the duplicated form has a template that has changed, false otherwise
     */
    override fun onFormDuplicated(duplicatedFormId: UUID, hasTemplateChanged: Boolean) {
        // The duplicated form always opens as a newly created form, keeping this screen's invite
        // option.
        progressDialog?.dismiss()
        listener?.openDuplicatedForm(
            duplicatedFormId, projectId, includeInviteUserOption,
            isFormCreation = true
        )

        if (hasTemplateChanged) {
            //Let the user know the duplicate form is no longer up to date
            activity?.let { activity ->
                SimpleDialogs.createSimpleDialog(
                    context = activity,
                    titleRes = R.string.fw_form_duplication_notice,
                    contentRes = R.string.fw_form_duplication_notice_detail
                ).show()
            }
        }
    }

    /**
     * A new weather loader is registered only when there is none yet or the date differs. The same
     * date again leaves the existing loader in place.
     */
    override fun onDateSelected(date: LocalDate) {
        presenterRef?.get()?.let { presenter ->
            val loader = weatherLoader
            when {
                loader == null -> loadWeather(presenter, date)
                loader.date != date -> {
                    presenter.removeListener(loader)
                    loadWeather(presenter, date)
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    override fun onRecordsLoaded(loader: String?, recordsLoaded: Int) {
        // Loads that finish after the view has detached are logged with the loader name and record
        // count.
        if (!isAttached) {
            analytics.logEvent(
                "form_loader_background",
                bundleOf(
                    "loader" to loader,
                    "recordsLoaded" to recordsLoaded
                )
            )
        }
    }

    override fun refresh() {
        listener?.formView?.reset()
    }

    /**
     * Expanded and focused sections are restored from stored section state, not from
     * savedViewState, and only when something was saved.
     */
    protected override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        val expandedForms = FormSectionState.getExpandedSectionIds(appContext.context)
        if (!expandedForms.isEmpty()) {
            delegateRef?.get()?.showDeletedForms(expandedForms)
        }

        val selectedForm = FormSectionState.getFocusedSectionId(appContext.context)
        if (selectedForm != null) {
            delegateRef?.get()?.onFormSelected(selectedForm)
        }
    }

    /**
     * Empty expanded sets and a null focus are not written, so earlier stored values stay in
     * place.
     */
    override fun onSaveViewState(view: View, outState: Bundle) {
        delegateRef?.get()?.let { delegate ->
            val expandedForms = delegate.selectedFormIds
            if (expandedForms.isNotEmpty()) {
                FormSectionState.setExpandedSectionIds(appContext.context, expandedForms)
            }

            val selectedForm = delegate.formId
            if (selectedForm != null) {
                FormSectionState.setFocusedSectionId(appContext.context, selectedForm)
            }
        }

        super.onSaveViewState(view, outState)
    }

    override fun showFileInfo(fillablePdfFileInfo: FileInfo, cacheDirectory: CacheDirectory) {
        val reference = WeakReference(activity)

        val projectId = projectId
        val appContext = appContext
        val twoLevelCache = twoLevelCache
        // Authentication is attempted up front only once the presenter reports it is ready, and is
        // false when the presenter is gone.
        val initialAuthentication: () -> Boolean = { presenterRef?.get()?.isReady ?: false }
        val sessionUserStore = sessionUserStore
        val httpClient = httpClient
        val rxSchedulers = rxSchedulers

        ImageFileOpener.openPdf(
            reference, projectId, fillablePdfFileInfo,
            appContext, cacheDirectory, twoLevelCache,
            initialAuthentication, sessionUserStore, httpClient, rxSchedulers, toaster
        )
    }

    override fun onFormDeleted() {
        listener?.closeView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // attachment picker request code handed to the upload handler
            123 -> {
                val moshi = appComponent.moshi
                val toaster = toaster
                val activity = activity
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val uploadedFiles: List<PickedFileInfo> =
                            FilestackUtils.extractUploadedFiles(data, moshi)

                        // An OK result with no extracted files is only logged, and nothing is
                        // passed to the upload handler.
                        if (uploadedFiles.isEmpty()) {
                            Lumber.logger.logMessage("No successful uploads")
                        } else {
                            uploadHandler.handleUploadResults(uploadedFiles)
                        }
                    }
                    // picker error result
                    1521 -> if (activity == null) {
                        val errorMessageRes = FilestackUtils.errorMessageResId()

                        toaster.showLongMessageById(errorMessageRes)
                    } else {
                        val errorDialog = FilestackUtils.createErrorMessage(activity)

                        displayDialog(errorDialog)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Holds the controller and presenter weakly, so a load that finishes late does not keep a
     * destroyed screen alive.
     */
    private class FormLoadCallback(
        private val toaster: Toaster,
        private val presenterRef: WeakReference<FormPresenter>?,
        private val controllerRef: WeakReference<FillableFormController>
    ) : FormDataLoader.Callback {
        override fun onLoadIncomplete() {
            toaster.showLongMessageById(R.string.fw_form_not_synced_completely)
        }

        override fun onLoadError() {
            onLoadIncomplete()
        }

        override fun onLoaded(
            form: FormWithUserAndStatusInfo,
            orderedSections: List<FormSection>,
            sectionIdToOrderedRecords: Map<UUID, List<FormSectionRecord>>,
            recordIdToOrderedRecordInputs: Map<UUID, List<FormSectionRecordInput>>
        ) {
            // The checksum loaders are detached before binding, so the completed load is not
            // triggered again by later database changes.
            val responseController = controllerRef.get()
            if (responseController != null) {
                responseController.loaders?.let { loaders ->
                    presenterRef?.get()?.removeListener(loaders.formLoader)
                    presenterRef?.get()?.removeListener(loaders.sectionsLoader)
                    presenterRef?.get()?.removeListener(loaders.recordsLoader)
                    presenterRef?.get()?.removeListener(loaders.inputsLoader)
                }
            }

            controllerRef.get()?.loaders = null

            presenterRef?.get()?.showForm(
                form,
                orderedSections,
                sectionIdToOrderedRecords,
                recordIdToOrderedRecordInputs
            )
        }

        override fun onResultError() {
            onLoadIncomplete()
        }

        override fun onLoadComplete() {
            // no-op
        }

    }

    /**
     * Groups the four loaders attached by attachLoaders so they can be removed as a set.
     */
    private data class LoadersForChecksumValidator(
        val formLoader: FormInfoLoader,
        val sectionsLoader: ActiveSectionsQuery,
        val recordsLoader: ActiveRecordsQuery,
        val inputsLoader: ActiveFormInputsQuery
    )

    interface FillableFormListener {
        val formView: ToolbarActions?

        /**
         * Shows a qr code to scan
         */
        fun showQrCode(
            projectId: UUID, entityType: QrCodeExportEntityType, entityId: UUID,
            qrCodeDisplayData: QrCodeDisplayData
        )

        fun onAttachmentSelected(
            projectId: UUID, attachmentId: UUID,
            recordValueId: UUID, recordInputValueId: UUID
        )

        fun closeView()

        fun openDuplicatedForm(
            duplicatedFormId: UUID,
            projectId: UUID,
            includeInviteUserOption: Boolean,
            isFormCreation: Boolean
        )
    }


    companion object {
        /**
         * Keys are prefixed with the class name so they do not clash with other entries in a
         * shared bundle. Some keys use "#" and others "."; these strings must stay the same for
         * bundles written and read by this class to match.
         */
        private val KEY_PREFIX = FillableFormController::class.qualifiedName
        private val PROJECT_ID_KEY = KEY_PREFIX + "#project_id_key"
        private val FORM_ID_KEY = KEY_PREFIX + ".form_id_key"
        private val FORM_NAME_KEY = KEY_PREFIX + "#form_name_key"
        private val FORM_SEQUENCE_NUMBER_KEY = KEY_PREFIX + "#form_sequence_number_key"
        private val FORM_TEMPLATE_NAME_KEY = KEY_PREFIX + "#form_template_name_key"
        private val INCLUDE_INVITE_USER_OPTION_KEY = KEY_PREFIX + "#include_invite_user_option_key"
        private val IS_FORM_CREATION_KEY = KEY_PREFIX + ".is_form_creation_key"
        private val IS_FILLABLE_FORM_KEY = KEY_PREFIX + ".is_fillable_form_key"

        /**
         * Validates arguments and checks that the current db state is valid.
         */
        fun isValidArgs(
            args: Bundle, formDao: FormDao,
            projectUserDao: ProjectUserDao, userId: Long
        ): Boolean {
            val formId = BundleHelper.getUuid(args, FORM_ID_KEY) ?: return false

            val projectId = BundleHelper.getUuid(args, PROJECT_ID_KEY) ?: return false

            return FormAccessChecker.canUserAccessForm(
                formId,
                userId,
                projectId,
                formDao,
                projectUserDao
            )
        }

        /**
         * Writes every argument the constructor reads. The sequence number is stored as a string,
         * or null when absent.
         */
        fun createAccessibilityChecker(
            projectId: UUID, formId: UUID, formName: String,
            formSequenceNumber: Long?, formTemplateName: String,
            includeInviteUserOption: Boolean, isFormCreation: Boolean,
            isFillableForm: Boolean
        ): AccessibilityCheckerController {
            val bundle = Bundle()

            BundleHelper.putUuid(bundle, PROJECT_ID_KEY, projectId)

            BundleHelper.putUuid(bundle, FORM_ID_KEY, formId)

            BundleHelper.putString(bundle, FORM_NAME_KEY, formName)

            BundleHelper.putString(bundle, FORM_TEMPLATE_NAME_KEY, formTemplateName)

            BundleHelper
                .putString(bundle, FORM_SEQUENCE_NUMBER_KEY, formSequenceNumber?.toString())

            BundleHelper
                .putBoolean(bundle, INCLUDE_INVITE_USER_OPTION_KEY, includeInviteUserOption)

            BundleHelper.putBoolean(bundle, IS_FORM_CREATION_KEY, isFormCreation)

            BundleHelper.putBoolean(bundle, IS_FILLABLE_FORM_KEY, isFillableForm)

            return AccessibilityCheckerController.create(
                bundle,
                AccessibilityCheckerController.ControllerType.FILLABLE_FORM
            )
        }
    }
}
