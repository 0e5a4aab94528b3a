/*
 * Gathers in one interface the per-model pieces the sync layer needs, so one implementation can
 * hand them out by property. Members come in three shapes. SyncSource pairs a local model with its
 * Remote model type. ProjectDataStore and RegionalDataStore hold one model type with no remote
 * pair. The remaining members are nested Callback types of sync classes. Because the interface has
 * only vals, an implementation decides whether each is built once or on every read.
 */
package app.sync

import sync.EntityTagSync
import sync.EntityTaggingSync
import sync.QrCodeRepository
import sync.MarkupApiDelegate
import sync.ModelSyncer
import sync.MultiHyperlinkApiDelegate
import sync.ProjectDataStore
import sync.ProjectRepository
import sync.RegionalDataStore
import sync.ReportTemplateRepository
import sync.RfiRepository
import sync.SheetUploadSyncer
import sync.SyncSource
import sync.TaskAttributeSyncer
import sync.TaskCheckItemSync
import sync.TaskRelationSyncer
import sync.TaskSync
import sync.TaskUserSync
import sync.UserNotificationDelegate
import sync.UserRemoteDataSource
import sync.AttachmentMultiHyperlinkApiDelegate
import sync.AutomaticHyperlinkApiDelegate

import net.cydalio.models.Attachment
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.Bim
import net.cydalio.models.BimVersion
import net.cydalio.models.Bubble
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.FillablePdfFormTemplateAttachment
import net.cydalio.models.Floorplan
import net.cydalio.models.Folder
import net.cydalio.models.Form
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.FormTemplate
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.FormTemplateSection
import net.cydalio.models.FormTemplateSectionRecord
import net.cydalio.models.FormTemplateSectionRecordInput
import net.cydalio.models.Hyperlink
import net.cydalio.models.Location
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.MarkupSymbolCategorySymbol
import net.cydalio.models.PmGroup
import net.cydalio.models.RfiAttachment
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.RfiPlan
import net.cydalio.models.RfiRelation
import net.cydalio.models.RfiTask
import net.cydalio.models.RfiWatcher
import net.cydalio.models.Sheet
import net.cydalio.models.Signature
import net.cydalio.models.SpecSection
import net.cydalio.models.Status
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction
import net.cydalio.models.SubmittalAttachment
import net.cydalio.models.SubmittalWatcher
import net.cydalio.models.TaskForm
import net.cydalio.models.TaskType
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.Team
import net.cydalio.models.TemplateCheckItem
import net.cydalio.models.TemplateChecklist
import net.cydalio.models.WeatherCondition
import net.cydalio.models.remoteModels.RemoteAttachment
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup
import net.cydalio.models.remoteModels.RemoteBubble
import net.cydalio.models.remoteModels.RemoteBubbleMarkup
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment
import net.cydalio.models.remoteModels.RemoteFloorplan
import net.cydalio.models.remoteModels.RemoteFolder
import net.cydalio.models.remoteModels.RemoteForm
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue
import net.cydalio.models.remoteModels.RemoteFormSection
import net.cydalio.models.remoteModels.RemoteFormSectionRecord
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue
import net.cydalio.models.remoteModels.RemoteHyperlink
import net.cydalio.models.remoteModels.RemoteLocation
import net.cydalio.models.remoteModels.RemoteRfiAttachment
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup
import net.cydalio.models.remoteModels.RemoteSheet
import net.cydalio.models.remoteModels.RemoteSignature
import net.cydalio.models.remoteModels.RemoteSpecSection
import net.cydalio.models.remoteModels.RemoteTaskForm
import net.cydalio.models.remoteModels.RemoteTeam

