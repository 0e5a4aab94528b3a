/*
 * Exposes the program's table objects through one interface of read-only properties, pairing many
 * local tables with Remote-named counterparts. Nothing is imported here, so every unqualified type
 * must be declared in net.cydalio.db.tables.sqlDelight itself. The fully qualified types come from
 * net.cydalio.db.tables or net.cydalio.db.tables.remoteTables. How each instance is built, and
 * whether one instance is returned on every read, is left to whatever implements the interface.
 */
package net.cydalio.db.tables.sqlDelight

/**
 * An implementer has to supply every property below. Because each is a val, none can be reassigned
 * through this interface, though an implementation may still compute a getter on each read.
 */
interface SqlDelightTablesProvider {
    val templateCheckItemsTable: TemplateCheckItemsTable
    val templateChecklistsTable: TemplateChecklistsTable
    val taskCheckItemsTable: TaskCheckItemsTable
    val taskUsersTable: TaskUsersTable
    val taskRelationsTable: TaskRelationsTable
    val taskNotificationsTable: TaskNotificationsTable
    val tasksTable: TasksTable
    val sheetUploadTable: SheetUploadTable
    val formsTable: FormsTable
    val projectsTable: ProjectsTable
    val floorplansTable: FloorplansTable
    val pmGroupsTable: PmGroupsTable
    /**
     * Declared as its own type, distinct from nonProjectBasedLastSyncedAtTable further down; each
     * has its own property.
     */
    val lastSyncedAtTable: LastSyncedAtTable
    val sheetsTable: SheetsTable
    val rfisTable: RfisTable
    val rfiRelationsTable: RfiRelationsTable
    val rfiTasksTable: RfiTasksTable
    val teamTable: TeamTable
    val bimsTable: BimsTable
    val bimVersionsTable: BimVersionsTable
    val formSectionsTable: FormSectionsTable
    val formSectionRecordsTable: FormSectionRecordsTable
    val formSectionRecordInputsTable: FormSectionRecordInputsTable
    val remoteSheetsTable: RemoteSheetsTable
    val remoteSheetUploadsTable: RemoteSheetUploadsTable
    val markupsTable: MarkupsTable
    val bubblesTable: BubblesTable
    val remoteMarkupsTable: RemoteMarkupsTable
    val remoteBubblesTable: RemoteBubblesTable
    val remoteBubbleMarkupsTable: RemoteBubbleMarkupsTable
    val remoteAttachmentMarkupsTable: RemoteAttachmentMarkupsTable
    val bubbleMarkupTable: BubbleMarkupTable
    val attachmentMarkupTable: AttachmentMarkupTable
    val remoteProjectsTable: RemoteProjectsTable
    val projectUserTable: ProjectUserTable
    val remoteUsersTable: RemoteUsersTable
    val userTable: UserTable

    /**
     * The property is named tasksFormsTable while its type is TaskFormsTable, so a search for
     * either name alone misses the other.
     */
    val tasksFormsTable: TaskFormsTable

    val syncableProjectsTable: SyncableProjectsTable

    val remoteTeamsTable: RemoteTeamsTable

    val formTemplatesTable: FormTemplatesTable
    val formTemplateSectionsTable: FormTemplateSectionsTable

    val formSectionRecordValuesTable: FormSectionRecordValuesTable

    val remoteFormSectionRecordInputsTable: RemoteFormSectionRecordInputsTable
    val remoteFormSectionRecordInputValuesTable: RemoteFormSectionRecordInputValuesTable
    val formSectionRecordInputValuesTable: FormSectionRecordInputValuesTable
    val formTemplateSectionRecordInputsTable: FormTemplateSectionRecordInputsTable

    val formTemplateSectionRecordsTable: FormTemplateSectionRecordsTable

    val formDataTypeValuesTable: FormDataTypeValuesTable
    val remoteFormDataTypeValuesTable: RemoteFormDataTypeValuesTable

    val remoteTaskUsersTable: RemoteTaskUsersTable

