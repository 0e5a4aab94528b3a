/*
 * Declares, as read-only properties, the DAOs for the app's local and remote models, so callers
 * reach every listed data-access object through one provider instance. Most local DAOs sit next to
 * their remote counterparts. The remote ones fall into groups: generic RemoteModelDao keyed by
 * UUID, or by Long for users; PlanExportRelatedRemoteModelDao for markup and hyperlinks;
 * FormExportRelatedRemoteModelDao for form content; and four dedicated remote DAO types. The
 * interface holds no state and imposes no call order, and an implementing class decides how each
 * instance is created.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTagDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTaggingDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteTableMonitorDao
import net.cydalio.db.daos.remoteDaos.RemoteTaskUserDao
import net.cydalio.models.FormNotification
import net.cydalio.models.TaskNotification
import net.cydalio.models.remoteModels.RemoteAttachment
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

/** Huh, apparently we have a *lot* of different daos  */
interface FalkonDaosProvider {

    /**
     * Sheet cache info, the file-cache DAOs and the sync bookkeeping DAOs below have no remote
     * counterpart declared here.
     */
    val cachedSheetInfoDao: CachedSheetInfoDao

    val fileThatMayBeInCacheDao: FileThatMayBeInCacheDao
    val fileToBeCachedDao: FileToBeCachedDao

    /**
     * Sync timestamps are split between two DAO types, one of which is explicitly
     * non-project-based.
     */
    val lastSyncedAtDao: LastSyncedAtDao
    val nonProjectBasedLastSyncedAtDao: NonProjectBasedLastSyncedAtDao
    val projectToBeRemovedFromDeviceDao: ProjectToBeRemovedFromDeviceDao

    /**
     * The matching remote DAO, remoteUserDao, is declared much further down.
     */
    val userDao: UserDao
    val statusDao: StatusDao

    /**
     * Teams and projects pair with remoteTeamDao and remoteProjectDao further down, while
     * syncableProjectDao and projectUserDao have no remote DAO here.
     */
    val teamDao: TeamDao
    val projectDao: ProjectDao
    val syncableProjectDao: SyncableProjectDao
    val projectUserDao: ProjectUserDao

    val folderDao: FolderDao
    val reportTemplateDao: ReportTemplateDao
    /**
     * Report template notifications have their own DAO type, unlike form and task notifications,
     * which share the generic NotificationDao below.
     */
    val reportTemplateNotificationDao: ReportTemplateNotificationDao

    /**
     * Remote DAOs of this shape take the remote model type and a UUID key type, and most remote
     * models below use the same RemoteModelDao form.
     */
    val remoteReportTemplateDao: RemoteModelDao<RemoteReportTemplate, UUID>

    val taskDao: TaskDao
    val remoteTaskDao: RemoteModelDao<RemoteTask, UUID>
    val taskUserDao: TaskUserDao
    /**
     * Task users use a dedicated RemoteTaskUserDao type rather than the generic RemoteModelDao.
     */
    val remoteTaskUserDao: RemoteTaskUserDao
    val taskCheckItemDao: TaskCheckItemDao
    val remoteTaskCheckItemDao: RemoteModelDao<RemoteTaskCheckItem, UUID>
    val taskRelationDao: TaskRelationDao
    val remoteTaskRelationDao: RemoteModelDao<RemoteTaskRelation, UUID>
    /**
     * Template checklists and check items are local only, with no remote DAO declared.
     */
    val templateCheckItemDao: TemplateCheckItemDao
    val templateChecklistDao: TemplateChecklistDao

    val sheetDao: SheetDao
    val remoteSheetDao: RemoteModelDao<RemoteSheet, UUID>
    val sheetUploadDao: SheetUploadDao
    val remoteSheetUploadDao: RemoteModelDao<RemoteSheetUpload, UUID>
    val fileToBeUploadedDao: FileToBeUploadedDao
    val bubbleDao: BubbleDao
    val remoteBubbleDao: RemoteModelDao<RemoteBubble, UUID>
    val bubbleMarkupDao: BubbleMarkupDao
    val remoteBubbleMarkupDao: RemoteModelDao<RemoteBubbleMarkup, UUID>
    /**
     * This block's remote markup and hyperlink DAOs use PlanExportRelatedRemoteModelDao instead of
     * RemoteModelDao, still keyed by UUID, and no local markup DAO is declared.
     */
    val remoteMarkupDao: PlanExportRelatedRemoteModelDao<RemoteMarkup, UUID>
    val planViewHistoryDao: PlanViewHistoryDao
    val attachmentDao: AttachmentDao
    val remoteAttachmentDao: RemoteModelDao<RemoteAttachment, UUID>
    val attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao
    val remoteAttachmentMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAttachmentMultiHyperlink, UUID>
    val multiHyperlinkDao: MultiHyperlinkDao
    val remoteMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteMultiHyperlink, UUID>
    /**
     * One local hyperlinkDao stands beside two remote DAOs, one for automatic hyperlinks and one
     * for ordinary ones.
     */
    val hyperlinkDao: HyperlinkDao
    val remoteAutomaticHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAutomaticHyperlink, UUID>
    val remoteHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteHyperlink, UUID>
    val planSearchHistoryDao: PlanSearchHistoryDao

