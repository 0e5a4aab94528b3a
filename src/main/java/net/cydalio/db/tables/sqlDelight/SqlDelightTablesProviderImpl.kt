/*
 * Supplies every table object that the rest of the database layer asks for through
 * SqlDelightTablesProvider, building each one from a single SqlDelightDatabase only when its
 * property is first read. Each table has its own Kotlin lazy holder. The holder is either kept in
 * a private field and bound to an override with `by`, or written inline as `by lazy {}` on the
 * override; the two forms behave the same at runtime. A holder runs its initializer once, stores
 * the result and returns that same object on every later read. Initializers read nothing but the
 * constructor arguments, so properties can be read in any order and reading one never builds
 * another.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.SqlDelightDatabase
import net.cydalio.db.tables.sqlDelight.dbModelMappers.UserNotificationsModelMapper

/**
 * Holds no table at construction time: building the provider only creates one lazy holder per
 * table, so the cost of each create call falls on whatever code first reads that table. The two
 * constructor parameters are not properties; they live on only inside the initializer lambdas that
 * capture them. Two providers built on the same database keep separate holders, so each provider
 * hands out its own table objects.
 */
class SqlDelightTablesProviderImpl(
    sqlDelightDatabase: SqlDelightDatabase,
    userNotificationsModelMapper: UserNotificationsModelMapper
) : SqlDelightTablesProvider {
    /**
     * Default lazy runs in synchronized mode. If two threads read attachmentTable at once, one
     * runs createAttachmentTable and the other blocks on this holder until the result is stored,
     * so at most one AttachmentTable exists per provider. Holders lock separately, so building one
     * table never waits on another table's build.
     */
    private val attachmentTableDelegate = lazy { sqlDelightDatabase.createAttachmentTable() }
    /**
     * If a create call throws, as with every holder here, the exception reaches whoever read the
     * matching property and the holder stays uninitialized. The next read then runs the same
     * create call again instead of returning a stored failure.
     */
    private val attachmentMultiHyperlinkTableDelegate = lazy { sqlDelightDatabase.createAttachmentMultiHyperlinkTable() }
    private val attachmentMarkupTableDelegate = lazy { sqlDelightDatabase.createAttachmentMarkupTable() }
    private val automaticHyperlinkTableDelegate = lazy { sqlDelightDatabase.createAutomaticHyperlinkTable() }
    /**
     * Each field keeps the Lazy object itself, not the table. Code inside this class could
     * therefore ask isInitialized() without forcing a build, though nothing shown here does.
     */
    private val bimsTableDelegate = lazy { sqlDelightDatabase.createBimsTable() }
    private val bimVersionsTableDelegate = lazy { sqlDelightDatabase.createBimVersionsTable() }
    private val bubbleMarkupTableDelegate = lazy { sqlDelightDatabase.createBubbleMarkupTable() }
    private val bubblesTableDelegate = lazy { sqlDelightDatabase.createBubblesTable() }
    private val cachedSheetsInfoTableDelegate = lazy { sqlDelightDatabase.createCachedSheetsInfoTable() }
    private val deviceUserTableDelegate = lazy { sqlDelightDatabase.createDeviceUserTable() }
    private val entityTagsTableDelegate = lazy { sqlDelightDatabase.createEntityTagsTable() }
    private val entityTaggingsTableDelegate = lazy { sqlDelightDatabase.createEntityTaggingsTable() }
    /**
     * fileThatMayBeInCache and fileToBeCached use separate holders and separate create functions,
     * so reading one of those tables never builds the other.
     */
    private val fileThatMayBeInCacheTableDelegate = lazy { sqlDelightDatabase.createFileThatMayBeInCacheTable() }
    private val fileToBeCachedTableDelegate = lazy { sqlDelightDatabase.createFileToBeCachedTable() }
    private val filesToBeUploadedTableDelegate = lazy { sqlDelightDatabase.createFilesToBeUploadedTable() }
    private val floorplansTableDelegate = lazy { sqlDelightDatabase.createFloorplansTable() }
    private val folderTableDelegate = lazy { sqlDelightDatabase.createFolderTable() }
    private val formsTableDelegate = lazy { sqlDelightDatabase.createFormsTable() }
    /**
     * Holders are listed in the same order as the overrides that read them, but the order has no
     * effect at runtime because no initializer runs until its property is read. A new holder can
     * go anywhere, provided its name matches the override that delegates to it.
     */
    private val formDataTypeValuesTableDelegate = lazy { sqlDelightDatabase.createFormDataTypeValuesTable() }
    private val formDataTypesTableDelegate = lazy { sqlDelightDatabase.createFormDataTypesTable() }
    private val formNotificationsTableDelegate = lazy { sqlDelightDatabase.createFormNotificationsTable() }
    private val formSectionsTableDelegate = lazy { sqlDelightDatabase.createFormSectionsTable() }
    private val formSectionRecordsTableDelegate = lazy { sqlDelightDatabase.createFormSectionRecordsTable() }
    private val formSectionRecordInputsTableDelegate = lazy { sqlDelightDatabase.createFormSectionRecordInputsTable() }
    private val formSectionRecordInputValuesTableDelegate = lazy { sqlDelightDatabase.createFormSectionRecordInputValuesTable() }
    private val formSectionRecordValuesTableDelegate = lazy { sqlDelightDatabase.createFormSectionRecordValuesTable() }
    private val formTemplatesTableDelegate = lazy { sqlDelightDatabase.createFormTemplatesTable() }
    private val formTemplateFormStatusesTableDelegate = lazy { sqlDelightDatabase.createFormTemplateFormStatusesTable() }
    private val formTemplateSectionsTableDelegate = lazy { sqlDelightDatabase.createFormTemplateSectionsTable() }
    private val formTemplateSectionRecordsTableDelegate = lazy { sqlDelightDatabase.createFormTemplateSectionRecordsTable() }
    private val formTemplateSectionRecordInputsTableDelegate = lazy { sqlDelightDatabase.createFormTemplateSectionRecordInputsTable() }
    private val hyperlinksTableDelegate = lazy { sqlDelightDatabase.createHyperlinksTable() }
    private val lastSyncedAtTableDelegate = lazy { sqlDelightDatabase.createLastSyncedAtTable() }
    private val locationTableDelegate = lazy { sqlDelightDatabase.createLocationTable() }
    private val markupsTableDelegate = lazy { sqlDelightDatabase.createMarkupsTable() }
    private val multiHyperlinkTableDelegate = lazy { sqlDelightDatabase.createMultiHyperlinkTable() }
    /**
     * This holder is separate from lastSyncedAtTableDelegate. The two tables come from different
     * create calls and share nothing here beyond the database they are built from.
     */
    private val nonProjectBasedLastSyncedAtTableDelegate = lazy { sqlDelightDatabase.createNonProjectBasedLastSyncedAtTable() }
    private val planSearchHistoryTableDelegate = lazy { sqlDelightDatabase.createPlanSearchHistoryTable() }
    private val planTextTableDelegate = lazy { sqlDelightDatabase.createPlanTextTable() }
    private val planViewHistoryTableDelegate = lazy { sqlDelightDatabase.createPlanViewHistoryTable() }
    private val pmGroupsTableDelegate = lazy { sqlDelightDatabase.createPmGroupsTable() }
    private val projectsTableDelegate = lazy { sqlDelightDatabase.createProjectsTable() }
    private val projectUserTableDelegate = lazy { sqlDelightDatabase.createProjectUserTable() }
    /**
     * The create call runs against whatever state sqlDelightDatabase is in at the first read, not
     * at provider construction. A failure at that point surfaces as an exception from the property
     * read.
     */
    private val projectsToBeRemovedFromDeviceTableDelegate = lazy { sqlDelightDatabase.createProjectsToBeRemovedFromDeviceTable() }
    private val reportTemplatesTableDelegate = lazy { sqlDelightDatabase.createReportTemplatesTable() }
    private val reportTemplateNotificationsTableDelegate = lazy { sqlDelightDatabase.createReportTemplateNotificationsTable() }
    private val rfisTableDelegate = lazy { sqlDelightDatabase.createRfisTable() }
    private val rfiActivityLogsTableDelegate = lazy { sqlDelightDatabase.createRfiActivityLogsTable() }
    private val rfiAttachmentsTableDelegate = lazy { sqlDelightDatabase.createRfiAttachmentsTable() }
    private val rfiRelationsTableDelegate = lazy { sqlDelightDatabase.createRfiRelationsTable() }
    private val rfiTasksTableDelegate = lazy { sqlDelightDatabase.createRfiTasksTable() }
    private val rfiWatchersTableDelegate = lazy { sqlDelightDatabase.createRfiWatchersTable() }
    private val sheetsTableDelegate = lazy { sqlDelightDatabase.createSheetsTable() }
    private val sheetUploadTableDelegate = lazy { sqlDelightDatabase.createSheetUploadTable() }
    private val signaturesTableDelegate = lazy { sqlDelightDatabase.createSignaturesTable() }
    private val statusesTableDelegate = lazy { sqlDelightDatabase.createStatusesTable() }
    private val syncableProjectsTableDelegate = lazy { sqlDelightDatabase.createSyncableProjectsTable() }
    private val taskCheckItemsTableDelegate = lazy { sqlDelightDatabase.createTaskCheckItemsTable() }
    private val taskNotificationsTableDelegate = lazy { sqlDelightDatabase.createTaskNotificationsTable() }
    private val taskRelationsTableDelegate = lazy { sqlDelightDatabase.createTaskRelationsTable() }
    private val taskUsersTableDelegate = lazy { sqlDelightDatabase.createTaskUsersTable() }
    private val tasksFormsTableDelegate = lazy { sqlDelightDatabase.createTasksFormsTable() }
    private val tasksTableDelegate = lazy { sqlDelightDatabase.createTasksTable() }
    private val teamTableDelegate = lazy { sqlDelightDatabase.createTeamTable() }
    private val templateCheckItemsTableDelegate = lazy { sqlDelightDatabase.createTemplateCheckItemsTable() }
    private val templateChecklistsTableDelegate = lazy { sqlDelightDatabase.createTemplateChecklistsTable() }
    private val userTableDelegate = lazy { sqlDelightDatabase.createUserTable() }
    /**
     * This is the only initializer that passes the mapper along: createUserNotificationsTable
     * receives the UserNotificationsModelMapper given to the constructor, and nothing else in the
     * class keeps that mapper. Every other table here is built from the database alone, or from
     * one of its queries objects.
     */
    private val userNotificationsTableDelegate = lazy { sqlDelightDatabase.createUserNotificationsTable(userNotificationsModelMapper) }
    private val weatherConditionsTableDelegate = lazy { sqlDelightDatabase.createWeatherConditionsTable() }
    /**
     * From here to the end of the list, the holders build the remote-prefixed tables. Each is
     * created independently of its local counterpart above, so reading remoteAttachmentsTable does
     * not build attachmentTable, or the reverse.
     */
    private val remoteAttachmentsTableDelegate = lazy { sqlDelightDatabase.createRemoteAttachmentsTable() }
    private val remoteAttachmentMarkupsTableDelegate = lazy { sqlDelightDatabase.createRemoteAttachmentMarkupsTable() }
    private val remoteAttachmentMultiHyperlinksTableDelegate = lazy { sqlDelightDatabase.createRemoteAttachmentMultiHyperlinksTable() }
    private val remoteAutomaticHyperlinksTableDelegate = lazy { sqlDelightDatabase.createRemoteAutomaticHyperlinksTable() }
    private val remoteBubblesTableDelegate = lazy { sqlDelightDatabase.createRemoteBubblesTable() }
    private val remoteBubbleMarkupsTableDelegate = lazy { sqlDelightDatabase.createRemoteBubbleMarkupsTable() }
    private val remoteEntityTagsTableDelegate = lazy { sqlDelightDatabase.createRemoteEntityTagsTable() }
    private val remoteEntityTaggingsTableDelegate = lazy { sqlDelightDatabase.createRemoteEntityTaggingsTable() }
    private val remoteFoldersTableDelegate = lazy { sqlDelightDatabase.createRemoteFoldersTable() }
    private val remoteFloorplansTableDelegate = lazy { sqlDelightDatabase.createRemoteFloorplansTable() }
    private val remoteFormsTableDelegate = lazy { sqlDelightDatabase.createRemoteFormsTable() }
    private val remoteFormDataTypeValuesTableDelegate = lazy { sqlDelightDatabase.createRemoteFormDataTypeValuesTable() }
    private val remoteFormSectionsTableDelegate = lazy { sqlDelightDatabase.createRemoteFormSectionsTable() }
    private val remoteFormSectionRecordsTableDelegate = lazy { sqlDelightDatabase.createRemoteFormSectionRecordsTable() }
    private val remoteFormSectionRecordInputsTableDelegate = lazy { sqlDelightDatabase.createRemoteFormSectionRecordInputsTable() }
    private val remoteFormSectionRecordInputValuesTableDelegate = lazy { sqlDelightDatabase.createRemoteFormSectionRecordInputValuesTable() }
    private val remoteFormSectionRecordValuesTableDelegate = lazy { sqlDelightDatabase.createRemoteFormSectionRecordValuesTable() }
    private val remoteHyperlinksTableDelegate = lazy { sqlDelightDatabase.createRemoteHyperlinksTable() }
    private val remoteLocationsTableDelegate = lazy { sqlDelightDatabase.createRemoteLocationsTable() }
    private val remoteMarkupsTableDelegate = lazy { sqlDelightDatabase.createRemoteMarkupsTable() }
    private val remoteMultiHyperlinksTableDelegate = lazy { sqlDelightDatabase.createRemoteMultiHyperlinksTable() }
    private val remoteProjectsTableDelegate = lazy { sqlDelightDatabase.createRemoteProjectsTable() }
    private val remoteReportTemplatesTableDelegate = lazy { sqlDelightDatabase.createRemoteReportTemplatesTable() }
    private val remoteRfisTableDelegate = lazy { sqlDelightDatabase.createRemoteRfisTable() }
    private val remoteRfiAttachmentsTableDelegate = lazy { sqlDelightDatabase.createRemoteRfiAttachmentsTable() }
    private val remoteSheetsTableDelegate = lazy { sqlDelightDatabase.createRemoteSheetsTable() }
    private val remoteSheetUploadsTableDelegate = lazy { sqlDelightDatabase.createRemoteSheetUploadsTable() }
    private val remoteSignaturesTableDelegate = lazy { sqlDelightDatabase.createRemoteSignaturesTable() }
    private val remoteTasksTableDelegate = lazy { sqlDelightDatabase.createRemoteTasksTable() }
    private val remoteTaskCheckItemsTableDelegate = lazy { sqlDelightDatabase.createRemoteTaskCheckItemsTable() }
    /**
     * Unlike its neighbours, this holder calls the RemoteTaskAttributesTable constructor directly
     * with the database's remoteTaskAttributesQueries instead of using a create function. The
     * class name is written out in full, since neither import covers it. Its override sits lower
     * down, with the other remote task tables.
     */
    private val remoteTaskAttributesTableDelegate = lazy { net.cydalio.db.tables.remoteTables.RemoteTaskAttributesTable(sqlDelightDatabase.remoteTaskAttributesQueries) }
    private val remoteTaskFormsTableDelegate = lazy { sqlDelightDatabase.createRemoteTaskFormsTable() }
    private val remoteTaskRelationsTableDelegate = lazy { sqlDelightDatabase.createRemoteTaskRelationsTable() }
    private val remoteTaskUsersTableDelegate = lazy { sqlDelightDatabase.createRemoteTaskUsersTable() }
    private val remoteTeamsTableDelegate = lazy { sqlDelightDatabase.createRemoteTeamsTable() }
    private val remoteUserNotificationsTableDelegate = lazy { sqlDelightDatabase.createRemoteUserNotificationsTable() }
    private val remoteTablesMonitorTableDelegate = lazy { sqlDelightDatabase.createRemoteTablesMonitorTable() }
    private val remoteUsersTableDelegate = lazy { sqlDelightDatabase.createRemoteUsersTable() }

    /**
     * Each override delegates to the Lazy field above that has the same stem, so a read calls
     * getValue on that holder: the first read builds the table, and later reads return the stored
     * object. The declared type is what callers see through SqlDelightTablesProvider, and the
     * create call's result must be assignable to it or the file does not compile.
     */
    override val attachmentTable: AttachmentTable by attachmentTableDelegate
    /**
     * Unqualified type names such as AttachmentMultiHyperlinkTable resolve through this package,
     * since neither import names them. attachmentMultiHyperlinkLinksTable further down is declared
     * with the fully qualified net.cydalio.db.tables.AttachmentMultiHyperlinkTable and is built by
     * a different holder, so it is a separate object from this one.
     */
    override val attachmentMultiHyperlinkTable: AttachmentMultiHyperlinkTable by attachmentMultiHyperlinkTableDelegate
    override val attachmentMarkupTable: AttachmentMarkupTable by attachmentMarkupTableDelegate
    override val automaticHyperlinkTable: AutomaticHyperlinkTable by automaticHyperlinkTableDelegate
    override val bimsTable: BimsTable by bimsTableDelegate
    override val bimVersionsTable: BimVersionsTable by bimVersionsTableDelegate
    override val bubbleMarkupTable: BubbleMarkupTable by bubbleMarkupTableDelegate
    override val bubblesTable: BubblesTable by bubblesTableDelegate
    override val cachedSheetsInfoTable: CachedSheetsInfoTable by cachedSheetsInfoTableDelegate
    override val deviceUserTable: DeviceUserTable by deviceUserTableDelegate
    override val entityTagsTable: EntityTagsTable by entityTagsTableDelegate
    override val entityTaggingsTable: EntityTaggingsTable by entityTaggingsTableDelegate
    override val fileThatMayBeInCacheTable: FileThatMayBeInCacheTable by fileThatMayBeInCacheTableDelegate
    override val fileToBeCachedTable: FileToBeCachedTable by fileToBeCachedTableDelegate
    override val filesToBeUploadedTable: FilesToBeUploadedTable by filesToBeUploadedTableDelegate
    override val floorplansTable: FloorplansTable by floorplansTableDelegate
    override val folderTable: FolderTable by folderTableDelegate
    override val formsTable: FormsTable by formsTableDelegate
    override val formDataTypeValuesTable: FormDataTypeValuesTable by formDataTypeValuesTableDelegate
    override val formDataTypesTable: FormDataTypesTable by formDataTypesTableDelegate
    override val formNotificationsTable: FormNotificationsTable by formNotificationsTableDelegate
    override val formSectionsTable: FormSectionsTable by formSectionsTableDelegate
    override val formSectionRecordsTable: FormSectionRecordsTable by formSectionRecordsTableDelegate
    override val formSectionRecordInputsTable: FormSectionRecordInputsTable by formSectionRecordInputsTableDelegate
    override val formSectionRecordInputValuesTable: FormSectionRecordInputValuesTable by formSectionRecordInputValuesTableDelegate
    override val formSectionRecordValuesTable: FormSectionRecordValuesTable by formSectionRecordValuesTableDelegate
    override val formTemplatesTable: FormTemplatesTable by formTemplatesTableDelegate
    override val formTemplateFormStatusesTable: FormTemplateFormStatusesTable by formTemplateFormStatusesTableDelegate
    override val formTemplateSectionsTable: FormTemplateSectionsTable by formTemplateSectionsTableDelegate
    override val formTemplateSectionRecordsTable: FormTemplateSectionRecordsTable by formTemplateSectionRecordsTableDelegate
    override val formTemplateSectionRecordInputsTable: FormTemplateSectionRecordInputsTable by formTemplateSectionRecordInputsTableDelegate
    override val hyperlinksTable: HyperlinksTable by hyperlinksTableDelegate
    override val lastSyncedAtTable: LastSyncedAtTable by lastSyncedAtTableDelegate
    override val locationTable: LocationTable by locationTableDelegate
    override val markupsTable: MarkupsTable by markupsTableDelegate
    override val multiHyperlinkTable: MultiHyperlinkTable by multiHyperlinkTableDelegate
    override val nonProjectBasedLastSyncedAtTable: NonProjectBasedLastSyncedAtTable by nonProjectBasedLastSyncedAtTableDelegate
    override val planSearchHistoryTable: PlanSearchHistoryTable by planSearchHistoryTableDelegate
    override val planTextTable: PlanTextTable by planTextTableDelegate
    override val planViewHistoryTable: PlanViewHistoryTable by planViewHistoryTableDelegate
    override val pmGroupsTable: PmGroupsTable by pmGroupsTableDelegate
    override val projectsTable: ProjectsTable by projectsTableDelegate
    override val projectUserTable: ProjectUserTable by projectUserTableDelegate
    override val projectsToBeRemovedFromDeviceTable: ProjectsToBeRemovedFromDeviceTable by projectsToBeRemovedFromDeviceTableDelegate
    override val reportTemplatesTable: ReportTemplatesTable by reportTemplatesTableDelegate
    override val reportTemplateNotificationsTable: ReportTemplateNotificationsTable by reportTemplateNotificationsTableDelegate
    override val rfisTable: RfisTable by rfisTableDelegate
    override val rfiActivityLogsTable: RfiActivityLogsTable by rfiActivityLogsTableDelegate
    override val rfiAttachmentsTable: RfiAttachmentsTable by rfiAttachmentsTableDelegate
    override val rfiRelationsTable: RfiRelationsTable by rfiRelationsTableDelegate
    override val rfiTasksTable: RfiTasksTable by rfiTasksTableDelegate
    override val rfiWatchersTable: RfiWatchersTable by rfiWatchersTableDelegate
    override val sheetsTable: SheetsTable by sheetsTableDelegate
    override val sheetUploadTable: SheetUploadTable by sheetUploadTableDelegate
    override val signaturesTable: SignaturesTable by signaturesTableDelegate
    override val statusesTable: StatusesTable by statusesTableDelegate
    override val syncableProjectsTable: SyncableProjectsTable by syncableProjectsTableDelegate
    override val taskCheckItemsTable: TaskCheckItemsTable by taskCheckItemsTableDelegate
    override val taskNotificationsTable: TaskNotificationsTable by taskNotificationsTableDelegate
    override val taskRelationsTable: TaskRelationsTable by taskRelationsTableDelegate
    override val taskUsersTable: TaskUsersTable by taskUsersTableDelegate
    /**
     * The property and its holder use the tasksForms spelling, while the declared type is
     * TaskFormsTable and the remote counterpart is remoteTaskFormsTable. Search for both spellings
     * when tracing this table.
     */
    override val tasksFormsTable: TaskFormsTable by tasksFormsTableDelegate
    override val tasksTable: TasksTable by tasksTableDelegate
    override val teamTable: TeamTable by teamTableDelegate
    override val templateCheckItemsTable: TemplateCheckItemsTable by templateCheckItemsTableDelegate
    override val templateChecklistsTable: TemplateChecklistsTable by templateChecklistsTableDelegate
    override val userTable: UserTable by userTableDelegate
    override val userNotificationsTable: UserNotificationsTable by userNotificationsTableDelegate
    override val weatherConditionsTable: WeatherConditionsTable by weatherConditionsTableDelegate
    /**
     * Remote overrides follow the same by-delegate pattern. remoteTaskAttributesTable and the
     * remote task tables after it are declared below the inline lazies instead of here; where an
     * override sits has no effect on when or how its table is built.
     */
    override val remoteAttachmentsTable: RemoteAttachmentsTable by remoteAttachmentsTableDelegate
    override val remoteAttachmentMarkupsTable: RemoteAttachmentMarkupsTable by remoteAttachmentMarkupsTableDelegate
    override val remoteAttachmentMultiHyperlinksTable: RemoteAttachmentMultiHyperlinksTable by remoteAttachmentMultiHyperlinksTableDelegate
    override val remoteAutomaticHyperlinksTable: RemoteAutomaticHyperlinksTable by remoteAutomaticHyperlinksTableDelegate
    override val remoteBubblesTable: RemoteBubblesTable by remoteBubblesTableDelegate
    override val remoteBubbleMarkupsTable: RemoteBubbleMarkupsTable by remoteBubbleMarkupsTableDelegate
    override val remoteEntityTagsTable: RemoteEntityTagsTable by remoteEntityTagsTableDelegate
    override val remoteEntityTaggingsTable: RemoteEntityTaggingsTable by remoteEntityTaggingsTableDelegate
    override val remoteFoldersTable: RemoteFoldersTable by remoteFoldersTableDelegate
    override val remoteFloorplansTable: RemoteFloorplansTable by remoteFloorplansTableDelegate
    override val remoteFormsTable: RemoteFormsTable by remoteFormsTableDelegate
    override val remoteFormDataTypeValuesTable: RemoteFormDataTypeValuesTable by remoteFormDataTypeValuesTableDelegate
    override val remoteFormSectionsTable: RemoteFormSectionsTable by remoteFormSectionsTableDelegate
    override val remoteFormSectionRecordsTable: RemoteFormSectionRecordsTable by remoteFormSectionRecordsTableDelegate
    override val remoteFormSectionRecordInputsTable: RemoteFormSectionRecordInputsTable by remoteFormSectionRecordInputsTableDelegate
    override val remoteFormSectionRecordInputValuesTable: RemoteFormSectionRecordInputValuesTable by remoteFormSectionRecordInputValuesTableDelegate
    override val remoteFormSectionRecordValuesTable: RemoteFormSectionRecordValuesTable by remoteFormSectionRecordValuesTableDelegate
    override val remoteHyperlinksTable: RemoteHyperlinksTable by remoteHyperlinksTableDelegate
    override val remoteLocationsTable: RemoteLocationsTable by remoteLocationsTableDelegate
    override val remoteMarkupsTable: RemoteMarkupsTable by remoteMarkupsTableDelegate
    override val remoteMultiHyperlinksTable: RemoteMultiHyperlinksTable by remoteMultiHyperlinksTableDelegate
    override val remoteProjectsTable: RemoteProjectsTable by remoteProjectsTableDelegate
    override val remoteReportTemplatesTable: RemoteReportTemplatesTable by remoteReportTemplatesTableDelegate
    override val remoteRfisTable: RemoteRfisTable by remoteRfisTableDelegate
    override val remoteRfiAttachmentsTable: RemoteRfiAttachmentsTable by remoteRfiAttachmentsTableDelegate
    override val remoteSheetsTable: RemoteSheetsTable by remoteSheetsTableDelegate
    override val remoteSheetUploadsTable: RemoteSheetUploadsTable by remoteSheetUploadsTableDelegate
    override val remoteSignaturesTable: RemoteSignaturesTable by remoteSignaturesTableDelegate
    override val remoteTasksTable: RemoteTasksTable by remoteTasksTableDelegate
    override val remoteTaskCheckItemsTable: RemoteTaskCheckItemsTable by remoteTaskCheckItemsTableDelegate
    /**
     * From here to remoteFormSectionRecordInputValueMarkupsTable, each override owns an anonymous
     * lazy holder instead of a named field. Behaviour on first read, on concurrent reads and on a
     * throwing initializer is the same, but no code in this class can reach these holders to check
     * whether a table has been built. Most of these tables are built by passing one queries object
     * from the database to the table's constructor.
     */
    override val taskFiltersTable: net.cydalio.db.tables.TaskFiltersTable by lazy { net.cydalio.db.tables.TaskFiltersTable(sqlDelightDatabase.taskFiltersQueries) }
    override val taskCategoryFilterTable: net.cydalio.db.tables.TaskCategoryFilterTable by lazy { net.cydalio.db.tables.TaskCategoryFilterTable(sqlDelightDatabase.taskCategoryFilterQueries) }
    override val taskAttributesTable: net.cydalio.db.tables.TaskAttributesTable by lazy { net.cydalio.db.tables.TaskAttributesTable(sqlDelightDatabase.taskAttributesQueries) }
    override val taskTypeAttributesTable: net.cydalio.db.tables.TaskTypeAttributesTable by lazy { net.cydalio.db.tables.TaskTypeAttributesTable(sqlDelightDatabase.taskTypeAttributesQueries) }
    override val taskTypesTable: net.cydalio.db.tables.TaskTypesTable by lazy { net.cydalio.db.tables.TaskTypesTable(sqlDelightDatabase.taskTypesQueries) }
    override val specSectionsTable: net.cydalio.db.tables.SpecSectionsTable by lazy { net.cydalio.db.tables.SpecSectionsTable(sqlDelightDatabase.specSectionsQueries) }
    override val submittalWatchersTable: net.cydalio.db.tables.SubmittalWatchersTable by lazy { net.cydalio.db.tables.SubmittalWatchersTable(sqlDelightDatabase.submittalWatchersQueries) }
    override val formTemplatePermissionsTable: net.cydalio.db.tables.FormTemplatePermissionsTable by lazy { net.cydalio.db.tables.FormTemplatePermissionsTable(sqlDelightDatabase.formTemplatePermissionsQueries) }
    override val submittalAttachmentsTable: net.cydalio.db.tables.SubmittalAttachmentsTable by lazy { net.cydalio.db.tables.SubmittalAttachmentsTable(sqlDelightDatabase.submittalAttachmentsQueries) }
    /**
     * Built through a factory: FormSectionRecordInputValueMarkupsTableFactory is given the whole
     * database and then invoked with (), so the queries this table uses are picked inside the
     * factory and not here. Because the lazy wraps both steps, the factory is created and invoked
     * once per provider.
     */
    override val formSectionRecordInputValueMarkupsTable: net.cydalio.db.tables.FormSectionRecordInputValueMarkupsTable by lazy { net.cydalio.db.tables.FormSectionRecordInputValueMarkupsTableFactory(sqlDelightDatabase)() }
    override val rfiAttachmentMarkupsTable: net.cydalio.db.tables.RfiAttachmentMarkupsTable by lazy { net.cydalio.db.tables.RfiAttachmentMarkupsTable(sqlDelightDatabase.rfiAttachmentMarkupsQueries) }
    override val submittalActionsTable: net.cydalio.db.tables.SubmittalActionsTable by lazy { net.cydalio.db.tables.SubmittalActionsTable(sqlDelightDatabase.submittalActionsQueries) }
    /**
     * The queries property is singular (markupSymbolQueries) while the table name is plural. The
     * three markup symbol tables each take their own queries object, so building one never builds
     * the others.
     */
    override val markupSymbolsTable: net.cydalio.db.tables.MarkupSymbolsTable by lazy { net.cydalio.db.tables.MarkupSymbolsTable(sqlDelightDatabase.markupSymbolQueries) }
    override val markupSymbolCategoriesTable: net.cydalio.db.tables.MarkupSymbolCategoriesTable by lazy { net.cydalio.db.tables.MarkupSymbolCategoriesTable(sqlDelightDatabase.markupSymbolCategoryQueries) }
    override val markupSymbolCategorySymbolsTable: net.cydalio.db.tables.MarkupSymbolCategorySymbolsTable by lazy { net.cydalio.db.tables.MarkupSymbolCategorySymbolsTable(sqlDelightDatabase.markupSymbolCategorySymbolQueries) }
    override val belmeTiaCodesTable: net.cydalio.db.tables.BelmeTiaCodesTable by lazy { net.cydalio.db.tables.BelmeTiaCodesTable(sqlDelightDatabase.belmeTiaCodesQueries) }
    override val rfiPlansTable: net.cydalio.db.tables.RfiPlansTable by lazy { net.cydalio.db.tables.RfiPlansTable(sqlDelightDatabase.rfiPlansQueries) }
    /**
     * This table takes remoteSpecSectionQueries and is separate from the local specSectionsTable
     * above, which is built from specSectionsQueries; reading one does not build the other.
     */
    override val remoteSpecSectionTable: net.cydalio.db.tables.remoteTables.RemoteSpecSectionTable by lazy { net.cydalio.db.tables.remoteTables.RemoteSpecSectionTable(sqlDelightDatabase.remoteSpecSectionQueries) }
    override val remoteAttachmentMultiHyperlinkMarkupsTable: net.cydalio.db.tables.remoteTables.RemoteAttachmentMultiHyperlinkMarkupsTable by lazy { net.cydalio.db.tables.remoteTables.RemoteAttachmentMultiHyperlinkMarkupsTable(sqlDelightDatabase.remoteAttachmentMultiHyperlinkMarkupsQueries) }
    /**
     * RemoteFillablePdfFormAttachmentsTable is constructed from remoteFormAttachmentsQueries. The
     * queries name has no FillablePdf part, so search for that name when tracing which SQL this
     * table runs.
     */
    override val remoteFillablePdfFormAttachmentsTable: net.cydalio.db.tables.remoteTables.RemoteFillablePdfFormAttachmentsTable by lazy { net.cydalio.db.tables.remoteTables.RemoteFillablePdfFormAttachmentsTable(sqlDelightDatabase.remoteFormAttachmentsQueries) }
    override val remoteRfiAttachmentMarkupsTable: net.cydalio.db.tables.remoteTables.RemoteRfiAttachmentMarkupsTable by lazy { net.cydalio.db.tables.remoteTables.RemoteRfiAttachmentMarkupsTable(sqlDelightDatabase.remoteRfiAttachmentMarkupsQueries) }
    /**
     * Built through SubmittalsTableFactory in the same two steps as the other factories here:
     * construct it with the database, then invoke it. The other submittal tables have their own
     * holders, so reading submittalsTable builds none of them.
     */
    override val submittalsTable: net.cydalio.db.tables.SubmittalsTable by lazy { net.cydalio.db.tables.SubmittalsTableFactory(sqlDelightDatabase)() }
    override val attachmentsMultiHyperlinkMarkupsTable: net.cydalio.db.tables.AttachmentsMultiHyperlinkMarkupsTable by lazy { net.cydalio.db.tables.AttachmentsMultiHyperlinkMarkupsTableFactory(sqlDelightDatabase)() }
    /**
     * The override name adds Links, but the type is the fully qualified
     * net.cydalio.db.tables.AttachmentMultiHyperlinkTable, produced by a factory. It is held apart
     * from attachmentMultiHyperlinkTable, so the two properties never share a holder or an
     * instance.
     */
    override val attachmentMultiHyperlinkLinksTable: net.cydalio.db.tables.AttachmentMultiHyperlinkTable by lazy { net.cydalio.db.tables.AttachmentMultiHyperlinkTableFactory(sqlDelightDatabase)() }
    override val remoteBelmeTiaCodesTable: net.cydalio.db.tables.remoteTables.RemoteBelmeTiaCodesTable by lazy { net.cydalio.db.tables.remoteTables.RemoteBelmeTiaCodesTable(sqlDelightDatabase.remoteBelmeTiaCodesQueries) }
    /**
     * The property name reads InputValueMarkups while the type reads RecordValueInputMarkups. The
     * table is built from remoteFormSectionRecordInputValueMarkupsQueries, whose name follows the
     * property, not the type.
     */
    override val remoteFormSectionRecordInputValueMarkupsTable: net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordValueInputMarkupsTable by lazy { net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordValueInputMarkupsTable(sqlDelightDatabase.remoteFormSectionRecordInputValueMarkupsQueries) }
    /**
     * Bound to the named holder declared with the other remote fields, which builds this table
     * directly from remoteTaskAttributesQueries. The declared type is written in full to match
     * that constructor call.
     */
    override val remoteTaskAttributesTable: net.cydalio.db.tables.remoteTables.RemoteTaskAttributesTable by remoteTaskAttributesTableDelegate
    /**
     * The remaining remote overrides read their named holders again. Each holder is read only by
     * the one override that names it, so its table is built at most once per provider.
     */
    override val remoteTaskFormsTable: RemoteTaskFormsTable by remoteTaskFormsTableDelegate
    override val remoteTaskRelationsTable: RemoteTaskRelationsTable by remoteTaskRelationsTableDelegate
    override val remoteTaskUsersTable: RemoteTaskUsersTable by remoteTaskUsersTableDelegate
    override val remoteTeamsTable: RemoteTeamsTable by remoteTeamsTableDelegate
    override val remoteUserNotificationsTable: RemoteUserNotificationsTable by remoteUserNotificationsTableDelegate
    override val remoteTablesMonitorTable: RemoteTablesMonitorTable by remoteTablesMonitorTableDelegate
    /**
     * Every initializer in this class reads only sqlDelightDatabase or the mapper, which is what
     * keeps reads order-free. An initializer that read another table property would build that
     * table first and tie the two builds together.
     */
    override val remoteUsersTable: RemoteUsersTable by remoteUsersTableDelegate
}