    val remoteTaskRelationsTable: RemoteTaskRelationsTable

    val remoteTaskCheckItemsTable: RemoteTaskCheckItemsTable
    /**
     * From here through remoteTaskAttributesTable the types live outside this package and are
     * therefore written fully qualified. Those under remoteTables are separate from the
     * unqualified Remote types declared in this package.
     */
    val taskFiltersTable: net.cydalio.db.tables.TaskFiltersTable
    val taskCategoryFilterTable: net.cydalio.db.tables.TaskCategoryFilterTable
    val taskAttributesTable: net.cydalio.db.tables.TaskAttributesTable
    val taskTypeAttributesTable: net.cydalio.db.tables.TaskTypeAttributesTable
    val taskTypesTable: net.cydalio.db.tables.TaskTypesTable
    val specSectionsTable: net.cydalio.db.tables.SpecSectionsTable
    val submittalWatchersTable: net.cydalio.db.tables.SubmittalWatchersTable
    val formTemplatePermissionsTable: net.cydalio.db.tables.FormTemplatePermissionsTable
    val submittalAttachmentsTable: net.cydalio.db.tables.SubmittalAttachmentsTable
    val formSectionRecordInputValueMarkupsTable: net.cydalio.db.tables.FormSectionRecordInputValueMarkupsTable
    val rfiAttachmentMarkupsTable: net.cydalio.db.tables.RfiAttachmentMarkupsTable
    val submittalActionsTable: net.cydalio.db.tables.SubmittalActionsTable
    val markupSymbolsTable: net.cydalio.db.tables.MarkupSymbolsTable
    val markupSymbolCategoriesTable: net.cydalio.db.tables.MarkupSymbolCategoriesTable
    val markupSymbolCategorySymbolsTable: net.cydalio.db.tables.MarkupSymbolCategorySymbolsTable
    /**
     * This local type and remoteBelmeTiaCodesTable below sit in different packages:
     * net.cydalio.db.tables and its remoteTables subpackage.
     */
    val belmeTiaCodesTable: net.cydalio.db.tables.BelmeTiaCodesTable
    val rfiPlansTable: net.cydalio.db.tables.RfiPlansTable
    /**
     * The property and type names are singular, unlike most neighbouring table names.
     */
    val remoteSpecSectionTable: net.cydalio.db.tables.remoteTables.RemoteSpecSectionTable
    val remoteAttachmentMultiHyperlinkMarkupsTable: net.cydalio.db.tables.remoteTables.RemoteAttachmentMultiHyperlinkMarkupsTable
    val remoteFillablePdfFormAttachmentsTable: net.cydalio.db.tables.remoteTables.RemoteFillablePdfFormAttachmentsTable
    val remoteRfiAttachmentMarkupsTable: net.cydalio.db.tables.remoteTables.RemoteRfiAttachmentMarkupsTable
    val submittalsTable: net.cydalio.db.tables.SubmittalsTable
    val attachmentsMultiHyperlinkMarkupsTable: net.cydalio.db.tables.AttachmentsMultiHyperlinkMarkupsTable
    /**
     * This type is net.cydalio.db.tables.AttachmentMultiHyperlinkTable. It shares its simple name
     * with the unqualified AttachmentMultiHyperlinkTable of attachmentMultiHyperlinkTable below
     * but is a different type, so switching between the two properties changes the table class.
     */
    val attachmentMultiHyperlinkLinksTable: net.cydalio.db.tables.AttachmentMultiHyperlinkTable
    val remoteBelmeTiaCodesTable: net.cydalio.db.tables.remoteTables.RemoteBelmeTiaCodesTable
    /**
     * The property name says InputValueMarkups while its type says ValueInputMarkups. Match the
     * type by its own spelling when tracing it.
     */
    val remoteFormSectionRecordInputValueMarkupsTable: net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordValueInputMarkupsTable
    val remoteTaskAttributesTable: net.cydalio.db.tables.remoteTables.RemoteTaskAttributesTable

