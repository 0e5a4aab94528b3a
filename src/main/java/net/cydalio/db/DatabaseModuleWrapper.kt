/*
 * Routes each data-access request to one of two database modules, Falkon or SqlDelight, table by
 * table, so callers see a single DaosProvider whichever backend holds a given table. Most getters
 * ask the subclass's isDaoMigrated for that getter's TableName and take the DAO from SqlDelight
 * when it answers true, from Falkon when it answers false. A fixed group of getters skips the
 * check and always takes the SqlDelight DAO, and no getter always takes the Falkon one. The
 * subclass supplies both modules and the per-table decision. The choice is re-evaluated on every
 * getter call and nothing is cached here.
 */
package net.cydalio.db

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
import net.cydalio.db.daos.remoteDaos.RemoteEntityTagDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTaggingDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteTableMonitorDao
import net.cydalio.db.daos.remoteDaos.RemoteTaskUserDao
import net.cydalio.db.tables.TableName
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
 * Leaves the two backend modules and the per-table routing decision to subclasses; this class only
 * combines them. Its logic is the per-call choice inside the provider object below, so a subclass
 * changes routing by changing what isDaoMigrated returns, not by overriding getters.
 */
abstract class DatabaseModuleWrapper {

  /**
   * Always returns the Falkon module's Database, whatever isDaoMigrated says for any table. Code
   * that works on this handle directly, rather than through a DAO, reaches only the Falkon side
   * even for tables whose DAOs now come from SqlDelight.
   */
  fun getDatabase(): Database {
    return getFalkonDbModule().getDatabase()
  }

  /**
   * Returns the same provider object on every call for a given wrapper instance. Each DAO getter
   * on it still decides the backend at the moment it is called, so a caller holding this provider
   * sees flag changes, while a caller holding a DAO it already fetched keeps that DAO.
   */
  fun getDaosProvider(): DaosProvider {
    return privateDaoProvider
  }

