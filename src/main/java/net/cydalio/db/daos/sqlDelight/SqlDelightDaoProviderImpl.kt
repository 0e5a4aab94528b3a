/*
 * Builds each data-access object of the local SQLDelight database on demand from the tables a
 * SqlDelightTablesProvider supplies, and exposes them through the SqlDelightDaoProvider interface.
 * Every DAO is a Kotlin `by lazy` property. It is constructed on its first read, and later reads
 * return that same cached instance. Kotlin's default lazy mode also synchronizes that first
 * construction across threads. Most DAOs wrap one table, some receive several tables so their
 * queries can span related rows, and a few receive another DAO from this provider as a
 * collaborator or callback. Those DAO-to-DAO links also resolve lazily, so declaration order in
 * the class does not matter, but no initializer may reach back to the property it is building.
 */
package net.cydalio.db.daos.sqlDelight

import java.util.UUID

import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.AttachmentMarkupDao
import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.db.daos.AutomaticHyperlinkDao
import net.cydalio.db.daos.BimDao
import net.cydalio.db.daos.BimVersionDao
import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.BubbleMarkupDao
import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.DeviceUserDao
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.FileThatMayBeInCacheDao
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.db.daos.FileToBeUploadedDao
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.FolderDao
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormDataTypeValueDao
import net.cydalio.db.daos.FormSectionDao
import net.cydalio.db.daos.FormSectionRecordDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.db.daos.FormTemplateDao
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.db.daos.FormTemplateSectionDao
import net.cydalio.db.daos.FormTemplateSectionRecordDao
import net.cydalio.db.daos.FormTemplateSectionRecordInputDao
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.LocationDao
import net.cydalio.db.daos.MarkupDao
import net.cydalio.db.daos.MultiHyperlinkDao
import net.cydalio.db.daos.NonProjectBasedLastSyncedAtDao
import net.cydalio.db.daos.NotificationDao
import net.cydalio.db.daos.PlanSearchHistoryDao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.daos.PlanViewHistoryDao
import net.cydalio.db.daos.PmGroupDao
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectToBeRemovedFromDeviceDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.ReportTemplateDao
import net.cydalio.db.daos.ReportTemplateNotificationDao
import net.cydalio.db.daos.RfiAttachmentDao
import net.cydalio.db.daos.RfiDao
import net.cydalio.db.daos.RfiRelationDao
import net.cydalio.db.daos.RfiTaskDao
import net.cydalio.db.daos.RfiWatcherDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.db.daos.SheetUploadDao
import net.cydalio.db.daos.SignatureDao
import net.cydalio.db.daos.StatusDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.TaskCheckItemDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.db.daos.TaskFormDao
import net.cydalio.db.daos.TaskRelationDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.TeamDao
import net.cydalio.db.daos.TemplateCheckItemDao
import net.cydalio.db.daos.TemplateChecklistDao
import net.cydalio.db.daos.UserDao
import net.cydalio.db.daos.UserNotificationDao
import net.cydalio.db.daos.WeatherConditionDao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTagDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTaggingDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteTableMonitorDao
import net.cydalio.db.daos.remoteDaos.RemoteTaskUserDao
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightAttachmentDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightAttachmentMarkupDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightAttachmentMultiHyperlinkDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightAutomaticHyperlinkDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightBimDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightBimVersionDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightBubbleDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightBubbleMarkupDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightCachedSheetInfoDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightDeviceUserDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightEntityTagDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightEntityTaggingDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFileThatMayBeInCacheTableDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFileToBeCachedDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFileToBeUploadedDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFloorplansDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFolderDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormDataTypeDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormDataTypeValueDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormNotificationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormSectionDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormSectionRecordDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormSectionRecordInputDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormSectionRecordInputValueDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormSectionRecordValueDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormTemplateDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormTemplateFormStatusDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormTemplateSectionDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormTemplateSectionRecordDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightFormTemplateSectionRecordInputDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightHyperlinkDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightLastSyncedAtDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightLocationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightMultiHyperlinkDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightNonProjectBasedLastSyncedAtDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightPlanSearchHistoryDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightPlanTextDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightPlanViewHistoryDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightPmGroupDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightProjectDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightProjectUserDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightProjectsToBeRemovedFromDeviceDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteAttachmentDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteAttachmentMarkupDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteAttachmentMultiHyperlinkDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteAutomaticHyperlinkDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteBubbleDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteBubbleMarkupDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteEntityTagDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteEntityTaggingDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteFloorplanDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteFolderDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteFormDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteFormDataTypeValueDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteFormSectionDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteFormSectionRecordDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteFormSectionRecordInputDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteFormSectionRecordInputValueDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteFormSectionRecordValueDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteHyperlinkDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteLocationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteMarkupsDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteMultiHyperlinkDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteProjectDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteReportTemplateDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteRfiAttachmentDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteRfiDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteSheetUploadDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteSheetsDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteSignatureDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteTablesMonitorDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteTaskCheckItemDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteTaskDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteTaskFormDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteTaskRelationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteTaskUserDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteTeamDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteUserDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRemoteUserNotificationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightReportTemplateDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightReportTemplateNotificationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRfiActivityLogDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRfiAttachmentDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRfiDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRfiRelationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRfiTaskDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightRfiWatcherDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightSheetUploadDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightSheetsDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightSignatureDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightStatusDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightSyncableProjectDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightTaskCheckItemDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightTaskDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightTaskFormDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightTaskNotificationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightTaskRelationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightTaskUserDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightTeamDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightTemplateCheckItemDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightTemplateChecklistDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightUserDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightUserNotificationDaoImpl
import net.cydalio.db.daos.sqlDelight.impl.SqlDelightWeatherConditionDaoImpl
import net.cydalio.db.tables.sqlDelight.SqlDelightTablesProvider
import net.cydalio.models.FormNotification
import net.cydalio.models.TaskNotification
import net.cydalio.models.remoteModels.RemoteAttachment
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import net.cydalio.models.remoteModels.RemoteBubble
import net.cydalio.models.remoteModels.RemoteBubbleMarkup
import net.cydalio.models.remoteModels.RemoteFloorplan
import net.cydalio.models.remoteModels.RemoteFolder
import net.cydalio.models.remoteModels.RemoteForm
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue
import net.cydalio.models.remoteModels.RemoteFormSection
import net.cydalio.models.remoteModels.RemoteFormSectionRecord
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue
import net.cydalio.models.remoteModels.RemoteHyperlink
import net.cydalio.models.remoteModels.RemoteLocation
import net.cydalio.models.remoteModels.RemoteMarkup
import net.cydalio.models.remoteModels.RemoteMultiHyperlink
import net.cydalio.models.remoteModels.RemoteProject
import net.cydalio.models.remoteModels.RemoteReportTemplate
import net.cydalio.models.remoteModels.RemoteRfi
import net.cydalio.models.remoteModels.RemoteRfiAttachment
import net.cydalio.models.remoteModels.RemoteSheet
import net.cydalio.models.remoteModels.RemoteSheetUpload
import net.cydalio.models.remoteModels.RemoteSignature
import net.cydalio.models.remoteModels.RemoteTask
import net.cydalio.models.remoteModels.RemoteTaskCheckItem
import net.cydalio.models.remoteModels.RemoteTaskForm
import net.cydalio.models.remoteModels.RemoteTaskRelation
import net.cydalio.models.remoteModels.RemoteTeam
import net.cydalio.models.remoteModels.RemoteUser
import net.cydalio.models.remoteModels.RemoteUserNotification

