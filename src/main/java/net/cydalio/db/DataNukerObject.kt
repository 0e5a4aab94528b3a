package net.cydalio.db

import java.util.UUID

import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.AttachmentMarkupDao
import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.db.daos.AttachmentsMultiHyperlinkMarkupDao
import net.cydalio.db.daos.AutomaticHyperlinkDao
import net.cydalio.db.daos.BimDao
import net.cydalio.db.daos.BimVersionDao
import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.BubbleMarkupDao
import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.FileThatMayBeInCacheDao
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.db.daos.FillablePdfFormTemplateAttachmentDao
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.FolderDao
import net.cydalio.db.daos.FormAttachmentDao
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormDataTypeValueDao
import net.cydalio.db.daos.FormSectionDao
import net.cydalio.db.daos.FormSectionRecordDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordInputValueMarkupDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.db.daos.FormTemplateDao
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.db.daos.FormTemplatePermissionDao
import net.cydalio.db.daos.FormTemplateSectionDao
import net.cydalio.db.daos.FormTemplateSectionRecordDao
import net.cydalio.db.daos.FormTemplateSectionRecordInputDao
import net.cydalio.db.daos.BelmeTiaCodesDao
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.LocationDao
import net.cydalio.db.daos.MarkupDao
import net.cydalio.db.daos.MultiHyperlinkDao
import net.cydalio.db.daos.NotificationDao
import net.cydalio.db.daos.PlanSearchHistoryDao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.daos.PlanViewHistoryDao
import net.cydalio.db.daos.PmGroupDao
import net.cydalio.db.daos.ProjectToBeRemovedFromDeviceDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.ReportTemplateDao
import net.cydalio.db.daos.RfiAttachmentDao
import net.cydalio.db.daos.RfiAttachmentMarkupDao
import net.cydalio.db.daos.RfiDao
import net.cydalio.db.daos.RfiPlanDao
import net.cydalio.db.daos.RfiRelationDao
import net.cydalio.db.daos.RfiTaskDao
import net.cydalio.db.daos.RfiWatcherDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.db.daos.SheetUploadDao
import net.cydalio.db.daos.SignatureDao
import net.cydalio.db.daos.SpecSectionDao
import net.cydalio.db.daos.StatusDao
import net.cydalio.db.daos.SubmittalActionDao
import net.cydalio.db.daos.SubmittalAttachmentDao
import net.cydalio.db.daos.SubmittalDao
import net.cydalio.db.daos.SubmittalWatcherDao
import net.cydalio.db.daos.TaskAttributeDao
import net.cydalio.db.daos.TaskCheckItemDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.db.daos.TaskFormDao
import net.cydalio.db.daos.TaskRelationDao
import net.cydalio.db.daos.TaskTypeAttributeDao
import net.cydalio.db.daos.TaskTypeDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.TeamDao
import net.cydalio.db.daos.TemplateCheckItemDao
import net.cydalio.db.daos.TemplateChecklistDao
import net.cydalio.db.daos.WeatherConditionDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.RemoteTableMonitorDao
import net.cydalio.db.tables.TableInsignia
import net.cydalio.models.FormNotification
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.TaskNotification

import org.joda.time.DateTime

/**
 * Wipes local data in one of two modes. With a project id, each table keeps only rows from other
 * projects; with no project id, each table is emptied entirely. Every table is handled by its own
 * branch, so a new TableInsignia value needs a branch here before it can be wiped.
 */
object DataNukerObject : DataNuker {

    /**
     * Project-scoped wipe. All three list arguments go through as given, including the deep-reset
     * list, which only this entry point can supply.
     */
    override fun nukeForProject(projectId: UUID,
                                database: Database,
                                daosProvider: DaosProvider,
                                tablesToDeleteFrom: List<TableInsignia>,
                                tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>,
                                tablesToDeepResetLastSyncedAtFor: List<LastSyncedAt.Table>) {
        // The project id is always non-null here, so each branch takes its per-project path.
        // Tables whose branch has only a null-id path are left untouched by this call.
        this.execute(projectId, database, daosProvider, tablesToDeleteFrom, tablesToResetLastSyncedAtFor,
                tablesToDeepResetLastSyncedAtFor)
    }

