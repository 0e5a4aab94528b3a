package app.forms4

import adapter.AdapterItem
import app.callbacks.FormStatusListener
import app.data.loaders.FormTemplateStatusLoader
import app.dialog3.DialogHandle
import app.events.EventBus
import app.form.FatFormData
import app.form.FillablePdfFormResult
import app.form.content.FormAdapterItemContent
import app.form.content.FormModuleProviders
import app.form2.AttachmentsCallback
import app.form2.DataTypesCallback
import app.form2.FloorplanCallback
import app.form2.FormStatusCallback
import app.form2.FormTemplateCallback
import app.form2.PdfAttachmentCallback
import app.form2.FormDataTypesCallback
import app.form2.FormWithStatusCallback
import app.form2.RecordValuesCallback
import app.form2.SignsCallback
import app.form2.UsersCallback
import app.formatting.FormValueFormatter
import app.formatting.WeatherStrings
import app.forms.sections.FormSectionsBuilder
import app.forms.service.FormService
import app.listitems.PresenterKeyDeps
import app.markup2.PermissionGuard
import app.perf.PerfTraceRegistry
import app.presenter.BasePresenter
import app.project.presenters.ProjectListener
import app.projectuser.UserActionListener
import app.schedulers.ExecutorScheduler
import app.solsara.SignRenderTrace
import app.sync2.NetworkInformation
import app.util.StringResources
import app.weather.WeatherListener
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.logger.Lumber
import net.cydalio.models.FillablePdfFormTemplateAttachment
import net.cydalio.models.Form
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.Project
import net.cydalio.models.ProjectUser
import net.cydalio.models.WeatherCondition
import net.cydalio.models.lib.FatForm
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.RecordInputValue
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter
import rx.Single
import rx.SingleSubscriber
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Presenter of the form detail screen: collects the form hierarchy (showForm), its record values,
 * data types, input values, project, project user and weather from the loaders registered on it,
 * and once everything is there builds the items with [FormDetailItemsLoader] for the view.
 */
