package net.cydalio.app.db.curation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import app.config.AppConfigManager
import app.coroutines.DispatcherProvider
import app.di.services.AppServices
import app.events.EventBus
import app.sync.*
import events.*
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.DataChangeListener
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.SyncChangeListener
import net.cydalio.app.networking.jsonModels.TaskWithUserIds
import net.cydalio.app.networking.jsonModels.UserWithProjectInfo
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.*
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.remoteModels.*
import sync.ModelSyncer
import sync.ProjectRepository
import sync.SheetUploadSyncer
import sync.SyncSource
import kotlin.reflect.KClass
import sync.QrCodeRepository
import java.util.UUID

/**
 * The curation side of the app in one object: the sync sources and data stores the fetchers fill
 * ([ModelRegistry]), the hooks fired after a task or form syncs ([SyncCallbacks]) and the entry
 * for changes made in the UI ([UiChangeAgent]), each handed to the class that does the work.
 */
class CurationStore(
    private val database: Database,
    private val daoProvider: DaosProvider,
    private val logger: EventBus,
    private val repository: AppConfigManager,
    private val userRepository: SessionUserStore,
    private val applier: SyncChangeListener,
    private val jsonDeps: JsonDeps,
    private val auditLog: AppServices,
    private val fileStore: AnalyticsTracker2,
    private val syncService: AnalyticsTracker,
    private val clock: DispatcherProvider,
    private val twoLevelCache: TwoLevelCache,
    private val callback: Callback
) : ModelRegistry, SyncCallbacks, UiChangeAgent {

    /** App settings and report hooks from the host. */
    interface Callback : ReportNotificationHandler.NotificationCallback {
        fun sendReportTemplateNotification()
        fun deleteReportTemplate(reportTemplateName: String)
        val projectUserRoleFieldName: String
        fun getProjectUserRoleFieldJsonAdapter(moshi: Moshi): JsonAdapter<ProjectUserRole>
        val isProjectUserApprovedFieldName: String
        fun getProjectUserApprovedFieldJsonAdapter(moshi: Moshi): JsonAdapter<Boolean>
        val entityTaggingIdFieldName: String
        fun getEntityTaggingIdFieldJsonAdapter(moshi: Moshi): JsonAdapter<UUID>
        val entityTagIdFieldName: String
        val entityTagIdFieldNameForEntityTagging: String
        fun getEntityTagIdFieldJsonAdapter(moshi: Moshi): JsonAdapter<UUID>
        fun getEntityTagIdFieldJsonAdapterForEntityTagging(moshi: Moshi): JsonAdapter<UUID>
        val reportTemplateRecipientsFieldName: String

        override fun onNotificationInserted() = sendReportTemplateNotification()
        override fun notifyTemplateName(reportTemplateName: String) = deleteReportTemplate(reportTemplateName)
    }

    /** Moshi, its adapters and the app's identity, read on each access. */
    interface JsonDeps {
        val moshi: Moshi
        val apiHost: String
        val appName: String
        val appVersion: String
        val appStage: String
        val buildFlavor: String
        val platform: String
        val booleanAdapter: JsonAdapter<Boolean>
        val idAdapter: JsonAdapter<UUID>
        val projectIdAdapter: JsonAdapter<UUID>
        val roleAdapter: JsonAdapter<ProjectUserRole>
        val userIdAdapter: JsonAdapter<UUID>
    }

    private val daos get() = daoProvider
    private val moshi get() = jsonDeps.moshi
    private val lastSyncedAtDao get() = daos.lastSyncedAtDao
    private val syncableProjectDao get() = daos.syncableProjectDao
    private val filesToBeUploadedAgent by lazy { PersistedFileUploader(auditLog.fileDeletionService, daos.fileToBeUploadedDao) }
    private val sheetCacheCleaner by lazy { SheetCacheCleaner(daos.cachedSheetInfoDao, daos.sheetDao, auditLog.uploadService) }
    private val filesToBeCachedAgent by lazy { FilesToBeCachedAgent(daos.fileToBeCachedDao, FileCacheWriter(daos.fileThatMayBeInCacheDao)) }
    private val sheetTextCacheManager by lazy { SheetTextCacheManager(database, FileCacheWriter(daos.fileThatMayBeInCacheDao), daos.fileToBeCachedDao, daos.planTextDao, clock) }

    private fun <L> projectStore(dao: net.cydalio.db.daos.Dao<L, UUID>, table: LastSyncedAt.Table)
        where L : Model<UUID>, L : ProjectModel<UUID> =
        ModelSyncRepository.create(database, dao, syncableProjectDao = syncableProjectDao, lastSyncedAtDao = lastSyncedAtDao,
            lastSyncedAtTable = table, eventBus = logger)

    // ModelRegistry: sync sources over a local/remote pair
    override val teamMapper by lazy { TeamSyncStore(database, daos.teamDao, daos.remoteTeamDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val attachmentMapper by lazy { AttachmentSyncer(database, daos.attachmentDao, daos.remoteAttachmentDao, syncableProjectDao, lastSyncedAtDao, logger, filesToBeCachedAgent) }
    override val attachmentMarkupMapper by lazy { AttachmentMarkupSyncer(database, daos.attachmentMarkupDao, daos.remoteAttachmentMarkupDao, syncableProjectDao, lastSyncedAtDao, logger) }
    override val rfiAttachmentMarkupMapper by lazy { RfiAttachmentMarkupSyncCache(database, daos.rfiAttachmentMarkupDao, daos.remoteRfiAttachmentMarkupDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val rfiAttachmentMapper by lazy { RfiAttachmentRepository(database, daos.rfiAttachmentDao, daos.remoteRfiAttachmentDao, lastSyncedAtDao, syncableProjectDao, logger, filesToBeCachedAgent) }
    override val bubbleMarkupMapper by lazy { BubbleMarkupRepository(database, daos.bubbleMarkupDao, daos.remoteBubbleMarkupDao, syncableProjectDao, lastSyncedAtDao, logger) }
    override val bubbleMapper by lazy { BubbleRepository(database, daos.bubbleDao, daos.remoteBubbleDao, syncableProjectDao, lastSyncedAtDao, logger, filesToBeCachedAgent) }
    override val folderMapper by lazy { FolderSyncRepository(database, daos.folderDao, daos.remoteFolderDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val floorplanMapper by lazy { FloorplanRepository(database, daos.floorplanDao, daos.remoteFloorplanDao, syncableProjectDao, lastSyncedAtDao, logger) }
    override val hyperlinkMapper by lazy {
        ComponentHost.RemoteSyncRepositoryFactory.create(database, daos.hyperlinkDao, daos.remoteHyperlinkDao, lastSyncedAtDao, syncableProjectDao,
            LastSyncedAt.Table.HYPERLINKS, logger, object : ModelCurationSync.RemoteDataCallback<RemoteHyperlink> {
                override fun resolveRemoteModel(remoteModel: RemoteHyperlink) =
                    remoteModel.copy(id = UUID.randomUUID(), apiEvent = RemoteHyperlink.ApiEvent.GET, jsonString = null)
                override fun shouldResetSyncState(remoteModel: RemoteHyperlink) = remoteModel.apiEvent == RemoteHyperlink.ApiEvent.GET
                override fun shouldDeleteLocal(remoteModel: RemoteHyperlink) = true
            })
    }
    override val locationMapper: SyncSource<Location, RemoteLocation> by lazy { LocationRepository(database, daos.locationDao, daos.remoteLocationDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val sheetMapper by lazy { SheetSyncRepository(database, daos.sheetDao, daos.remoteSheetDao, lastSyncedAtDao, syncableProjectDao, logger, sheetCacheCleaner, sheetTextCacheManager, filesToBeCachedAgent) }
    override val signatureMapper by lazy { SignatureRepository(database, daos.signatureDao, daos.remoteSignatureDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val taskFormMapper by lazy { TaskFormRepository(database, daos.taskFormDao, daos.remoteTaskFormDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val attachmentMultiHyperlinkMarkupMapper by lazy { AttachmentsMultiHyperlinkMarkupRepository(database, daos.attachmentMultiHyperlinkMarkupDao, daos.remoteAttachmentMultiHyperlinkMarkupDao, syncableProjectDao, lastSyncedAtDao, logger) }
    override val fillablePdfFormAttachmentMapper by lazy { FillablePdfFormAttachmentRepository(database, daos.formAttachmentDao, daos.remoteFillablePdfFormAttachmentDao, lastSyncedAtDao, syncableProjectDao, logger, filesToBeCachedAgent, auditLog.uploadService) }
    override val formMapper by lazy {
        ComponentHost.RemoteSyncRepositoryFactory.create(database, daos.formDao, daos.remoteFormDao, lastSyncedAtDao, syncableProjectDao,
            LastSyncedAt.Table.FORMS, logger, object : ModelCurationSync.RemoteDataCallback<RemoteForm> {
                override fun resolveRemoteModel(remoteModel: RemoteForm) =
                    remoteModel.copy(id = UUID.randomUUID(), apiEvent = RemoteForm.ApiEvent.GET, jsonString = null)
                override fun shouldResetSyncState(remoteModel: RemoteForm) = remoteModel.apiEvent == RemoteForm.ApiEvent.GET
                override fun shouldDeleteLocal(remoteModel: RemoteForm) = true
            })
    }
    override val formDataTypeValueMapper by lazy { FormDataTypeValueRepository(database, daos.formDataTypeValueDao, daos.remoteFormDataTypeValueDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val formSectionMapper by lazy { FormSectionRepository(database, daos.formSectionDao, daos.remoteFormSectionDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val formSectionRecordMapper by lazy { FormSectionRecordRepository(database, daos.formSectionRecordDao, daos.remoteFormSectionRecordDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val formSectionRecordInputMapper by lazy { FormSectionRecordInputRepository(database, daos.formSectionRecordInputDao, daos.remoteFormSectionRecordInputDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val formSectionRecordInputValueMarkupMapper by lazy { FormSectionRecordInputValueMarkupRepository(database, daos.formSectionRecordInputValueMarkupDao, daos.remoteFormSectionRecordInputValueMarkupDao, syncableProjectDao, lastSyncedAtDao, logger) }
    override val formSectionRecordValueMapper by lazy { FormSectionRecordValueRepository(database, daos.formSectionRecordValueDao, daos.remoteFormSectionRecordValueDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val formSectionRecordInputValueMapper by lazy { FormSectionRecordInputValueRepository(database, daos.formSectionRecordInputValueDao, daos.remoteFormSectionRecordInputValueDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val specSectionMapper by lazy { SpecSectionSyncHandler(database, daos.specSectionDao, daos.remoteSpecSectionDao, lastSyncedAtDao, syncableProjectDao, logger, filesToBeCachedAgent.specSections) }

    // ModelRegistry: stores the fetchers fill, with no pending-call table
    override val fillablePdfFormTemplateAttachmentDao by lazy { projectStore(daos.fillablePdfFormTemplateAttachmentDao, LastSyncedAt.Table.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS) }
    override val formTemplateDao by lazy { projectStore(daos.formTemplateDao, LastSyncedAt.Table.FORM_TEMPLATES) }
    override val formTemplateSectionDao by lazy { projectStore(daos.formTemplateSectionDao, LastSyncedAt.Table.FORM_TEMPLATE_SECTIONS) }
    override val formTemplateSectionRecordDao by lazy { projectStore(daos.formTemplateSectionRecordDao, LastSyncedAt.Table.FORM_TEMPLATE_SECTION_RECORDS) }
    override val formTemplateSectionRecordInputDao by lazy { projectStore(daos.formTemplateSectionRecordInputDao, LastSyncedAt.Table.FORM_TEMPLATE_SECTION_RECORD_INPUTS) }
    override val formTemplateFormStatusDao by lazy { projectStore(daos.formTemplateFormStatusDao, LastSyncedAt.Table.FORM_TEMPLATE_FORM_STATUSES) }
    override val formDataTypeDao by lazy { projectStore(daos.formDataTypeDao, LastSyncedAt.Table.FORM_DATA_TYPES) }
    override val rfiTaskDao by lazy { projectStore(daos.rfiTaskDao, LastSyncedAt.Table.RFI_TASKS) }
    override val rfiRelationDao by lazy { projectStore(daos.rfiRelationDao, LastSyncedAt.Table.RFI_RELATIONS) }
    override val pmGroupDao by lazy { projectStore(daos.pmGroupDao, LastSyncedAt.Table.PM_GROUPS) }
    override val submittalDao by lazy { projectStore(daos.submittalDao, LastSyncedAt.Table.SUBMITTALS) }
    override val submittalActionDao by lazy { projectStore(daos.submittalActionDao, LastSyncedAt.Table.SELRANEX_ACTIONS) }
    override val submittalAttachmentDao by lazy { projectStore(daos.submittalAttachmentDao, LastSyncedAt.Table.SELRANEX_ATTACHMENTS) }
    override val submittalWatcherDao by lazy { projectStore(daos.submittalWatcherDao, LastSyncedAt.Table.SELRANEX_WATCHERS) }
    override val bimDao by lazy { projectStore(daos.bimDao, LastSyncedAt.Table.BIMS) }
    override val bimVersionDao by lazy { BimVersionSync(database, daos.bimVersionDao, syncableProjectDao, lastSyncedAtDao, logger, filesToBeCachedAgent) }
    override val rfiWatcherDao by lazy { projectStore(daos.rfiWatcherDao, LastSyncedAt.Table.RFI_WATCHERS) }
    override val rfiPlanDao by lazy { projectStore(daos.rfiPlanDao, LastSyncedAt.Table.RFI_PLANS) }
    override val templateCheckItemDao by lazy { TemplateCheckItemStore(database, daos.templateCheckItemDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val templateChecklistDao by lazy { TemplateChecklistStore(database, daos.templateChecklistDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val statusDao by lazy { projectStore(daos.statusDao, LastSyncedAt.Table.STATUSES) }
    override val weatherConditionDao by lazy { projectStore(daos.weatherConditionDao, LastSyncedAt.Table.WEATHER_CONDITIONS) }
    override val taskTypeDao by lazy { projectStore(daos.taskTypeDao, LastSyncedAt.Table.TASK_TYPES) }
    override val taskTypeAttributeDao by lazy { projectStore(daos.taskTypeAttributeDao, LastSyncedAt.Table.TASK_TYPE_ATTRIBUTES) }
    override val markupSymbolCategoryDao by lazy { CachedSyncRepository(database, daos.markupSymbolCategoryDao, daos.nonProjectBasedLastSyncedAtDao, logger,
        NonProjectBasedLastSyncedAt.Kind.MARKUP_SYMBOL_CATEGORY) { model, region -> model.copy(regionId = region) } }
    override val markupSymbolDao by lazy { CachedSyncRepository(database, daos.markupSymbolDao, daos.nonProjectBasedLastSyncedAtDao, logger,
        NonProjectBasedLastSyncedAt.Kind.MARKUP_SYMBOL) { model, _ -> model } }
    override val markupSymbolCategorySymbolDao by lazy { CachedSyncRepository(database, daos.markupSymbolCategorySymbolDao, daos.nonProjectBasedLastSyncedAtDao, logger,
        NonProjectBasedLastSyncedAt.Kind.MARKUP_SYMBOL_CATEGORY_SYMBOL) { model, region -> model.copy(anchorRegion = region) } }

    // ModelRegistry: callbacks of the fetchers and api delegates (types as declared there)
    private val projectUsersAgent by lazy {
        ProjectUserSyncStore(database, daos, userRepository, object : ProjectUserSyncStore.JsonDeps {
            override fun roleKey() = callback.projectUserRoleFieldName
            override fun roleAdapter() = callback.getProjectUserRoleFieldJsonAdapter(moshi)
            override fun flagKey() = callback.isProjectUserApprovedFieldName
            override fun flagAdapter() = callback.getProjectUserApprovedFieldJsonAdapter(moshi)
        })
    }
    override val attachmentFactory by lazy { UserSyncRepository(database, daos.userDao, daos.remoteUserDao, lastSyncedAtDao, syncableProjectDao, logger, ::userFrom, projectUsersAgent, filesToBeCachedAgent) }
    override val pmGroupFactory: SheetUploadSyncer.SheetUploadCallback by lazy { SheetUploadRepository(database, daos.sheetUploadDao, daos.remoteSheetUploadDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val entityTaggingFactory by lazy { UserNotificationSyncRepository(database, daos.userNotificationDao, daos.remoteUserNotificationDao, daos.nonProjectBasedLastSyncedAtDao, logger) }
    override val factoryForSyncTasks by lazy { EntityTaggingSyncHandler(lastSyncedAtDao, syncableProjectDao, database, daos.entityTaggingDao, daos.remoteEntityTaggingDao, logger, moshi, callback.entityTaggingIdFieldName, callback.getEntityTaggingIdFieldJsonAdapter(moshi)) }
    override val entityTagFactory by lazy {
        EntityTagCurator(database, daos.entityTagDao, daos.remoteEntityTagDao, syncableProjectDao, lastSyncedAtDao, logger, moshi,
            callback.entityTagIdFieldName, callback.getEntityTagIdFieldJsonAdapter(moshi),
            EntityTagIdUpdater(database, daos.entityTaggingDao, daos.remoteEntityTaggingDao, moshi,
                callback.entityTagIdFieldNameForEntityTagging, callback.getEntityTagIdFieldJsonAdapterForEntityTagging(moshi)))
    }
    override val bimVersionFactory by lazy { TaskSyncRepository(database, daos.taskDao, daos.remoteTaskDao, lastSyncedAtDao, syncableProjectDao, logger, TaskFollowerAgentImpl(lastSyncedAtDao, daos.projectUserDao, userRepository)) }
    override val taskTypeFactory by lazy { TaskUserRepository(database, daos.taskUserDao, daos.remoteTaskUserDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val sheetFactory by lazy { TaskRelationSyncAgent(database, daos.taskRelationDao, daos.remoteTaskRelationDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val workflowFactory by lazy { TaskCheckItemSyncAgent(database, daos.taskCheckItemDao, daos.remoteTaskCheckItemDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val formFactory by lazy { AttachmentMultiHyperlinkRepository(database, daos.attachmentMultiHyperlinkDao, daos.remoteAttachmentMultiHyperlinkDao, syncableProjectDao, lastSyncedAtDao, logger) }
    override val entityFactory by lazy { MarkupRepository(database, daos.markupDao, daos.remoteMarkupDao, syncableProjectDao, lastSyncedAtDao, logger) }
    override val sheetInfoFactory by lazy { AutomaticHyperlinkSyncCache(database, daos.automaticHyperlinkDao, daos.remoteAutomaticHyperlinkDao, syncableProjectDao, lastSyncedAtDao, logger) }
    private val reportNotificationHandler by lazy { ReportNotificationHandler(daos.reportTemplateNotificationDao, callback) }
    override val rfiRelationFactory by lazy { ReportTemplateRepository(database, daos.reportTemplateDao, daos.remoteReportTemplateDao, lastSyncedAtDao, syncableProjectDao, logger, reportNotificationHandler) }
    override val formFactoryForRfi by lazy { MultiHyperlinkRepository(database, daos.multiHyperlinkDao, daos.remoteMultiHyperlinkDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val formFactory2 by lazy { TaskAttributeCurator(database, daos.taskAttributeDao, daos.remoteTaskAttributeDao, lastSyncedAtDao, syncableProjectDao, logger) }
    override val specFactory by lazy { RfiRepository(database, daos.rfiDao, daos.remoteRfiDao, lastSyncedAtDao, syncableProjectDao, logger) }
    private val projectFloorplanSyncResetter by lazy { ProjectFloorplanSyncResetter(daos.projectDao, syncableProjectDao, lastSyncedAtDao) }
    override val formSectionRecordInputFactory: ProjectRepository.Callback by lazy {
        ProjectsRemoteSync(database, daos.projectDao, daos.remoteProjectDao, daos.nonProjectBasedLastSyncedAtDao, logger, projectUsersAgent,
            ProjectsSyncStateUpdater(applier), projectFloorplanSyncResetter, TaskStatusSyncResetter(daos.projectDao, syncableProjectDao, lastSyncedAtDao))
    }
    override val attachmentMarkupFactory: QrCodeRepository.Callback by lazy {
        QrCodeLinkRepository(database, daos.belmeTiaCodesDao, daos.remoteBelmeTiaCodesDao, lastSyncedAtDao, syncableProjectDao, logger)
    }
    override val modelSyncerFactory: ModelSyncer.Callback = object : ModelSyncer.Callback {}

    // SyncCallbacks
    override fun onTaskSynced(task: TaskWithUserIds) = daos.taskNotificationDao.deleteAllNotificationsBelongingToEntity(task.id)
    override fun onFormSynced(form: Form) = daos.formNotificationDao.deleteAllNotificationsBelongingToEntity(form.id)

    // UiChangeAgent: each family of change goes to the class that writes it
    private val attachmentWriter by lazy { AttachmentWriter(database, daos.attachmentDao, daos.remoteAttachmentDao, fileStore, moshi, filesToBeUploadedAgent) }
    private val attachmentMarkupWriter by lazy { AttachmentMarkupSyncWriter(database, daos.attachmentMarkupDao, daos.remoteAttachmentMarkupDao, moshi) }
    private val attachmentHyperlinkWriter by lazy { AttachmentMultiHyperlinkWriter(database, daos.attachmentMultiHyperlinkDao, daos.remoteAttachmentMultiHyperlinkDao, filesToBeUploadedAgent, moshi) }
    private val automaticHyperlinkHandler by lazy { AutomaticHyperlinkChangeHandler(database, daos.automaticHyperlinkDao, daos.remoteAutomaticHyperlinkDao) }
    private val bubbleMarkupHandler by lazy { BubbleMarkupChangeHandler(database, daos.bubbleMarkupDao, daos.remoteBubbleMarkupDao, moshi) }
    private val rfiAttachmentMarkupWriter by lazy { RfiAttachmentMarkupWriter(database, daos.rfiAttachmentMarkupDao, daos.remoteRfiAttachmentMarkupDao, moshi) }
    private val formSectionMarkupSaver by lazy { FormSectionMarkupSaver(database, daos.formSectionRecordInputValueMarkupDao, daos.remoteFormSectionRecordInputValueMarkupDao, moshi) }
    private val bubbleHandler by lazy { BubbleChangeHandler(database, daos.bubbleDao, daos.remoteBubbleDao, moshi, fileStore, filesToBeUploadedAgent) }
    private val entityTagHandler by lazy { EntityTagSyncHandler(database, daos.entityTagDao, daos.remoteEntityTagDao, moshi) }
    private val entityTaggingHandler by lazy { app.sync.EntityTaggingSyncHandler(database, daos.entityTaggingDao, daos.remoteEntityTaggingDao, moshi) }
    private val fillablePdfFormSaver by lazy { FillablePdfFormAttachmentSaver(database, daos.formAttachmentDao, daos.remoteFillablePdfFormAttachmentDao, moshi, filesToBeUploadedAgent, auditLog.uploadService) }
    private val floorplanSaver by lazy { FloorplanSaver(database, daos.floorplanDao, daos.remoteFloorplanDao, moshi) }
    private val hyperlinkWriter by lazy { HyperlinkChangeWriter(database, daos.hyperlinkDao, daos.remoteHyperlinkDao, moshi, fileStore) }
    private val markupWriter by lazy { MarkupSyncWriter(database, daos.markupDao, daos.remoteMarkupDao, moshi) }
    private val multiHyperlinkWriter by lazy { MultiHyperlinkSyncWriter(database, daos.multiHyperlinkDao, daos.remoteMultiHyperlinkDao, moshi, fileStore) }
    private val notificationWriter by lazy { UserNotificationSyncWriter(database, daos.userNotificationDao, daos.remoteUserNotificationDao) }
    private val rfiAttachmentSaver by lazy { RfiAttachmentSaver(database, daos.rfiAttachmentDao, daos.remoteRfiAttachmentDao, moshi, filesToBeUploadedAgent) }
    private val rfiSaver by lazy { RfiSaver(database, daos.rfiDao, daos.remoteRfiDao, moshi) }
    private val sheetSaver by lazy { SheetSaver(database, daos.sheetDao, daos.remoteSheetDao, moshi) }
    private val sheetUploadSaver by lazy { SheetUploadSaver(database, daos.sheetUploadDao, daos.remoteSheetUploadDao, moshi, fileStore, syncService) }
    private val specSectionSyncer by lazy { SpecSectionSyncer(database, daos.specSectionDao, daos.remoteSpecSectionDao, moshi, filesToBeUploadedAgent) }
    private val taskAttributeSyncer by lazy { TaskAttributeSyncer(database, daos.taskAttributeDao, daos.remoteTaskAttributeDao, moshi) }
    private val taskWriter by lazy { TaskSyncWriter(database, daos.taskDao, daos.remoteTaskDao, moshi, fileStore, syncService) }
    private val taskCheckItemSyncer by lazy { TaskCheckItemSyncer(database, daos.taskCheckItemDao, daos.remoteTaskCheckItemDao, moshi) }
    private val taskRelationSyncer by lazy { TaskRelationSyncer(database, daos.taskRelationDao, daos.remoteTaskRelationDao, moshi) }
    private val taskUserWriter by lazy { TaskUserSyncWriter(database, daos.taskUserDao, daos.remoteTaskUserDao, moshi) }
    private val teamWriter by lazy { TeamSyncWriter(database, daos.teamDao, daos.remoteTeamDao, moshi, fileStore) }
    private val projectUpdater by lazy { ProjectLocalUpdater(database, daos.projectDao, daos.remoteProjectDao, moshi, projectFloorplanSyncResetter) }
    private val projectUserHandler by lazy { ProjectUserSyncHandler(database, daos.userDao, daos.remoteUserDao, fileStore, ::userFrom, moshi, projectUsersAgent) }
    private val reportTemplateGenerator by lazy { ReportTemplateGenerator(database, daos.remoteReportTemplateDao, callback.reportTemplateRecipientsFieldName, moshi, reportNotificationHandler) }

    override fun applyUiChanges(newDataFromUiList: List<SyncChange>) {
        ProjectEventBatch.fireEventsOnSuccess(logger) {
            database.executeInTransaction {
                newDataFromUiList.forEach { newData ->
                    when (newData) {
                        is AttachmentSync -> attachmentWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is AttachmentMarkupSync -> attachmentMarkupWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is AttachmentHyperlinkSync -> attachmentHyperlinkWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is AutomaticHyperlinkSync -> automaticHyperlinkHandler.applyChange(newData, this@fireEventsOnSuccess)
                        is BubbleMarkupSync -> bubbleMarkupHandler.applyChange(newData, this@fireEventsOnSuccess)
                        is RfiAttachmentMarkupOp -> rfiAttachmentMarkupWriter.apply(newData, this@fireEventsOnSuccess)
                        is FormSectionRecordMarkupOp -> formSectionMarkupSaver.applyChange(newData, this@fireEventsOnSuccess)
                        is BubbleSync -> bubbleHandler.applyChange(newData, this@fireEventsOnSuccess)
                        is EntityTagSync -> entityTagHandler.handleEntityTagChange(newData, this@fireEventsOnSuccess)
                        is EntityTaggingSync -> entityTaggingHandler.handleTaggingChange(newData, this@fireEventsOnSuccess)
                        is FillablePdfFormSync -> fillablePdfFormSaver.applyChange(newData, this@fireEventsOnSuccess)
                        is FloorplanSync -> floorplanSaver.applyChange(newData, this@fireEventsOnSuccess)
                        is HyperlinkOp -> hyperlinkWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is MarkupOp -> markupWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is MultiHyperlinkOp -> multiHyperlinkWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is NotificationSync -> notificationWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is RfiAttachmentOp -> rfiAttachmentSaver.applyChange(newData, this@fireEventsOnSuccess)
                        is RfiOp -> rfiSaver.applyChange(newData, this@fireEventsOnSuccess)
                        is SheetAction -> sheetSaver.applyChange(newData, this@fireEventsOnSuccess)
                        is SheetUploadAction -> sheetUploadSaver.applyChange(newData, this@fireEventsOnSuccess)
                        is SpecChange -> specSectionSyncer.applyChange(newData, this@fireEventsOnSuccess)
                        is TaskAttributeChange -> taskAttributeSyncer.applyChange(newData, this@fireEventsOnSuccess)
                        is TaskChange -> taskWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is TaskCheckItemChange -> taskCheckItemSyncer.applyChange(newData, this@fireEventsOnSuccess)
                        is TaskRelationChange -> taskRelationSyncer.applyChange(newData, this@fireEventsOnSuccess)
                        is TaskUserChange -> taskUserWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is TeamChange -> teamWriter.applyChange(newData, this@fireEventsOnSuccess)
                        is ProjectOp -> projectUpdater.applyProjectChange(newData, this@fireEventsOnSuccess)
                        is ProjectUserChange -> projectUserHandler.applyUserDataChange(newData, this@fireEventsOnSuccess)
                        is ReportTemplateOp -> reportTemplateGenerator.enqueueReportGeneration(newData, this@fireEventsOnSuccess)
                        is ProjectResourceOp<*> -> applyResourceChange(newData, this@fireEventsOnSuccess)
                        else -> throw IllegalArgumentException("No handler for ${newData::class.java.name}")
                    }
                }
            }
        }
    }

    private val ProjectResourceOp<*>.kind: KClass<*>
        get() = when (this) {
            is ProjectResourceOp.CreateWithFile -> resourceClass
            is ProjectResourceOp.Update -> resourceClass
            is ProjectResourceOp.Delete -> resourceClass
        }

    private val formAgent by lazy { ProjectResourceAgentForUi(database, Form::class, daos.formDao, daos.remoteFormDao, moshi, fileStore, filesToBeUploadedAgent, FormRemoteConverter()) }
    private val formSectionAgent by lazy { ProjectResourceAgentForUi(database, FormSection::class, daos.formSectionDao, daos.remoteFormSectionDao, moshi, fileStore, filesToBeUploadedAgent, RemoteFormSectionConverter()) }
    private val formSectionRecordAgent by lazy { ProjectResourceAgentForUi(database, FormSectionRecord::class, daos.formSectionRecordDao, daos.remoteFormSectionRecordDao, moshi, fileStore, filesToBeUploadedAgent, RemoteFormSectionRecordConverter()) }
    private val formSectionRecordInputAgent by lazy { ProjectResourceAgentForUi(database, FormSectionRecordInput::class, daos.formSectionRecordInputDao, daos.remoteFormSectionRecordInputDao, moshi, fileStore, filesToBeUploadedAgent, RemoteFormSectionRecordInputConverter()) }
    private val formSectionRecordValueAgent by lazy { ProjectResourceAgentForUi(database, FormSectionRecordValue::class, daos.formSectionRecordValueDao, daos.remoteFormSectionRecordValueDao, moshi, fileStore, filesToBeUploadedAgent, FormSectionRecordValueMapper2()) }
    private val formSectionRecordInputValueAgent by lazy { ProjectResourceAgentForUi(database, FormSectionRecordInputValue::class, daos.formSectionRecordInputValueDao, daos.remoteFormSectionRecordInputValueDao, moshi, fileStore, filesToBeUploadedAgent, FormSectionRecordInputValueRemoteMapper()) }
    private val formDataTypeValueAgent by lazy { ProjectResourceAgentForUi(database, FormDataTypeValue::class, daos.formDataTypeValueDao, daos.remoteFormDataTypeValueDao, moshi, fileStore, filesToBeUploadedAgent, FormDataTypeValueRemoteConverter()) }
    private val locationAgent by lazy { ProjectResourceAgentForUi(database, Location::class, daos.locationDao, daos.remoteLocationDao, moshi, fileStore, filesToBeUploadedAgent, LocationRemoteMapper()) }
    private val taskFormAgent by lazy { ProjectResourceAgentForUi(database, TaskForm::class, daos.taskFormDao, daos.remoteTaskFormDao, moshi, fileStore, filesToBeUploadedAgent, TaskFormRemoteMapper()) }
    private val signatureAgent by lazy { ProjectResourceAgentForUi(database, Signature::class, daos.signatureDao, daos.remoteSignatureDao, moshi, fileStore, filesToBeUploadedAgent, SignatureRemoteModelAgent()) }

    /** A change to a project resource goes to the agent of its resource class. */
    @Suppress("UNCHECKED_CAST")
    private fun applyResourceChange(newData: ProjectResourceOp<*>, eventsAccumulator: app.sync.TableEventsAccumulator) = when (newData.kind) {
        Form::class -> formAgent.applyNewData(newData as ProjectResourceOp<Form>, eventsAccumulator)
        FormSection::class -> formSectionAgent.applyNewData(newData as ProjectResourceOp<FormSection>, eventsAccumulator)
        FormSectionRecord::class -> formSectionRecordAgent.applyNewData(newData as ProjectResourceOp<FormSectionRecord>, eventsAccumulator)
        FormSectionRecordInput::class -> formSectionRecordInputAgent.applyNewData(newData as ProjectResourceOp<FormSectionRecordInput>, eventsAccumulator)
        FormSectionRecordValue::class -> formSectionRecordValueAgent.applyNewData(newData as ProjectResourceOp<FormSectionRecordValue>, eventsAccumulator)
        FormSectionRecordInputValue::class -> formSectionRecordInputValueAgent.applyNewData(newData as ProjectResourceOp<FormSectionRecordInputValue>, eventsAccumulator)
        FormDataTypeValue::class -> formDataTypeValueAgent.applyNewData(newData as ProjectResourceOp<FormDataTypeValue>, eventsAccumulator)
        Location::class -> locationAgent.applyNewData(newData as ProjectResourceOp<Location>, eventsAccumulator)
        TaskForm::class -> taskFormAgent.applyNewData(newData as ProjectResourceOp<TaskForm>, eventsAccumulator)
        Signature::class -> signatureAgent.applyNewData(newData as ProjectResourceOp<Signature>, eventsAccumulator)
        else -> throw IllegalArgumentException("No handler for ${newData.kind.java.name}")
    }

    /** The stored user of a user fetched with its project info. */
    private fun userFrom(info: UserWithProjectInfo) = User(info.id, info.firstName, info.lastName, info.email, info.company, info.jobTitle,
        info.phoneNumber, info.photoUrl, info.language, info.emailNotificationsMode, info.syncScheme, info.isConfirmed,
        info.invitedByUserWithId, info.createdAt, info.updatedAt)

    override fun <T> runHandler(handler: DataChangeListener<T>, data: T) {
        EventBatch.fireEventsOnSuccess(logger) { handler.onDataChanged(data, this) }
    }

    override fun applyUiApiChange(newDataFromUiViaApiCall: ChangeBase) {
        when (newDataFromUiViaApiCall) {
            is ProjectUserSync -> ProjectEventBatch.fireEventsOnSuccess(logger) { projectUserHandler.applyProjectUsersChange(newDataFromUiViaApiCall, this) }
            is SyncChange -> applyUiChange(newDataFromUiViaApiCall)
            else -> throw IllegalArgumentException("No handler for ${newDataFromUiViaApiCall::class.java.name}")
        }
    }
}
