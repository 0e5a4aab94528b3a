/*
 * Hands out one table object per entity, each built on first read by passing a database handle to
 * a factory call of the same name and then reused for the life of this provider. Nearly every
 * table is built on the shared sqlDelightDatabase. planTextTable also receives ptsDatabase,
 * userNotificationsTable also receives the model mapper, and the two sync-info tables at the end
 * use analyticsDatabase instead. No initializer reads another property, so callers may read the
 * tables in any order, and reading one never builds the others. The Remote* types come from the
 * remoteTables subpackage but follow the same lazy, single-handle pattern.
 */
package net.cydalio.db.tables

import net.cydalio.db.AnalyticsDatabase
import net.cydalio.db.SqlDelightDatabase
import net.cydalio.db.tables.dbModelMappers.UserNotificationsModelMapper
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
import plantext.PlanTextDatabase

/**
 * Implements TablesProvider by overriding each of its table properties with a lazy delegate. The
 * constructor arguments are not kept as fields; each one is captured only by the initializer
 * lambdas that use it. Table instances are cached per provider, so two providers built over the
 * same database object return two different table objects for the same property. The suppression
 * keeps the LongParameterList check from flagging this four-argument constructor, so adding
 * another handle only changes the signature and the lambdas that need it.
 */
@Suppress("LongParameterList")
class TablesProviderImpl(
    sqlDelightDatabase: SqlDelightDatabase,
    ptsDatabase: PlanTextDatabase,
    analyticsDatabase: AnalyticsDatabase,
    userNotificationsModelMapper: UserNotificationsModelMapper,
) : TablesProvider {
    /**
     * A plain by lazy delegate uses the synchronized mode. The first read runs the factory under a
     * lock, any thread that reads at the same moment waits and gets that same instance, and later
     * reads return the stored value. If the factory throws, nothing is stored and the next read
     * runs the factory again. For example, two threads reading attachmentTable together cause
     * exactly one attachmentTable(sqlDelightDatabase) call, and both receive the same object.
     */
    override val attachmentTable: AttachmentTable by lazy { attachmentTable(sqlDelightDatabase) }
    /**
     * The multi-line bodies work exactly like the one-line ones above and below. Whether a
     * delegate is written on one line or three has no effect on when or how often its factory
     * runs.
     */
    override val attachmentMultiHyperlinkTable: AttachmentMultiHyperlinkTable by lazy {
        attachmentMultiHyperlinkTable(sqlDelightDatabase)
    }
    override val attachmentsMultiHyperlinkMarkupsTable: AttachmentsMultiHyperlinkMarkupsTable by lazy {
        attachmentsMultiHyperlinkMarkupsTable(sqlDelightDatabase)
    }
    override val attachmentMarkupTable: AttachmentMarkupTable by lazy {
        attachmentMarkupTable(sqlDelightDatabase)
    }
    override val automaticHyperlinkTable: AutomaticHyperlinkTable by lazy {
        automaticHyperlinkTable(sqlDelightDatabase)
    }
    /**
     * bimsTable and bimVersionsTable are separate delegates. Reading bimVersionsTable does not
     * build bimsTable first; each factory sees only sqlDelightDatabase.
     */
    override val bimsTable: BimsTable by lazy {
        bimsTable(sqlDelightDatabase)
    }
    override val bimVersionsTable: BimVersionsTable by lazy {
        bimVersionsTable(sqlDelightDatabase)
    }
    override val bubbleMarkupTable: BubbleMarkupTable by lazy {
        bubbleMarkupTable(sqlDelightDatabase)
    }
    override val bubblesTable: BubblesTable by lazy {
        bubblesTable(sqlDelightDatabase)
    }
    override val cachedSheetsInfoTable: CachedSheetsInfoTable by lazy {
        cachedSheetsInfoTable(sqlDelightDatabase)
    }
    /**
     * deviceUserTable and userTable further down are separate lazy instances with separate types.
     * Reading one does not create or share state with the other through this provider.
     */
    override val deviceUserTable: DeviceUserTable by lazy {
        deviceUserTable(sqlDelightDatabase)
    }
    override val entityTagsTable: EntityTagsTable by lazy {
        entityTagsTable(sqlDelightDatabase)
    }
    override val entityTaggingsTable: EntityTaggingsTable by lazy {
        entityTaggingsTable(sqlDelightDatabase)
    }
    /**
     * Each of the four File* tables from here to filesToBeUploadedTable has its own delegate and
     * cache. Building one leaves the other three unbuilt, even though all four receive the same
     * sqlDelightDatabase object.
     */
    override val fileThatMayBeInCacheTable: FileThatMayBeInCacheTable by lazy {
        fileThatMayBeInCacheTable(sqlDelightDatabase)
    }
    override val fileToBeCachedTable: FileToBeCachedTable by lazy {
        fileToBeCachedTable(sqlDelightDatabase)
    }
    override val filesToBeDeletedTable: FilesToBeDeletedTable by lazy {
        filesToBeDeletedTable(sqlDelightDatabase)
    }
    override val filesToBeUploadedTable: FilesToBeUploadedTable by lazy {
        filesToBeUploadedTable(sqlDelightDatabase)
    }
    override val floorplansTable: FloorplansTable by lazy {
        floorplansTable(sqlDelightDatabase)
    }
    override val folderTable: FolderTable by lazy { folderTable(sqlDelightDatabase) }
    override val formsTable: FormsTable by lazy { formsTable(sqlDelightDatabase) }
    override val fillablePdfFormAttachmentsTable: FillablePdfFormAttachmentsTable by lazy {
        fillablePdfFormAttachmentsTable(sqlDelightDatabase)
    }
    override val formDataTypeValuesTable: FormDataTypeValuesTable by lazy {
        formDataTypeValuesTable(sqlDelightDatabase)
    }
    override val formDataTypesTable: FormDataTypesTable by lazy {
        formDataTypesTable(sqlDelightDatabase)
    }
    override val formNotificationsTable: FormNotificationsTable by lazy {
        formNotificationsTable(sqlDelightDatabase)
    }
    /**
     * The form, section, record, input, value and markup tables in this run form a chain of
     * related types, but their initializers are independent. Reading formSectionRecordValuesTable
     * does not build formSectionsTable or any other table in the chain.
     */
    override val formSectionsTable: FormSectionsTable by lazy {
        formSectionsTable(sqlDelightDatabase)
    }
    override val formSectionRecordsTable: FormSectionRecordsTable by lazy {
        formSectionRecordsTable(sqlDelightDatabase)
    }
    override val formSectionRecordInputsTable: FormSectionRecordInputsTable by lazy {
        formSectionRecordInputsTable(sqlDelightDatabase)
    }
    override val formSectionRecordInputValuesTable: FormSectionRecordInputValuesTable by lazy {
        formSectionRecordInputValuesTable(sqlDelightDatabase)
    }
    override val formSectionRecordInputValueMarkupsTable: FormSectionRecordInputValueMarkupsTable by lazy {
        formSectionRecordInputValueMarkupsTable(sqlDelightDatabase)
    }
    override val formSectionRecordValuesTable: FormSectionRecordValuesTable by lazy {
        formSectionRecordValuesTable(sqlDelightDatabase)
    }
    /**
     * The formTemplate* tables below mirror the form* tables above with their own types. Each is
     * built and cached on its own, so template and non-template tables never share an instance
     * here.
     */
    override val formTemplatesTable: FormTemplatesTable by lazy {
        formTemplatesTable(sqlDelightDatabase)
    }
    override val fillablePdfFormTemplateAttachmentsTable: FillablePdfFormTemplateAttachmentsTable by lazy {
        fillablePdfFormTemplateAttachmentsTable(sqlDelightDatabase)
    }
    override val formTemplateFormStatusesTable: FormTemplateFormStatusesTable by lazy {
        formTemplateFormStatusesTable(sqlDelightDatabase)
    }
    override val formTemplateSectionsTable: FormTemplateSectionsTable by lazy {
        formTemplateSectionsTable(sqlDelightDatabase)
    }
    override val formTemplateSectionRecordsTable: FormTemplateSectionRecordsTable by lazy {
        formTemplateSectionRecordsTable(sqlDelightDatabase)
    }
    override val formTemplateSectionRecordInputsTable: FormTemplateSectionRecordInputsTable by lazy {
        formTemplateSectionRecordInputsTable(sqlDelightDatabase)
    }
    override val formTemplatePermissionsTable: FormTemplatePermissionsTable by lazy {
        formTemplatePermissionsTable(sqlDelightDatabase)
    }
    override val belmeTiaCodesTable: BelmeTiaCodesTable by lazy {
        belmeTiaCodesTable(sqlDelightDatabase)
    }
    override val hyperlinksTable: HyperlinksTable by lazy {
        hyperlinksTable(sqlDelightDatabase)
    }
    /**
     * lastSyncedAtTable and nonProjectBasedLastSyncedAtTable further down are two distinct
     * delegates with distinct types. Holding a reference to one gives no access to the other's
     * instance.
     */
    override val lastSyncedAtTable: LastSyncedAtTable by lazy {
        lastSyncedAtTable(sqlDelightDatabase)
    }
    override val locationTable: LocationTable by lazy { locationTable(sqlDelightDatabase) }
    override val markupsTable: MarkupsTable by lazy {
        markupsTable(sqlDelightDatabase)
    }
    override val markupSymbolsTable: MarkupSymbolsTable by lazy {
        markupSymbolsTable(sqlDelightDatabase)
    }
    override val markupSymbolCategoriesTable: MarkupSymbolCategoriesTable by lazy {
        markupSymbolCategoriesTable(sqlDelightDatabase)
    }
    override val markupSymbolCategorySymbolsTable: MarkupSymbolCategorySymbolsTable by lazy {
        markupSymbolCategorySymbolsTable(sqlDelightDatabase)
    }
    override val markupSymbolRecentlyUsedTable: MarkupSymbolRecentlyUsedTable by lazy {
        markupSymbolRecentlyUsedTable(sqlDelightDatabase)
    }
    override val multiHyperlinkTable: MultiHyperlinkTable by lazy {
        multiHyperlinkTable(sqlDelightDatabase)
    }
    override val nonProjectBasedLastSyncedAtTable: NonProjectBasedLastSyncedAtTable by lazy {
        nonProjectBasedLastSyncedAtTable(sqlDelightDatabase)
    }
    override val planSearchHistoryTable: PlanSearchHistoryTable by lazy {
        planSearchHistoryTable(sqlDelightDatabase)
    }
    /**
     * This is the only property whose factory takes two handles. Both sqlDelightDatabase and
     * ptsDatabase are captured here, and ptsDatabase appears in no other initializer, so no other
     * table reads from it through this provider.
     */
    override val planTextTable: PlanTextTable by lazy {
        planTextTable(sqlDelightDatabase, ptsDatabase)
    }
    override val planViewHistoryTable: PlanViewHistoryTable by lazy {
        planViewHistoryTable(sqlDelightDatabase)
    }
    override val pmGroupsTable: PmGroupsTable by lazy {
        pmGroupsTable(sqlDelightDatabase)
    }
    override val projectsTable: ProjectsTable by lazy {
        projectsTable(sqlDelightDatabase)
    }
    override val projectUserTable: ProjectUserTable by lazy {
        projectUserTable(sqlDelightDatabase)
    }
    override val projectsToBeRemovedFromDeviceTable: ProjectsToBeRemovedFromDeviceTable by lazy {
        projectsToBeRemovedFromDeviceTable(sqlDelightDatabase)
    }
    override val reportTemplatesTable: ReportTemplatesTable by lazy {
        reportTemplatesTable(sqlDelightDatabase)
    }
    override val reportTemplateNotificationsTable: ReportTemplateNotificationsTable by lazy {
        reportTemplateNotificationsTable(sqlDelightDatabase)
    }
    /**
     * rfisTable and the rfi* tables after it are independent delegates. Reading
     * rfiAttachmentMarkupsTable neither needs nor triggers a read of rfisTable or
     * rfiAttachmentsTable.
     */
    override val rfisTable: RfisTable by lazy {
        rfisTable(sqlDelightDatabase)
    }
    override val rfiAttachmentsTable: RfiAttachmentsTable by lazy {
        rfiAttachmentsTable(sqlDelightDatabase)
    }
    override val rfiAttachmentMarkupsTable: RfiAttachmentMarkupsTable by lazy {
        rfiAttachmentMarkupsTable(sqlDelightDatabase)
    }
    override val rfiPlansTable: RfiPlansTable by lazy {
        rfiPlansTable(sqlDelightDatabase)
    }
    override val rfiRelationsTable: RfiRelationsTable by lazy {
        rfiRelationsTable(sqlDelightDatabase)
    }
    override val rfiTasksTable: RfiTasksTable by lazy {
        rfiTasksTable(sqlDelightDatabase)
    }
    override val rfiWatchersTable: RfiWatchersTable by lazy {
        rfiWatchersTable(sqlDelightDatabase)
    }
    override val sheetsTable: SheetsTable by lazy {
        sheetsTable(sqlDelightDatabase)
    }
    override val sheetUploadTable: SheetUploadTable by lazy {
        sheetUploadTable(sqlDelightDatabase)
    }
    override val signaturesTable: SignaturesTable by lazy {
        signaturesTable(sqlDelightDatabase)
    }
    override val specSectionsTable: SpecSectionsTable by lazy {
        specSectionsTable(sqlDelightDatabase)
    }
    override val statusesTable: StatusesTable by lazy {
        statusesTable(sqlDelightDatabase)
    }
    /**
     * The submittal tables follow the same pattern. Each one gets sqlDelightDatabase and builds no
     * other table when it is first read.
     */
    override val submittalsTable: SubmittalsTable by lazy {
        submittalsTable(sqlDelightDatabase)
    }
    override val submittalActionsTable: SubmittalActionsTable by lazy {
        submittalActionsTable(sqlDelightDatabase)
    }
    override val submittalAttachmentsTable: SubmittalAttachmentsTable by lazy {
        submittalAttachmentsTable(sqlDelightDatabase)
    }
    override val submittalWatchersTable: SubmittalWatchersTable by lazy {
        submittalWatchersTable(sqlDelightDatabase)
    }
    override val syncableProjectsTable: SyncableProjectsTable by lazy {
        syncableProjectsTable(sqlDelightDatabase)
    }
    override val taskCheckItemsTable: TaskCheckItemsTable by lazy {
        taskCheckItemsTable(sqlDelightDatabase)
    }
    override val taskNotificationsTable: TaskNotificationsTable by lazy {
        taskNotificationsTable(sqlDelightDatabase)
    }
    override val taskRelationsTable: TaskRelationsTable by lazy {
        taskRelationsTable(sqlDelightDatabase)
    }
    override val taskUsersTable: TaskUsersTable by lazy {
        taskUsersTable(sqlDelightDatabase)
    }
    /**
     * The property is named tasksFormsTable while its type is TaskFormsTable. Callers reach it by
     * the property name declared in TablesProvider, and its remote counterpart is
     * remoteTaskFormsTable.
     */
    override val tasksFormsTable: TaskFormsTable by lazy {
        tasksFormsTable(sqlDelightDatabase)
    }
    override val tasksTable: TasksTable by lazy {
        tasksTable(sqlDelightDatabase)
    }
    override val taskAttributesTable: TaskAttributesTable by lazy {
        taskAttributesTable(sqlDelightDatabase)
    }
    /**
     * The property is named taskFilterTable while its type is TaskFiltersTable. Search by either
     * name when tracing its users.
     */
    override val taskFilterTable: TaskFiltersTable by lazy {
        taskFilterTable(sqlDelightDatabase)
    }
    override val taskCategoryFilterTable: TaskCategoryFilterTable by lazy {
        taskCategoryFilterTable(sqlDelightDatabase)
    }
    override val taskTypesTable: TaskTypesTable by lazy {
        taskTypesTable(sqlDelightDatabase)
    }
    override val taskTypeAttributesTable: TaskTypeAttributesTable by lazy {
        taskTypeAttributesTable(sqlDelightDatabase)
    }
    override val teamTable: TeamTable by lazy {
        teamTable(sqlDelightDatabase)
    }
    override val templateCheckItemsTable: TemplateCheckItemsTable by lazy {
        templateCheckItemsTable(sqlDelightDatabase)
    }
    override val templateChecklistsTable: TemplateChecklistsTable by lazy {
        templateChecklistsTable(sqlDelightDatabase)
    }
    /**
     * userTable is built from sqlDelightDatabase alone, unlike userNotificationsTable on the next
     * property.
     */
    override val userTable: UserTable by lazy { userTable(sqlDelightDatabase) }
    /**
     * This is the only initializer that uses userNotificationsModelMapper, so the mapper reaches
     * no other table through this provider. The mapper is captured together with
     * sqlDelightDatabase and handed over on the first read.
     */
    override val userNotificationsTable: UserNotificationsTable by lazy {
        userNotificationsTable(sqlDelightDatabase, userNotificationsModelMapper)
    }
    override val weatherConditionsTable: WeatherConditionsTable by lazy {
        weatherConditionsTable(sqlDelightDatabase)
    }
    /**
     * From here to remoteUsersTable, every Remote* table is built the same way as the local
     * tables. Each factory receives the same sqlDelightDatabase object as the local tables, not a
     * separate handle. Each remote property is a distinct instance from its local counterpart; for
     * example, remoteAttachmentsTable and attachmentTable are never the same object.
     */
    override val remoteAttachmentsTable: RemoteAttachmentsTable by lazy {
        remoteAttachmentsTable(sqlDelightDatabase)
    }
    override val remoteAttachmentMarkupsTable: RemoteAttachmentMarkupsTable by lazy {
        remoteAttachmentMarkupsTable(sqlDelightDatabase)
    }
    override val remoteAttachmentMultiHyperlinksTable: RemoteAttachmentMultiHyperlinksTable by lazy {
        remoteAttachmentMultiHyperlinksTable(sqlDelightDatabase)
    }
    override val remoteAttachmentMultiHyperlinkMarkupsTable: RemoteAttachmentMultiHyperlinkMarkupsTable by lazy {
        remoteAttachmentMultiHyperlinkMarkupsTable(sqlDelightDatabase)
    }
    override val remoteAutomaticHyperlinksTable: RemoteAutomaticHyperlinksTable by lazy {
        remoteAutomaticHyperlinksTable(sqlDelightDatabase)
    }
    override val remoteBubblesTable: RemoteBubblesTable by lazy {
        remoteBubblesTable(sqlDelightDatabase)
    }
    override val remoteBubbleMarkupsTable: RemoteBubbleMarkupsTable by lazy {
        remoteBubbleMarkupsTable(sqlDelightDatabase)
    }
    override val remoteEntityTagsTable: RemoteEntityTagsTable by lazy {
        remoteEntityTagsTable(sqlDelightDatabase)
    }
    override val remoteEntityTaggingsTable: RemoteEntityTaggingsTable by lazy {
        remoteEntityTaggingsTable(sqlDelightDatabase)
    }
    override val remoteFoldersTable: RemoteFoldersTable by lazy {
        remoteFoldersTable(sqlDelightDatabase)
    }
    override val remoteFloorplansTable: RemoteFloorplansTable by lazy {
        remoteFloorplansTable(sqlDelightDatabase)
    }
    override val remoteFormsTable: RemoteFormsTable by lazy {
        remoteFormsTable(sqlDelightDatabase)
    }
    /**
     * The property is named remoteFillableFormAttachmentsTable while its type is
     * RemoteFillablePdfFormAttachmentsTable. Its local counterpart is
     * fillablePdfFormAttachmentsTable.
     */
    override val remoteFillableFormAttachmentsTable: RemoteFillablePdfFormAttachmentsTable by lazy {
        remoteFillableFormAttachmentsTable(sqlDelightDatabase)
    }
    override val remoteFormDataTypeValuesTable: RemoteFormDataTypeValuesTable by lazy {
        remoteFormDataTypeValuesTable(sqlDelightDatabase)
    }
    override val remoteFormSectionsTable: RemoteFormSectionsTable by lazy {
        remoteFormSectionsTable(sqlDelightDatabase)
    }
    override val remoteFormSectionRecordsTable: RemoteFormSectionRecordsTable by lazy {
        remoteFormSectionRecordsTable(sqlDelightDatabase)
    }
    override val remoteFormSectionRecordInputsTable: RemoteFormSectionRecordInputsTable by lazy {
        remoteFormSectionRecordInputsTable(sqlDelightDatabase)
    }
    override val remoteFormSectionRecordInputValuesTable: RemoteFormSectionRecordInputValuesTable by lazy {
        remoteFormSectionRecordInputValuesTable(sqlDelightDatabase)
    }
    /**
     * The property name reads InputValueMarkup while the type reads RecordValueInputMarkups. The
     * local counterpart is formSectionRecordInputValueMarkupsTable, whose name is plural and uses
     * the InputValue order.
     */
    override val remoteFormSectionRecordInputValueMarkupTable: RemoteFormSectionRecordValueInputMarkupsTable by lazy {
        remoteFormSectionRecordInputValueMarkupTable(sqlDelightDatabase)
    }
    override val remoteFormSectionRecordValuesTable: RemoteFormSectionRecordValuesTable by lazy {
        remoteFormSectionRecordValuesTable(sqlDelightDatabase)
    }
    override val remoteBelmeTiaCodesTable: RemoteBelmeTiaCodesTable by lazy {
        remoteBelmeTiaCodesTable(sqlDelightDatabase)
    }
    override val remoteHyperlinksTable: RemoteHyperlinksTable by lazy {
        remoteHyperlinksTable(sqlDelightDatabase)
    }
    override val remoteLocationsTable: RemoteLocationsTable by lazy {
        remoteLocationsTable(sqlDelightDatabase)
    }
    override val remoteMarkupsTable: RemoteMarkupsTable by lazy {
        remoteMarkupsTable(sqlDelightDatabase)
    }
    override val remoteMultiHyperlinksTable: RemoteMultiHyperlinksTable by lazy {
        remoteMultiHyperlinksTable(sqlDelightDatabase)
    }
    override val remoteProjectsTable: RemoteProjectsTable by lazy {
        remoteProjectsTable(sqlDelightDatabase)
    }
    override val remoteReportTemplatesTable: RemoteReportTemplatesTable by lazy {
        remoteReportTemplatesTable(sqlDelightDatabase)
    }
    override val remoteRfisTable: RemoteRfisTable by lazy {
        remoteRfisTable(sqlDelightDatabase)
    }
    override val remoteRfiAttachmentsTable: RemoteRfiAttachmentsTable by lazy {
        remoteRfiAttachmentsTable(sqlDelightDatabase)
    }
    override val remoteRfiAttachmentMarkupsTable: RemoteRfiAttachmentMarkupsTable by lazy {
        remoteRfiAttachmentMarkupsTable(sqlDelightDatabase)
    }
    override val remoteSheetsTable: RemoteSheetsTable by lazy {
        remoteSheetsTable(sqlDelightDatabase)
    }
    /**
     * The property remoteSpecSectionTable is singular while its local counterpart is
     * specSectionsTable. Each has its own type and cache.
     */
    override val remoteSpecSectionTable: RemoteSpecSectionTable by lazy {
        remoteSpecSectionTable(sqlDelightDatabase)
    }
    override val remoteSheetUploadsTable: RemoteSheetUploadsTable by lazy {
        remoteSheetUploadsTable(sqlDelightDatabase)
    }
    override val remoteSignaturesTable: RemoteSignaturesTable by lazy {
        remoteSignaturesTable(sqlDelightDatabase)
    }
    override val remoteTasksTable: RemoteTasksTable by lazy {
        remoteTasksTable(sqlDelightDatabase)
    }
    override val remoteTaskAttributesTable: RemoteTaskAttributesTable by lazy {
        remoteTaskAttributesTable(sqlDelightDatabase)
    }
    override val remoteTaskCheckItemsTable: RemoteTaskCheckItemsTable by lazy {
        remoteTaskCheckItemsTable(sqlDelightDatabase)
    }
    override val remoteTaskFormsTable: RemoteTaskFormsTable by lazy {
        remoteTaskFormsTable(sqlDelightDatabase)
    }
    override val remoteTaskRelationsTable: RemoteTaskRelationsTable by lazy {
        remoteTaskRelationsTable(sqlDelightDatabase)
    }
    override val remoteTaskUsersTable: RemoteTaskUsersTable by lazy {
        remoteTaskUsersTable(sqlDelightDatabase)
    }
    override val remoteTeamsTable: RemoteTeamsTable by lazy {
        remoteTeamsTable(sqlDelightDatabase)
    }
    override val remoteUserNotificationsTable: RemoteUserNotificationsTable by lazy {
        remoteUserNotificationsTable(sqlDelightDatabase)
    }
    /**
     * remoteTablesMonitorTable is built like the other remote tables, from sqlDelightDatabase
     * only. No other initializer here reads it, so it is created only when a caller asks for it.
     */
    override val remoteTablesMonitorTable: RemoteTablesMonitorTable by lazy {
        remoteTablesMonitorTable(sqlDelightDatabase)
    }
    override val remoteUsersTable: RemoteUsersTable by lazy {
        remoteUsersTable(sqlDelightDatabase)
    }

    /**
     * The last two tables are the only ones built from analyticsDatabase. Reading either one
     * leaves every sqlDelightDatabase table unbuilt, and no other property touches
     * analyticsDatabase.
     */
    override val projectAttachmentSyncInfoTable: ProjectAttachmentSyncInfoTable by lazy {
        projectAttachmentSyncInfoTable(analyticsDatabase)
    }
    /**
     * This delegate is cached on its own, like projectAttachmentSyncInfoTable above. Both tables
     * get the same analyticsDatabase object but are separate instances.
     */
    override val projectEntitySyncInfoTable: ProjectEntitySyncInfoTable by lazy {
        projectEntitySyncInfoTable(analyticsDatabase)
    }
}