    /**
     * Device-wide wipe. The project id is passed as null, so every listed table is emptied with
     * deleteAll.
     */
    fun nukeForTables(database: Database,
                      daosProvider: DaosProvider,
                      tablesToDeleteFrom: List<TableInsignia>,
                      tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>) {
        // The deep-reset list is not passed, so it falls back to an empty list and the deep reset
        // writes nothing on this path.
        this.execute(null, database, daosProvider, tablesToDeleteFrom, tablesToResetLastSyncedAtFor)
    }

    /**
     * A null forProjectId means "every project and every non-project table". A non-null id narrows
     * each step to that project where a branch supports it. tablesToDeepResetLastSyncedAtFor
     * defaults to empty because only the project-scoped entry point supplies it.
     */
    private fun execute(forProjectId: UUID?,
                        database: Database,
                        daosProvider: DaosProvider,
                        tablesToDeleteFrom: List<TableInsignia>,
                        tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>,
                        tablesToDeepResetLastSyncedAtFor: List<LastSyncedAt.Table> = listOf()) {
        // All three steps run inside one executeInTransaction block. A throw from any step,
        // including a failed require in a branch, leaves the block before the later steps or later
        // tables are processed.
        database.executeInTransaction {

            // Deletes run first, so both sync-time resets below act on the LastSyncedAt rows that
            // remain after any LAST_SYNCED_AT deletion in this same call. If LAST_SYNCED_AT is
            // listed for deletion, the resets see only what that delete left behind.
            deleteFromTables(forProjectId, daosProvider, tablesToDeleteFrom)
            // The plain reset goes through the DAO's resetLastSyncedAtFor, scoped to the project
            // when an id is present.
            resetLastSyncedAt(forProjectId, daosProvider, tablesToResetLastSyncedAtFor)
            // The deep reset runs last, so for any table listed in both reset lists, the rows
            // written here are what remain when the transaction block ends.
            deepResetLastSyncedAt(forProjectId, daosProvider, tablesToDeepResetLastSyncedAtFor)
        }
    }

