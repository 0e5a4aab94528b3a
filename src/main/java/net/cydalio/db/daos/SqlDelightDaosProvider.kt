package net.cydalio.db.daos

import net.cydalio.db.AnalyticsDatabase
import net.cydalio.db.SqlDelightDatabase
import net.cydalio.db.daos.impl.FileToBeDeletedDaoImpl
import net.cydalio.db.daos.impl.FillablePdfFormTemplateAttachmentDaoImpl
import net.cydalio.db.daos.impl.FormAttachmentDaoImpl
import net.cydalio.db.daos.impl.MarkupSymbolRecentlyUsedImpl
import net.cydalio.db.daos.impl.ProjectAttachmentSyncInfoDaoImpl
import net.cydalio.db.daos.impl.ProjectEntitySyncInfoDaoImpl
import net.cydalio.db.daos.sqlDelight.SqlDelightDaoProviderImpl
import net.cydalio.db.tables.FilesToBeDeletedTable
import net.cydalio.db.tables.FillablePdfFormAttachmentsTable
import net.cydalio.db.tables.FillablePdfFormTemplateAttachmentsTable
import net.cydalio.db.tables.MarkupSymbolRecentlyUsedTable
import net.cydalio.db.tables.ProjectAttachmentSyncInfoTable
import net.cydalio.db.tables.ProjectEntitySyncInfoTable

/**
 * Serves DaosProvider from the SQLDelight DAO provider: each getter returns that provider's DAO. The
 * DAOs that provider lacks are built here once, on first use, over the main and analytics databases.
 */