  /**
   * Built once, while the base class is being constructed. Its methods reach getFalkonDbModule,
   * getSqlDelightDbModule and isDaoMigrated only when they are invoked, so constructing it does
   * not touch subclass state that may not yet be initialised. Calling any getter before the
   * subclass is fully set up would run those abstract methods early.
   */
  private val privateDaoProvider = object : DaosProvider {
    // Each getter has the same shape: check the table's flag, then ask the matching module's
    // provider for the DAO. The TableName constant must be the table the DAO actually reads
    // and writes. With the wrong one, data goes to the backend that is not the live one for that
    // table.
    override fun getAttachmentMultiHyperlinkDao(): AttachmentMultiHyperlinkDao {
      // The join table between attachments and multi-hyperlinks has its own flag, separate from
      // ATTACHMENTS and MULTI_HYPERLINKS. When the three flags differ, the attachment, the link
      // and the row joining them can be served by different backends at the same moment.
      return if (isDaoMigrated(TableName.ATTACHMENTS_MULTI_HYPERLINKS))
        getSqlDelightDbModule().getDaosProvider().getAttachmentMultiHyperlinkDao() else getFalkonDbModule().getDaosProvider()
        .getAttachmentMultiHyperlinkDao()
    }

    // Example: with ATTACHMENTS migrated and ATTACHMENTS_MULTI_HYPERLINKS not, getAttachmentDao
    // returns the SqlDelight DAO while getAttachmentMultiHyperlinkDao above still returns the
    // Falkon one.
    override fun getAttachmentDao(): AttachmentDao {
      return if (isDaoMigrated(TableName.ATTACHMENTS)) getSqlDelightDbModule()
        .getDaosProvider().getAttachmentDao() else getFalkonDbModule().getDaosProvider()
        .getAttachmentDao()
    }

    // No flag is consulted here: the attachment markup DAO always comes from SqlDelight, so no
    // value of isDaoMigrated sends it to Falkon.
    override fun getAttachmentMarkupDao(): AttachmentMarkupDao {
      return getSqlDelightDbModule().getDaosProvider().getAttachmentMarkupDao()
    }

    // BIMS and BIM_VERSIONS, below, are checked separately, so code that reads a model and then
    // its versions can reach two backends if only one of the two flags is true.
    override fun getBimDao(): BimDao {
      return if (isDaoMigrated(TableName.BIMS)) getSqlDelightDbModule()
        .getDaosProvider().getBimDao() else getFalkonDbModule().getDaosProvider().getBimDao()
    }

    override fun getBimVersionDao(): BimVersionDao {
      return if (isDaoMigrated(TableName.BIM_VERSIONS)) getSqlDelightDbModule()
        .getDaosProvider().getBimVersionDao() else getFalkonDbModule().getDaosProvider()
        .getBimVersionDao()
    }

    // Bubble markups and bubbles, next, each have their own flag; the markup getter does not
    // follow the BUBBLES answer.
    override fun getBubbleMarkupDao(): BubbleMarkupDao {
      return if (isDaoMigrated(TableName.BUBBLE_MARKUPS)) getSqlDelightDbModule()
        .getDaosProvider().getBubbleMarkupDao() else getFalkonDbModule().getDaosProvider()
        .getBubbleMarkupDao()
    }

    override fun getBubbleDao(): BubbleDao {
      return if (isDaoMigrated(TableName.BUBBLES)) getSqlDelightDbModule()
        .getDaosProvider().getBubbleDao() else getFalkonDbModule().getDaosProvider()
        .getBubbleDao()
    }

    // Cached sheet info is routed by CACHED_SHEETS_INFO, not by SHEETS, so it can sit on a
    // different backend from the sheets it describes.
    override fun getCachedSheetInfoDao(): CachedSheetInfoDao {
      return if (isDaoMigrated(TableName.CACHED_SHEETS_INFO)) getSqlDelightDbModule()
        .getDaosProvider().getCachedSheetInfoDao() else getFalkonDbModule()
        .getDaosProvider().getCachedSheetInfoDao()
    }

    override fun getDeviceUserDao(): DeviceUserDao {
      return if (isDaoMigrated(TableName.DEVICE_USERS)) getSqlDelightDbModule()
        .getDaosProvider().getDeviceUserDao() else getFalkonDbModule().getDaosProvider()
        .getDeviceUserDao()
    }

    override fun getEntityTagDao(): EntityTagDao {
      return if (isDaoMigrated(TableName.ENTITY_TAGS)) getSqlDelightDbModule()
        .getDaosProvider().getEntityTagDao() else getFalkonDbModule().getDaosProvider()
        .getEntityTagDao()
    }

    override fun getEntityTaggingDao(): EntityTaggingDao {
      return if (isDaoMigrated(TableName.ENTITY_TAGGINGS)) getSqlDelightDbModule()
        .getDaosProvider().getEntityTaggingDao() else getFalkonDbModule().getDaosProvider()
        .getEntityTaggingDao()
    }

    // FILES_THAT_MAY_BE_IN_CACHE, FILES_TO_BE_CACHED and FILES_TO_BE_UPLOADED each have their own
    // flag. Code that moves a file entry from one of these tables to another through these getters
    // may read from one backend and write to the other.
    override fun getFileThatMayBeInCacheDao(): FileThatMayBeInCacheDao {
      return if (isDaoMigrated(TableName.FILES_THAT_MAY_BE_IN_CACHE)) getSqlDelightDbModule()
        .getDaosProvider().getFileThatMayBeInCacheDao() else getFalkonDbModule()
        .getDaosProvider().getFileThatMayBeInCacheDao()
    }

    override fun getFileToBeCachedDao(): FileToBeCachedDao {
      return if (isDaoMigrated(TableName.FILES_TO_BE_CACHED)) getSqlDelightDbModule()
        .getDaosProvider().getFileToBeCachedDao() else getFalkonDbModule().getDaosProvider()
        .getFileToBeCachedDao()
    }

    // Floorplans follow the FLOORPLANS flag only; the remote floorplan DAO further down checks
    // REMOTE_FLOORPLANS instead.
    override fun getFloorplanDao(): FloorplanDao {
      return if (isDaoMigrated(TableName.FLOORPLANS))
        getSqlDelightDbModule().getDaosProvider().getFloorplanDao() else getFalkonDbModule()
        .getDaosProvider().getFloorplanDao()
    }

    override fun getFileToBeUploadedDao(): FileToBeUploadedDao {
      return if (isDaoMigrated(TableName.FILES_TO_BE_UPLOADED)) getSqlDelightDbModule()
        .getDaosProvider().getFileToBeUploadedDao() else getFalkonDbModule().getDaosProvider()
        .getFileToBeUploadedDao()
    }

    override fun getFolderDao(): FolderDao {
      return if (isDaoMigrated(TableName.FOLDERS))
        getSqlDelightDbModule().getDaosProvider().getFolderDao() else getFalkonDbModule()
        .getDaosProvider().getFolderDao()
    }

    // Forms and the form child tables that follow are each routed by their own TableName; none of
    // them inherits the FORMS answer.
    override fun getFormDao(): FormDao {
      return if (isDaoMigrated(TableName.FORMS))
        getSqlDelightDbModule().getDaosProvider().getFormDao() else getFalkonDbModule()
        .getDaosProvider().getFormDao()
    }

    override fun getFormDataTypeValueDao(): FormDataTypeValueDao {
      return if (isDaoMigrated(TableName.FORM_DATA_TYPE_VALUES)) getSqlDelightDbModule()
        .getDaosProvider().getFormDataTypeValueDao() else getFalkonDbModule().getDaosProvider()
        .getFormDataTypeValueDao()
    }

    override fun getFormDataTypeDao(): FormDataTypeDao {
      return if (isDaoMigrated(TableName.FORM_DATA_TYPES)) getSqlDelightDbModule()
        .getDaosProvider().getFormDataTypeDao() else getFalkonDbModule().getDaosProvider()
        .getFormDataTypeDao()
    }

    // Notifications are split by payload type: this getter is keyed on FORM_NOTIFICATIONS and
    // returns a NotificationDao typed to FormNotification, while the task version further down
    // uses TASK_NOTIFICATIONS. Both backends must expose a NotificationDao of the same element
    // type for this expression to compile.
    override fun getFormNotificationDao(): NotificationDao<FormNotification> {
      return if (isDaoMigrated(TableName.FORM_NOTIFICATIONS)) getSqlDelightDbModule()
        .getDaosProvider().getFormNotificationDao() else getFalkonDbModule().getDaosProvider()
        .getFormNotificationDao()
    }

    // The form section chain, sections then records then inputs then input values, plus record
    // values, uses five separate flags, so a form tree can span both backends when only some of
    // them are true.
    override fun getFormSectionDao(): FormSectionDao {
      return if (isDaoMigrated(TableName.FORM_SECTIONS)) getSqlDelightDbModule()
        .getDaosProvider().getFormSectionDao() else getFalkonDbModule().getDaosProvider()
        .getFormSectionDao()
    }

    override fun getFormSectionRecordDao(): FormSectionRecordDao {
      return if (isDaoMigrated(TableName.FORM_SECTION_RECORDS)) getSqlDelightDbModule()
        .getDaosProvider().getFormSectionRecordDao() else getFalkonDbModule().getDaosProvider()
        .getFormSectionRecordDao()
    }

    override fun getFormSectionRecordInputDao(): FormSectionRecordInputDao {
      return if (isDaoMigrated(TableName.FORM_SECTION_RECORD_INPUTS)) getSqlDelightDbModule()
        .getDaosProvider().getFormSectionRecordInputDao() else getFalkonDbModule()
        .getDaosProvider().getFormSectionRecordInputDao()
    }

    // Example: with FORM_SECTION_RECORD_INPUTS true and FORM_SECTION_RECORD_INPUT_VALUES false,
    // inputs are read from SqlDelight while their values are still read from Falkon.
    override fun getFormSectionRecordInputValueDao(): FormSectionRecordInputValueDao {
      return if (isDaoMigrated(TableName.FORM_SECTION_RECORD_INPUT_VALUES)) getSqlDelightDbModule()
        .getDaosProvider().getFormSectionRecordInputValueDao() else getFalkonDbModule()
        .getDaosProvider().getFormSectionRecordInputValueDao()
    }

    override fun getFormSectionRecordValueDao(): FormSectionRecordValueDao {
      return if (isDaoMigrated(TableName.FORM_SECTION_RECORD_VALUES)) getSqlDelightDbModule()
        .getDaosProvider().getFormSectionRecordValueDao() else getFalkonDbModule()
        .getDaosProvider().getFormSectionRecordValueDao()
    }

    // Form templates and their status, section, record and input tables mirror the form chain
    // above, again with one flag per table.
    override fun getFormTemplateDao(): FormTemplateDao {
      return if (isDaoMigrated(TableName.FORM_TEMPLATES)) getSqlDelightDbModule()
        .getDaosProvider().getFormTemplateDao() else getFalkonDbModule().getDaosProvider()
        .getFormTemplateDao()
    }

    override fun getFormTemplateFormStatusDao(): FormTemplateFormStatusDao {
      return if (isDaoMigrated(TableName.FORM_TEMPLATE_FORM_STATUSES)) getSqlDelightDbModule()
        .getDaosProvider()
        .getFormTemplateFormStatusDao() else getFalkonDbModule().getDaosProvider()
        .getFormTemplateFormStatusDao()
    }

    override fun getFormTemplateSectionDao(): FormTemplateSectionDao {
      return if (isDaoMigrated(TableName.FORM_TEMPLATE_SECTIONS)) getSqlDelightDbModule()
        .getDaosProvider().getFormTemplateSectionDao() else getFalkonDbModule()
        .getDaosProvider().getFormTemplateSectionDao()
    }

    // Routed only by FORM_TEMPLATE_SECTION_RECORDS; the parent FORM_TEMPLATE_SECTIONS answer has
    // no effect on this getter.
    override fun getFormTemplateSectionRecordDao(): FormTemplateSectionRecordDao {
      return if (isDaoMigrated(TableName.FORM_TEMPLATE_SECTION_RECORDS)) getSqlDelightDbModule()
        .getDaosProvider().getFormTemplateSectionRecordDao() else getFalkonDbModule()
        .getDaosProvider().getFormTemplateSectionRecordDao()
    }

    override fun getFormTemplateSectionRecordInputDao(): FormTemplateSectionRecordInputDao {
      return if (isDaoMigrated(TableName.FORM_TEMPLATE_SECTION_RECORD_INPUTS)) getSqlDelightDbModule()
        .getDaosProvider().getFormTemplateSectionRecordInputDao() else getFalkonDbModule()
        .getDaosProvider().getFormTemplateSectionRecordInputDao()
    }

    override fun getHyperlinkDao(): HyperlinkDao {
      return if (isDaoMigrated(TableName.HYPERLINKS))
        getSqlDelightDbModule().getDaosProvider().getHyperlinkDao() else getFalkonDbModule()
        .getDaosProvider().getHyperlinkDao()
    }

    // LAST_SYNCED_AT and NON_PROJECT_BASED_LAST_SYNCED_AT, below, are separate tables with
    // separate flags, so the two kinds of sync timestamp can live on different backends.
    override fun getLastSyncedAtDao(): LastSyncedAtDao {
      return if (isDaoMigrated(TableName.LAST_SYNCED_AT)) getSqlDelightDbModule()
        .getDaosProvider().getLastSyncedAtDao() else getFalkonDbModule().getDaosProvider()
        .getLastSyncedAtDao()
    }

    override fun getLocationDao(): LocationDao {
      return if (isDaoMigrated(TableName.LOCATIONS))
        getSqlDelightDbModule().getDaosProvider().getLocationDao() else getFalkonDbModule()
        .getDaosProvider().getLocationDao()
    }

    override fun getMultiHyperlinkDao(): MultiHyperlinkDao {
      return if (isDaoMigrated(TableName.MULTI_HYPERLINKS)) getSqlDelightDbModule()
        .getDaosProvider().getMultiHyperlinkDao() else getFalkonDbModule().getDaosProvider()
        .getMultiHyperlinkDao()
    }

    override fun getNonProjectBasedLastSyncedAtDao(): NonProjectBasedLastSyncedAtDao {
      return if (isDaoMigrated(TableName.NON_PROJECT_BASED_LAST_SYNCED_AT)) getSqlDelightDbModule()
        .getDaosProvider().getNonProjectBasedLastSyncedAtDao() else getFalkonDbModule()
        .getDaosProvider().getNonProjectBasedLastSyncedAtDao()
    }

    // Plan search history and plan view history are checked independently of each other and of the
    // sheet tables.
    override fun getPlanSearchHistoryDao(): PlanSearchHistoryDao {
      return if (isDaoMigrated(TableName.PLAN_SEARCH_HISTORY)) getSqlDelightDbModule()
        .getDaosProvider().getPlanSearchHistoryDao() else getFalkonDbModule().getDaosProvider()
        .getPlanSearchHistoryDao()
    }

    override fun getPlanViewHistoryDao(): PlanViewHistoryDao {
      return if (isDaoMigrated(TableName.PLAN_VIEW_HISTORY)) getSqlDelightDbModule()
        .getDaosProvider().getPlanViewHistoryDao() else getFalkonDbModule().getDaosProvider()
        .getPlanViewHistoryDao()
    }

    // No flag check: the PM group DAO always comes from SqlDelight.
    override fun getPmGroupDao(): PmGroupDao {
      return getSqlDelightDbModule().getDaosProvider().getPmGroupDao()
    }

    // PROJECTS, PROJECTS_USERS and PROJECTS_TO_BE_REMOVED_FROM_DEVICE are three separate flags, so
    // project rows and their membership or removal rows can be served by different backends.
    override fun getProjectDao(): ProjectDao {
      return if (isDaoMigrated(TableName.PROJECTS))
        getSqlDelightDbModule().getDaosProvider().getProjectDao() else getFalkonDbModule()
        .getDaosProvider().getProjectDao()
    }

    override fun getProjectUserDao(): ProjectUserDao {
      return if (isDaoMigrated(TableName.PROJECTS_USERS)) getSqlDelightDbModule()
        .getDaosProvider().getProjectUserDao() else getFalkonDbModule().getDaosProvider()
        .getProjectUserDao()
    }

    override fun getProjectToBeRemovedFromDeviceDao(): ProjectToBeRemovedFromDeviceDao {
      return if (isDaoMigrated(TableName.PROJECTS_TO_BE_REMOVED_FROM_DEVICE)) getSqlDelightDbModule()
        .getDaosProvider().getProjectToBeRemovedFromDeviceDao() else getFalkonDbModule()
        .getDaosProvider().getProjectToBeRemovedFromDeviceDao()
    }

    // Report templates and report template notifications each follow their own flag; the template
    // notifications are not routed through the NotificationDao getters.
    override fun getReportTemplateDao(): ReportTemplateDao {
      return if (isDaoMigrated(TableName.REPORT_TEMPLATES)) getSqlDelightDbModule()
        .getDaosProvider().getReportTemplateDao() else getFalkonDbModule().getDaosProvider()
        .getReportTemplateDao()
    }

    override fun getReportTemplateNotificationDao(): ReportTemplateNotificationDao {
      return if (isDaoMigrated(TableName.REPORT_TEMPLATES_NOTIFICATIONS)) getSqlDelightDbModule()
        .getDaosProvider().getReportTemplateNotificationDao() else getFalkonDbModule()
        .getDaosProvider().getReportTemplateNotificationDao()
    }

    // Every RFI DAO, this one and the four after it, is always taken from SqlDelight with no flag
    // check, so all RFI tables stay on one backend.
    override fun getRfiDao(): RfiDao {
      return getSqlDelightDbModule().getDaosProvider().getRfiDao()
    }

    override fun getRfiRelationDao(): RfiRelationDao {
      return getSqlDelightDbModule().getDaosProvider().getRfiRelationDao()
    }

    override fun getRfiAttachmentDao(): RfiAttachmentDao {
      return getSqlDelightDbModule().getDaosProvider().getRfiAttachmentDao()
    }

    // The RFI-to-task link always comes from SqlDelight, while the task DAO it relates to still
    // depends on the TASKS flag, so the link and the task can be on different backends.
    override fun getRfiTaskDao(): RfiTaskDao {
      return getSqlDelightDbModule().getDaosProvider().getRfiTaskDao()
    }

    override fun getRfiWatcherDao(): RfiWatcherDao {
      return getSqlDelightDbModule().getDaosProvider().getRfiWatcherDao()
    }

    // Same choice as the if-else getters, written as a when over the Boolean; true and false cover
    // every case, so no else branch is needed. Example: SHEETS flagged true returns the SqlDelight
    // SheetDao, false returns the Falkon one.
    override fun getSheetDao(): SheetDao {
      return when (isDaoMigrated(TableName.SHEETS)) {
        true -> getSqlDelightDbModule().getDaosProvider().getSheetDao()
        false -> getFalkonDbModule().getDaosProvider().getSheetDao()
      }
    }

    // Sheet uploads use SHEET_UPLOADS, not SHEETS, so a sheet and its upload record follow
    // separate flags.
    override fun getSheetUploadDao(): SheetUploadDao {
      return if (isDaoMigrated(TableName.SHEET_UPLOADS)) getSqlDelightDbModule()
        .getDaosProvider().getSheetUploadDao() else getFalkonDbModule().getDaosProvider()
        .getSheetUploadDao()
    }

    override fun getSignatureDao(): SignatureDao {
      return if (isDaoMigrated(TableName.SIGNATURES))
        getSqlDelightDbModule().getDaosProvider().getSignatureDao() else getFalkonDbModule()
        .getDaosProvider().getSignatureDao()
    }

    override fun getStatusDao(): StatusDao {
      return if (isDaoMigrated(TableName.STATUSES))
        getSqlDelightDbModule().getDaosProvider().getStatusDao() else getFalkonDbModule()
        .getDaosProvider().getStatusDao()
    }

    // Syncable projects are routed apart from PROJECTS; a project row and its syncable entry can
    // come from different backends.
    override fun getSyncableProjectDao(): SyncableProjectDao {
      return if (isDaoMigrated(TableName.SYNCABLE_PROJECTS)) getSqlDelightDbModule()
        .getDaosProvider().getSyncableProjectDao() else getFalkonDbModule()
        .getDaosProvider().getSyncableProjectDao()
    }

    override fun getTaskCheckItemDao(): TaskCheckItemDao {
      return if (isDaoMigrated(TableName.TASK_CHECK_ITEMS)) getSqlDelightDbModule()
        .getDaosProvider()
        .getTaskCheckItemDao() else getFalkonDbModule().getDaosProvider().getTaskCheckItemDao()
    }

    // Task notifications use the TaskNotification element type and their own flag, independent of
    // FORM_NOTIFICATIONS.
    override fun getTaskNotificationDao(): NotificationDao<TaskNotification> {
      return if (isDaoMigrated(TableName.TASK_NOTIFICATIONS)) getSqlDelightDbModule()
        .getDaosProvider().getTaskNotificationDao() else getFalkonDbModule().getDaosProvider()
        .getTaskNotificationDao()
    }

    override fun getTaskRelationDao(): TaskRelationDao {
      return if (isDaoMigrated(TableName.TASK_RELATIONS)) getSqlDelightDbModule()
        .getDaosProvider().getTaskRelationDao() else getFalkonDbModule().getDaosProvider()
        .getTaskRelationDao()
    }

    // Task users, task forms and tasks, next, each use their own flag; the join tables do not
    // follow the TASKS answer.
    override fun getTaskUserDao(): TaskUserDao {
      return if (isDaoMigrated(TableName.TASK_USERS)) getSqlDelightDbModule()
        .getDaosProvider().getTaskUserDao() else getFalkonDbModule().getDaosProvider()
        .getTaskUserDao()
    }

    override fun getTaskFormDao(): TaskFormDao {
      return if (isDaoMigrated(TableName.TASKS_FORMS)) getSqlDelightDbModule().getDaosProvider()
        .getTaskFormDao() else getFalkonDbModule().getDaosProvider().getTaskFormDao()
    }

    override fun getTaskDao(): TaskDao {
      return if (isDaoMigrated(TableName.TASKS)) getSqlDelightDbModule()
        .getDaosProvider().getTaskDao() else getFalkonDbModule().getDaosProvider()
        .getTaskDao()
    }

    override fun getTeamDao(): TeamDao {
      return if (isDaoMigrated(TableName.TEAMS)) getSqlDelightDbModule()
        .getDaosProvider().getTeamDao() else getFalkonDbModule().getDaosProvider()
        .getTeamDao()
    }

    // Template check items and template checklists, next, are routed separately, as are task check
    // items above.
    override fun getTemplateCheckItemDao(): TemplateCheckItemDao {
      return if (isDaoMigrated(TableName.TEMPLATE_CHECK_ITEMS)) getSqlDelightDbModule()
        .getDaosProvider()
        .getTemplateCheckItemDao() else getFalkonDbModule().getDaosProvider()
        .getTemplateCheckItemDao()
    }

    override fun getTemplateChecklistDao(): TemplateChecklistDao {
      return if (isDaoMigrated(TableName.TEMPLATE_CHECKLISTS)) getSqlDelightDbModule()
        .getDaosProvider()
        .getTemplateChecklistDao() else getFalkonDbModule().getDaosProvider()
        .getTemplateChecklistDao()
    }

    // USERS governs only the local user DAO; REMOTE_USERS, further down, decides the remote user
    // DAO independently.
    override fun getUserDao(): UserDao {
      return if (isDaoMigrated(TableName.USERS))
        getSqlDelightDbModule().getDaosProvider().getUserDao() else getFalkonDbModule()
        .getDaosProvider().getUserDao()
    }

    // User notifications have their own flag and are not among the typed NotificationDao getters
    // above.
    override fun getUserNotificationDao(): UserNotificationDao {
      return if (isDaoMigrated(TableName.USER_NOTIFICATIONS)) getSqlDelightDbModule()
        .getDaosProvider().getUserNotificationDao() else getFalkonDbModule().getDaosProvider()
        .getUserNotificationDao()
    }

    override fun getWeatherConditionDao(): WeatherConditionDao {
      return if (isDaoMigrated(TableName.WEATHER_CONDITIONS)) getSqlDelightDbModule()
        .getDaosProvider().getWeatherConditionDao() else getFalkonDbModule()
        .getDaosProvider().getWeatherConditionDao()
    }

    // Automatic hyperlinks, markups and plan text, the next two getters included, always come from
    // SqlDelight with no flag check.
    override fun getAutomaticHyperlinkDao(): AutomaticHyperlinkDao {
      return getSqlDelightDbModule().getDaosProvider().getAutomaticHyperlinkDao()
    }

    // The markup DAO is always SqlDelight, while the remote markup DAO below still depends on
    // REMOTE_MARKUPS.
    override fun getMarkupDao(): MarkupDao {
      return getSqlDelightDbModule().getDaosProvider().getMarkupDao()
    }

    override fun getPlanTextDao(): PlanTextDao {
      return getSqlDelightDbModule().getDaosProvider().getPlanTextDao()
    }

    // The remote form getters, from here to the record value one, return
    // FormExportRelatedRemoteModelDao typed by their remote model, and each checks its own REMOTE_
    // table flag rather than the matching local form flag.
    override fun getRemoteFormDao(): FormExportRelatedRemoteModelDao<RemoteForm> {
      return if (isDaoMigrated(TableName.REMOTE_FORMS)) getSqlDelightDbModule()
        .getDaosProvider()
        .getRemoteFormDao() else getFalkonDbModule().getDaosProvider().getRemoteFormDao()
    }

    // Example: with REMOTE_FORM_DATA_TYPE_VALUES true and FORM_DATA_TYPE_VALUES false, remote data
    // type values go to SqlDelight while the local ones still go to Falkon.
    override fun getRemoteFormDataTypeValueDao(): FormExportRelatedRemoteModelDao<RemoteFormDataTypeValue> {
      return if (isDaoMigrated(TableName.REMOTE_FORM_DATA_TYPE_VALUES)) getSqlDelightDbModule().getDaosProvider()
        .getRemoteFormDataTypeValueDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteFormDataTypeValueDao()
    }

    override fun getRemoteFormSectionDao(): FormExportRelatedRemoteModelDao<RemoteFormSection> {
      return if (isDaoMigrated(TableName.REMOTE_FORM_SECTIONS)) getSqlDelightDbModule()
        .getDaosProvider()
        .getRemoteFormSectionDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteFormSectionDao()
    }

    override fun getRemoteFormSectionRecordDao(): FormExportRelatedRemoteModelDao<RemoteFormSectionRecord> {
      return if (isDaoMigrated(TableName.REMOTE_FORM_SECTION_RECORDS)) getSqlDelightDbModule().getDaosProvider()
        .getRemoteFormSectionRecordDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteFormSectionRecordDao()
    }

    override fun getRemoteFormSectionRecordInputDao(): FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInput> {
      return if (isDaoMigrated(TableName.REMOTE_FORM_SECTION_RECORD_INPUTS)) getSqlDelightDbModule().getDaosProvider()
        .getRemoteFormSectionRecordInputDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteFormSectionRecordInputDao()
    }

    override fun getRemoteFormSectionRecordInputValueDao(): FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInputValue> {
      return if (isDaoMigrated(TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUES)) getSqlDelightDbModule().getDaosProvider()
        .getRemoteFormSectionRecordInputValueDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteFormSectionRecordInputValueDao()
    }

    override fun getRemoteFormSectionRecordValueDao(): FormExportRelatedRemoteModelDao<RemoteFormSectionRecordValue> {
      return if (isDaoMigrated(TableName.REMOTE_FORM_SECTION_RECORD_VALUES)) getSqlDelightDbModule().getDaosProvider()
        .getRemoteFormSectionRecordValueDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteFormSectionRecordValueDao()
    }

    // Remote models keyed by UUID? use RemoteModelDao with that key type; the second type argument
    // has to match on both backends for either branch to be returned.
    override fun getRemoteProjectDao(): RemoteModelDao<RemoteProject, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_PROJECTS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteProjectDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteProjectDao()
    }