    /**
     * Tables are processed in list order, so callers control the deletion order between related
     * tables. Duplicate entries simply repeat the delete for that table. An empty list deletes
     * nothing.
     */
    fun deleteFromTables(forProjectId: UUID?,
                                 daosProvider: DaosProvider,
                                 tablesToDeleteFrom: List<TableInsignia>) {
        // Each branch fetches its DAO from the provider and, in most cases, checks that the DAO
        // reports the same insignia as the branch. This catches a provider property wired to the
        // wrong table before any row is removed.
        tablesToDeleteFrom.forEach {

            when (it) {
                TableInsignia.FILES_THAT_MAY_BE_IN_CACHE -> {
                    val dao: FileThatMayBeInCacheDao = daosProvider.fileThatMayBeInCacheDao
                    // require throws IllegalArgumentException on a mismatch. No delete has run for
                    // this table at that point.
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFilesThatMayBeInCacheIn(forProjectId)
                }
                // This table is only cleared on a device-wide wipe. With a project id the branch
                // does nothing, so per-project rows stay in place.
                TableInsignia.FILES_TO_BE_UPLOADED -> {
                    val dao = daosProvider.fileToBeUploadedDao
                    require(dao.tableInsignia == it)

                    // There is no else branch: a non-null forProjectId leaves this table
                    // untouched.
                    if (forProjectId == null) dao.deleteAll()
                }
                TableInsignia.FILES_TO_BE_CACHED -> {
                    val dao: FileToBeCachedDao = daosProvider.fileToBeCachedDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRecordsFor(forProjectId)
                }
                // This branch deliberately deletes nothing in either mode, so listing this table
                // has no effect here.
                TableInsignia.FILES_TO_BE_DELETED -> {
                    // Nothing to delete for this table.
                }
                // This removes sync-time rows. The reset steps that follow in the transaction then
                // only see the rows that survive this delete.
                TableInsignia.LAST_SYNCED_AT -> {
                    val dao: LastSyncedAtDao = daosProvider.lastSyncedAtDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllLastSyncedAtFor(forProjectId)
                }
                // Non-project sync times are cleared only on a device-wide wipe; a project-scoped
                // call keeps them.
                TableInsignia.NON_PROJECT_BASED_LAST_SYNCED_AT -> {
                    val dao = daosProvider.nonProjectBasedLastSyncedAtDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                // The project row itself is removed by id in project mode. Rows in other listed
                // tables are removed by their own branches, not by this delete.
                TableInsignia.PROJECTS -> {
                    val dao = daosProvider.projectDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteById(forProjectId)
                }
                // Same key as PROJECTS: the project id is used directly as the row id to delete.
                TableInsignia.SYNCABLE_PROJECTS -> {
                    val dao = daosProvider.syncableProjectDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteById(forProjectId)
                }
                TableInsignia.PROJECTS_TO_BE_REMOVED_FROM_DEVICE -> {
                    val dao: ProjectToBeRemovedFromDeviceDao = daosProvider.projectToBeRemovedFromDeviceDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteForProjectWithId(forProjectId)
                }
                TableInsignia.PROJECTS_USERS -> {
                    val dao: ProjectUserDao = daosProvider.projectUserDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllUsersIn(forProjectId)
                }
                TableInsignia.CACHED_SHEETS_INFO -> {
                    val dao: CachedSheetInfoDao = daosProvider.cachedSheetInfoDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllCachedSheetInfoIn(forProjectId)
                }
                TableInsignia.LOCATIONS -> {
                    val dao: LocationDao = daosProvider.locationDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllLocationsIn(forProjectId)
                }
                TableInsignia.BIMS -> {
                    val dao: BimDao = daosProvider.bimDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllBimsIn(forProjectId)
                }
                TableInsignia.BIM_VERSIONS -> {
                    val dao: BimVersionDao = daosProvider.bimVersionDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllBimVersionsIn(forProjectId)
                }
                // Users are shared across projects, so only a device-wide wipe clears them. A
                // project-scoped call leaves them in place.
                TableInsignia.USERS -> {
                    val dao = daosProvider.userDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                // Markup symbols, their categories and the category links below are only cleared
                // when no project id is given.
                TableInsignia.MARKUP_SYMBOLS -> {
                    val dao = daosProvider.markupSymbolDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                TableInsignia.MARKUP_SYMBOL_CATEGORIES -> {
                    val dao = daosProvider.markupSymbolCategoryDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                TableInsignia.MARKUP_SYMBOL_CATEGORY_SYMBOLS -> {
                    val dao = daosProvider.markupSymbolCategorySymbolDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                // Recently used symbols are never deleted by this object, in either mode.
                TableInsignia.MARKUP_SYMBOL_RECENTLY_USED -> {
                    // Nothing to delete for this table.
                }
                TableInsignia.ATTACHMENTS -> {
                    val dao: AttachmentDao = daosProvider.attachmentDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllAttachmentsIn(forProjectId)
                }
                TableInsignia.AUTOMATIC_HYPERLINKS -> {
                    val dao: AutomaticHyperlinkDao = daosProvider.automaticHyperlinkDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllAutomaticHyperlinksIn(forProjectId)
                }
                TableInsignia.FILLABLE_PDF_FORM_ATTACHMENTS -> {
                    val dao: FormAttachmentDao = daosProvider.formAttachmentDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormAttachmentsIn(forProjectId)
                }
                TableInsignia.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS -> {
                    val dao: FillablePdfFormTemplateAttachmentDao = daosProvider.fillablePdfFormTemplateAttachmentDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplateAttachmentsIn(forProjectId)
                }
                // Form notifications are filtered by the project they belong to, rather than by a
                // per-table "In" query.
                TableInsignia.FORM_NOTIFICATIONS -> {
                    val dao: NotificationDao<FormNotification> = daosProvider.formNotificationDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null)
                        dao.deleteAll()
                    else dao.deleteAllNotificationsBelongingToProject(forProjectId)
                }
                TableInsignia.FLOORPLANS -> {
                    val dao: FloorplanDao = daosProvider.floorplanDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFloorplansIn(forProjectId)
                }
                TableInsignia.FORM_TEMPLATE_FORM_STATUSES -> {
                    val dao: FormTemplateFormStatusDao = daosProvider.formTemplateFormStatusDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllStatusesIn(forProjectId)
                }
                TableInsignia.FORM_TEMPLATE_SECTION_RECORD_INPUTS -> {
                    val dao: FormTemplateSectionRecordInputDao = daosProvider.formTemplateSectionRecordInputDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplateSectionRecordInputsIn(forProjectId)
                }
                TableInsignia.FORM_TEMPLATE_SECTION_RECORDS -> {
                    val dao: FormTemplateSectionRecordDao = daosProvider.formTemplateSectionRecordDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplateSectionRecordsIn(forProjectId)
                }
                TableInsignia.FORM_TEMPLATE_PERMISSIONS -> {
                    val dao: FormTemplatePermissionDao = daosProvider.formTemplatePermissionDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplatePermissionsIn(forProjectId)
                }
                TableInsignia.FORM_TEMPLATE_SECTIONS -> {
                    val dao: FormTemplateSectionDao = daosProvider.formTemplateSectionDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplateSectionsIn(forProjectId)
                }
                TableInsignia.FORM_TEMPLATES -> {
                    val dao: FormTemplateDao = daosProvider.formTemplateDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplatesIn(forProjectId)
                }
                TableInsignia.FORMS -> {
                    val dao: FormDao = daosProvider.formDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormsIn(forProjectId)
                }
                TableInsignia.FORM_DATA_TYPES -> {
                    val dao: FormDataTypeDao = daosProvider.formDataTypeDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormDataTypesIn(forProjectId)
                }
                TableInsignia.FORM_DATA_TYPE_VALUES -> {
                    val dao: FormDataTypeValueDao = daosProvider.formDataTypeValueDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormDataTypeValuesIn(forProjectId)
                }
                TableInsignia.FORM_SECTION_RECORDS -> {
                    val dao: FormSectionRecordDao = daosProvider.formSectionRecordDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormSectionRecordsIn(forProjectId)
                }
                TableInsignia.FORM_SECTION_RECORD_INPUTS -> {
                    val dao: FormSectionRecordInputDao = daosProvider.formSectionRecordInputDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormSectionRecordInputsIn(forProjectId)
                }
                TableInsignia.FORM_SECTION_RECORD_INPUT_VALUES -> {
                    val dao: FormSectionRecordInputValueDao = daosProvider.formSectionRecordInputValueDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllFormSectionRecordInputValuesIn(forProjectId)
                }
                TableInsignia.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS -> {
                    val dao: FormSectionRecordInputValueMarkupDao = daosProvider.formSectionRecordInputValueMarkupDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllFormSectionRecordInputValueDaoMarkupsIn(forProjectId)
                }
                TableInsignia.FORM_SECTION_RECORD_VALUES -> {
                    val dao: FormSectionRecordValueDao = daosProvider.formSectionRecordValueDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllFormSectionRecordValuesIn(forProjectId)
                }
                TableInsignia.FORM_SECTIONS -> {
                    val dao: FormSectionDao = daosProvider.formSectionDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormSectionsIn(forProjectId)
                }
                TableInsignia.SIGNATURES -> {
                    val dao: SignatureDao = daosProvider.signatureDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllSignaturesIn(forProjectId)
                }
                TableInsignia.HYPERLINKS -> {
                    val dao: HyperlinkDao = daosProvider.hyperlinkDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllHyperlinksIn(forProjectId)
                }
                TableInsignia.MULTI_HYPERLINKS -> {
                    val dao: MultiHyperlinkDao = daosProvider.multiHyperlinkDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllMultiHyperlinksIn(forProjectId)
                }
                TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS -> {
                    val dao: AttachmentMultiHyperlinkDao = daosProvider.attachmentMultiHyperlinkDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllAttachmentMultiHyperlinksIn(forProjectId)
                }
                TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS -> {
                    val dao: AttachmentsMultiHyperlinkMarkupDao = daosProvider.attachmentMultiHyperlinkMarkupDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllAttachmentsMultiHyperlinkMarkupsIn(forProjectId)
                }
                TableInsignia.ENTITY_TAGS -> {
                    val dao: EntityTagDao = daosProvider.entityTagDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllEntityTagsIn(forProjectId)
                }
                TableInsignia.ENTITY_TAGGINGS -> {
                    val dao: EntityTaggingDao = daosProvider.entityTaggingDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllEntityTaggingsIn(forProjectId)
                }
                TableInsignia.FOLDERS -> {
                    val dao: FolderDao = daosProvider.folderDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFoldersIn(forProjectId)
                }
                TableInsignia.HILTI_QR_CODES -> {
                    val dao: BelmeTiaCodesDao = daosProvider.belmeTiaCodesDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllQRInProject(forProjectId)
                }
                TableInsignia.REPORT_TEMPLATES -> {
                    val dao: ReportTemplateDao = daosProvider.reportTemplateDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllReportTemplatesIn(forProjectId)
                }
                // Report template notifications are cleared only on a device-wide wipe; the
                // project-scoped path does nothing.
                TableInsignia.REPORT_TEMPLATES_NOTIFICATIONS -> {
                    val dao = daosProvider.reportTemplateNotificationDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                TableInsignia.SHEETS -> {
                    val dao: SheetDao = daosProvider.sheetDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSheetsIn(forProjectId)
                }
                TableInsignia.SHEET_UPLOADS -> {
                    val dao: SheetUploadDao = daosProvider.sheetUploadDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSheetUploadsIn(forProjectId)
                }
                TableInsignia.BUBBLES -> {
                    val dao: BubbleDao = daosProvider.bubbleDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllBubblesIn(forProjectId)
                }
                TableInsignia.BUBBLE_MARKUPS -> {
                    val dao: BubbleMarkupDao = daosProvider.bubbleMarkupDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllBubbleMarkupsIn(forProjectId)
                }
                TableInsignia.TEAMS -> {
                    val dao: TeamDao = daosProvider.teamDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTeamsIn(forProjectId)
                }
                TableInsignia.TEMPLATE_CHECK_ITEMS -> {
                    val dao: TemplateCheckItemDao = daosProvider.templateCheckItemDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTemplateCheckItemsIn(forProjectId)
                }
                TableInsignia.TEMPLATE_CHECKLISTS -> {
                    val dao: TemplateChecklistDao = daosProvider.templateChecklistDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTemplateChecklistsIn(forProjectId)
                }
                // User notifications follow the same rule: they are removed only when forProjectId
                // is null.
                TableInsignia.USER_NOTIFICATIONS -> {
                    val dao = daosProvider.userNotificationDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                TableInsignia.TASKS -> {
                    val dao: TaskDao = daosProvider.taskDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTasksIn(forProjectId)
                }
                TableInsignia.TASK_ATTRIBUTES -> {
                    val dao: TaskAttributeDao = daosProvider.taskAttributeDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskAttributesIn(forProjectId)
                }
                TableInsignia.TASK_CHECK_ITEMS -> {
                    val dao: TaskCheckItemDao = daosProvider.taskCheckItemDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskCheckItemsIn(forProjectId)
                }
                // Task category filters are kept in both modes.
                TableInsignia.TASK_CATEGORY_FILTER -> {
                    // Nothing to delete for this table.
                }
                // Task filters are kept in both modes.
                TableInsignia.TASK_FILTERS -> {
                    // Nothing to delete for this table.
                }
                // Task notifications use the same project-ownership delete as form notifications.
                TableInsignia.TASK_NOTIFICATIONS -> {
                    val dao: NotificationDao<TaskNotification> = daosProvider.taskNotificationDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll()
                    else dao.deleteAllNotificationsBelongingToProject(forProjectId)
                }
                TableInsignia.TASK_RELATIONS -> {
                    val dao: TaskRelationDao = daosProvider.taskRelationDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskRelationsIn(forProjectId)
                }
                TableInsignia.TASK_TYPES -> {
                    val dao: TaskTypeDao = daosProvider.taskTypeDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskTypesIn(forProjectId)
                }
                TableInsignia.TASK_TYPE_ATTRIBUTES -> {
                    val dao: TaskTypeAttributeDao = daosProvider.taskTypeAttributeDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskTypeAttributesIn(forProjectId)
                }
                TableInsignia.TASK_USERS -> {
                    val dao: TaskUserDao = daosProvider.taskUserDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskUsersIn(forProjectId)
                }
                TableInsignia.MARKUPS -> {
                    val dao: MarkupDao = daosProvider.markupDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllMarkupsIn(forProjectId)
                }
                TableInsignia.ATTACHMENT_MARKUPS -> {
                    val dao: AttachmentMarkupDao = daosProvider.attachmentMarkupDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllAttachmentMarkupsIn(forProjectId)
                }
                TableInsignia.PLAN_SEARCH_HISTORY -> {
                    val dao: PlanSearchHistoryDao = daosProvider.planSearchHistoryDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllPlanSearchHistoryFor(forProjectId)
                }
                // Device users have no per-project delete; they are removed only when the whole
                // device is wiped.
                TableInsignia.DEVICE_USERS -> {
                    val dao = daosProvider.deviceUserDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() // No need to do anything more.
                }
                TableInsignia.PLAN_TEXT -> {
                    val dao: PlanTextDao = daosProvider.planTextDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deletePlanTextForProject(forProjectId)
                }
                TableInsignia.PM_GROUPS -> {
                    val dao: PmGroupDao = daosProvider.pmGroupDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllPmGroupsIn(forProjectId)
                }
                TableInsignia.PLAN_VIEW_HISTORY -> {
                    val dao: PlanViewHistoryDao = daosProvider.planViewHistoryDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllHistoryFor(forProjectId)
                }
                TableInsignia.RFIS -> {
                    val dao: RfiDao = daosProvider.rfiDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfisIn(forProjectId)
                }
                TableInsignia.RFI_ATTACHMENTS -> {
                    val dao: RfiAttachmentDao = daosProvider.rfiAttachmentDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiAttachmentsIn(forProjectId)
                }
                TableInsignia.RFI_ATTACHMENT_MARKUPS -> {
                    val dao: RfiAttachmentMarkupDao = daosProvider.rfiAttachmentMarkupDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiAttachmentMarkupsIn(forProjectId)
                }
                TableInsignia.RFI_PLANS -> {
                    val dao: RfiPlanDao = daosProvider.rfiPlanDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiPlansIn(forProjectId)
                }
                TableInsignia.RFI_RELATIONS -> {
                    val dao: RfiRelationDao = daosProvider.rfiRelationDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiRelationsIn(forProjectId)
                }
                TableInsignia.RFI_TASKS -> {
                    val dao: RfiTaskDao = daosProvider.rfiTaskDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiTasksIn(forProjectId)
                }
                TableInsignia.RFI_WATCHERS -> {
                    val dao: RfiWatcherDao = daosProvider.rfiWatcherDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiWatchersIn(forProjectId)
                }
                TableInsignia.TASKS_FORMS -> {
                    val dao: TaskFormDao = daosProvider.taskFormDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTasksFormsIn(forProjectId)
                }
                TableInsignia.STATUSES -> {
                    val dao: StatusDao = daosProvider.statusDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllStatusesIn(forProjectId)
                }
                TableInsignia.WEATHER_CONDITIONS -> {
                    val dao: WeatherConditionDao = daosProvider.weatherConditionDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllWeatherConditionsIn(forProjectId)
                }

                TableInsignia.SPEC_SECTIONS -> {
                    val dao: SpecSectionDao = daosProvider.specSectionDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSpecSectionsIn(forProjectId)
                }

                TableInsignia.SUBMITTALS -> {
                    val dao: SubmittalDao = daosProvider.submittalDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSubmittalsIn(forProjectId)
                }

                TableInsignia.SELRANEX_ACTIONS -> {
                    val dao: SubmittalActionDao = daosProvider.submittalActionDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSubmittalActionsIn(forProjectId)
                }

                TableInsignia.SELRANEX_WATCHERS -> {
                    val dao: SubmittalWatcherDao = daosProvider.submittalWatcherDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSubmittalWatchersIn(forProjectId)
                }

                TableInsignia.SELRANEX_ATTACHMENTS -> {
                    val dao: SubmittalAttachmentDao = daosProvider.submittalAttachmentDao
                    require(dao.tableInsignia == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSubmittalAttachmentsIn(forProjectId)
                }

                // This branch has no insignia check. Its rows are keyed by the project id itself,
                // so a single deleteById covers project mode.
                TableInsignia.PROJECT_ATTACHMENT_SYNC_INFO -> {
                    val dao = daosProvider.projectAttachmentSyncInfoDao

                    // let runs only for a non-null id. The Elvis operator then falls back to
                    // deleteAll when forProjectId is null. This works because the let lambda
                    // returns the deleteById result, which is assumed non-null; a null result
                    // there would also trigger deleteAll.
                    forProjectId?.let { projectId -> dao.deleteById(projectId) } ?: dao.deleteAll()
                }

                // Same project-id keying and the same let / Elvis fallback as the attachment sync
                // info above, again with no insignia check.
                TableInsignia.PROJECT_ENTITY_SYNC_INFO -> {
                    val dao = daosProvider.projectEntitySyncInfoDao

                    forProjectId?.let { projectId -> dao.deleteById(projectId) } ?: dao.deleteAll()
                }

                // All remote-table branches go through deleteFromRemoteTable. None of them checks
                // the DAO's insignia against the branch value.
                TableInsignia.REMOTE_ATTACHMENTS -> deleteFromRemoteTable(forProjectId,
                                                                          daosProvider.remoteAttachmentDao)

                TableInsignia.REMOTE_ATTACHMENT_MARKUPS -> deleteFromRemoteTable(forProjectId,
                                                                                 daosProvider.remoteAttachmentMarkupDao)

                TableInsignia.REMOTE_AUTOMATIC_HYPERLINKS -> deleteFromRemoteTable(forProjectId,
                                                                                   daosProvider.remoteAutomaticHyperlinkDao)

                TableInsignia.REMOTE_FLOORPLANS -> deleteFromRemoteTable(forProjectId,
                                                                         daosProvider.remoteFloorplanDao)

                TableInsignia.REMOTE_HYPERLINKS -> deleteFromRemoteTable(forProjectId,
                                                                         daosProvider.remoteHyperlinkDao)

                TableInsignia.REMOTE_MULTI_HYPERLINKS -> deleteFromRemoteTable(forProjectId,
                                                                               daosProvider.remoteMultiHyperlinkDao)

                TableInsignia.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS -> deleteFromRemoteTable(forProjectId,
                                                                                           daosProvider.remoteAttachmentMultiHyperlinkDao)

                TableInsignia.REMOTE_ATTACHMENTS_MULTI_HYPERLINK_MARKUPS -> deleteFromRemoteTable(forProjectId,
                                                                                                  daosProvider.remoteAttachmentMultiHyperlinkMarkupDao)

                TableInsignia.REMOTE_HILTI_QR_CODES -> deleteFromRemoteTable(forProjectId,
                                                                             daosProvider.remoteBelmeTiaCodesDao)

                TableInsignia.REMOTE_BUBBLES -> deleteFromRemoteTable(forProjectId, daosProvider.remoteBubbleDao)

                TableInsignia.REMOTE_BUBBLE_MARKUPS -> deleteFromRemoteTable(forProjectId,
                                                                             daosProvider.remoteBubbleMarkupDao)

                TableInsignia.REMOTE_LOCATIONS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteLocationDao)

                TableInsignia.REMOTE_MARKUPS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteMarkupDao)

                TableInsignia.REMOTE_TEAMS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteTeamDao)

                TableInsignia.REMOTE_TASKS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteTaskDao)

                TableInsignia.REMOTE_TASK_ATTRIBUTES -> deleteFromRemoteTable(forProjectId,
                                                                              daosProvider.remoteTaskAttributeDao)

                TableInsignia.REMOTE_TASK_RELATIONS -> deleteFromRemoteTable(forProjectId,
                                                                             daosProvider.remoteTaskRelationDao)

                TableInsignia.REMOTE_TASK_CHECK_ITEMS -> deleteFromRemoteTable(forProjectId,
                                                                               daosProvider.remoteTaskCheckItemDao)

                TableInsignia.REMOTE_ENTITY_TAGGINGS -> deleteFromRemoteTable(forProjectId,
                                                                              daosProvider.remoteEntityTaggingDao)
                TableInsignia.REMOTE_ENTITY_TAGS -> deleteFromRemoteTable(forProjectId,
                                                                          daosProvider.remoteEntityTagDao)
                TableInsignia.REMOTE_FOLDERS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteFolderDao)
                TableInsignia.REMOTE_REPORT_TEMPLATES -> deleteFromRemoteTable(forProjectId,
                                                                               daosProvider.remoteReportTemplateDao)
                TableInsignia.REMOTE_USERS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteUserDao)
                TableInsignia.REMOTE_USER_NOTIFICATIONS -> deleteFromRemoteTable(forProjectId,
                                                                                 daosProvider.remoteUserNotificationDao)
                TableInsignia.REMOTE_PROJECTS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteProjectDao)
                TableInsignia.REMOTE_SIGNATURES -> deleteFromRemoteTable(forProjectId, daosProvider.remoteSignatureDao)
                TableInsignia.REMOTE_TASK_USERS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteTaskUserDao)
                TableInsignia.REMOTE_SHEETS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteSheetDao)
                TableInsignia.REMOTE_SHEET_UPLOADS -> deleteFromRemoteTable(forProjectId,
                                                                            daosProvider.remoteSheetUploadDao)
                TableInsignia.REMOTE_FORMS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteFormDao)
                TableInsignia.REMOTE_FILLABLE_PDF_FORM_ATTACHMENTS -> deleteFromRemoteTable(forProjectId,
                                                                                            daosProvider.remoteFillablePdfFormAttachmentDao)
                TableInsignia.REMOTE_FORM_SECTIONS -> deleteFromRemoteTable(forProjectId,
                                                                            daosProvider.remoteFormSectionDao)
                TableInsignia.REMOTE_FORM_SECTION_RECORDS -> deleteFromRemoteTable(forProjectId,
                                                                                   daosProvider.remoteFormSectionRecordDao)
                TableInsignia.REMOTE_FORM_SECTION_RECORD_INPUTS -> deleteFromRemoteTable(forProjectId,
                                                                                         daosProvider.remoteFormSectionRecordInputDao)
                TableInsignia.REMOTE_FORM_SECTION_RECORD_INPUT_VALUES -> deleteFromRemoteTable(forProjectId,
                                                                                               daosProvider.remoteFormSectionRecordInputValueDao)
                TableInsignia.REMOTE_FORM_SECTION_RECORD_VALUES -> deleteFromRemoteTable(forProjectId,
                                                                                         daosProvider.remoteFormSectionRecordValueDao)
                TableInsignia.REMOTE_FORM_DATA_TYPE_VALUES -> deleteFromRemoteTable(forProjectId,
                                                                                    daosProvider.remoteFormDataTypeValueDao)
                TableInsignia.REMOTE_RFI_ATTACHMENTS -> deleteFromRemoteTable(forProjectId,
                                                                              daosProvider.remoteRfiAttachmentDao)