class SqlDelightDaosProvider(
    private val daos: SqlDelightDaoProviderImpl,
    database: SqlDelightDatabase,
    analyticsDatabase: AnalyticsDatabase,
) : DaosProvider {
    private val projectAttachmentSyncInfoDao by lazy {
        ProjectAttachmentSyncInfoDaoImpl(ProjectAttachmentSyncInfoTable(analyticsDatabase.projectAttachmentSyncInfoQueries))
    }
    private val projectEntitySyncInfoDao by lazy {
        ProjectEntitySyncInfoDaoImpl(ProjectEntitySyncInfoTable(analyticsDatabase.projectEntitySyncInfoQueries))
    }
    private val formAttachmentDao by lazy {
        FormAttachmentDaoImpl(FillablePdfFormAttachmentsTable(database.fillablePdfFormAttachmentsQueries))
    }
    private val fillablePdfFormTemplateAttachmentDao by lazy {
        FillablePdfFormTemplateAttachmentDaoImpl(
            FillablePdfFormTemplateAttachmentsTable(database.fillablePdfFormTemplateAttachmentsQueries),
            daos.tablesProvider.formSectionsTable,
            daos.tablesProvider.formSectionRecordsTable,
            daos.tablesProvider.formSectionRecordInputsTable,
        )
    }
    private val filesToBeDeletedDao by lazy { FileToBeDeletedDaoImpl(FilesToBeDeletedTable(database.filesToBeDeletedQueries)) }
    private val markupSymbolRecentlyUsedDao by lazy { MarkupSymbolRecentlyUsedImpl(MarkupSymbolRecentlyUsedTable(database.markupSymbolRecentlyUsedQueries)) }

    override fun getAttachmentDao() = daos.attachmentDao
    override fun getAttachmentMarkupDao() = daos.attachmentMarkupDao
    override fun getAttachmentMultiHyperlinkDao() = daos.attachmentMultiHyperlinkDao
    override fun getAutomaticHyperlinkDao() = daos.automaticHyperlinkDao
    override fun getBimDao() = daos.bimDao
    override fun getBimVersionDao() = daos.bimVersionDao
    override fun getBubbleDao() = daos.bubbleDao
    override fun getBubbleMarkupDao() = daos.bubbleMarkupDao
    override fun getCachedSheetInfoDao() = daos.cachedSheetInfoDao
    override fun getDeviceUserDao() = daos.deviceUserDao
    override fun getEntityTagDao() = daos.entityTagDao
    override fun getEntityTaggingDao() = daos.entityTaggingDao
    override fun getFileThatMayBeInCacheDao() = daos.fileThatMayBeInCacheDao
    override fun getFileToBeCachedDao() = daos.fileToBeCachedDao
    override fun getFileToBeUploadedDao() = daos.fileToBeUploadedDao
    override fun getFloorplanDao() = daos.floorplanDao
    override fun getFolderDao() = daos.folderDao
    override fun getFormDao() = daos.formDao
    override fun getFormDataTypeDao() = daos.formDataTypeDao
    override fun getFormDataTypeValueDao() = daos.formDataTypeValueDao
    override fun getFormNotificationDao() = daos.formNotificationDao
    override fun getFormSectionDao() = daos.formSectionDao
    override fun getFormSectionRecordDao() = daos.formSectionRecordDao
    override fun getFormSectionRecordInputDao() = daos.formSectionRecordInputDao
    override fun getFormSectionRecordInputValueDao() = daos.formSectionRecordInputValueDao
    override fun getFormSectionRecordValueDao() = daos.formSectionRecordValueDao
    override fun getFormTemplateDao() = daos.formTemplateDao
    override fun getFormTemplateFormStatusDao() = daos.formTemplateFormStatusDao
    override fun getFormTemplateSectionDao() = daos.formTemplateSectionDao
    override fun getFormTemplateSectionRecordDao() = daos.formTemplateSectionRecordDao
    override fun getFormTemplateSectionRecordInputDao() = daos.formTemplateSectionRecordInputDao
    override fun getHyperlinkDao() = daos.hyperlinkDao
    override fun getLastSyncedAtDao() = daos.lastSyncedAtDao
    override fun getLocationDao() = daos.locationDao
    override fun getMarkupDao() = daos.markupDao
    override fun getMultiHyperlinkDao() = daos.multiHyperlinkDao
    override fun getNonProjectBasedLastSyncedAtDao() = daos.nonProjectBasedLastSyncedAtDao
    override fun getPlanSearchHistoryDao() = daos.planSearchHistoryDao
    override fun getPlanTextDao() = daos.planTextDao
    override fun getPlanViewHistoryDao() = daos.planViewHistoryDao
    override fun getPmGroupDao() = daos.pmGroupDao
    override fun getProjectDao() = daos.projectDao
    override fun getProjectToBeRemovedFromDeviceDao() = daos.projectToBeRemovedFromDeviceDao
    override fun getProjectUserDao() = daos.projectUserDao
    override fun getRemoteAttachmentDao() = daos.remoteAttachmentDao
    override fun getRemoteAttachmentMarkupDao() = daos.remoteAttachmentMarkupDao
    override fun getRemoteAttachmentMultiHyperlinkDao() = daos.remoteAttachmentMultiHyperlinkDao
    override fun getRemoteAutomaticHyperlinkDao() = daos.remoteAutomaticHyperlinkDao
    override fun getRemoteBubbleDao() = daos.remoteBubbleDao
    override fun getRemoteBubbleMarkupDao() = daos.remoteBubbleMarkupDao
    override fun getRemoteEntityTagDao() = daos.remoteEntityTagDao
    override fun getRemoteEntityTaggingDao() = daos.remoteEntityTaggingDao
    override fun getRemoteFloorplanDao() = daos.remoteFloorplanDao
    override fun getRemoteFolderDao() = daos.remoteFolderDao
    override fun getRemoteFormDao() = daos.remoteFormDao
    override fun getRemoteFormDataTypeValueDao() = daos.remoteFormDataTypeValueDao
    override fun getRemoteFormSectionDao() = daos.remoteFormSectionDao
    override fun getRemoteFormSectionRecordDao() = daos.remoteFormSectionRecordDao
    override fun getRemoteFormSectionRecordInputDao() = daos.remoteFormSectionRecordInputDao
    override fun getRemoteFormSectionRecordInputValueDao() = daos.remoteFormSectionRecordInputValueDao
    override fun getRemoteFormSectionRecordValueDao() = daos.remoteFormSectionRecordValueDao
    override fun getRemoteHyperlinkDao() = daos.remoteHyperlinkDao
    override fun getRemoteLocationDao() = daos.remoteLocationDao
    override fun getRemoteMarkupsDao() = daos.remoteMarkupsDao
    override fun getRemoteMarkupDao() = daos.remoteMarkupsDao
    override fun getRemoteMultiHyperlinkDao() = daos.remoteMultiHyperlinkDao
    override fun getRemoteProjectDao() = daos.remoteProjectDao
    override fun getRemoteReportTemplateDao() = daos.remoteReportTemplateDao
    override fun getRemoteRfiAttachmentDao() = daos.remoteRfiAttachmentDao
    override fun getRemoteRfiDao() = daos.remoteRfiDao
    override fun getRemoteSheetUploadDao() = daos.remoteSheetUploadDao
    override fun getRemoteSheetsDao() = daos.remoteSheetsDao
    override fun getRemoteSheetDao() = daos.remoteSheetsDao
    override fun getRemoteSignatureDao() = daos.remoteSignatureDao
    override fun getRemoteTablesMonitorDao() = daos.remoteTablesMonitorDao
    override fun getRemoteTableMonitorDao() = daos.remoteTablesMonitorDao
    override fun getRemoteTaskCheckItemDao() = daos.remoteTaskCheckItemDao
    override fun getRemoteTaskDao() = daos.remoteTaskDao
    override fun getRemoteTaskAttributeDao() = daos.remoteTaskAttributeDao
    override fun getTaskFiltersDao() = daos.taskFiltersDao
    override fun getTaskAttributeDao() = daos.taskAttributeDao
    override fun getTaskTypeAttributeDao() = daos.taskTypeAttributeDao
    override fun getTaskTypeDao() = daos.taskTypeDao
    override fun getSpecSectionDao() = daos.specSectionDao
    override fun getSubmittalWatcherDao() = daos.submittalWatcherDao
    override fun getFormTemplatePermissionDao() = daos.formTemplatePermissionDao
    override fun getSubmittalAttachmentDao() = daos.submittalAttachmentDao
    override fun getFormSectionRecordInputValueMarkupDao() = daos.formSectionRecordInputValueMarkupDao
    override fun getRfiAttachmentMarkupDao() = daos.rfiAttachmentMarkupDao
    override fun getSubmittalActionDao() = daos.submittalActionDao
    override fun getMarkupSymbolDao() = daos.markupSymbolDao
    override fun getMarkupSymbolCategoryDao() = daos.markupSymbolCategoryDao
    override fun getMarkupSymbolCategorySymbolDao() = daos.markupSymbolCategorySymbolDao
    override fun getBelmeTiaCodesDao() = daos.belmeTiaCodesDao
    override fun getRfiPlanDao() = daos.rfiPlanDao
    override fun getRemoteSpecSectionDao() = daos.remoteSpecSectionDao
    override fun getRemoteAttachmentMultiHyperlinkMarkupDao() = daos.remoteAttachmentMultiHyperlinkMarkupDao
    override fun getRemoteFillablePdfFormAttachmentDao() = daos.remoteFillablePdfFormAttachmentDao
    override fun getRemoteRfiAttachmentMarkupDao() = daos.remoteRfiAttachmentMarkupDao
    override fun getSubmittalDao() = daos.submittalDao
    override fun getAttachmentMultiHyperlinkMarkupDao() = daos.attachmentMultiHyperlinkMarkupDao
    override fun getRemoteBelmeTiaCodesDao() = daos.remoteBelmeTiaCodesDao
    override fun getRemoteFormSectionRecordInputValueMarkupDao() = daos.remoteFormSectionRecordInputValueMarkupDao
    override fun getRemoteTaskFormDao() = daos.remoteTaskFormDao
    override fun getRemoteTaskRelationDao() = daos.remoteTaskRelationDao
    override fun getRemoteTaskUserDao() = daos.remoteTaskUserDao
    override fun getRemoteTeamDao() = daos.remoteTeamDao
    override fun getRemoteUserDao() = daos.remoteUserDao
    override fun getRemoteUserNotificationDao() = daos.remoteUserNotificationDao
    override fun getReportTemplateDao() = daos.reportTemplateDao
    override fun getReportTemplateNotificationDao() = daos.reportTemplateNotificationDao
    override fun getRfiAttachmentDao() = daos.rfiAttachmentDao
    override fun getRfiDao() = daos.rfiDao
    override fun getRfiRelationDao() = daos.rfiRelationDao
    override fun getRfiTaskDao() = daos.rfiTaskDao
    override fun getRfiWatcherDao() = daos.rfiWatcherDao
    override fun getSheetDao() = daos.sheetDao
    override fun getSheetUploadDao() = daos.sheetUploadDao
    override fun getSignatureDao() = daos.signatureDao
    override fun getStatusDao() = daos.statusDao
    override fun getSyncableProjectDao() = daos.syncableProjectDao
    override fun getTaskCheckItemDao() = daos.taskCheckItemDao
    override fun getTaskDao() = daos.taskDao
    override fun getTaskFormDao() = daos.taskFormDao
    override fun getTaskNotificationDao() = daos.taskNotificationDao
    override fun getTaskRelationDao() = daos.taskRelationDao
    override fun getTaskUserDao() = daos.taskUserDao
    override fun getTeamDao() = daos.teamDao
    override fun getTemplateCheckItemDao() = daos.templateCheckItemDao
    override fun getTemplateChecklistDao() = daos.templateChecklistDao
    override fun getUserDao() = daos.userDao
    override fun getUserNotificationDao() = daos.userNotificationDao
    override fun getWeatherConditionDao() = daos.weatherConditionDao
    override fun getProjectAttachmentSyncInfoDao(): ProjectAttachmentSyncInfoDao = projectAttachmentSyncInfoDao
    override fun getProjectEntitySyncInfoDao(): ProjectEntitySyncInfoDao = projectEntitySyncInfoDao
    override fun getFormAttachmentDao(): FormAttachmentDao = formAttachmentDao
    override fun getFillablePdfFormTemplateAttachmentDao(): FillablePdfFormTemplateAttachmentDao = fillablePdfFormTemplateAttachmentDao
    override fun getFileToBeDeletedDao(): FilesToBeDeletedDao = filesToBeDeletedDao
    override fun getFilesToBeDeletedDao(): FilesToBeDeletedDao = filesToBeDeletedDao
    override fun getMarkupSymbolRecentlyUsedDao(): MarkupSymbolRecentlyUsedDao = markupSymbolRecentlyUsedDao
}