interface ModelRegistry {
    /**
     * The nineteen callback members each have a different type, so an implementation cannot hand
     * one in place of another; judge each by its type, which names the single class that takes it.
     */
    val attachmentFactory: UserRemoteDataSource.Callback
    /**
     * Each SyncSource member pairs a local model with the remote model of the same stem, as Team
     * with RemoteTeam here; these are the only models in this interface that have a Remote type.
     */
    val teamMapper: SyncSource<Team, RemoteTeam>
    val attachmentMapper: SyncSource<Attachment, RemoteAttachment>
    val attachmentMarkupMapper: SyncSource<AttachmentMarkup, RemoteAttachmentMarkup>
    val rfiAttachmentMarkupMapper: SyncSource<RfiAttachmentMarkup, RemoteRfiAttachmentMarkup>
    val rfiAttachmentMapper: SyncSource<RfiAttachment, RemoteRfiAttachment>
    val bubbleMarkupMapper: SyncSource<BubbleMarkup, RemoteBubbleMarkup>
    val bubbleMapper: SyncSource<Bubble, RemoteBubble>
    val folderMapper: SyncSource<Folder, RemoteFolder>
    val floorplanMapper: SyncSource<Floorplan, RemoteFloorplan>
    val hyperlinkMapper: SyncSource<Hyperlink, RemoteHyperlink>
    val locationMapper: SyncSource<Location, RemoteLocation>
    val sheetMapper: SyncSource<Sheet, RemoteSheet>
    val signatureMapper: SyncSource<Signature, RemoteSignature>
    val taskFormMapper: SyncSource<TaskForm, RemoteTaskForm>
    /**
     * Typed SheetUploadSyncer.SheetUploadCallback, so only that class's callback slot can take it.
     */
    val pmGroupFactory: SheetUploadSyncer.SheetUploadCallback
    val attachmentMultiHyperlinkMarkupMapper: SyncSource<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>
    val fillablePdfFormAttachmentMapper: SyncSource<FillablePdfFormAttachment, RemoteFillablePdfFormAttachment>
    /**
     * The form template side, from this attachment store through formTemplateFormStatusDao, is
     * held only as ProjectDataStore members with no Remote pair. The filled-in form side from
     * formMapper down has SyncSource pairs, apart from formDataTypeDao.
     */
    val fillablePdfFormTemplateAttachmentDao: ProjectDataStore<FillablePdfFormTemplateAttachment>
    val formTemplateDao: ProjectDataStore<FormTemplate>
    val formTemplateSectionDao: ProjectDataStore<FormTemplateSection>
    val formTemplateSectionRecordDao: ProjectDataStore<FormTemplateSectionRecord>
    val formTemplateSectionRecordInputDao: ProjectDataStore<FormTemplateSectionRecordInput>
    val formTemplateFormStatusDao: ProjectDataStore<FormTemplateFormStatus>
    val formMapper: SyncSource<Form, RemoteForm>
    /**
     * FormDataType is the one form model after formMapper held as a plain store, while its values
     * in formDataTypeValueMapper do have a Remote pair.
     */
    val formDataTypeDao: ProjectDataStore<FormDataType>
    val formDataTypeValueMapper: SyncSource<FormDataTypeValue, RemoteFormDataTypeValue>
    val formSectionMapper: SyncSource<FormSection, RemoteFormSection>
    val formSectionRecordMapper: SyncSource<FormSectionRecord, RemoteFormSectionRecord>
    val formSectionRecordInputMapper: SyncSource<FormSectionRecordInput, RemoteFormSectionRecordInput>
    val formSectionRecordInputValueMarkupMapper: SyncSource<FormSectionRecordInputValueMarkup, RemoteFormSectionRecordInputValueMarkup>
    val formSectionRecordValueMapper: SyncSource<FormSectionRecordValue, RemoteFormSectionRecordValue>
    val formSectionRecordInputValueMapper: SyncSource<FormSectionRecordInputValue, RemoteFormSectionRecordInputValue>
    /**
     * RFI, PM group, submittal and BIM models, down to rfiPlanDao, are plain project stores; RFI
     * attachments and their markups are the only RFI pieces with Remote pairs, above.
     */
    val rfiTaskDao: ProjectDataStore<RfiTask>
    val rfiRelationDao: ProjectDataStore<RfiRelation>
    val pmGroupDao: ProjectDataStore<PmGroup>
    val submittalDao: ProjectDataStore<Submittal>
    val submittalActionDao: ProjectDataStore<SubmittalAction>
    val submittalAttachmentDao: ProjectDataStore<SubmittalAttachment>
    val submittalWatcherDao: ProjectDataStore<SubmittalWatcher>
    val bimDao: ProjectDataStore<Bim>
    val bimVersionDao: ProjectDataStore<BimVersion>
    val rfiWatcherDao: ProjectDataStore<RfiWatcher>
    val rfiPlanDao: ProjectDataStore<RfiPlan>
    /**
     * The seventeen members from here to modelSyncerFactory are callbacks for delegates,
     * repositories and syncers of the sync package, one member per callback type.
     */
    val entityTaggingFactory: UserNotificationDelegate.UserNotificationCallback
    val factoryForSyncTasks: EntityTaggingSync.Callback
    val entityTagFactory: EntityTagSync.Callback
    val bimVersionFactory: TaskSync.TaskSyncCallback
    val taskTypeFactory: TaskUserSync.TaskUserSyncCallback
    val sheetFactory: TaskRelationSyncer.TaskRelationCallback
    val workflowFactory: TaskCheckItemSync.TaskCheckItemSyncCallback
    /**
     * formFactory, formFactoryForRfi and formFactory2 share a stem but take three different
     * callback types, for AttachmentMultiHyperlinkApiDelegate, MultiHyperlinkApiDelegate and
     * TaskAttributeSyncer; type checks keep each to its own slot.
     */
    val formFactory: AttachmentMultiHyperlinkApiDelegate.AttachmentMultiHyperlinkCallback
    val entityFactory: MarkupApiDelegate.Callback
    val sheetInfoFactory: AutomaticHyperlinkApiDelegate.AutomaticHyperlinkCallback
    val rfiRelationFactory: ReportTemplateRepository.Callback
    val formFactoryForRfi: MultiHyperlinkApiDelegate.Callback
    val formFactory2: TaskAttributeSyncer.TaskAttributeCallback
    val specFactory: RfiRepository.Callback
    val formSectionRecordInputFactory: ProjectRepository.Callback
    val attachmentMarkupFactory: QrCodeRepository.Callback
    val modelSyncerFactory: ModelSyncer.Callback
    /**
     * Template checklists, check items, statuses and weather conditions are project stores with no
     * Remote pair.
     */
    val templateCheckItemDao: ProjectDataStore<TemplateCheckItem>
    val templateChecklistDao: ProjectDataStore<TemplateChecklist>
    val statusDao: ProjectDataStore<Status>
    val weatherConditionDao: ProjectDataStore<WeatherCondition>
    /**
     * specSectionMapper is the last SyncSource member, so spec sections carry a Remote type while
     * the checklists above do not.
     */
    val specSectionMapper: SyncSource<SpecSection, RemoteSpecSection>
    /**
     * The three markup symbol members are the only RegionalDataStore members; every other
     * single-type store here is a ProjectDataStore.
     */
    val markupSymbolDao: RegionalDataStore<MarkupSymbol>
    val markupSymbolCategorySymbolDao: RegionalDataStore<MarkupSymbolCategorySymbol>
    val markupSymbolCategoryDao: RegionalDataStore<MarkupSymbolCategory>
    /**
     * Task types and their attributes close the list as project stores; taskTypeFactory above is a
     * TaskUserSync callback, not a store.
     */
    val taskTypeDao: ProjectDataStore<TaskType>
    val taskTypeAttributeDao: ProjectDataStore<TaskTypeAttribute>
}
