/*
 * Gathers in one interface a read-only handle for each listed table type, so that code holding a
 * single provider can reach any of these tables without each table being passed in separately. The
 * properties fall into two groups. The first uses table types from this package, which need no
 * import. The second uses types from the remoteTables subpackage, which are the only imports here.
 * The interface holds no state and requires no call order, and each implementing class decides how
 * and when the table objects are created.
 */
package net.cydalio.db.tables

import net.cydalio.db.tables.remoteTables.RemoteAttachmentMarkupsTable
import net.cydalio.db.tables.remoteTables.RemoteAttachmentMultiHyperlinkMarkupsTable
import net.cydalio.db.tables.remoteTables.RemoteAttachmentMultiHyperlinksTable
import net.cydalio.db.tables.remoteTables.RemoteAttachmentsTable
import net.cydalio.db.tables.remoteTables.RemoteAutomaticHyperlinksTable
import net.cydalio.db.tables.remoteTables.RemoteBubbleMarkupsTable
import net.cydalio.db.tables.remoteTables.RemoteBubblesTable
import net.cydalio.db.tables.remoteTables.RemoteEntityTaggingsTable
import net.cydalio.db.tables.remoteTables.RemoteEntityTagsTable
import net.cydalio.db.tables.remoteTables.RemoteFillablePdfFormAttachmentsTable
import net.cydalio.db.tables.remoteTables.RemoteFloorplansTable
import net.cydalio.db.tables.remoteTables.RemoteFoldersTable
import net.cydalio.db.tables.remoteTables.RemoteFormDataTypeValuesTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordInputValuesTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordInputsTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordValueInputMarkupsTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordValuesTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordsTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionsTable
import net.cydalio.db.tables.remoteTables.RemoteFormsTable
import net.cydalio.db.tables.remoteTables.RemoteBelmeTiaCodesTable
import net.cydalio.db.tables.remoteTables.RemoteHyperlinksTable
import net.cydalio.db.tables.remoteTables.RemoteLocationsTable
import net.cydalio.db.tables.remoteTables.RemoteMarkupsTable
import net.cydalio.db.tables.remoteTables.RemoteMultiHyperlinksTable
import net.cydalio.db.tables.remoteTables.RemoteProjectsTable
import net.cydalio.db.tables.remoteTables.RemoteReportTemplatesTable
import net.cydalio.db.tables.remoteTables.RemoteRfiAttachmentMarkupsTable
import net.cydalio.db.tables.remoteTables.RemoteRfiAttachmentsTable
import net.cydalio.db.tables.remoteTables.RemoteRfisTable
import net.cydalio.db.tables.remoteTables.RemoteSheetUploadsTable
import net.cydalio.db.tables.remoteTables.RemoteSheetsTable
import net.cydalio.db.tables.remoteTables.RemoteSignaturesTable
import net.cydalio.db.tables.remoteTables.RemoteSpecSectionTable
import net.cydalio.db.tables.remoteTables.RemoteTablesMonitorTable
import net.cydalio.db.tables.remoteTables.RemoteTaskAttributesTable
import net.cydalio.db.tables.remoteTables.RemoteTaskCheckItemsTable
import net.cydalio.db.tables.remoteTables.RemoteTaskFormsTable
import net.cydalio.db.tables.remoteTables.RemoteTaskRelationsTable
import net.cydalio.db.tables.remoteTables.RemoteTaskUsersTable
import net.cydalio.db.tables.remoteTables.RemoteTasksTable
import net.cydalio.db.tables.remoteTables.RemoteTeamsTable
import net.cydalio.db.tables.remoteTables.RemoteUserNotificationsTable
import net.cydalio.db.tables.remoteTables.RemoteUsersTable

/**
 * Every member is an abstract val with no default getter. Adding a property here therefore means
 * every implementing class must override it before the code compiles, and removing one breaks any
 * caller or override that still names it. The interface declares no backing field, so whether two
 * reads of the same property return the same object is up to the implementation.
 */