/**
 * Single place where DAO implementations are wired to their tables, so each DAO exists once per
 * provider object. Two providers built over the same tablesProvider would each hold their own
 * separate DAO instances. The internal tablesProvider can be read by other code in the same
 * module, so those tables are reachable without going through a DAO.
 */
class SqlDelightDaoProviderImpl(
    internal val tablesProvider: SqlDelightTablesProvider,
) : SqlDelightDaoProvider {
    /**
     * attachmentDao gets projectUserDao cast to AttachmentDao.Callback, so its first read also
     * forces projectUserDao to be built. The cast is checked only at runtime. If the
     * ProjectUserDao implementation does not also implement AttachmentDao.Callback, the first read
     * throws ClassCastException. The lazy then stays uninitialized, so the next read runs the
     * whole initializer again.
     */
    override val attachmentDao: AttachmentDao by lazy {
        // Apart from the callback, it takes nine tables: attachments, both multi-hyperlink tables,
        // the four form section record tables, form sections and sheets, so its queries can span
        // them without calling other DAOs. Arguments are positional, so if two parameters share a
        // table type, swapping them would still compile.
        SqlDelightAttachmentDaoImpl(
            projectUserDao as AttachmentDao.Callback,
            tablesProvider.attachmentTable,
            tablesProvider.attachmentMultiHyperlinkTable,
            tablesProvider.multiHyperlinkTable,
            tablesProvider.formSectionRecordInputsTable,
            tablesProvider.formSectionRecordInputValuesTable,
            tablesProvider.formSectionRecordsTable,
            tablesProvider.formSectionRecordValuesTable,
            tablesProvider.formSectionsTable,
            tablesProvider.sheetsTable,
        )
    }

    /**
     * Built from attachmentMultiHyperlinkTable alone. attachmentDao is handed the same
     * tablesProvider property, so both DAOs work against that table.
     */
    override val attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao by lazy {
        SqlDelightAttachmentMultiHyperlinkDaoImpl(tablesProvider.attachmentMultiHyperlinkTable)
    }

    /**
     * Single-table DAO with no links to other DAOs, so reading it builds nothing else.
     */
    override val attachmentMarkupDao: AttachmentMarkupDao by lazy {
        SqlDelightAttachmentMarkupDaoImpl(tablesProvider.attachmentMarkupTable)
    }

    /**
     * Single-table DAO. hyperlinkDao and multiHyperlinkDao take other tables, not this one.
     */
    override val automaticHyperlinkDao: AutomaticHyperlinkDao by lazy {
        SqlDelightAutomaticHyperlinkDaoImpl(tablesProvider.automaticHyperlinkTable)
    }

    /**
     * Bim and bim-version DAOs are independent single-table wrappers. Reading one does not
     * construct the other.
     */
    override val bimDao: BimDao by lazy {
        SqlDelightBimDaoImpl(tablesProvider.bimsTable)
    }

    override val bimVersionDao: BimVersionDao by lazy {
        SqlDelightBimVersionDaoImpl(tablesProvider.bimVersionsTable)
    }

    /**
     * Wraps bubbleMarkupTable only. It is separate from bubbleDao below, which does not receive
     * this table.
     */
    override val bubbleMarkupDao: BubbleMarkupDao by lazy {
        SqlDelightBubbleMarkupDaoImpl(tablesProvider.bubbleMarkupTable)
    }

    /**
     * bubbleDao takes the task, task-user and user tables alongside bubblesTable, so its queries
     * can reach task and user rows. It depends on no other DAO, so reading it does not construct
     * taskDao or userDao.
     */
    override val bubbleDao: BubbleDao by lazy {
        SqlDelightBubbleDaoImpl(
            tablesProvider.bubblesTable,
            tablesProvider.tasksTable,
            tablesProvider.taskUsersTable,
            tablesProvider.userTable,
        )
    }

    /**
     * Single-table DAO over cachedSheetsInfoTable, separate from sheetDao.
     */
    override val cachedSheetInfoDao: CachedSheetInfoDao by lazy {
        SqlDelightCachedSheetInfoDaoImpl(tablesProvider.cachedSheetsInfoTable)
    }

    override val deviceUserDao: DeviceUserDao by lazy {
        SqlDelightDeviceUserDaoImpl(tablesProvider.deviceUserTable)
    }

    /**
     * entityTagDao and entityTaggingDao both use entityTagsTable, but neither holds the other DAO.
     * Each reads that table directly.
     */
    override val entityTagDao: EntityTagDao by lazy {
        SqlDelightEntityTagDaoImpl(tablesProvider.entityTagsTable)
    }

    /**
     * bubblesTable comes first, then the taggings table, then the tags table. Keep this order if
     * the constructor changes, since the arguments are positional.
     */
    override val entityTaggingDao: EntityTaggingDao by lazy {
        SqlDelightEntityTaggingDaoImpl(
            tablesProvider.bubblesTable,
            tablesProvider.entityTaggingsTable,
            tablesProvider.entityTagsTable,
        )
    }

    /**
     * The implementation class here is SqlDelightFileThatMayBeInCacheTableDaoImpl, whose name
     * differs in form from the interface name. It still wraps only fileThatMayBeInCacheTable.
     */
    override val fileThatMayBeInCacheDao: FileThatMayBeInCacheDao by lazy {
        SqlDelightFileThatMayBeInCacheTableDaoImpl(tablesProvider.fileThatMayBeInCacheTable)
    }

    /**
     * Like the DAO just above and the one just below, this needs nothing beyond its own table, so
     * the three file-tracking DAOs can be read in any order.
     */
    override val fileToBeCachedDao: FileToBeCachedDao by lazy {
        SqlDelightFileToBeCachedDaoImpl(tablesProvider.fileToBeCachedTable)
    }

    override val fileToBeUploadedDao: FileToBeUploadedDao by lazy {
        SqlDelightFileToBeUploadedDaoImpl(tablesProvider.filesToBeUploadedTable)
    }

    /**
     * floorplansTable is also passed to formSectionRecordInputValueDao, hyperlinkDao and taskDao,
     * which read it directly rather than through this DAO.
     */
    override val floorplanDao: FloorplanDao by lazy {
        SqlDelightFloorplansDaoImpl(tablesProvider.floorplansTable)
    }

    /**
     * folderDao receives projectUserDao as its declared ProjectUserDao type with no cast, as the
     * second argument after the table. Its first read therefore builds projectUserDao but cannot
     * fail on a callback cast.
     */
    override val folderDao: FolderDao by lazy {
        SqlDelightFolderDaoImpl(tablesProvider.folderTable, projectUserDao)
    }

    /**
     * Same callback pattern as attachmentDao: projectUserDao is cast to FormDao.Callback and must
     * implement it, otherwise the first read throws ClassCastException. Together with
     * attachmentDao, this requires the ProjectUserDao implementation to satisfy both callback
     * interfaces.
     */
    override val formDao: FormDao by lazy {
        // The callback comes first, then the forms, form status, form template and task form
        // tables. The last three are also held by formTemplateFormStatusDao, formTemplateDao and
        // taskFormDao.
        SqlDelightFormDaoImpl(
            projectUserDao as FormDao.Callback,
            tablesProvider.formsTable,
            tablesProvider.formTemplateFormStatusesTable,
            tablesProvider.formTemplatesTable,
            tablesProvider.tasksFormsTable,
        )
    }

    /**
     * formDataTypeValuesTable is shared by reference through tablesProvider with
     * formSectionRecordInputValueDao and taskTypeAttributeDao.
     */
    override val formDataTypeValueDao: FormDataTypeValueDao by lazy {
        SqlDelightFormDataTypeValueDaoImpl(tablesProvider.formDataTypeValuesTable)
    }

    /**
     * formDataTypeDao takes the form section, record and input tables after its own, so its
     * queries can span the form hierarchy down to inputs.
     */
    override val formDataTypeDao: FormDataTypeDao by lazy {
        SqlDelightFormDataTypeDaoImpl(
            tablesProvider.formDataTypesTable,
            tablesProvider.formSectionsTable,
            tablesProvider.formSectionRecordsTable,
            tablesProvider.formSectionRecordInputsTable,
        )
    }

    /**
     * The generic NotificationDao interface is used here with FormNotification and below with
     * TaskNotification. Each has its own implementation class and tablesProvider property.
     */
    override val formNotificationDao: NotificationDao<FormNotification> by lazy {
        SqlDelightFormNotificationDaoImpl(tablesProvider.formNotificationsTable)
    }

    /**
     * Wraps formSectionsTable alone. Five other DAOs here take that same table property as a
     * parent table.
     */
    override val formSectionDao: FormSectionDao by lazy {
        SqlDelightFormSectionDaoImpl(tablesProvider.formSectionsTable)
    }

    /**
     * Form-section DAOs take their own table first, then parent tables. Here that means records,
     * then sections.
     */
    override val formSectionRecordDao: FormSectionRecordDao by lazy {
        SqlDelightFormSectionRecordDaoImpl(
            tablesProvider.formSectionRecordsTable,
            tablesProvider.formSectionsTable,
        )
    }

    /**
     * Parent tables come in the order records, then sections, matching formSectionRecordValueDao
     * but not formSectionRecordInputValueDao.
     */
    override val formSectionRecordInputDao: FormSectionRecordInputDao by lazy {
        SqlDelightFormSectionRecordInputDaoImpl(
            tablesProvider.formSectionRecordInputsTable,
            tablesProvider.formSectionRecordsTable,
            tablesProvider.formSectionsTable,
        )
    }

    /**
     * formSectionRecordInputValueDao has the widest constructor in this provider, with ten tables.
     * Besides its own table and the form hierarchy, it gets data-type values, floorplans, users,
     * attachments and signatures, so its queries can cover those rows too.
     */
    override val formSectionRecordInputValueDao: FormSectionRecordInputValueDao by lazy {
        // Here sections come before records, unlike the other form-section DAOs. Any edit must
        // follow this constructor's parameter order, not the pattern of its neighbours.
        SqlDelightFormSectionRecordInputValueDaoImpl(
            tablesProvider.formSectionRecordInputValuesTable,
            tablesProvider.formSectionsTable,
            tablesProvider.formSectionRecordsTable,
            tablesProvider.formSectionRecordValuesTable,
            tablesProvider.formSectionRecordInputsTable,
            tablesProvider.formDataTypeValuesTable,
            tablesProvider.floorplansTable,
            tablesProvider.userTable,
            tablesProvider.attachmentTable,
            tablesProvider.signaturesTable,
        )
    }

    /**
     * Its own values table first, then records, then sections.
     */
    override val formSectionRecordValueDao: FormSectionRecordValueDao by lazy {
        SqlDelightFormSectionRecordValueDaoImpl(
            tablesProvider.formSectionRecordValuesTable,
            tablesProvider.formSectionRecordsTable,
            tablesProvider.formSectionsTable,
        )
    }

    override val formTemplateDao: FormTemplateDao by lazy {
        SqlDelightFormTemplateDaoImpl(tablesProvider.formTemplatesTable)
    }

    /**
     * formsTable comes before formTemplateFormStatusesTable here, while formDao takes them in the
     * order forms, statuses, templates. Each constructor defines its own order.
     */
    override val formTemplateFormStatusDao: FormTemplateFormStatusDao by lazy {
        SqlDelightFormTemplateFormStatusDaoImpl(
            tablesProvider.formsTable,
            tablesProvider.formTemplateFormStatusesTable,
        )
    }

    /**
     * The three form-template-section DAOs each wrap one table and do not depend on one another.
     */
    override val formTemplateSectionDao: FormTemplateSectionDao by lazy {
        SqlDelightFormTemplateSectionDaoImpl(tablesProvider.formTemplateSectionsTable)
    }

    override val formTemplateSectionRecordDao: FormTemplateSectionRecordDao by lazy {
        SqlDelightFormTemplateSectionRecordDaoImpl(tablesProvider.formTemplateSectionRecordsTable)
    }

    override val formTemplateSectionRecordInputDao: FormTemplateSectionRecordInputDao by lazy {
        SqlDelightFormTemplateSectionRecordInputDaoImpl(tablesProvider.formTemplateSectionRecordInputsTable)
    }

    /**
     * hyperlinkDao takes attachments, floorplans, forms, form templates and users after
     * hyperlinksTable, so its queries can reach those rows directly. It does not hold
     * attachmentDao or any other DAO.
     */
    override val hyperlinkDao: HyperlinkDao by lazy {
        SqlDelightHyperlinkDaoImpl(
            tablesProvider.hyperlinksTable,
            tablesProvider.attachmentTable,
            tablesProvider.floorplansTable,
            tablesProvider.formsTable,
            tablesProvider.formTemplatesTable,
            tablesProvider.userTable,
        )
    }

    /**
     * Sync timestamps are split across two DAOs: this one over lastSyncedAtTable, and
     * nonProjectBasedLastSyncedAtDao below over its own table.
     */
    override val lastSyncedAtDao: LastSyncedAtDao by lazy {
        SqlDelightLastSyncedAtDaoImpl(tablesProvider.lastSyncedAtTable)
    }

    override val locationDao: LocationDao by lazy {
        SqlDelightLocationDaoImpl(tablesProvider.locationTable)
    }

    /**
     * markupDao is the only DAO built through a factory. MarkupDaoFactory receives this whole
     * provider, and the trailing `()` calls its invoke operator, whose returned MarkupDao is what
     * the lazy caches. The factory can reach every property here, so it must not read markupDao
     * while building, or the initializer would re-enter itself.
     */
    override val markupDao: MarkupDao by lazy {
        MarkupDaoFactory(this)()
    }

    /**
     * Takes userTable besides its own table. attachmentDao also holds multiHyperlinkTable through
     * the same tablesProvider property.
     */
    override val multiHyperlinkDao: MultiHyperlinkDao by lazy {
        SqlDelightMultiHyperlinkDaoImpl(
            tablesProvider.multiHyperlinkTable,
            tablesProvider.userTable,
        )
    }

    override val nonProjectBasedLastSyncedAtDao: NonProjectBasedLastSyncedAtDao by lazy {
        SqlDelightNonProjectBasedLastSyncedAtDaoImpl(tablesProvider.nonProjectBasedLastSyncedAtTable)
    }

    /**
     * The plan search history, plan text and plan view history DAOs are plain single-table
     * wrappers with no cross-links.
     */
    override val planSearchHistoryDao: PlanSearchHistoryDao by lazy {
        SqlDelightPlanSearchHistoryDaoImpl(tablesProvider.planSearchHistoryTable)
    }

    override val planTextDao: PlanTextDao by lazy {
        SqlDelightPlanTextDaoImpl(tablesProvider.planTextTable)
    }

    override val planViewHistoryDao: PlanViewHistoryDao by lazy {
        SqlDelightPlanViewHistoryDaoImpl(tablesProvider.planViewHistoryTable)
    }

    /**
     * Single-table wrapper over pmGroupsTable.
     */
    override val pmGroupDao: PmGroupDao by lazy {
        SqlDelightPmGroupDaoImpl(tablesProvider.pmGroupsTable)
    }

    /**
     * projectDao is built from tables only: projects, syncable projects and project users. Reading
     * it from statusDao's initializer therefore constructs nothing else. statusDao casts this
     * instance to StatusDao.Callback.
     */
    override val projectDao: ProjectDao by lazy {
        SqlDelightProjectDaoImpl(
            tablesProvider.projectsTable,
            tablesProvider.syncableProjectsTable,
            tablesProvider.projectUserTable,
        )
    }

    /**
     * projectUserDao reads only tables. This keeps the chains from attachmentDao, formDao,
     * folderDao and statusDao into it free of cycles. Once built, that one instance is shared by
     * all four.
     */
    override val projectUserDao: ProjectUserDao by lazy {
        SqlDelightProjectUserDaoImpl(
            tablesProvider.projectUserTable,
            tablesProvider.userTable,
        )
    }

    /**
     * Single-table wrapper. Its interface name is singular and its implementation class name is
     * plural, both as declared.
     */
    override val projectToBeRemovedFromDeviceDao: ProjectToBeRemovedFromDeviceDao by lazy {
        SqlDelightProjectsToBeRemovedFromDeviceDaoImpl(tablesProvider.projectsToBeRemovedFromDeviceTable)
    }

    /**
     * reportTemplateDao and reportTemplateNotificationDao each wrap their own table, with no link
     * between them.
     */
    override val reportTemplateDao: ReportTemplateDao by lazy {
        SqlDelightReportTemplateDaoImpl(tablesProvider.reportTemplatesTable)
    }

    override val reportTemplateNotificationDao: ReportTemplateNotificationDao by lazy {
        SqlDelightReportTemplateNotificationDaoImpl(tablesProvider.reportTemplateNotificationsTable)
    }

    /**
     * rfiDao takes userTable after rfisTable, so its queries can reach user rows directly.
     */
    override val rfiDao: RfiDao by lazy {
        SqlDelightRfiDaoImpl(
            tablesProvider.rfisTable,
            tablesProvider.userTable,
        )
    }

    /**
     * Private and without an explicit type, so its type is inferred as
     * SqlDelightRfiActivityLogDaoImpl. It is not part of the SqlDelightDaoProvider contract, and
     * outside code cannot obtain it from this provider.
     */
    private val rfiActivityLogDao by lazy {
        SqlDelightRfiActivityLogDaoImpl(tablesProvider.rfiActivityLogsTable)
    }

    /**
     * The RFI attachment, relation, task and watcher DAOs each wrap one table and do not reference
     * rfiDao.
     */
    override val rfiAttachmentDao: RfiAttachmentDao by lazy {
        SqlDelightRfiAttachmentDaoImpl(tablesProvider.rfiAttachmentsTable)
    }

    override val rfiRelationDao: RfiRelationDao by lazy {
        SqlDelightRfiRelationDaoImpl(tablesProvider.rfiRelationsTable)
    }

    override val rfiTaskDao: RfiTaskDao by lazy {
        SqlDelightRfiTaskDaoImpl(tablesProvider.rfiTasksTable)
    }

    override val rfiWatcherDao: RfiWatcherDao by lazy {
        SqlDelightRfiWatcherDaoImpl(tablesProvider.rfiWatchersTable)
    }

    /**
     * sheetsTable is also handed to attachmentDao. The implementation class name is plural, as
     * declared.
     */
    override val sheetDao: SheetDao by lazy {
        SqlDelightSheetsDaoImpl(tablesProvider.sheetsTable)
    }

    override val sheetUploadDao: SheetUploadDao by lazy {
        SqlDelightSheetUploadDaoImpl(tablesProvider.sheetUploadTable)
    }

    /**
     * signaturesTable is also read directly by formSectionRecordInputValueDao.
     */
    override val signatureDao: SignatureDao by lazy {
        SqlDelightSignatureDaoImpl(tablesProvider.signaturesTable)
    }

    /**
     * statusDao takes projectDao cast to StatusDao.Callback plus projectUserDao, so its first read
     * builds both. The same runtime rule applies: a ProjectDao implementation without
     * StatusDao.Callback makes the first read throw ClassCastException.
     */
    override val statusDao: StatusDao by lazy {
        SqlDelightStatusDaoImpl(
            tablesProvider.statusesTable,
            projectDao as StatusDao.Callback,
            projectUserDao,
        )
    }

    /**
     * syncableProjectsTable is also given to projectDao, and statusesTable also to statusDao and
     * taskDao. All three read those tables directly.
     */
    override val syncableProjectDao: SyncableProjectDao by lazy {
        SqlDelightSyncableProjectDaoImpl(
            tablesProvider.syncableProjectsTable,
            tablesProvider.statusesTable,
        )
    }

    /**
     * Takes userTable besides the check item table.
     */
    override val taskCheckItemDao: TaskCheckItemDao by lazy {
        SqlDelightTaskCheckItemDaoImpl(
            tablesProvider.taskCheckItemsTable,
            tablesProvider.userTable,
        )
    }

    /**
     * The TaskNotification counterpart of formNotificationDao, with its own implementation class
     * and table.
     */
    override val taskNotificationDao: NotificationDao<TaskNotification> by lazy {
        SqlDelightTaskNotificationDaoImpl(tablesProvider.taskNotificationsTable)
    }

    /**
     * taskRelationsTable and taskUsersTable are also passed to taskDao, which queries them without
     * going through these DAOs.
     */
    override val taskRelationDao: TaskRelationDao by lazy {
        SqlDelightTaskRelationDaoImpl(tablesProvider.taskRelationsTable)
    }

    override val taskUserDao: TaskUserDao by lazy {
        SqlDelightTaskUserDaoImpl(tablesProvider.taskUsersTable)
    }

    /**
     * tasksFormsTable is also passed to formDao.
     */
    override val taskFormDao: TaskFormDao by lazy {
        SqlDelightTaskFormDaoImpl(tablesProvider.tasksFormsTable)
    }

    /**
     * taskDao takes eight tables: tasks, relations, task users, floorplans, projects, statuses,
     * teams and users. Its queries can therefore span all of them while depending on no other DAO.
     */
    override val taskDao: TaskDao by lazy {
        SqlDelightTaskDaoImpl(
            tablesProvider.tasksTable,
            tablesProvider.taskRelationsTable,
            tablesProvider.taskUsersTable,
            tablesProvider.floorplansTable,
            tablesProvider.projectsTable,
            tablesProvider.statusesTable,
            tablesProvider.teamTable,
            tablesProvider.userTable,
        )
    }

    /**
     * teamTable is shared with taskDao by tablesProvider property.
     */
    override val teamDao: TeamDao by lazy {
        SqlDelightTeamDaoImpl(tablesProvider.teamTable)
    }

    /**
     * Template check items and template checklists are two independent single-table DAOs.
     */
    override val templateCheckItemDao: TemplateCheckItemDao by lazy {
        SqlDelightTemplateCheckItemDaoImpl(tablesProvider.templateCheckItemsTable)
    }

    override val templateChecklistDao: TemplateChecklistDao by lazy {
        SqlDelightTemplateChecklistDaoImpl(tablesProvider.templateChecklistsTable)
    }

    /**
     * userDao wraps only userTable. Seven other DAOs in this provider take userTable directly
     * instead of going through userDao.
     */
    override val userDao: UserDao by lazy {
        SqlDelightUserDaoImpl(tablesProvider.userTable)
    }

    /**
     * userNotificationDao, like the two NotificationDao properties, wraps one table of its own.
     */
    override val userNotificationDao: UserNotificationDao by lazy {
        SqlDelightUserNotificationDaoImpl(tablesProvider.userNotificationsTable)
    }

    override val weatherConditionDao: WeatherConditionDao by lazy {
        SqlDelightWeatherConditionDaoImpl(tablesProvider.weatherConditionsTable)
    }

    /**
     * From here the remote* DAOs each wrap one remote table. Plain RemoteModelDao names both the
     * model and its key type, UUID for most. The Plan-, Task- and FormExportRelated interfaces are
     * used for the plan, task and form remote models respectively.
     */
    override val remoteAttachmentDao: RemoteModelDao<RemoteAttachment, UUID> by lazy {
        SqlDelightRemoteAttachmentDaoImpl(tablesProvider.remoteAttachmentsTable)
    }

    /**
     * PlanExportRelatedRemoteModelDao takes the model and a UUID key, while the Task and Form
     * variants below take only the model type.
     */
    override val remoteAttachmentMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAttachmentMultiHyperlink, UUID> by lazy {
        SqlDelightRemoteAttachmentMultiHyperlinkDaoImpl(tablesProvider.remoteAttachmentMultiHyperlinksTable)
    }

    override val remoteAutomaticHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAutomaticHyperlink, UUID> by lazy {
        SqlDelightRemoteAutomaticHyperlinkDaoImpl(tablesProvider.remoteAutomaticHyperlinksTable)
    }

    override val remoteAttachmentMarkupDao: RemoteModelDao<RemoteAttachmentMarkup, UUID> by lazy {
        SqlDelightRemoteAttachmentMarkupDaoImpl(tablesProvider.remoteAttachmentMarkupsTable)
    }

    /**
     * remoteBubbleDao and remoteBubbleMarkupDao are typed as TaskExportRelatedRemoteModelDao,
     * grouping them with the remote task models rather than the plan ones.
     */
    override val remoteBubbleDao: TaskExportRelatedRemoteModelDao<RemoteBubble> by lazy {
        SqlDelightRemoteBubbleDaoImpl(tablesProvider.remoteBubblesTable)
    }

    override val remoteBubbleMarkupDao: TaskExportRelatedRemoteModelDao<RemoteBubbleMarkup> by lazy {
        SqlDelightRemoteBubbleMarkupDaoImpl(tablesProvider.remoteBubbleMarkupsTable)
    }

    /**
     * The remote entity tag and tagging DAOs have interfaces of their own rather than a
     * RemoteModelDao parameterization.
     */
    override val remoteEntityTagDao: RemoteEntityTagDao by lazy {
        SqlDelightRemoteEntityTagDaoImpl(tablesProvider.remoteEntityTagsTable)
    }

    override val remoteEntityTaggingDao: RemoteEntityTaggingDao by lazy {
        SqlDelightRemoteEntityTaggingDaoImpl(tablesProvider.remoteEntityTaggingsTable)
    }

    override val remoteFolderDao: RemoteModelDao<RemoteFolder, UUID> by lazy {
        SqlDelightRemoteFolderDaoImpl(tablesProvider.remoteFoldersTable)
    }

    override val remoteFloorplanDao: RemoteModelDao<RemoteFloorplan, UUID> by lazy {
        SqlDelightRemoteFloorplanDaoImpl(tablesProvider.remoteFloorplansTable)
    }

    /**
     * All remote form-hierarchy DAOs from here through remoteFormSectionRecordValueDao share the
     * FormExportRelatedRemoteModelDao interface, each over its own remote table.
     */
    override val remoteFormDao: FormExportRelatedRemoteModelDao<RemoteForm> by lazy {
        SqlDelightRemoteFormDaoImpl(tablesProvider.remoteFormsTable)
    }

    override val remoteFormDataTypeValueDao: FormExportRelatedRemoteModelDao<RemoteFormDataTypeValue> by lazy {
        SqlDelightRemoteFormDataTypeValueDaoImpl(tablesProvider.remoteFormDataTypeValuesTable)
    }

    override val remoteFormSectionDao: FormExportRelatedRemoteModelDao<RemoteFormSection> by lazy {
        SqlDelightRemoteFormSectionDaoImpl(tablesProvider.remoteFormSectionsTable)
    }

    override val remoteFormSectionRecordDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecord> by lazy {
        SqlDelightRemoteFormSectionRecordDaoImpl(tablesProvider.remoteFormSectionRecordsTable)
    }

    override val remoteFormSectionRecordInputDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInput> by lazy {
        SqlDelightRemoteFormSectionRecordInputDaoImpl(tablesProvider.remoteFormSectionRecordInputsTable)
    }

    override val remoteFormSectionRecordInputValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInputValue> by lazy {
        SqlDelightRemoteFormSectionRecordInputValueDaoImpl(tablesProvider.remoteFormSectionRecordInputValuesTable)
    }

    override val remoteFormSectionRecordValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordValue> by lazy {
        SqlDelightRemoteFormSectionRecordValueDaoImpl(tablesProvider.remoteFormSectionRecordValuesTable)
    }

    /**
     * Remote hyperlink, markup and multi-hyperlink DAOs join the plan-export group, all keyed by
     * UUID.
     */
    override val remoteHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteHyperlink, UUID> by lazy {
        SqlDelightRemoteHyperlinkDaoImpl(tablesProvider.remoteHyperlinksTable)
    }

    /**
     * remoteLocationDao is plain RemoteModelDao, not in any export group.
     */
    override val remoteLocationDao: RemoteModelDao<RemoteLocation, UUID> by lazy {
        SqlDelightRemoteLocationDaoImpl(tablesProvider.remoteLocationsTable)
    }

    override val remoteMarkupsDao: PlanExportRelatedRemoteModelDao<RemoteMarkup, UUID> by lazy {
        SqlDelightRemoteMarkupsDaoImpl(tablesProvider.remoteMarkupsTable)
    }

    override val remoteMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteMultiHyperlink, UUID> by lazy {
        SqlDelightRemoteMultiHyperlinkDaoImpl(tablesProvider.remoteMultiHyperlinksTable)
    }

    /**
     * Remote project, report template, RFI and RFI attachment DAOs are plain UUID-keyed
     * RemoteModelDao wrappers.
     */
    override val remoteProjectDao: RemoteModelDao<RemoteProject, UUID> by lazy {
        SqlDelightRemoteProjectDaoImpl(tablesProvider.remoteProjectsTable)
    }

    override val remoteReportTemplateDao: RemoteModelDao<RemoteReportTemplate, UUID> by lazy {
        SqlDelightRemoteReportTemplateDaoImpl(tablesProvider.remoteReportTemplatesTable)
    }

    override val remoteRfiDao: RemoteModelDao<RemoteRfi, UUID> by lazy {
        SqlDelightRemoteRfiDaoImpl(tablesProvider.remoteRfisTable)
    }

    override val remoteRfiAttachmentDao: RemoteModelDao<RemoteRfiAttachment, UUID> by lazy {
        SqlDelightRemoteRfiAttachmentDaoImpl(tablesProvider.remoteRfiAttachmentsTable)
    }

    /**
     * The property name is plural and the class is SqlDelightRemoteSheetsDaoImpl, both as
     * declared.
     */
    override val remoteSheetsDao: RemoteModelDao<RemoteSheet, UUID> by lazy {
        SqlDelightRemoteSheetsDaoImpl(tablesProvider.remoteSheetsTable)
    }

    override val remoteSheetUploadDao: RemoteModelDao<RemoteSheetUpload, UUID> by lazy {
        SqlDelightRemoteSheetUploadDaoImpl(tablesProvider.remoteSheetUploadsTable)
    }

    override val remoteSignatureDao: RemoteModelDao<RemoteSignature, UUID> by lazy {
        SqlDelightRemoteSignatureDaoImpl(tablesProvider.remoteSignaturesTable)
    }

    /**
     * RemoteTableMonitorDao is its own interface, with its implementation over
     * remoteTablesMonitorTable.
     */
    override val remoteTablesMonitorDao: RemoteTableMonitorDao by lazy {
        SqlDelightRemoteTablesMonitorDaoImpl(tablesProvider.remoteTablesMonitorTable)
    }

    /**
     * remoteTaskDao and remoteTaskCheckItemDao are task-export DAOs, typed only by their model.
     */
    override val remoteTaskDao: TaskExportRelatedRemoteModelDao<RemoteTask> by lazy {
        SqlDelightRemoteTaskDaoImpl(tablesProvider.remoteTasksTable)
    }

    override val remoteTaskCheckItemDao: TaskExportRelatedRemoteModelDao<RemoteTaskCheckItem> by lazy {
        SqlDelightRemoteTaskCheckItemDaoImpl(tablesProvider.remoteTaskCheckItemsTable)
    }

    /**
     * From here most implementations come from net.cydalio.db.daos.impl rather than the
     * sqlDelight.impl package. Their types are written fully qualified because they are not
     * imported. They are still built lazily from tablesProvider tables, like the rest.
     */
    override val taskAttributeDao: net.cydalio.db.daos.TaskAttributeDao by lazy {
        net.cydalio.db.daos.impl.TaskAttributeDaoImpl(tablesProvider.taskAttributesTable)
    }

    override val taskTypeAttributeDao: net.cydalio.db.daos.TaskTypeAttributeDao by lazy {
        // Besides taskTypeAttributesTable, this gets formDataTypeValuesTable, which
        // formDataTypeValueDao and formSectionRecordInputValueDao also read.
        net.cydalio.db.daos.impl.TaskTypeAttributeDaoImpl(tablesProvider.taskTypeAttributesTable, tablesProvider.formDataTypeValuesTable)
    }

    override val taskTypeDao: net.cydalio.db.daos.TaskTypeDao by lazy {
        net.cydalio.db.daos.impl.TaskTypeDaoImpl(tablesProvider.taskTypesTable)
    }

    override val specSectionDao: net.cydalio.db.daos.SpecSectionDao by lazy {
        net.cydalio.db.daos.impl.SpecSectionDaoImpl(tablesProvider.specSectionsTable)
    }

    /**
     * submittalWatchersTable is also handed to submittalDao below, which reads it directly.
     */
    override val submittalWatcherDao: net.cydalio.db.daos.SubmittalWatcherDao by lazy {
        net.cydalio.db.daos.impl.SubmittalWatcherDaoImpl(tablesProvider.submittalWatchersTable)
    }

    override val formTemplatePermissionDao: net.cydalio.db.daos.FormTemplatePermissionDao by lazy {
        net.cydalio.db.daos.impl.FormTemplatePermissionDaoImpl(tablesProvider.formTemplatePermissionsTable)
    }

    override val submittalAttachmentDao: net.cydalio.db.daos.SubmittalAttachmentDao by lazy {
        net.cydalio.db.daos.impl.SubmittalAttachmentDaoImpl(tablesProvider.submittalAttachmentsTable)
    }

    /**
     * formSectionRecordInputValueMarkupDao wraps its own table and holds no form-section DAO.
     */
    override val formSectionRecordInputValueMarkupDao: net.cydalio.db.daos.FormSectionRecordInputValueMarkupDao by lazy {
        net.cydalio.db.daos.impl.FormSectionRecordInputValueMarkupDaoImpl(tablesProvider.formSectionRecordInputValueMarkupsTable)
    }

    override val rfiAttachmentMarkupDao: net.cydalio.db.daos.RfiAttachmentMarkupDao by lazy {
        net.cydalio.db.daos.impl.RfiAttachmentMarkupDaoImpl(tablesProvider.rfiAttachmentMarkupsTable)
    }

    override val submittalActionDao: net.cydalio.db.daos.SubmittalActionDao by lazy {
        net.cydalio.db.daos.impl.SubmittalActionDaoImpl(tablesProvider.submittalActionsTable)
    }

    /**
     * The three markup symbol DAOs use implementation classes named MarkupSymbolImpl,
     * MarkupSymbolCategoryImpl and MarkupSymbolCategorySymbolImpl. The last one's interface is
     * MarkupSymbolCategorySymbolsDao, plural.
     */
    override val markupSymbolDao: net.cydalio.db.daos.MarkupSymbolDao by lazy {
        net.cydalio.db.daos.impl.MarkupSymbolImpl(tablesProvider.markupSymbolsTable)
    }

    override val markupSymbolCategoryDao: net.cydalio.db.daos.MarkupSymbolCategoryDao by lazy {
        net.cydalio.db.daos.impl.MarkupSymbolCategoryImpl(tablesProvider.markupSymbolCategoriesTable)
    }

    override val markupSymbolCategorySymbolDao: net.cydalio.db.daos.MarkupSymbolCategorySymbolsDao by lazy {
        net.cydalio.db.daos.impl.MarkupSymbolCategorySymbolImpl(tablesProvider.markupSymbolCategorySymbolsTable)
    }

    /**
     * Single-table wrapper over belmeTiaCodesTable. remoteBelmeTiaCodesDao below keys its remote
     * counterpart differently.
     */
    override val belmeTiaCodesDao: net.cydalio.db.daos.BelmeTiaCodesDao by lazy {
        net.cydalio.db.daos.impl.BelmeTiaCodesDaoImpl(tablesProvider.belmeTiaCodesTable)
    }

    override val rfiPlanDao: net.cydalio.db.daos.RfiPlanDao by lazy {
        net.cydalio.db.daos.impl.RfiPlanDaoImpl(tablesProvider.rfiPlansTable)
    }

    /**
     * remoteSpecSectionDao is a UUID-keyed RemoteModelDao, separate from specSectionDao, with its
     * own remote table.
     */
    override val remoteSpecSectionDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteSpecSection, java.util.UUID> by lazy {
        net.cydalio.db.daos.impl.RemoteSpecSectionDaoImpl(tablesProvider.remoteSpecSectionTable)
    }

    override val remoteAttachmentMultiHyperlinkMarkupDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup, java.util.UUID> by lazy {
        net.cydalio.db.daos.impl.RemoteAttachmentMultiHyperlinkMarkupDaoImpl(tablesProvider.remoteAttachmentMultiHyperlinkMarkupsTable)
    }

    /**
     * remoteFillablePdfFormAttachmentDao is in the form-export group, so it is typed only by its
     * model, with no key parameter.
     */
    override val remoteFillablePdfFormAttachmentDao: net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao<net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment> by lazy {
        net.cydalio.db.daos.impl.RemoteFillablePdfFormAttachmentDaoImpl(tablesProvider.remoteFillablePdfFormAttachmentsTable)
    }

    override val remoteRfiAttachmentMarkupDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup, java.util.UUID> by lazy {
        net.cydalio.db.daos.impl.RemoteRfiAttachmentMarkupDaoImpl(tablesProvider.remoteRfiAttachmentMarkupsTable)
    }

    /**
     * submittalDao takes submittalWatchersTable alongside submittalsTable, so its queries can
     * reach watcher rows without submittalWatcherDao.
     */
    override val submittalDao: net.cydalio.db.daos.SubmittalDao by lazy {
        net.cydalio.db.daos.impl.SubmittalDaoImpl(tablesProvider.submittalsTable, tablesProvider.submittalWatchersTable)
    }

    /**
     * attachmentMultiHyperlinkMarkupDao takes the markups table and
     * attachmentMultiHyperlinkLinksTable. The interface is named
     * AttachmentsMultiHyperlinkMarkupDao, as declared.
     */
    override val attachmentMultiHyperlinkMarkupDao: net.cydalio.db.daos.AttachmentsMultiHyperlinkMarkupDao by lazy {
        net.cydalio.db.daos.impl.AttachmentsMultiHyperlinkMarkupDaoImpl(tablesProvider.attachmentsMultiHyperlinkMarkupsTable, tablesProvider.attachmentMultiHyperlinkLinksTable)
    }

    /**
     * Unlike the UUID-keyed remote DAOs, this one is keyed by the nested Key type of
     * net.cydalio.models.BelmeTia. Lookups through it pass that type, not a UUID.
     */
    override val remoteBelmeTiaCodesDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteBelmeTia, net.cydalio.models.BelmeTia.Key> by lazy {
        net.cydalio.db.daos.impl.RemoteBelmeTiaCodesDaoImpl(tablesProvider.remoteBelmeTiaCodesTable)
    }

    override val remoteFormSectionRecordInputValueMarkupDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup, java.util.UUID> by lazy {
        net.cydalio.db.daos.impl.RemoteFormSectionRecordInputValueMarkupDaoImpl(tablesProvider.remoteFormSectionRecordInputValueMarkupsTable)
    }

    /**
     * taskFiltersDao takes taskCategoryFilterTable alongside taskFiltersTable.
     */
    override val taskFiltersDao: net.cydalio.db.daos.TaskFiltersDao by lazy {
        net.cydalio.db.daos.impl.TaskFiltersDaoImpl(tablesProvider.taskFiltersTable, tablesProvider.taskCategoryFilterTable)
    }

    /**
     * remoteTaskAttributeDao joins the task-export group with RemoteTaskAttribute as its only type
     * argument.
     */
    override val remoteTaskAttributeDao: TaskExportRelatedRemoteModelDao<net.cydalio.models.remoteModels.RemoteTaskAttribute> by lazy {
        net.cydalio.db.daos.impl.RemoteTaskAttributeDaoImpl(tablesProvider.remoteTaskAttributesTable)
    }

    /**
     * Remote task form and task relation DAOs are task-export DAOs over their own remote tables.
     */
    override val remoteTaskFormDao: TaskExportRelatedRemoteModelDao<RemoteTaskForm> by lazy {
        SqlDelightRemoteTaskFormDaoImpl(tablesProvider.remoteTaskFormsTable)
    }

    override val remoteTaskRelationDao: TaskExportRelatedRemoteModelDao<RemoteTaskRelation> by lazy {
        SqlDelightRemoteTaskRelationDaoImpl(tablesProvider.remoteTaskRelationsTable)
    }

    /**
     * RemoteTaskUserDao is its own interface rather than a TaskExportRelatedRemoteModelDao
     * parameterization.
     */
    override val remoteTaskUserDao: RemoteTaskUserDao by lazy {
        SqlDelightRemoteTaskUserDaoImpl(tablesProvider.remoteTaskUsersTable)
    }

    /**
     * Remote team and user notification DAOs are plain UUID-keyed RemoteModelDao wrappers.
     */
    override val remoteTeamDao: RemoteModelDao<RemoteTeam, UUID> by lazy {
        SqlDelightRemoteTeamDaoImpl(tablesProvider.remoteTeamsTable)
    }

    override val remoteUserNotificationDao: RemoteModelDao<RemoteUserNotification, UUID> by lazy {
        SqlDelightRemoteUserNotificationDaoImpl(tablesProvider.remoteUserNotificationsTable)
    }

    /**
     * The only remote DAO keyed by Long rather than UUID or another model key type, so remote user
     * ids pass through it as numbers.
     */
    override val remoteUserDao: RemoteModelDao<RemoteUser, Long> by lazy {
        SqlDelightRemoteUserDaoImpl(tablesProvider.remoteUsersTable)
    }
}