    /**
     * Unqualified, so this RemoteSignaturesTable is declared in this package. It is a type
     * separate from the SignaturesTable exposed by signaturesTable.
     */
    val remoteSignaturesTable: RemoteSignaturesTable

    val remoteTasksTable: RemoteTasksTable

    val remoteTaskFormsTable: RemoteTaskFormsTable

    val remoteFormSectionsTable: RemoteFormSectionsTable

    val remoteFormSectionRecordValuesTable: RemoteFormSectionRecordValuesTable

    val remoteFormSectionRecordsTable: RemoteFormSectionRecordsTable

    val remoteFormsTable: RemoteFormsTable

    val remoteRfiAttachmentsTable: RemoteRfiAttachmentsTable

    val remoteRfisTable: RemoteRfisTable

    val remoteLocationsTable: RemoteLocationsTable

    val remoteFloorplansTable: RemoteFloorplansTable

    val remoteFoldersTable: RemoteFoldersTable

    val remoteHyperlinksTable: RemoteHyperlinksTable

    val formTemplateFormStatusesTable: FormTemplateFormStatusesTable

    val statusesTable: StatusesTable

    val formDataTypesTable: FormDataTypesTable

    val remoteTablesMonitorTable: RemoteTablesMonitorTable

    val automaticHyperlinkTable: AutomaticHyperlinkTable
    val folderTable: FolderTable
    val hyperlinksTable: HyperlinksTable

    val locationTable: LocationTable

    val remoteAutomaticHyperlinksTable: RemoteAutomaticHyperlinksTable

    val remoteEntityTaggingsTable: RemoteEntityTaggingsTable
    val remoteEntityTagsTable: RemoteEntityTagsTable

    val entityTagsTable: EntityTagsTable
    val entityTaggingsTable: EntityTaggingsTable
    val filesToBeUploadedTable: FilesToBeUploadedTable
    val attachmentTable: AttachmentTable

    val userNotificationsTable: UserNotificationsTable
    val projectsToBeRemovedFromDeviceTable: ProjectsToBeRemovedFromDeviceTable
    val cachedSheetsInfoTable: CachedSheetsInfoTable

    val remoteUserNotificationsTable: RemoteUserNotificationsTable

    val reportTemplatesTable: ReportTemplatesTable

    val remoteReportTemplatesTable: RemoteReportTemplatesTable

    val reportTemplateNotificationsTable: ReportTemplateNotificationsTable

    val formNotificationsTable: FormNotificationsTable

    val remoteAttachmentsTable: RemoteAttachmentsTable
    /**
     * This AttachmentMultiHyperlinkTable resolves in this package, not to the
     * net.cydalio.db.tables class used by attachmentMultiHyperlinkLinksTable.
     */
    val attachmentMultiHyperlinkTable: AttachmentMultiHyperlinkTable
    val multiHyperlinkTable: MultiHyperlinkTable
    val planTextTable: PlanTextTable
    val remoteMultiHyperlinksTable: RemoteMultiHyperlinksTable
    val remoteAttachmentMultiHyperlinksTable: RemoteAttachmentMultiHyperlinksTable
    val rfiAttachmentsTable: RfiAttachmentsTable
    val rfiWatchersTable: RfiWatchersTable
    val rfiActivityLogsTable: RfiActivityLogsTable
    /**
     * Typed as the concrete SignaturesTable rather than as Table<Signature, UUID>. Callers can
     * therefore reach deleteAllSignaturesIn as well as the shared table methods.
     */
    val signaturesTable: SignaturesTable
    val nonProjectBasedLastSyncedAtTable: NonProjectBasedLastSyncedAtTable
    val deviceUserTable: DeviceUserTable
    val weatherConditionsTable: WeatherConditionsTable
    val planViewHistoryTable: PlanViewHistoryTable
    val fileToBeCachedTable: FileToBeCachedTable
    val fileThatMayBeInCacheTable: FileThatMayBeInCacheTable
    val planSearchHistoryTable: PlanSearchHistoryTable
}