interface TablesProvider {
    // Non-remote tables
    val attachmentMarkupTable: AttachmentMarkupTable
    /**
     * This group is ordered roughly alphabetically by property name and does not pair one-to-one
     * with the remote group. For example, bimsTable, deviceUserTable, pmGroupsTable and
     * weatherConditionsTable have no Remote counterpart below.
     */
    val attachmentMultiHyperlinkTable: AttachmentMultiHyperlinkTable
    val attachmentTable: AttachmentTable
    val attachmentsMultiHyperlinkMarkupsTable: AttachmentsMultiHyperlinkMarkupsTable
    val automaticHyperlinkTable: AutomaticHyperlinkTable
    val bimVersionsTable: BimVersionsTable
    val bimsTable: BimsTable
    val bubbleMarkupTable: BubbleMarkupTable
    val bubblesTable: BubblesTable
    val cachedSheetsInfoTable: CachedSheetsInfoTable
    val deviceUserTable: DeviceUserTable
    val entityTaggingsTable: EntityTaggingsTable
    val entityTagsTable: EntityTagsTable
    val fileThatMayBeInCacheTable: FileThatMayBeInCacheTable
    val fileToBeCachedTable: FileToBeCachedTable
    val filesToBeDeletedTable: FilesToBeDeletedTable
    val filesToBeUploadedTable: FilesToBeUploadedTable
    /**
     * The matching remote property further down is remoteFillableFormAttachmentsTable, which drops
     * the Pdf from its name while its type keeps it. A search for fillablePdfFormAttachments will
     * find this line but not that one.
     */
    val fillablePdfFormAttachmentsTable: FillablePdfFormAttachmentsTable
    val fillablePdfFormTemplateAttachmentsTable: FillablePdfFormTemplateAttachmentsTable
    val floorplansTable: FloorplansTable
    val folderTable: FolderTable
    val formDataTypeValuesTable: FormDataTypeValuesTable
    val formDataTypesTable: FormDataTypesTable
    val formNotificationsTable: FormNotificationsTable
    /**
     * The remote counterpart's type puts the words in a different order,
     * RemoteFormSectionRecordValueInputMarkupsTable instead of InputValue. Text searches on one
     * spelling will miss the other.
     */
    val formSectionRecordInputValueMarkupsTable: FormSectionRecordInputValueMarkupsTable
    val formSectionRecordInputValuesTable: FormSectionRecordInputValuesTable
    val formSectionRecordInputsTable: FormSectionRecordInputsTable
    val formSectionRecordValuesTable: FormSectionRecordValuesTable
    val formSectionRecordsTable: FormSectionRecordsTable
    val formSectionsTable: FormSectionsTable
    val formTemplateFormStatusesTable: FormTemplateFormStatusesTable
    val formTemplatePermissionsTable: FormTemplatePermissionsTable
    val formTemplateSectionRecordInputsTable: FormTemplateSectionRecordInputsTable
    val formTemplateSectionRecordsTable: FormTemplateSectionRecordsTable
    val formTemplateSectionsTable: FormTemplateSectionsTable
    val formTemplatesTable: FormTemplatesTable
    val formsTable: FormsTable
    /**
     * This entry breaks the alphabetical order, sitting between formsTable and hyperlinksTable.
     * Its remote counterpart sits in the same spot in the second group, so anyone restoring
     * alphabetical order should move both entries together.
     */
    val belmeTiaCodesTable: BelmeTiaCodesTable
    val hyperlinksTable: HyperlinksTable
    val lastSyncedAtTable: LastSyncedAtTable
    val locationTable: LocationTable
    val markupSymbolCategoriesTable: MarkupSymbolCategoriesTable
    val markupSymbolCategorySymbolsTable: MarkupSymbolCategorySymbolsTable
    val markupSymbolRecentlyUsedTable: MarkupSymbolRecentlyUsedTable
    val markupSymbolsTable: MarkupSymbolsTable
    val markupsTable: MarkupsTable
    val multiHyperlinkTable: MultiHyperlinkTable
    val nonProjectBasedLastSyncedAtTable: NonProjectBasedLastSyncedAtTable
    val planSearchHistoryTable: PlanSearchHistoryTable
    val planTextTable: PlanTextTable
    val planViewHistoryTable: PlanViewHistoryTable
    val pmGroupsTable: PmGroupsTable
    val projectAttachmentSyncInfoTable: ProjectAttachmentSyncInfoTable
    val projectEntitySyncInfoTable: ProjectEntitySyncInfoTable
    val projectUserTable: ProjectUserTable
    val projectsTable: ProjectsTable
    val projectsToBeRemovedFromDeviceTable: ProjectsToBeRemovedFromDeviceTable
    val reportTemplateNotificationsTable: ReportTemplateNotificationsTable
    val reportTemplatesTable: ReportTemplatesTable
    val rfiAttachmentMarkupsTable: RfiAttachmentMarkupsTable
    val rfiAttachmentsTable: RfiAttachmentsTable
    val rfiPlansTable: RfiPlansTable
    val rfiRelationsTable: RfiRelationsTable
    val rfiTasksTable: RfiTasksTable
    val rfiWatchersTable: RfiWatchersTable
    val rfisTable: RfisTable
    val sheetUploadTable: SheetUploadTable
    val sheetsTable: SheetsTable
    val signaturesTable: SignaturesTable
    val specSectionsTable: SpecSectionsTable
    val statusesTable: StatusesTable
    val submittalActionsTable: SubmittalActionsTable
    val submittalAttachmentsTable: SubmittalAttachmentsTable
    val submittalWatchersTable: SubmittalWatchersTable
    val submittalsTable: SubmittalsTable
    val syncableProjectsTable: SyncableProjectsTable
    val taskAttributesTable: TaskAttributesTable
    val taskCategoryFilterTable: TaskCategoryFilterTable
    val taskCheckItemsTable: TaskCheckItemsTable
    /**
     * The property name is singular while its type, TaskFiltersTable, is plural. Look the type up
     * by its own spelling rather than by the property name.
     */
    val taskFilterTable: TaskFiltersTable
    val taskNotificationsTable: TaskNotificationsTable
    val taskRelationsTable: TaskRelationsTable
    val taskTypeAttributesTable: TaskTypeAttributesTable
    val taskTypesTable: TaskTypesTable
    val taskUsersTable: TaskUsersTable
    /**
     * The property says tasksForms while its type and the remote counterpart's type say TaskForms.
     * Searching by the property name will not find the type.
     */
    val tasksFormsTable: TaskFormsTable
    val tasksTable: TasksTable
    val teamTable: TeamTable
    val templateCheckItemsTable: TemplateCheckItemsTable
    val templateChecklistsTable: TemplateChecklistsTable
    val userNotificationsTable: UserNotificationsTable
    val userTable: UserTable
    val weatherConditionsTable: WeatherConditionsTable
    // Remote tables
    val remoteAttachmentMarkupsTable: RemoteAttachmentMarkupsTable
    /**
     * Types in this group come from the remoteTables subpackage. Adding a remote table therefore
     * takes a new import at the top of the file as well as a new property here.
     */
    val remoteAttachmentMultiHyperlinkMarkupsTable: RemoteAttachmentMultiHyperlinkMarkupsTable
    val remoteAttachmentMultiHyperlinksTable: RemoteAttachmentMultiHyperlinksTable
    val remoteAttachmentsTable: RemoteAttachmentsTable
    val remoteAutomaticHyperlinksTable: RemoteAutomaticHyperlinksTable
    val remoteBubbleMarkupsTable: RemoteBubbleMarkupsTable
    val remoteBubblesTable: RemoteBubblesTable
    val remoteEntityTaggingsTable: RemoteEntityTaggingsTable
    val remoteEntityTagsTable: RemoteEntityTagsTable
    /**
     * The property name drops the Pdf that appears in both its type and the local
     * fillablePdfFormAttachmentsTable. Code that pairs local and remote tables by name will not
     * match these two.
     */
    val remoteFillableFormAttachmentsTable: RemoteFillablePdfFormAttachmentsTable
    val remoteFloorplansTable: RemoteFloorplansTable
    val remoteFoldersTable: RemoteFoldersTable
    val remoteFormDataTypeValuesTable: RemoteFormDataTypeValuesTable
    /**
     * The property name reads InputValueMarkup while its type reads ValueInputMarkups. The local
     * type uses the InputValue order, so the type, not the name, is the one that differs.
     */
    val remoteFormSectionRecordInputValueMarkupTable: RemoteFormSectionRecordValueInputMarkupsTable
    val remoteFormSectionRecordInputValuesTable: RemoteFormSectionRecordInputValuesTable
    val remoteFormSectionRecordInputsTable: RemoteFormSectionRecordInputsTable
    val remoteFormSectionRecordValuesTable: RemoteFormSectionRecordValuesTable
    val remoteFormSectionRecordsTable: RemoteFormSectionRecordsTable
    val remoteFormSectionsTable: RemoteFormSectionsTable
    val remoteFormsTable: RemoteFormsTable
    /**
     * This entry sits out of alphabetical order here too, at the same position as
     * belmeTiaCodesTable in the first group.
     */
    val remoteBelmeTiaCodesTable: RemoteBelmeTiaCodesTable
    val remoteHyperlinksTable: RemoteHyperlinksTable
    val remoteLocationsTable: RemoteLocationsTable
    val remoteMarkupsTable: RemoteMarkupsTable
    val remoteMultiHyperlinksTable: RemoteMultiHyperlinksTable
    val remoteProjectsTable: RemoteProjectsTable
    val remoteReportTemplatesTable: RemoteReportTemplatesTable
    val remoteRfiAttachmentMarkupsTable: RemoteRfiAttachmentMarkupsTable
    val remoteRfiAttachmentsTable: RemoteRfiAttachmentsTable
    val remoteRfisTable: RemoteRfisTable
    val remoteSheetUploadsTable: RemoteSheetUploadsTable
    val remoteSheetsTable: RemoteSheetsTable
    val remoteSignaturesTable: RemoteSignaturesTable
    /**
     * This name is singular while the local property is specSectionsTable. The type names,
     * RemoteSpecSectionTable and SpecSectionsTable, differ in the same way.
     */
    val remoteSpecSectionTable: RemoteSpecSectionTable
    /**
     * This entry has no local counterpart in the first group. It is the one remote property whose
     * name does not match a local table.
     */
    val remoteTablesMonitorTable: RemoteTablesMonitorTable
    val remoteTaskAttributesTable: RemoteTaskAttributesTable
    val remoteTaskCheckItemsTable: RemoteTaskCheckItemsTable
    val remoteTaskFormsTable: RemoteTaskFormsTable
    val remoteTaskRelationsTable: RemoteTaskRelationsTable
    val remoteTaskUsersTable: RemoteTaskUsersTable
    val remoteTasksTable: RemoteTasksTable
    /**
     * The remote name is plural while the local property is teamTable with type TeamTable. Code
     * that derives one name from the other has to handle the extra s.
     */
    val remoteTeamsTable: RemoteTeamsTable
    val remoteUserNotificationsTable: RemoteUserNotificationsTable
    /**
     * The same singular and plural split applies here: the local side is userTable with type
     * UserTable, and this side is remoteUsersTable.
     */
    val remoteUsersTable: RemoteUsersTable
}