    val floorplanDao: FloorplanDao
    val remoteFloorplanDao: RemoteModelDao<RemoteFloorplan, UUID>
    /**
     * The form template DAOs are local only.
     */
    val formTemplateFormStatusDao: FormTemplateFormStatusDao
    val formTemplateSectionDao: FormTemplateSectionDao
    val formTemplateSectionRecordDao: FormTemplateSectionRecordDao
    val formTemplateSectionRecordInputDao: FormTemplateSectionRecordInputDao
    val formTemplateDao: FormTemplateDao

    val formDao: FormDao
    /**
     * Form-related remote DAOs use FormExportRelatedRemoteModelDao, which takes only the model
     * type, so no key type is chosen here.
     */
    val remoteFormDao: FormExportRelatedRemoteModelDao<RemoteForm>
    val formSectionDao: FormSectionDao
    val remoteFormSectionDao: FormExportRelatedRemoteModelDao<RemoteFormSection>
    val formSectionRecordDao: FormSectionRecordDao
    val remoteFormSectionRecordDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecord>
    val formSectionRecordInputDao: FormSectionRecordInputDao
    val remoteFormSectionRecordInputDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInput>

    val taskFormDao: TaskFormDao
    val remoteTaskFormDao: RemoteModelDao<RemoteTaskForm, UUID>

    /**
     * Form data types have no remote DAO, whereas their values pair with
     * remoteFormDataTypeValueDao below.
     */
    val formDataTypeDao: FormDataTypeDao
    val formDataTypeValueDao: FormDataTypeValueDao

    val remoteFormDataTypeValueDao: FormExportRelatedRemoteModelDao<RemoteFormDataTypeValue>

    val remoteFormSectionRecordValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordValue>
    val formSectionRecordValueDao: FormSectionRecordValueDao
    val formSectionRecordInputValueDao: FormSectionRecordInputValueDao
    val remoteFormSectionRecordInputValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInputValue>
    val remoteTeamDao: RemoteModelDao<RemoteTeam, UUID>
    val remoteProjectDao: RemoteModelDao<RemoteProject, UUID>

    val userNotificationDao: UserNotificationDao
    val remoteUserNotificationDao: RemoteModelDao<RemoteUserNotification, UUID>

    /**
     * Entity tags and taggings each pair with a dedicated remote DAO type rather than the generic
     * RemoteModelDao.
     */
    val entityTagDao: EntityTagDao
    val remoteEntityTagDao: RemoteEntityTagDao

    /**
     * BIM models and their versions are local only.
     */
    val bimDao: BimDao
    val bimVersionDao: BimVersionDao

    val entityTaggingDao: EntityTaggingDao
    val remoteEntityTaggingDao: RemoteEntityTaggingDao

    /**
     * This is the only remote DAO here keyed by Long instead of UUID.
     */
    val remoteUserDao: RemoteModelDao<RemoteUser, Long>

    val deviceUserDao: DeviceUserDao

    /**
     * Form and task notifications share one generic NotificationDao type, parameterized by the
     * notification model.
     */
    val formNotificationDao: NotificationDao<FormNotification>
    val taskNotificationDao: NotificationDao<TaskNotification>

    val remoteFolderDao: RemoteModelDao<RemoteFolder, UUID>

    /**
     * Weather conditions are local only, while signatures pair with a generic remote DAO.
     */
    val weatherConditionDao: WeatherConditionDao
    val remoteSignatureDao: RemoteModelDao<RemoteSignature, UUID>
    val signatureDao: SignatureDao

    val locationDao: LocationDao
    val remoteLocationDao: RemoteModelDao<RemoteLocation, UUID>

    /**
     * This remote DAO has no local counterpart declared in this interface.
     */
    val remoteTableMonitorDao: RemoteTableMonitorDao
}