class FormPresenter(
    view: FormContract.View,
    private var shouldHighlightInvalidEntities: Boolean,
    private val deps: PresenterKeyDeps,
    private val uiDateFormatter: DateTimeFormatter,
    private val uiTimeFormatter: DateTimeFormatter,
    private val networkInformation: NetworkInformation,
    private val formPerformanceTracer: SignRenderTrace,
    private val callback: PresenterCallback
) : BasePresenter<FormContract.View>(view),
    FormWithStatusCallback,
    RecordValuesCallback,
    FormDataTypesCallback,
    AttachmentsCallback,
    DataTypesCallback,
    FloorplanCallback,
    UsersCallback,
    SignsCallback,
    ProjectListener,
    UserActionListener,
    WeatherListener,
    FormStatusCallback,
    PdfAttachmentCallback,
    FormTemplateCallback,
    FormStatusListener {

    /**
     * The fillable form screen's form: [listView] gets the whole [FormContent] built by
     * [FormSectionsBuilder], the statuses of the form's template and its permissions; [formView]
     * hears of weather dates, loader progress, dialogs and load errors.
     */
    constructor(
        listView: FormListView, projectId: UUID, shouldHighlightInvalidEntities: Boolean, deps: PresenterKeyDeps,
        uiTimeFormatter: DateTimeFormatter, uiDateFormatter: DateTimeFormatter, networkInformation: NetworkInformation,
        strings: FormDetailItemsLoader.FormDetailCallbacks, eventBus: EventBus, statusDao: FormTemplateFormStatusDao,
        stringResources: StringResources, valueFormatter: FormValueFormatter, formView: FormView
    ) : this(ListViewContract(listView, formView), shouldHighlightInvalidEntities, deps, uiDateFormatter, uiTimeFormatter,
        networkInformation, SignRenderTrace(PerfTraceRegistry()), FormViewCallback(strings, formView)) {
        fillable = FillableParts(listView, formView, projectId, eventBus, statusDao, WeatherStrings(stringResources), valueFormatter)
    }

    private class FillableParts(
        val listView: FormListView, val formView: FormView, val projectId: UUID, val eventBus: EventBus,
        val statusDao: FormTemplateFormStatusDao, val strings: WeatherStrings, val valueFormatter: FormValueFormatter
    )

    private class ListViewContract(private val listView: FormListView, private val formView: FormView) : FormContract.View {
        override var presenter: FormPresenter? = null
        override fun presentDialog(dialog: DialogHandle) = formView.openDialog(dialog)
        override fun applyPermissions(
            userHasPermissionToEditForm: Boolean, userHasPermissionToEditFormMetaData: Boolean,
            userHasPermissionToDeleteForm: PermissionGuard.PermissionCheck, userHasPermissionToDuplicateForm: PermissionGuard.PermissionCheck
        ) = listView.setPermissions(userHasPermissionToEditForm, userHasPermissionToEditFormMetaData,
            PermissionGuard.isAllowed(userHasPermissionToDeleteForm), PermissionGuard.isAllowed(userHasPermissionToDuplicateForm))
        override fun onFormLoaded(formName: String, formSequenceNumber: Long?, adapterItems: List<AdapterItem<*>>, statusAllowsCreatingOrEditing: Boolean) = Unit
        override fun onViewDetached() = Unit
        override fun refreshAll() = Unit
        override fun isReady(): Boolean = listView.isReady()
    }

    private class FormViewCallback(strings: FormDetailItemsLoader.FormDetailCallbacks, private val formView: FormView) :
        PresenterCallback, FormDetailItemsLoader.FormDetailCallbacks by strings {
        override fun onWeatherDateChanged(date: LocalDate) = formView.onDateSelected(date)
        override fun removeWeatherLoader() = formView.hideProgress()
        override fun onLoaderProgress(loader: String, recordsLoaded: Int) = formView.onRecordsLoaded(loader, recordsLoaded)
    }

    private var fillable: FillableParts? = null
    private var fillablePdf: FillablePdfFormResult = FillablePdfFormResult.FillablePdfUnavailable
    private var statusLoader: FormTemplateStatusLoader? = null
    private var statusTemplateId: UUID? = null
    private var canEdit = false
    private var canEditMetaData = false

    /** Whether the user may edit the form now (its permission and its status), as its fillable PDF opens. */
    val isReady: Boolean
        get() = canEdit && formInfo?.let(::statusAllowsEditing) == true

    interface PresenterCallback : FormDetailItemsLoader.FormDetailCallbacks {
        fun onWeatherDateChanged(date: LocalDate)
        fun removeWeatherLoader()
        fun onLoaderProgress(loader: String, recordsLoaded: Int)
    }

    private val scheduler = ExecutorScheduler.create(deps.executors().fwModelHandlingExecutorService)

    // Each stays null until its loader delivers; null means not yet loaded, not empty.
    private var formInfo: FormWithUserAndStatusInfo? = null
    private var orderedSections: List<FormSection>? = null
    private var sectionIdToOrderedRecords: Map<UUID, List<FormSectionRecord>>? = null
    private var recordIdToOrderedRecordInputs: Map<UUID, List<FormSectionRecordInput>>? = null
    private var recordValues: List<FormSectionRecordValue>? = null
    private var formDataTypes: List<FormDataType>? = null
    private var attachments: List<RecordInputValue.Attachment>? = null
    private var floorplans: List<RecordInputValue.Floorplan>? = null
    private var users: List<RecordInputValue.User>? = null
    private var dataTypeValues: List<RecordInputValue.DataType>? = null
    private var signs: List<RecordInputValue.Sign>? = null
    private var projectUser: ProjectUser? = null
    private var weatherCondition: WeatherCondition? = null

    var project: Project? = null
        private set

    val form: Form?
        get() = formInfo?.form

    /**
     * The whole form as loaded so far; null until the hierarchy and its values have arrived.
     */
    val fatForm: FatForm?
        get() {
            val form = form ?: return null
            return FatForm(
                form,
                orderedSections ?: return null,
                sectionIdToOrderedRecords ?: return null,
                recordIdToOrderedRecordInputs ?: return null,
                recordValues?.groupBy { it.formSectionRecordId } ?: return null,
                floorplans ?: return null,
                users ?: return null,
                dataTypeValues ?: return null,
                emptyList()
            )
        }

    init {
        view.presenter = this
    }

    fun showForm(
        form: FormWithUserAndStatusInfo,
        orderedSections: List<FormSection>,
        sectionIdToOrderedRecords: Map<UUID, List<FormSectionRecord>>,
        recordIdToOrderedRecordInputs: Map<UUID, List<FormSectionRecordInput>>
    ) {
        this.orderedSections = orderedSections
        this.sectionIdToOrderedRecords = sectionIdToOrderedRecords
        this.recordIdToOrderedRecordInputs = recordIdToOrderedRecordInputs
        onFormWithStatusLoaded(form)
    }

    fun reload() {
        submitIfReady()
    }

    fun setHighlightInvalidEntities(highlightInvalidEntities: Boolean) {
        shouldHighlightInvalidEntities = highlightInvalidEntities
        submitIfReady()
    }

    private fun submitIfReady() {
        val formInfo = formInfo ?: return
        val project = project ?: return
        fillable?.let { submitContent(it, formInfo, project); return }
        val loader = FormDetailItemsLoader(
            FormModuleProviders.formMetaDataProvider,
            FormModuleProviders.dataProvider,
            FormModuleProviders.dataListProvider,
            FormModuleProviders.sessionProvider,
            FormModuleProviders.taskProvider,
            FormModuleProviders.taskSummaryProvider,
            FormModuleProviders.taskSummaryListProvider,
            FormModuleProviders.photoProvider,
            FormModuleProviders.projectProvider,
            FormModuleProviders.permissionProvider,
            FormModuleProviders.attachmentProvider,
            FormModuleProviders.attachmentListProvider,
            FormModuleProviders.projectUsersProvider,
            FormModuleProviders.memberProvider,
            FormModuleProviders.projectSettingsProvider,
            FormModuleProviders.templateProvider,
            FormModuleProviders.itemProvider,
            FormModuleProviders.formItemProvider,
            FormModuleProviders.secondAttachmentProvider,
            FormModuleProviders.attachmentItem,
            uiDateFormatter,
            uiTimeFormatter,
            statusAllowsEditing(formInfo),
            shouldHighlightInvalidEntities,
            project,
            weatherCondition,
            formInfo,
            orderedSections ?: return,
            sectionIdToOrderedRecords ?: return,
            recordIdToOrderedRecordInputs ?: return,
            recordValues ?: return,
            formDataTypes ?: return,
            attachments ?: return,
            floorplans ?: return,
            users ?: return,
            dataTypeValues ?: return,
            signs ?: return,
            FillablePdfFormResult.FillablePdfUnavailable,
            networkInformation,
            callback
        )
        Single.create(loader)
            .subscribeOn(scheduler)
            .observeOn(deps.schedulers().mainThreadScheduler())
            .subscribe(ItemsSubscriber(formInfo))
    }

    private fun submitContent(parts: FillableParts, formInfo: FormWithUserAndStatusInfo, project: Project) {
        val builder = FormSectionsBuilder(
            FatFormData(
                project, ImageProcessor(weatherCondition), formInfo,
                orderedSections ?: return, sectionIdToOrderedRecords ?: return, recordIdToOrderedRecordInputs ?: return,
                recordValues ?: return, formDataTypes ?: return, attachments ?: return, floorplans ?: return,
                users ?: return, dataTypeValues ?: return, signs ?: return, fillablePdf
            ),
            parts.strings, parts.valueFormatter, uiDateFormatter, uiTimeFormatter, networkInformation,
            canEdit, canEditMetaData, shouldHighlightInvalidEntities
        )
        Single.fromCallable { builder.build() }
            .subscribeOn(scheduler)
            .observeOn(deps.schedulers().mainThreadScheduler())
            .subscribe({ parts.listView.showForm(formInfo, it, statusAllowsEditing(formInfo)) }, ::onFillableError)
    }

    private fun onFillableError(error: Throwable) {
        Lumber.logger.d(error)
        fillable?.let { it.listView.showError(it.formView.getLoadErrorMessage()) }
    }

    private fun statusAllowsEditing(formInfo: FormWithUserAndStatusInfo) = formInfo.statusAllowsEditing == true

    private fun updatePermissions() {
        val form = form ?: return
        val projectUser = projectUser ?: return
        val metaData = FormService.computeProjectRoleLevelPermissionRequiredToEditFormMetaData(form, projectUser.userId, projectUser.role)
        canEdit = PermissionGuard.isAllowed(
            FormService.computeProjectRoleLevelPermissionRequiredToEditFormNonMetaData(form, projectUser.userId, projectUser.role)
        )
        canEditMetaData = PermissionGuard.isAllowed(metaData)
        view.applyPermissions(
            userHasPermissionToEditForm = canEdit,
            userHasPermissionToEditFormMetaData = canEditMetaData,
            userHasPermissionToDeleteForm = metaData,
            userHasPermissionToDuplicateForm = FormService.computeRolePermission(projectUser.role)
        )
    }

    private fun <T> delivered(loader: String, values: List<T>): List<T> {
        callback.onLoaderProgress(loader, values.size)
        return values
    }

    override fun onFormWithStatusLoaded(form: FormWithUserAndStatusInfo?) {
        form ?: return
        formInfo = form
        // Weather rows follow the form's start date; without one no weather loader is kept.
        val startDate = form.form.startAt?.toLocalDate()
        if (startDate != null) callback.onWeatherDateChanged(startDate) else callback.removeWeatherLoader()
        updatePermissions()
        fillable?.let { loadStatuses(it, form.form.formTemplateId) }
        submitIfReady()
    }

    /** The statuses of the form's template, for the view's status choice; reloaded when the template changes. */
    private fun loadStatuses(parts: FillableParts, formTemplateId: UUID) {
        if (formTemplateId == statusTemplateId) return
        statusLoader?.let(::removeListener)
        statusTemplateId = formTemplateId
        statusLoader = FormTemplateStatusLoader(
            formTemplateId, parts.projectId, parts.statusDao, parts.eventBus,
            QueryListenerFactory.createDbScheduler(deps.executors()), deps.schedulers().mainThreadScheduler(),
            WeakReference(this)
        ).also { addListener(it) }
    }

    override fun onFormStatusesLoaded(statuses: List<FormTemplateFormStatus>) {
        fillable?.listView?.setStatuses(statuses)
    }

    override fun onComplete() = Unit

    override fun onStatusLoaded(status: FormTemplateFormStatus) {
        fillable?.listView?.showStatus(status)
    }

    override fun onStatusNotEditable() = Unit

    override fun onStatusComplete() = Unit

    override fun onStatusError(throwable: Throwable) = onFillableError(throwable)

    override fun onPdfAttachmentLoaded(inputValue: RecordInputValue.FillablePdfAttachment) {
        fillablePdf = FillablePdfFormResult.FillablePdfFormResultSuccess(inputValue)
        submitIfReady()
    }

    override fun onPdfAttachmentError(t: Throwable) = Lumber.logger.d(t)

    override fun onPdfAttachmentComplete() = Unit

    /** Until the form has its own filled PDF, its template's PDF stands for it. */
    override fun onFormTemplateLoaded(formTemplateAttachment: FillablePdfFormTemplateAttachment) {
        if (fillablePdf is FillablePdfFormResult.FillablePdfFormResultSuccess) return
        fillablePdf = FillablePdfFormResult.FillablePdfAttachmentResult(formTemplateAttachment)
        submitIfReady()
    }

    override fun onFormTemplateComplete() = Unit

    override fun onFormTemplateError(throwable: Throwable) = Lumber.logger.d(throwable)

    override fun onFormWithStatusStarted() = Unit

    override fun onFormWithStatusComplete() = Unit

    override fun onFormWithStatusError(throwable: Throwable) = Lumber.logger.d(throwable)

    override fun onRecordValuesLoaded(values: List<FormSectionRecordValue>) {
        recordValues = delivered("recordValues", values)
        submitIfReady()
    }

    override fun onRecordValuesComplete() = Unit

    override fun onRecordValuesError(throwable: Throwable) = Lumber.logger.d(throwable)

    override fun onFormDataTypesLoaded(formDataTypes: List<FormDataType>) {
        this.formDataTypes = delivered("formDataTypes", formDataTypes)
        submitIfReady()
    }

    override fun onFormDataTypesComplete() = Unit

    override fun onFormDataTypesError(throwable: Throwable) = Lumber.logger.d(throwable)

    override fun onAttachmentsLoaded(inputValues: List<RecordInputValue.Attachment>) {
        attachments = delivered("attachments", inputValues)
        submitIfReady()
    }

    override fun onAttachmentsStarted() = Unit

    override fun onAttachmentsError(t: Throwable) = Lumber.logger.d(t)

    override fun onDataTypesLoaded(inputValues: List<RecordInputValue.DataType>) {
        dataTypeValues = delivered("dataTypes", inputValues)
        submitIfReady()
    }

    override fun onDataTypesComplete() = Unit

    override fun showDataTypesError(throwable: Throwable) = Lumber.logger.d(throwable)

    override fun onFloorplansLoaded(inputValues: List<RecordInputValue.Floorplan>) {
        floorplans = delivered("floorplans", inputValues)
        submitIfReady()
    }

    override fun onFloorplansComplete() = Unit

    override fun onFloorplansError(throwable: Throwable) = Lumber.logger.d(throwable)

    override fun onUsersLoaded(inputValues: List<RecordInputValue.User>) {
        users = delivered("users", inputValues)
        submitIfReady()
    }

    override fun onUsersStarted() = Unit

    override fun onUsersError(throwable: Throwable) = Lumber.logger.d(throwable)

    override fun onSignsLoaded(inputValues: List<RecordInputValue.Sign>) {
        // The trace stops when signs arrive, whether or not the rest is ready.
        formPerformanceTracer.stopTrace()
        signs = delivered("signs", inputValues)
        submitIfReady()
    }

    override fun onSignsStarted() = Unit

    override fun onSignsError(throwable: Throwable) = Lumber.logger.d(throwable)

    override fun onProjectFound(project: FatProject) {
        this.project = project.project
        submitIfReady()
    }

    override fun onProjectMissing(projectId: UUID) = Unit

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        this.projectUser = projectUser
        updatePermissions()
        // The fillable form's sections are built with the edit permissions.
        fillable?.let { submitIfReady() }
    }

    override fun onWeatherLoaded(result: WeatherCondition?) {
        weatherCondition = result
        submitIfReady()
    }

    override fun onCompleted() = Unit

    override fun onError(error: Throwable) = Lumber.logger.d(error)

    private inner class ItemsSubscriber(private val formInfo: FormWithUserAndStatusInfo) :
        SingleSubscriber<FormAdapterItemContent>() {
        override fun onSuccess(content: FormAdapterItemContent) {
            view.onFormLoaded(formInfo.form.name, formInfo.form.sequenceNumber, content.items, statusAllowsEditing(formInfo))
        }

        override fun onError(error: Throwable) {
            Lumber.logger.d(error)
        }
    }
}