                TableInsignia.REMOTE_RFI_ATTACHMENT_MARKUPS -> deleteFromRemoteTable(forProjectId,
                                                                                     daosProvider.remoteRfiAttachmentMarkupDao)

                TableInsignia.REMOTE_RFIS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteRfiDao)

                TableInsignia.REMOTE_TASKS_FORMS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteTaskFormDao)

                // Braces here and in REMOTE_SPEC_SECTIONS change nothing; the call matches the
                // single-expression branches.
                TableInsignia.REMOTE_FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS -> {
                    deleteFromRemoteTable(forProjectId, daosProvider.remoteFormSectionRecordInputValueMarkupDao)
                }

                // The monitor table is not a RemoteModelDao, so it has its own per-project delete
                // instead of deleteFromRemoteTable.
                TableInsignia.REMOTE_TABLES_MONITOR -> {
                    val dao: RemoteTableMonitorDao = daosProvider.remoteTableMonitorDao

                    if (forProjectId == null) dao.deleteAll() else dao.deleteMonitoringInfoAboutCallsIn(forProjectId)
                }

                TableInsignia.REMOTE_SPEC_SECTIONS -> {
                    deleteFromRemoteTable(forProjectId, daosProvider.remoteSpecSectionDao)
                }
            }
        }
    }

    /**
     * Accepts any RemoteModelDao. A non-null id deletes only that project's rows; a null id
     * empties the table.
     */
    private fun deleteFromRemoteTable(forProjectId: UUID?, dao: RemoteModelDao<*, *>) {
        // The Elvis fallback runs when forProjectId is null. It would also run if deleteAllIn
        // returned null, so deleteAll depends on deleteAllIn returning a non-null value whenever
        // an id is given.
        forProjectId?.let {
            dao.deleteAllIn(it)
        } ?: dao.deleteAll()
    }

    /**
     * Resets sync times through the DAO's own reset. For the same reasons as above, a null id
     * applies it to the listed tables without a project filter. An empty list is still passed
     * through to the DAO.
     */
    fun resetLastSyncedAt(forProjectId: UUID?,
                                  daosProvider: DaosProvider,
                                  tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>) {
        val lastSyncedAtDao: LastSyncedAtDao = daosProvider.lastSyncedAtDao
        // The same let / Elvis pattern as deleteFromRemoteTable. The unscoped overload also runs
        // if the scoped call yields null.
        forProjectId?.let {
            lastSyncedAtDao.resetLastSyncedAtFor(tables = tablesToResetLastSyncedAtFor, projectId = it)
        } ?: lastSyncedAtDao.resetLastSyncedAtFor(tables = tablesToResetLastSyncedAtFor)
    }

    /**
     * Overwrites the sync row of each listed table with a fixed baseline: time zero, first and
     * catch-up syncs not complete, no rollbacks. For example, two listed tables and a project id P produce two
     * LastSyncedAt values, both with projectId P. An empty list leads to update being called with
     * an empty list.
     */
    fun deepResetLastSyncedAt(forProjectId: UUID?, daosProvider: DaosProvider,
                                      tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>) {
        daosProvider.lastSyncedAtDao.update(tablesToResetLastSyncedAtFor.map {
            // The device-wide path (null projectId) only ever passes the empty default list.
            LastSyncedAt(projectId = forProjectId!!,
                         table = it,
                         isFirstSyncComplete = false,
                         isCatchUpSyncComplete = false,
                         lastSyncTime = DateTime(0L),
                         rollbackCount = 0)
        })
    }
}
