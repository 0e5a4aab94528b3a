package sync

import api.ServiceCreator
import app.config.AppConfigManager
import app.dratevel.ProjectRoleStore
import app.sync.ModelRegistry
import com.squareup.moshi.Moshi
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.daos.DeviceUserDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.tables.TableName
import net.cydalio.models.remoteModels.RemoteModel
import org.joda.time.format.DateTimeFormatter
import net.cydalio.app.networking.apiDelegates.*
import net.cydalio.db.tables.TableName.*
import repositories.QrRepository
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds the device-level repositories and call stores from the services AppComponent3 hands in;
 * it is also the AppDependencies they read.
 */
class DeviceComponent(
    private val appConfigManager: AppConfigManager,
    private val moshi: Moshi,
    private val modelRegistry: ModelRegistry,
    override val appLibrary: SessionUserStore,
    override val database: ProjectRoleStore,
    override val projectUserDao: ProjectUserDao,
    private val deviceUserDao: DeviceUserDao,
    override val settings: ServiceCreator,
    override val isoDateTimeFormatter: DateTimeFormatter
) : RepositoryProvider, AppDependencies, QrRepository {

    override val projectRepository: MarketingConfigDelegate by lazy { MarketingConfigDelegate(this) }
    override val formRepository: UserNotificationSyncListener by lazy {
        UserNotificationDelegate(this, modelRegistry.entityTaggingFactory)
    }
    override val taskRepository: RemoteUserStore by lazy {
        UserRemoteDataSource(moshi, appConfigManager, this, modelRegistry.attachmentFactory)
    }
    private val r get() = modelRegistry
    override val syncRepository: ProjectRemoteStore by lazy {
        ProjectRepository(this, modelRegistry.formSectionRecordInputFactory)
    }

    // TableSyncCoordinator enqueues MARKUP_SYMBOLS, MARKUP_SYMBOL_CATEGORIES and
    // MARKUP_SYMBOL_CATEGORY_SYMBOLS with these three stores, in that order.
    override val completedCallStore: PersistedCallStore<*> by lazy {
        ApiDelegateFactory.createMarkupSymbolDelegate(this, modelRegistry.markupSymbolDao)
    }
    override val pendingCallStore: PersistedCallStore<*> by lazy {
        ApiDelegateFactory.createMarkupSymbolCategoryDelegate(this, modelRegistry.markupSymbolCategoryDao)
    }
    override val failedCallStore: PersistedCallStore<*> by lazy {
        ApiDelegateFactory.createMarkupSymbolCategorySymbolDelegate(this, modelRegistry.markupSymbolCategorySymbolDao)
    }

    private val callStores = ConcurrentHashMap<TableName, PersistedCallStore<*>>()

    /** One call store per table, shared by the local table and its remote (pending-call) twin. */
    private fun store(table: TableName, create: () -> PersistedCallStore<*>) = callStores.computeIfAbsent(table) { create() }

    /**
     * The project tables that ProjectUpdater syncs (by their local name) and whose pending calls
     * ThrottledTableSyncer replays (by their REMOTE_ name) both resolve here to the table's api delegate.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getCallStoreForTable(tableName: TableName): PersistedCallStore<RemoteModel<Any>> = when (tableName) {
        USERS, REMOTE_USERS -> taskRepository
        PROJECTS, REMOTE_PROJECTS -> syncRepository
        USER_NOTIFICATIONS, REMOTE_USER_NOTIFICATIONS -> formRepository
        MARKUP_SYMBOLS -> completedCallStore
        MARKUP_SYMBOL_CATEGORIES -> pendingCallStore
        MARKUP_SYMBOL_CATEGORY_SYMBOLS -> failedCallStore
        TASKS, REMOTE_TASKS -> store(TASKS) { TaskSync(this, r.bimVersionFactory) }
        TASK_ATTRIBUTES, REMOTE_TASK_ATTRIBUTES -> store(TASK_ATTRIBUTES) { TaskAttributeSyncer(this, r.formFactory2) }
        TASK_CHECK_ITEMS, REMOTE_TASK_CHECK_ITEMS -> store(TASK_CHECK_ITEMS) { TaskCheckItemSync(this, r.workflowFactory) }
        TASK_RELATIONS, REMOTE_TASK_RELATIONS -> store(TASK_RELATIONS) { TaskRelationSyncer(this, r.sheetFactory) }
        TASK_USERS, REMOTE_TASK_USERS -> store(TASK_USERS) { TaskUserSync(moshi, this, r.taskTypeFactory) }
        TASKS_FORMS, REMOTE_TASKS_FORMS -> store(TASKS_FORMS) { TaskFormApiDelegate(this, r.taskFormMapper) }
        TEAMS, REMOTE_TEAMS -> store(TEAMS) { TeamApiDelegate(this, r.teamMapper) }
        FOLDERS, REMOTE_FOLDERS -> store(FOLDERS) { FolderApiDelegate(this, r.folderMapper) }
        SHEETS, REMOTE_SHEETS -> store(SHEETS) { SheetApiDelegate(this, r.sheetMapper) }
        FLOORPLANS, REMOTE_FLOORPLANS -> store(FLOORPLANS) { FloorplanApiDelegate(this, r.floorplanMapper) }
        SHEET_UPLOADS, REMOTE_SHEET_UPLOADS -> store(SHEET_UPLOADS) { SheetUploadSyncer(this, r.pmGroupFactory) }
        AUTOMATIC_HYPERLINKS, REMOTE_AUTOMATIC_HYPERLINKS -> store(AUTOMATIC_HYPERLINKS) { AutomaticHyperlinkApiDelegate(this, r.sheetInfoFactory) }
        HYPERLINKS, REMOTE_HYPERLINKS -> store(HYPERLINKS) { HyperlinkApiDelegate(this, r.hyperlinkMapper) }
        LOCATIONS, REMOTE_LOCATIONS -> store(LOCATIONS) { LocationApiDelegate(this, r.locationMapper) }
        MULTI_HYPERLINKS, REMOTE_MULTI_HYPERLINKS -> store(MULTI_HYPERLINKS) { MultiHyperlinkApiDelegate(this, r.formFactoryForRfi) }
        ATTACHMENTS, REMOTE_ATTACHMENTS -> store(ATTACHMENTS) { AttachmentApiDelegate(this, r.attachmentMapper) }
        ATTACHMENT_MARKUPS, REMOTE_ATTACHMENT_MARKUPS -> store(ATTACHMENT_MARKUPS) { AttachmentMarkupApiDelegate(this, r.attachmentMarkupMapper) }
        ATTACHMENTS_MULTI_HYPERLINKS, REMOTE_ATTACHMENTS_MULTI_HYPERLINKS ->
            store(ATTACHMENTS_MULTI_HYPERLINKS) { AttachmentMultiHyperlinkApiDelegate(this, r.formFactory) }
        ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS, REMOTE_ATTACHMENTS_MULTI_HYPERLINK_MARKUPS ->
            store(ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS) { AttachmentMarkupApiDelegate2(this, r.attachmentMultiHyperlinkMarkupMapper) }
        BUBBLES, REMOTE_BUBBLES -> store(BUBBLES) { BubbleApiDelegate(this, r.bubbleMapper) }
        BUBBLE_MARKUPS, REMOTE_BUBBLE_MARKUPS -> store(BUBBLE_MARKUPS) { BubbleMarkupApiDelegate(this, r.bubbleMarkupMapper) }
        MARKUPS, REMOTE_MARKUPS -> store(MARKUPS) { MarkupApiDelegate(this, r.entityFactory) }
        ENTITY_TAGS, REMOTE_ENTITY_TAGS -> store(ENTITY_TAGS) { EntityTagSync(moshi, this, r.entityTagFactory) }
        ENTITY_TAGGINGS, REMOTE_ENTITY_TAGGINGS -> store(ENTITY_TAGGINGS) { EntityTaggingSync(moshi, this, r.factoryForSyncTasks) }
        REPORT_TEMPLATES, REMOTE_REPORT_TEMPLATES -> store(REPORT_TEMPLATES) { ReportTemplateRepository(this, r.rfiRelationFactory) }
        FORMS, REMOTE_FORMS -> store(FORMS) { FormApiDelegate(this, r.formMapper) }
        FORM_DATA_TYPE_VALUES, REMOTE_FORM_DATA_TYPE_VALUES -> store(FORM_DATA_TYPE_VALUES) { FormDataTypeValueApiDelegate(this, r.formDataTypeValueMapper) }
        FORM_SECTIONS, REMOTE_FORM_SECTIONS -> store(FORM_SECTIONS) { FormSectionApiDelegate(this, r.formSectionMapper) }
        FORM_SECTION_RECORDS, REMOTE_FORM_SECTION_RECORDS -> store(FORM_SECTION_RECORDS) { FormSectionRecordApiDelegate(this, r.formSectionRecordMapper) }
        FORM_SECTION_RECORD_INPUTS, REMOTE_FORM_SECTION_RECORD_INPUTS ->
            store(FORM_SECTION_RECORD_INPUTS) { FormSectionRecordInputDelegate(this, r.formSectionRecordInputMapper) }
        FORM_SECTION_RECORD_INPUT_VALUES, REMOTE_FORM_SECTION_RECORD_INPUT_VALUES ->
            store(FORM_SECTION_RECORD_INPUT_VALUES) { FormSectionRecordInputValueDelegate(this, r.formSectionRecordInputValueMapper) }
        FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS, REMOTE_FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS ->
            store(FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS) { FormSectionRecordInputValueMarkupApiDelegate(this, r.formSectionRecordInputValueMarkupMapper) }
        FORM_SECTION_RECORD_VALUES, REMOTE_FORM_SECTION_RECORD_VALUES ->
            store(FORM_SECTION_RECORD_VALUES) { FormSectionRecordValueApiDelegate(this, r.formSectionRecordValueMapper) }
        FILLABLE_PDF_FORM_ATTACHMENTS, REMOTE_FILLABLE_PDF_FORM_ATTACHMENTS ->
            store(FILLABLE_PDF_FORM_ATTACHMENTS) { FormAttachmentApiDelegate(this, r.fillablePdfFormAttachmentMapper) }
        SIGNATURES, REMOTE_SIGNATURES -> store(SIGNATURES) { SignatureApiDelegate(this, r.signatureMapper) }
        RFIS, REMOTE_RFIS -> store(RFIS) { RfiRepository(this, r.specFactory) }
        RFI_ATTACHMENTS, REMOTE_RFI_ATTACHMENTS -> store(RFI_ATTACHMENTS) { RfiAttachmentApiDelegate(this, r.rfiAttachmentMapper) }
        RFI_ATTACHMENT_MARKUPS, REMOTE_RFI_ATTACHMENT_MARKUPS -> store(RFI_ATTACHMENT_MARKUPS) { RfiAttachmentMarkupApiDelegate(this, r.rfiAttachmentMarkupMapper) }
        SPEC_SECTIONS, REMOTE_SPEC_SECTIONS -> store(SPEC_SECTIONS) { SpecSectionApiDelegate(this, r.specSectionMapper) }
        // Tables with no pending-call table: the fetchers fill the store directly.
        STATUSES -> store(STATUSES) { ApiDelegateFactory.createStatusDelegate(this, r.statusDao) }
        TASK_TYPES -> store(TASK_TYPES) { ApiDelegateFactory.createTaskTypeDelegate(this, r.taskTypeDao) }
        TASK_TYPE_ATTRIBUTES -> store(TASK_TYPE_ATTRIBUTES) { ApiDelegateFactory.createTaskTypeAttributeDelegate(this, r.taskTypeAttributeDao) }
        BIMS -> store(BIMS) { ApiDelegateFactory.createBimDelegate(this, r.bimDao) }
        BIM_VERSIONS -> store(BIM_VERSIONS) { ApiDelegateFactory.createBimVersionDelegate(this, r.bimVersionDao) }
        TEMPLATE_CHECKLISTS -> store(TEMPLATE_CHECKLISTS) { ApiDelegateFactory.createTemplateChecklistDelegate(this, r.templateChecklistDao) }
        TEMPLATE_CHECK_ITEMS -> store(TEMPLATE_CHECK_ITEMS) { ApiDelegateFactory.createTemplateCheckItemDelegate(this, r.templateCheckItemDao) }
        FORM_DATA_TYPES -> store(FORM_DATA_TYPES) { ApiDelegateFactory.createFormDataTypeDelegate(this, r.formDataTypeDao) }
        FORM_TEMPLATES -> store(FORM_TEMPLATES) { ApiDelegateFactory.createFormTemplateDelegate(this, r.formTemplateDao) }
        FORM_TEMPLATE_FORM_STATUSES -> store(FORM_TEMPLATE_FORM_STATUSES) { ApiDelegateFactory.createFormTemplateFormStatusDelegate(this, r.formTemplateFormStatusDao) }
        FORM_TEMPLATE_SECTIONS -> store(FORM_TEMPLATE_SECTIONS) { ApiDelegateFactory.createFormTemplateSectionDelegate(this, r.formTemplateSectionDao) }
        FORM_TEMPLATE_SECTION_RECORDS ->
            store(FORM_TEMPLATE_SECTION_RECORDS) { ApiDelegateFactory.createFormTemplateSectionRecordDelegate(this, r.formTemplateSectionRecordDao) }
        FORM_TEMPLATE_SECTION_RECORD_INPUTS ->
            store(FORM_TEMPLATE_SECTION_RECORD_INPUTS) { ApiDelegateFactory.createFormTemplateSectionRecordInputDelegate(this, r.formTemplateSectionRecordInputDao) }
        FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS ->
            store(FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS) { ApiDelegateFactory.createFillablePdfFormTemplateAttachmentDelegate(this, r.fillablePdfFormTemplateAttachmentDao) }
        WEATHER_CONDITIONS -> store(WEATHER_CONDITIONS) { ApiDelegateFactory.createWeatherConditionDelegate(this, r.weatherConditionDao) }
        PM_GROUPS -> store(PM_GROUPS) { ApiDelegateFactory.createPmGroupDelegate(this, r.pmGroupDao) }
        RFI_RELATIONS -> store(RFI_RELATIONS) { ApiDelegateFactory.createRfiRelationDelegate(this, r.rfiRelationDao) }
        RFI_TASKS -> store(RFI_TASKS) { ApiDelegateFactory.createRfiTaskDelegate(this, r.rfiTaskDao) }
        RFI_PLANS -> store(RFI_PLANS) { ApiDelegateFactory.createRfiPlanDelegate(this, r.rfiPlanDao) }
        RFI_WATCHERS -> store(RFI_WATCHERS) { ApiDelegateFactory.createRfiWatcherDelegate(this, r.rfiWatcherDao) }
        SUBMITTALS -> store(SUBMITTALS) { ApiDelegateFactory.createSubmittalDelegate(this, r.submittalDao) }
        SELRANEX_ACTIONS -> store(SELRANEX_ACTIONS) { ApiDelegateFactory.createSubmittalActionDelegate(this, r.submittalActionDao) }
        SELRANEX_ATTACHMENTS -> store(SELRANEX_ATTACHMENTS) { ApiDelegateFactory.createSubmittalAttachmentDelegate(this, r.submittalAttachmentDao) }
        SELRANEX_WATCHERS -> store(SELRANEX_WATCHERS) { ApiDelegateFactory.createSubmittalWatcherDelegate(this, r.submittalWatcherDao) }
        HILTI_QR_CODES, REMOTE_HILTI_QR_CODES -> store(HILTI_QR_CODES) { QrCodeRepository(this, r.attachmentMarkupFactory) }
        else -> throw IllegalArgumentException("No call store for $tableName")
    } as PersistedCallStore<RemoteModel<Any>>

    override val syncState: QrRepository
        get() = this
}