    override fun getRemoteBubbleDao(): RemoteModelDao<RemoteBubble, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_BUBBLES)) getSqlDelightDbModule()
        .getDaosProvider()
        .getRemoteBubbleDao() else getFalkonDbModule().getDaosProvider().getRemoteBubbleDao()
    }

    override fun getRemoteBubbleMarkupDao(): RemoteModelDao<RemoteBubbleMarkup, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_BUBBLE_MARKUPS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteBubbleMarkupDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteBubbleMarkupDao()
    }

    override fun getRemoteFloorplanDao(): RemoteModelDao<RemoteFloorplan, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_FLOORPLANS)) getSqlDelightDbModule()
        .getDaosProvider()
        .getRemoteFloorplanDao() else getFalkonDbModule().getDaosProvider().getRemoteFloorplanDao()
    }

    // On the SqlDelight side this DAO is fetched through getRemoteMarkupsDao, while on the Falkon
    // side it is getRemoteMarkupDao; both must return a PlanExportRelatedRemoteModelDao for
    // RemoteMarkup keyed by UUID?.
    override fun getRemoteMarkupDao(): PlanExportRelatedRemoteModelDao<RemoteMarkup, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_MARKUPS))
        getSqlDelightDbModule().getDaosProvider().getRemoteMarkupsDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteMarkupDao()
    }

    override fun getRemoteTaskCheckItemDao(): RemoteModelDao<RemoteTaskCheckItem, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_TASK_CHECK_ITEMS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteTaskCheckItemDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteTaskCheckItemDao()
    }

    override fun getRemoteTaskDao(): RemoteModelDao<RemoteTask, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_TASKS))
        getSqlDelightDbModule().getDaosProvider().getRemoteTaskDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteTaskDao()
    }

    override fun getRemoteFolderDao(): RemoteModelDao<RemoteFolder, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_FOLDERS))
        getSqlDelightDbModule().getDaosProvider().getRemoteFolderDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteFolderDao()
    }

    // SqlDelight exposes this DAO as getRemoteSheetsDao and Falkon as getRemoteSheetDao; a rename
    // on either provider has to be carried over to this call.
    override fun getRemoteSheetDao(): RemoteModelDao<RemoteSheet, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_SHEETS))
        getSqlDelightDbModule().getDaosProvider().getRemoteSheetsDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteSheetDao()
    }

    override fun getRemoteAttachmentDao(): RemoteModelDao<RemoteAttachment, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_ATTACHMENTS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteAttachmentDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteAttachmentDao()
    }

    // No flag check: the remote attachment markup DAO always comes from SqlDelight, like the local
    // attachment markup DAO above.
    override fun getRemoteAttachmentMarkupDao(): RemoteModelDao<RemoteAttachmentMarkup, UUID?> {
      return getSqlDelightDbModule().getDaosProvider().getRemoteAttachmentMarkupDao()
    }

    // The remote hyperlink getters, this one and the next three, return
    // PlanExportRelatedRemoteModelDao and are each routed by their own REMOTE_ table flag.
    override fun getRemoteHyperlinkDao(): PlanExportRelatedRemoteModelDao<RemoteHyperlink, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_HYPERLINKS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteHyperlinkDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteHyperlinkDao()
    }

    override fun getRemoteMultiHyperlinkDao(): PlanExportRelatedRemoteModelDao<RemoteMultiHyperlink, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_MULTI_HYPERLINKS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteMultiHyperlinkDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteMultiHyperlinkDao()
    }

    override fun getRemoteAttachmentMultiHyperlinkDao(): PlanExportRelatedRemoteModelDao<RemoteAttachmentMultiHyperlink, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteAttachmentMultiHyperlinkDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteAttachmentMultiHyperlinkDao()
    }

    override fun getRemoteAutomaticHyperlinkDao(): PlanExportRelatedRemoteModelDao<RemoteAutomaticHyperlink, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_AUTOMATIC_HYPERLINKS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteAutomaticHyperlinkDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteAutomaticHyperlinkDao()
    }

    // Remote entity tags and taggings use dedicated DAO types rather than the generic
    // RemoteModelDao, and each follows its own flag.
    override fun getRemoteEntityTagDao(): RemoteEntityTagDao {
      return if (isDaoMigrated(TableName.REMOTE_ENTITY_TAGS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteEntityTagDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteEntityTagDao()
    }

    override fun getRemoteEntityTaggingDao(): RemoteEntityTaggingDao {
      return if (isDaoMigrated(TableName.REMOTE_ENTITY_TAGGINGS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteEntityTaggingDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteEntityTaggingDao()
    }

    override fun getRemoteTeamDao(): RemoteModelDao<RemoteTeam, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_TEAMS))
        getSqlDelightDbModule().getDaosProvider().getRemoteTeamDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteTeamDao()
    }

    override fun getRemoteUserNotificationDao(): RemoteModelDao<RemoteUserNotification, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_USER_NOTIFICATIONS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteUserNotificationDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteUserNotificationDao()
    }

    // Remote users are the only remote model here keyed by Long? instead of UUID?, so both modules
    // must supply a RemoteModelDao with a Long? key.
    override fun getRemoteUserDao(): RemoteModelDao<RemoteUser, Long?> {
      return if (isDaoMigrated(TableName.REMOTE_USERS))
        getSqlDelightDbModule().getDaosProvider().getRemoteUserDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteUserDao()
    }

    override fun getRemoteReportTemplateDao(): RemoteModelDao<RemoteReportTemplate, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_REPORT_TEMPLATES)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteReportTemplateDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteReportTemplateDao()
    }

    override fun getRemoteSheetUploadDao(): RemoteModelDao<RemoteSheetUpload, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_SHEET_UPLOADS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteSheetUploadDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteSheetUploadDao()
    }

    override fun getRemoteSignatureDao(): RemoteModelDao<RemoteSignature, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_SIGNATURES)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteSignatureDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteSignatureDao()
    }

    // SqlDelight exposes this DAO as getRemoteTablesMonitorDao and Falkon as
    // getRemoteTableMonitorDao; both must return a RemoteTableMonitorDao for the if-else to
    // type-check.
    override fun getRemoteTableMonitorDao(): RemoteTableMonitorDao {
      return if (isDaoMigrated(TableName.REMOTE_TABLES_MONITOR)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteTablesMonitorDao() else getFalkonDbModule()
        .getDaosProvider().getRemoteTableMonitorDao()
    }

    override fun getRemoteTaskFormDao(): RemoteModelDao<RemoteTaskForm, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_TASKS_FORMS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteTaskFormDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteTaskFormDao()
    }

    // Remote task users use the dedicated RemoteTaskUserDao type; remote task forms and relations
    // around it use the generic RemoteModelDao keyed by UUID?.
    override fun getRemoteTaskUserDao(): RemoteTaskUserDao {
      return if (isDaoMigrated(TableName.REMOTE_TASK_USERS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteTaskUserDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteTaskUserDao()
    }

    override fun getRemoteTaskRelationDao(): RemoteModelDao<RemoteTaskRelation, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_TASK_RELATIONS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteTaskRelationDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteTaskRelationDao()
    }

    override fun getRemoteLocationDao(): RemoteModelDao<RemoteLocation, UUID?> {
      return if (isDaoMigrated(TableName.REMOTE_LOCATIONS)) getSqlDelightDbModule()
        .getDaosProvider().getRemoteLocationDao() else getFalkonDbModule().getDaosProvider()
        .getRemoteLocationDao()
    }

    // The remote RFI DAO and the remote RFI attachment DAO below always come from SqlDelight,
    // matching the local RFI getters.
    override fun getRemoteRfiDao(): RemoteModelDao<RemoteRfi, UUID?> {
      return getSqlDelightDbModule().getDaosProvider().getRemoteRfiDao()
    }

    override fun getRemoteRfiAttachmentDao(): RemoteModelDao<RemoteRfiAttachment, UUID?> {
      return getSqlDelightDbModule().getDaosProvider().getRemoteRfiAttachmentDao()
    }
  }

  /**
   * Supplies the module for the non-migrated branch of every flagged getter and the module behind
   * getDatabase. It is called again on each use, with no caching in this class.
   */
  abstract fun getFalkonDbModule(): FalkonDatabaseModule

  /**
   * Supplies the module for the migrated branch of every flagged getter and for every getter that
   * skips the flag check.
   */
  abstract fun getSqlDelightDbModule(): SqlDelightDatabaseModule

  /**
   * Decides, for one table, whether its DAO is taken from SqlDelight (true) or Falkon (false). It
   * is asked again on every DAO request, so whatever it answers at call time decides the backend
   * for that call.
   */
  abstract fun isDaoMigrated(table: TableName): Boolean
}
