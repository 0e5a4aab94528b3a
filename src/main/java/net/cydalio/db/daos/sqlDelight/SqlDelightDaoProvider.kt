/*
 * Declares one object that hands out each data-access object of the database layer as a read-only
 * property, covering local model DAOs and their remote-model counterparts. Callers reach any DAO
 * through a single reference instead of building it themselves. The interface holds no state and
 * sets no call order of its own. Each member is a val getter, so an implementation may build a DAO
 * when the provider is created or on first read. The markup DAO factory in this package leans on
 * that: it reads userDao from its provider at each user lookup, not when it builds the markup DAO.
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
 * Every member is an abstract val, so each implementing class must override all of them. Adding a
 * property here stops every implementation from compiling until it supplies one. Removing or
 * renaming a property breaks each caller that reads it.
 */
interface SqlDelightDaoProvider {
    val attachmentDao: AttachmentDao
    val attachmentMarkupDao: AttachmentMarkupDao
    val attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao
    val automaticHyperlinkDao: AutomaticHyperlinkDao
    val bimDao: BimDao
    val bimVersionDao: BimVersionDao
    val bubbleDao: BubbleDao
    val bubbleMarkupDao: BubbleMarkupDao
    val cachedSheetInfoDao: CachedSheetInfoDao
    val deviceUserDao: DeviceUserDao
    val entityTagDao: EntityTagDao
    val entityTaggingDao: EntityTaggingDao
    val fileThatMayBeInCacheDao: FileThatMayBeInCacheDao
    val fileToBeCachedDao: FileToBeCachedDao
    val fileToBeUploadedDao: FileToBeUploadedDao
    val floorplanDao: FloorplanDao
    val folderDao: FolderDao
    val formDao: FormDao
    val formDataTypeDao: FormDataTypeDao
    val formDataTypeValueDao: FormDataTypeValueDao
    /**
     * Form and task notifications share the generic NotificationDao interface, with the model type
     * as its argument. taskNotificationDao further down is the NotificationDao<TaskNotification>
     * counterpart of this one. Code that handles both kinds can therefore be written once against
     * NotificationDao<T>.
     */
    val formNotificationDao: NotificationDao<FormNotification>
    val formSectionDao: FormSectionDao
    val formSectionRecordDao: FormSectionRecordDao
    val formSectionRecordInputDao: FormSectionRecordInputDao
    val formSectionRecordInputValueDao: FormSectionRecordInputValueDao
    val formSectionRecordValueDao: FormSectionRecordValueDao
    val formTemplateDao: FormTemplateDao
    val formTemplateFormStatusDao: FormTemplateFormStatusDao
    val formTemplateSectionDao: FormTemplateSectionDao
    val formTemplateSectionRecordDao: FormTemplateSectionRecordDao
    val formTemplateSectionRecordInputDao: FormTemplateSectionRecordInputDao
    val hyperlinkDao: HyperlinkDao
    val lastSyncedAtDao: LastSyncedAtDao
    val locationDao: LocationDao
    /**
     * The remote counterpart is named remoteMarkupsDao, in the plural. A search for the singular
     * name does not find it.
     */
    val markupDao: MarkupDao
    val multiHyperlinkDao: MultiHyperlinkDao
    val nonProjectBasedLastSyncedAtDao: NonProjectBasedLastSyncedAtDao
    val planSearchHistoryDao: PlanSearchHistoryDao
    val planTextDao: PlanTextDao
    val planViewHistoryDao: PlanViewHistoryDao
    val pmGroupDao: PmGroupDao
    val projectDao: ProjectDao
    val projectToBeRemovedFromDeviceDao: ProjectToBeRemovedFromDeviceDao
    val projectUserDao: ProjectUserDao
    /**
     * Remote DAOs typed as RemoteModelDao take the model type first and the key type second. Most
     * are keyed by UUID. The exceptions are remoteUserDao, keyed by Long, and
     * remoteBelmeTiaCodesDao, keyed by BelmeTia.Key. Lookups must pass a key of the matching type,
     * or they do not compile.
     */
    val remoteAttachmentDao: RemoteModelDao<RemoteAttachment, UUID>
    val remoteAttachmentMarkupDao: RemoteModelDao<RemoteAttachmentMarkup, UUID>
    /**
     * PlanExportRelatedRemoteModelDao takes a key type argument just as RemoteModelDao does.
     * TaskExportRelatedRemoteModelDao and FormExportRelatedRemoteModelDao take only the model
     * type, so no key type is chosen for them here.
     */
    val remoteAttachmentMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAttachmentMultiHyperlink, UUID>
    val remoteAutomaticHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAutomaticHyperlink, UUID>
    /**
     * Bubble, bubble markup, task, task check item, task form, task relation and task attribute
     * remote DAOs all use TaskExportRelatedRemoteModelDao. They can be handled together through
     * that one type.
     */
    val remoteBubbleDao: TaskExportRelatedRemoteModelDao<RemoteBubble>
    val remoteBubbleMarkupDao: TaskExportRelatedRemoteModelDao<RemoteBubbleMarkup>
    /**
     * These two have dedicated interfaces with no type arguments, as do remoteTablesMonitorDao and
     * remoteTaskUserDao. Their methods come from those interfaces, not from the generic remote DAO
     * types used elsewhere in this list.
     */
    val remoteEntityTagDao: RemoteEntityTagDao
    val remoteEntityTaggingDao: RemoteEntityTaggingDao
    val remoteFloorplanDao: RemoteModelDao<RemoteFloorplan, UUID>
    val remoteFolderDao: RemoteModelDao<RemoteFolder, UUID>
    /**
     * Form, form data type value and the form section record chain share
     * FormExportRelatedRemoteModelDao. The same holds for remoteFillablePdfFormAttachmentDao
     * further down.
     */
    val remoteFormDao: FormExportRelatedRemoteModelDao<RemoteForm>
    val remoteFormDataTypeValueDao: FormExportRelatedRemoteModelDao<RemoteFormDataTypeValue>
    val remoteFormSectionDao: FormExportRelatedRemoteModelDao<RemoteFormSection>
    val remoteFormSectionRecordDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecord>
    val remoteFormSectionRecordInputDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInput>
    val remoteFormSectionRecordInputValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInputValue>
    val remoteFormSectionRecordValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordValue>
    val remoteHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteHyperlink, UUID>
    val remoteLocationDao: RemoteModelDao<RemoteLocation, UUID>
    /**
     * The plural name stands as declared. The same applies to remoteSheetsDao, whose local
     * counterpart is sheetDao.
     */
    val remoteMarkupsDao: PlanExportRelatedRemoteModelDao<RemoteMarkup, UUID>
    val remoteMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteMultiHyperlink, UUID>
    val remoteProjectDao: RemoteModelDao<RemoteProject, UUID>
    val remoteReportTemplateDao: RemoteModelDao<RemoteReportTemplate, UUID>
    val remoteRfiAttachmentDao: RemoteModelDao<RemoteRfiAttachment, UUID>
    val remoteRfiDao: RemoteModelDao<RemoteRfi, UUID>
    val remoteSheetUploadDao: RemoteModelDao<RemoteSheetUpload, UUID>
    val remoteSheetsDao: RemoteModelDao<RemoteSheet, UUID>
    val remoteSignatureDao: RemoteModelDao<RemoteSignature, UUID>
    val remoteTablesMonitorDao: RemoteTableMonitorDao
    val remoteTaskCheckItemDao: TaskExportRelatedRemoteModelDao<RemoteTaskCheckItem>
    val remoteTaskDao: TaskExportRelatedRemoteModelDao<RemoteTask>
    val remoteTaskFormDao: TaskExportRelatedRemoteModelDao<RemoteTaskForm>
    val remoteTaskRelationDao: TaskExportRelatedRemoteModelDao<RemoteTaskRelation>
    /**
     * From here on, several members name their types fully qualified instead of importing them.
     * Each still resolves to the same type an import would give. Switching a member between the
     * two styles does not change the contract.
     */
    val taskAttributeDao: net.cydalio.db.daos.TaskAttributeDao
    val taskTypeAttributeDao: net.cydalio.db.daos.TaskTypeAttributeDao
    val taskTypeDao: net.cydalio.db.daos.TaskTypeDao
    val specSectionDao: net.cydalio.db.daos.SpecSectionDao
    val submittalWatcherDao: net.cydalio.db.daos.SubmittalWatcherDao
    val formTemplatePermissionDao: net.cydalio.db.daos.FormTemplatePermissionDao
    val submittalAttachmentDao: net.cydalio.db.daos.SubmittalAttachmentDao
    val formSectionRecordInputValueMarkupDao: net.cydalio.db.daos.FormSectionRecordInputValueMarkupDao
    val rfiAttachmentMarkupDao: net.cydalio.db.daos.RfiAttachmentMarkupDao
    val submittalActionDao: net.cydalio.db.daos.SubmittalActionDao
    val markupSymbolDao: net.cydalio.db.daos.MarkupSymbolDao
    val markupSymbolCategoryDao: net.cydalio.db.daos.MarkupSymbolCategoryDao
    /**
     * The property name has "Symbol" in the singular, but its type is
     * MarkupSymbolCategorySymbolsDao. A search for the type has to use the plural.
     */
    val markupSymbolCategorySymbolDao: net.cydalio.db.daos.MarkupSymbolCategorySymbolsDao
    /**
     * The remote counterpart is remoteBelmeTiaCodesDao. It is the only RemoteModelDao here keyed
     * by neither UUID nor Long.
     */
    val belmeTiaCodesDao: net.cydalio.db.daos.BelmeTiaCodesDao
    val rfiPlanDao: net.cydalio.db.daos.RfiPlanDao
    /**
     * This and the following remote members keep UUID keys, except remoteBelmeTiaCodesDao. Their
     * type arguments are written out in full, so changing a model's package means editing them
     * here.
     */
    val remoteSpecSectionDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteSpecSection, java.util.UUID>
    val remoteAttachmentMultiHyperlinkMarkupDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup, java.util.UUID>
    val remoteFillablePdfFormAttachmentDao: net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao<net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment>
    val remoteRfiAttachmentMarkupDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup, java.util.UUID>
    val submittalDao: net.cydalio.db.daos.SubmittalDao
    /**
     * The type name starts with "Attachments", in the plural, while the property name and its
     * remote counterpart, remoteAttachmentMultiHyperlinkMarkupDao, use the singular.
     */
    val attachmentMultiHyperlinkMarkupDao: net.cydalio.db.daos.AttachmentsMultiHyperlinkMarkupDao
    /**
     * BelmeTia.Key is nested in the local model class, not in the remote model. A remote lookup
     * therefore builds its key from the local model's type.
     */
    val remoteBelmeTiaCodesDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteBelmeTia, net.cydalio.models.BelmeTia.Key>
    val remoteFormSectionRecordInputValueMarkupDao: net.cydalio.db.daos.remoteDaos.RemoteModelDao<net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup, java.util.UUID>
    val taskFiltersDao: net.cydalio.db.daos.TaskFiltersDao
    /**
     * remoteTaskAttributeDao joins the other task remote DAOs under
     * TaskExportRelatedRemoteModelDao. Its local side, taskAttributeDao, has its own interface.
     */
    val remoteTaskAttributeDao: TaskExportRelatedRemoteModelDao<net.cydalio.models.remoteModels.RemoteTaskAttribute>
    /**
     * RemoteTaskUserDao is a dedicated interface, unlike most remote DAOs, which are reached
     * through a generic type.
     */
    val remoteTaskUserDao: RemoteTaskUserDao
    val remoteTeamDao: RemoteModelDao<RemoteTeam, UUID>
    /**
     * Users are the only remote model keyed by Long. That matches the Long id that the markup DAO
     * factory's callback passes to userDao.findById.
     */
    val remoteUserDao: RemoteModelDao<RemoteUser, Long>
    val remoteUserNotificationDao: RemoteModelDao<RemoteUserNotification, UUID>
    val reportTemplateDao: ReportTemplateDao
    val reportTemplateNotificationDao: ReportTemplateNotificationDao
    val rfiAttachmentDao: RfiAttachmentDao
    val rfiDao: RfiDao
    val rfiRelationDao: RfiRelationDao
    val rfiTaskDao: RfiTaskDao
    val rfiWatcherDao: RfiWatcherDao
    val sheetDao: SheetDao
    val sheetUploadDao: SheetUploadDao
    val signatureDao: SignatureDao
    val statusDao: StatusDao
    val syncableProjectDao: SyncableProjectDao
    val taskCheckItemDao: TaskCheckItemDao
    val taskDao: TaskDao
    val taskFormDao: TaskFormDao
    /**
     * This is the task counterpart of formNotificationDao. Both are typed by the same generic
     * NotificationDao.
     */
    val taskNotificationDao: NotificationDao<TaskNotification>
    val taskRelationDao: TaskRelationDao
    val taskUserDao: TaskUserDao
    val teamDao: TeamDao
    val templateCheckItemDao: TemplateCheckItemDao
    val templateChecklistDao: TemplateChecklistDao
    /**
     * The markup DAO factory's callback reads this property from its provider on each findUserById
     * call. It must be readable by the time a markup lookup resolves a user, though not when the
     * markup DAO is built. If it returns null for an id, the callback passes that null on as the
     * User? result.
     */
    val userDao: UserDao
    val userNotificationDao: UserNotificationDao
    /**
     * This is the last member. A new property can go anywhere in the list, because Kotlin matches
     * overrides by name, not by position.
     */
    val weatherConditionDao: WeatherConditionDao
}
