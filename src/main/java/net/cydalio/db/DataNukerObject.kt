/*
 * Removes locally stored rows and resets sync bookkeeping, either for one project or for the whole
 * device. Both entry points pass their arguments to execute, which runs three steps in one
 * executeInTransaction block: deleting from the listed tables, resetting the listed LastSyncedAt
 * entries, and writing a zeroed baseline for the deep-reset list. The project id is passed
 * unchanged through all three steps. A null id makes each step act on the whole device, and a
 * non-null id makes it act on that one project. Every DAO is taken from the DaosProvider passed
 * into each call, so the object keeps no state of its own between calls.
 */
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
import net.cydalio.db.tables.TableName
import net.cydalio.models.FormNotification
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.TaskNotification

import org.joda.time.DateTime

/**
 * Wipes local data in one of two modes. With a project id, each table keeps only rows from other
 * projects; with no project id, each table is emptied entirely. Every table is handled by its own
 * branch, so a new TableName value needs a branch here before it can be wiped.
 */
object DataNukerObject : DataNuker {

    /**
     * Project-scoped entry point required by DataNuker. It is the only public path that passes a
     * deep-reset list into execute, so callers get the zero-time baseline only through here. For
     * example, with project P and tablesToDeleteFrom [TASKS, USERS], P's tasks are removed through
     * deleteAllTasksIn(P), and USERS is left untouched because that branch deletes only when no
     * project id is given.
     */
    override fun nukeForProject(projectId: UUID,
                                database: Database,
                                daosProvider: DaosProvider,
                                tablesToDeleteFrom: List<TableName>,
                                tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>,
                                tablesToDeepResetLastSyncedAtFor: List<LastSyncedAt.Table>) {
        // The non-null projectId is what selects the project-scoped call in every branch and in
        // both reset steps.
        this.execute(projectId, database, daosProvider, tablesToDeleteFrom, tablesToResetLastSyncedAtFor,
                tablesToDeepResetLastSyncedAtFor)
    }

    /**
     * Device-wide entry point. Passing null as the project id turns every deleting branch into a
     * full deleteAll and makes the reset call without a project filter. It takes no deep-reset
     * list, so execute's empty default applies. deepResetLastSyncedAt then maps nothing, which
     * means its non-null assertion on the project id is never evaluated.
     */
    fun nukeForTables(database: Database,
                      daosProvider: DaosProvider,
                      tablesToDeleteFrom: List<TableName>,
                      tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>) {
        // The deep-reset argument is left out on purpose, so that the empty default is used.
        this.execute(null, database, daosProvider, tablesToDeleteFrom, tablesToResetLastSyncedAtFor)
    }

    /**
     * Shared body of both entry points. The deep-reset list defaults to empty, so that
     * nukeForTables can leave it out and stay clear of the non-null assertion in
     * deepResetLastSyncedAt.
     */
    private fun execute(forProjectId: UUID?,
                        database: Database,
                        daosProvider: DaosProvider,
                        tablesToDeleteFrom: List<TableName>,
                        tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>,
                        tablesToDeepResetLastSyncedAtFor: List<LastSyncedAt.Table> = listOf()) {
        // All three steps share one transaction block, in this order. If a step throws, for
        // example a require failing on a DAO name mismatch, the steps after it in this block do
        // not run.
        database.executeInTransaction {

            // Deletion runs first. When LAST_SYNCED_AT is in the delete list, its rows in scope
            // are therefore already gone before the two reset steps below act on that table.
            deleteFromTables(forProjectId, daosProvider, tablesToDeleteFrom)
            // The delete step does not change this step's input: the reset list is passed to the
            // DAO exactly as the caller gave it.
            resetLastSyncedAt(forProjectId, daosProvider, tablesToResetLastSyncedAtFor)
            // Runs last. For any table that appears in both reset lists, the baseline update here
            // comes after the plain reset on the line above.
            deepResetLastSyncedAt(forProjectId, daosProvider, tablesToDeepResetLastSyncedAtFor)
        }
    }

    /**
     * Walks tablesToDeleteFrom in list order and sends each TableName to its branch. Because this
     * method is public, it can also be called without execute's transaction block around it. An
     * empty list does nothing, and a duplicate entry runs its branch twice. In project mode some
     * branches only run the name check and remove nothing: FILES_TO_BE_UPLOADED,
     * NON_PROJECT_BASED_LAST_SYNCED_AT, USERS, the three markup symbol tables,
     * REPORT_TEMPLATES_NOTIFICATIONS, USER_NOTIFICATIONS and DEVICE_USERS.
     */
    fun deleteFromTables(forProjectId: UUID?,
                                 daosProvider: DaosProvider,
                                 tablesToDeleteFrom: List<TableName>) {
        // Each branch fetches its DAO from the provider and, in most cases, checks that the DAO
        // reports the same name as the branch. This catches a provider property wired to the
        // wrong table before any row is removed.
        tablesToDeleteFrom.forEach {

            // The when is used as a statement. A branch that is empty, or that deletes only
            // device-wide, simply does nothing for a project and raises no error.
            when (it) {
                // Typed locals such as the FileThatMayBeInCacheDao annotation here fix the
                // provider property to the expected DAO type at compile time. The require check
                // below adds a runtime check of the table name on top of that.
                TableName.FILES_THAT_MAY_BE_IN_CACHE -> {
                    val dao: FileThatMayBeInCacheDao = daosProvider.fileThatMayBeInCacheDao
                    // require throws IllegalArgumentException on a mismatch, which ends the
                    // forEach. Tables listed after this one are not processed, and the reset steps
                    // in execute are not reached.
                    require(dao.tableName == it)

                    // With a null id the whole table is cleared. With an id, only the rows the DAO
                    // ties to that project are removed. The two-way branches below follow this
                    // same if/else shape.
                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFilesThatMayBeInCacheIn(forProjectId)
                }
                // In project mode this branch runs its name check and then removes nothing, so
                // rows of this table stay after a project nuke.
                TableName.FILES_TO_BE_UPLOADED -> {
                    val dao = daosProvider.fileToBeUploadedDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                // For project P this calls deleteAllRecordsFor(P). It is independent of
                // FILES_THAT_MAY_BE_IN_CACHE above, so each of the two tables must be listed to be
                // cleared.
                TableName.FILES_TO_BE_CACHED -> {
                    val dao: FileToBeCachedDao = daosProvider.fileToBeCachedDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRecordsFor(forProjectId)
                }
                // No DAO is fetched and no name check runs. Listing this table does nothing in
                // either mode and can never fail a require.
                TableName.FILES_TO_BE_DELETED -> {
                    // Nothing to delete for this table.
                }
                // This is a plain row delete, separate from the reset steps that run later in
                // execute. With project P, only P's rows go, through deleteAllLastSyncedAtFor(P).
                TableName.LAST_SYNCED_AT -> {
                    val dao: LastSyncedAtDao = daosProvider.lastSyncedAtDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllLastSyncedAtFor(forProjectId)
                }
                // Cleared only in device-wide mode. A project-scoped nuke leaves these rows in
                // place after the name check.
                TableName.NON_PROJECT_BASED_LAST_SYNCED_AT -> {
                    val dao = daosProvider.nonProjectBasedLastSyncedAtDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                // In project mode the deletion is by id through deleteById(P), not through a
                // project-filtered delete as in most other branches.
                TableName.PROJECTS -> {
                    val dao = daosProvider.projectDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteById(forProjectId)
                }
                // Uses the same by-id delete as PROJECTS. The two tables are handled on their own,
                // so a caller who wants both emptied must list both.
                TableName.SYNCABLE_PROJECTS -> {
                    val dao = daosProvider.syncableProjectDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteById(forProjectId)
                }
                // In project mode this removes P's entry from this table through
                // deleteForProjectWithId. The entry goes only if this table is in the list.
                TableName.PROJECTS_TO_BE_REMOVED_FROM_DEVICE -> {
                    val dao: ProjectToBeRemovedFromDeviceDao = daosProvider.projectToBeRemovedFromDeviceDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteForProjectWithId(forProjectId)
                }
                // With project P, only P's user links are removed, through deleteAllUsersIn(P).
                // The USERS table itself is handled by its own device-wide-only branch.
                TableName.PROJECTS_USERS -> {
                    val dao: ProjectUserDao = daosProvider.projectUserDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllUsersIn(forProjectId)
                }
                // With project P this calls deleteAllCachedSheetInfoIn(P). The SHEETS table has a
                // separate branch and is not touched here.
                TableName.CACHED_SHEETS_INFO -> {
                    val dao: CachedSheetInfoDao = daosProvider.cachedSheetInfoDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllCachedSheetInfoIn(forProjectId)
                }
                TableName.LOCATIONS -> {
                    val dao: LocationDao = daosProvider.locationDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllLocationsIn(forProjectId)
                }
                // With project P this calls deleteAllBimsIn(P). BIM_VERSIONS is a separate branch,
                // so P's versions remain unless that table is also listed.
                TableName.BIMS -> {
                    val dao: BimDao = daosProvider.bimDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllBimsIn(forProjectId)
                }
                // A versions-only delete: listing just this table leaves the bims rows in place.
                TableName.BIM_VERSIONS -> {
                    val dao: BimVersionDao = daosProvider.bimVersionDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllBimVersionsIn(forProjectId)
                }
                // Users are dropped only device-wide. There is no project-scoped delete, so with
                // an id only the name check runs.
                TableName.USERS -> {
                    val dao = daosProvider.userDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                // This table and the two markup symbol tables after it are cleared only when no
                // project id is given.
                TableName.MARKUP_SYMBOLS -> {
                    val dao = daosProvider.markupSymbolDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                TableName.MARKUP_SYMBOL_CATEGORIES -> {
                    val dao = daosProvider.markupSymbolCategoryDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                TableName.MARKUP_SYMBOL_CATEGORY_SYMBOLS -> {
                    val dao = daosProvider.markupSymbolCategorySymbolDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                // As with FILES_TO_BE_DELETED, no DAO is touched, so this table keeps its rows in
                // both modes.
                TableName.MARKUP_SYMBOL_RECENTLY_USED -> {
                    // Nothing to delete for this table.
                }
                // Local attachments only. REMOTE_ATTACHMENTS, ATTACHMENT_MARKUPS and
                // RFI_ATTACHMENTS each have their own branch and are removed only when they are
                // listed.
                TableName.ATTACHMENTS -> {
                    val dao: AttachmentDao = daosProvider.attachmentDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllAttachmentsIn(forProjectId)
                }
                // With project P this calls deleteAllAutomaticHyperlinksIn(P). HYPERLINKS and
                // MULTI_HYPERLINKS are separate tables with their own branches.
                TableName.AUTOMATIC_HYPERLINKS -> {
                    val dao: AutomaticHyperlinkDao = daosProvider.automaticHyperlinkDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllAutomaticHyperlinksIn(forProjectId)
                }
                // Here the enum value and the DAO type have different names. The require check is
                // what ties formAttachmentDao to this table at runtime.
                TableName.FILLABLE_PDF_FORM_ATTACHMENTS -> {
                    val dao: FormAttachmentDao = daosProvider.formAttachmentDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormAttachmentsIn(forProjectId)
                }
                // The template attachments are a separate table from the form attachments above,
                // and each needs its own list entry.
                TableName.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS -> {
                    val dao: FillablePdfFormTemplateAttachmentDao = daosProvider.fillablePdfFormTemplateAttachmentDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplateAttachmentsIn(forProjectId)
                }
                // NotificationDao is typed to FormNotification, so the compiler rejects a provider
                // property of another notification type. The project delete goes through
                // deleteAllNotificationsBelongingToProject.
                TableName.FORM_NOTIFICATIONS -> {
                    val dao: NotificationDao<FormNotification> = daosProvider.formNotificationDao
                    require(dao.tableName == it)

                    if (forProjectId == null)
                        dao.deleteAll()
                    else dao.deleteAllNotificationsBelongingToProject(forProjectId)
                }
                TableName.FLOORPLANS -> {
                    val dao: FloorplanDao = daosProvider.floorplanDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFloorplansIn(forProjectId)
                }
                // StatusDao further down also exposes deleteAllStatusesIn. The TableName value
                // alone decides which of the two tables is cleared.
                TableName.FORM_TEMPLATE_FORM_STATUSES -> {
                    val dao: FormTemplateFormStatusDao = daosProvider.formTemplateFormStatusDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllStatusesIn(forProjectId)
                }
                // Branches run in the order of the list, not in the order of this when. For
                // example, [FORM_TEMPLATES, FORM_TEMPLATE_SECTIONS] deletes the templates first.
                TableName.FORM_TEMPLATE_SECTION_RECORD_INPUTS -> {
                    val dao: FormTemplateSectionRecordInputDao = daosProvider.formTemplateSectionRecordInputDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplateSectionRecordInputsIn(forProjectId)
                }
                TableName.FORM_TEMPLATE_SECTION_RECORDS -> {
                    val dao: FormTemplateSectionRecordDao = daosProvider.formTemplateSectionRecordDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplateSectionRecordsIn(forProjectId)
                }
                TableName.FORM_TEMPLATE_PERMISSIONS -> {
                    val dao: FormTemplatePermissionDao = daosProvider.formTemplatePermissionDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplatePermissionsIn(forProjectId)
                }
                TableName.FORM_TEMPLATE_SECTIONS -> {
                    val dao: FormTemplateSectionDao = daosProvider.formTemplateSectionDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplateSectionsIn(forProjectId)
                }
                // Only the template rows go here. The template section, record, input, permission
                // and status tables above each need their own list entry.
                TableName.FORM_TEMPLATES -> {
                    val dao: FormTemplateDao = daosProvider.formTemplateDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormTemplatesIn(forProjectId)
                }
                // Only the form rows go here. The form sections, records, inputs, values and
                // markups are separate branches.
                TableName.FORMS -> {
                    val dao: FormDao = daosProvider.formDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormsIn(forProjectId)
                }
                TableName.FORM_DATA_TYPES -> {
                    val dao: FormDataTypeDao = daosProvider.formDataTypeDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormDataTypesIn(forProjectId)
                }
                TableName.FORM_DATA_TYPE_VALUES -> {
                    val dao: FormDataTypeValueDao = daosProvider.formDataTypeValueDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormDataTypeValuesIn(forProjectId)
                }
                // With project P this calls deleteAllFormSectionRecordsIn(P). Record values and
                // inputs are handled in their own branches.
                TableName.FORM_SECTION_RECORDS -> {
                    val dao: FormSectionRecordDao = daosProvider.formSectionRecordDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormSectionRecordsIn(forProjectId)
                }
                TableName.FORM_SECTION_RECORD_INPUTS -> {
                    val dao: FormSectionRecordInputDao = daosProvider.formSectionRecordInputDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormSectionRecordInputsIn(forProjectId)
                }
                // The braced form of the if has the same effect as the one-line branches: a full
                // clear when the id is null, otherwise a project-scoped delete.
                TableName.FORM_SECTION_RECORD_INPUT_VALUES -> {
                    val dao: FormSectionRecordInputValueDao = daosProvider.formSectionRecordInputValueDao
                    require(dao.tableName == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllFormSectionRecordInputValuesIn(forProjectId)
                }
                TableName.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS -> {
                    val dao: FormSectionRecordInputValueMarkupDao = daosProvider.formSectionRecordInputValueMarkupDao
                    require(dao.tableName == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllFormSectionRecordInputValueDaoMarkupsIn(forProjectId)
                }
                TableName.FORM_SECTION_RECORD_VALUES -> {
                    val dao: FormSectionRecordValueDao = daosProvider.formSectionRecordValueDao
                    require(dao.tableName == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllFormSectionRecordValuesIn(forProjectId)
                }
                TableName.FORM_SECTIONS -> {
                    val dao: FormSectionDao = daosProvider.formSectionDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFormSectionsIn(forProjectId)
                }
                // With project P this calls deleteAllSignaturesIn(P). REMOTE_SIGNATURES is cleared
                // only if it is listed on its own.
                TableName.SIGNATURES -> {
                    val dao: SignatureDao = daosProvider.signatureDao
                    require(dao.tableName == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllSignaturesIn(forProjectId)
                }
                // With project P this calls deleteAllHyperlinksIn(P). The multi-hyperlink tables
                // are not touched by this branch.
                TableName.HYPERLINKS -> {
                    val dao: HyperlinkDao = daosProvider.hyperlinkDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllHyperlinksIn(forProjectId)
                }
                TableName.MULTI_HYPERLINKS -> {
                    val dao: MultiHyperlinkDao = daosProvider.multiHyperlinkDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllMultiHyperlinksIn(forProjectId)
                }
                // Only the attachment links in this table go here. The markups on those links live
                // in the next branch's table.
                TableName.ATTACHMENTS_MULTI_HYPERLINKS -> {
                    val dao: AttachmentMultiHyperlinkDao = daosProvider.attachmentMultiHyperlinkDao
                    require(dao.tableName == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllAttachmentMultiHyperlinksIn(forProjectId)
                }
                TableName.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS -> {
                    val dao: AttachmentsMultiHyperlinkMarkupDao = daosProvider.attachmentMultiHyperlinkMarkupDao
                    require(dao.tableName == it)

                    if (forProjectId == null) {
                        dao.deleteAll()
                    } else dao.deleteAllAttachmentsMultiHyperlinkMarkupsIn(forProjectId)
                }
                // Tags and taggings are separate tables. Listing ENTITY_TAGS alone leaves the rows
                // of ENTITY_TAGGINGS.
                TableName.ENTITY_TAGS -> {
                    val dao: EntityTagDao = daosProvider.entityTagDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllEntityTagsIn(forProjectId)
                }
                TableName.ENTITY_TAGGINGS -> {
                    val dao: EntityTaggingDao = daosProvider.entityTaggingDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllEntityTaggingsIn(forProjectId)
                }
                // With project P this calls deleteAllFoldersIn(P). Its remote counterpart is
                // REMOTE_FOLDERS, which has its own branch.
                TableName.FOLDERS -> {
                    val dao: FolderDao = daosProvider.folderDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllFoldersIn(forProjectId)
                }
                // The DAO and its project-scoped method have names unlike the enum value. The name
                // check is what binds belmeTiaCodesDao to this branch.
                TableName.HILTI_QR_CODES -> {
                    val dao: BelmeTiaCodesDao = daosProvider.belmeTiaCodesDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllQRInProject(forProjectId)
                }
                TableName.REPORT_TEMPLATES -> {
                    val dao: ReportTemplateDao = daosProvider.reportTemplateDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllReportTemplatesIn(forProjectId)
                }
                // Unlike REPORT_TEMPLATES just above, this table is cleared only device-wide.
                TableName.REPORT_TEMPLATES_NOTIFICATIONS -> {
                    val dao = daosProvider.reportTemplateNotificationDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                // With project P this calls deleteAllSheetsIn(P). SHEET_UPLOADS and
                // CACHED_SHEETS_INFO are removed only when they are listed themselves.
                TableName.SHEETS -> {
                    val dao: SheetDao = daosProvider.sheetDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSheetsIn(forProjectId)
                }
                TableName.SHEET_UPLOADS -> {
                    val dao: SheetUploadDao = daosProvider.sheetUploadDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSheetUploadsIn(forProjectId)
                }
                // Bubbles and their markups are separate tables. Listing BUBBLES alone keeps the
                // rows of BUBBLE_MARKUPS.
                TableName.BUBBLES -> {
                    val dao: BubbleDao = daosProvider.bubbleDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllBubblesIn(forProjectId)
                }
                TableName.BUBBLE_MARKUPS -> {
                    val dao: BubbleMarkupDao = daosProvider.bubbleMarkupDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllBubbleMarkupsIn(forProjectId)
                }
                // With project P this calls deleteAllTeamsIn(P). REMOTE_TEAMS is handled by the
                // remote helper further down.
                TableName.TEAMS -> {
                    val dao: TeamDao = daosProvider.teamDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTeamsIn(forProjectId)
                }
                TableName.TEMPLATE_CHECK_ITEMS -> {
                    val dao: TemplateCheckItemDao = daosProvider.templateCheckItemDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTemplateCheckItemsIn(forProjectId)
                }
                TableName.TEMPLATE_CHECKLISTS -> {
                    val dao: TemplateChecklistDao = daosProvider.templateChecklistDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTemplateChecklistsIn(forProjectId)
                }
                // Cleared only device-wide, whereas the form and task notification tables do have
                // a per-project delete.
                TableName.USER_NOTIFICATIONS -> {
                    val dao = daosProvider.userNotificationDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll()
                }
                // Only the task rows go here. Task attributes, check items, relations, users and
                // forms each have their own branch.
                TableName.TASKS -> {
                    val dao: TaskDao = daosProvider.taskDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTasksIn(forProjectId)
                }
                // With project P this calls deleteAllTaskAttributesIn(P). TASK_TYPE_ATTRIBUTES is
                // a different table handled further down.
                TableName.TASK_ATTRIBUTES -> {
                    val dao: TaskAttributeDao = daosProvider.taskAttributeDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskAttributesIn(forProjectId)
                }
                TableName.TASK_CHECK_ITEMS -> {
                    val dao: TaskCheckItemDao = daosProvider.taskCheckItemDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskCheckItemsIn(forProjectId)
                }
                // This table and TASK_FILTERS below fetch no DAO, so their rows remain in both
                // modes and can never fail a name check.
                TableName.TASK_CATEGORY_FILTER -> {
                    // Nothing to delete for this table.
                }
                TableName.TASK_FILTERS -> {
                    // Nothing to delete for this table.
                }
                // Typed to TaskNotification, just as the form branch is typed to FormNotification.
                // It uses the same project delete method on a different table.
                TableName.TASK_NOTIFICATIONS -> {
                    val dao: NotificationDao<TaskNotification> = daosProvider.taskNotificationDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll()
                    else dao.deleteAllNotificationsBelongingToProject(forProjectId)
                }
                TableName.TASK_RELATIONS -> {
                    val dao: TaskRelationDao = daosProvider.taskRelationDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskRelationsIn(forProjectId)
                }
                TableName.TASK_TYPES -> {
                    val dao: TaskTypeDao = daosProvider.taskTypeDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskTypesIn(forProjectId)
                }
                TableName.TASK_TYPE_ATTRIBUTES -> {
                    val dao: TaskTypeAttributeDao = daosProvider.taskTypeAttributeDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskTypeAttributesIn(forProjectId)
                }
                TableName.TASK_USERS -> {
                    val dao: TaskUserDao = daosProvider.taskUserDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTaskUsersIn(forProjectId)
                }
                // With project P this calls deleteAllMarkupsIn(P). Attachment, bubble, RFI and
                // form value markups are stored in other tables.
                TableName.MARKUPS -> {
                    val dao: MarkupDao = daosProvider.markupDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllMarkupsIn(forProjectId)
                }
                TableName.ATTACHMENT_MARKUPS -> {
                    val dao: AttachmentMarkupDao = daosProvider.attachmentMarkupDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllAttachmentMarkupsIn(forProjectId)
                }
                // With project P this calls deleteAllPlanSearchHistoryFor(P). PLAN_VIEW_HISTORY
                // further down is cleared separately.
                TableName.PLAN_SEARCH_HISTORY -> {
                    val dao: PlanSearchHistoryDao = daosProvider.planSearchHistoryDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllPlanSearchHistoryFor(forProjectId)
                }
                // Cleared only device-wide. With a project id the name check runs and nothing else
                // happens.
                TableName.DEVICE_USERS -> {
                    val dao = daosProvider.deviceUserDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() // No need to do anything more.
                }
                TableName.PLAN_TEXT -> {
                    val dao: PlanTextDao = daosProvider.planTextDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deletePlanTextForProject(forProjectId)
                }
                // With project P this calls deleteAllPmGroupsIn(P).
                TableName.PM_GROUPS -> {
                    val dao: PmGroupDao = daosProvider.pmGroupDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllPmGroupsIn(forProjectId)
                }
                TableName.PLAN_VIEW_HISTORY -> {
                    val dao: PlanViewHistoryDao = daosProvider.planViewHistoryDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllHistoryFor(forProjectId)
                }
                // Only the RFI rows go here. RFI attachments, markups, plans, relations, tasks and
                // watchers are separate branches.
                TableName.RFIS -> {
                    val dao: RfiDao = daosProvider.rfiDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfisIn(forProjectId)
                }
                TableName.RFI_ATTACHMENTS -> {
                    val dao: RfiAttachmentDao = daosProvider.rfiAttachmentDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiAttachmentsIn(forProjectId)
                }
                TableName.RFI_ATTACHMENT_MARKUPS -> {
                    val dao: RfiAttachmentMarkupDao = daosProvider.rfiAttachmentMarkupDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiAttachmentMarkupsIn(forProjectId)
                }
                TableName.RFI_PLANS -> {
                    val dao: RfiPlanDao = daosProvider.rfiPlanDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiPlansIn(forProjectId)
                }
                TableName.RFI_RELATIONS -> {
                    val dao: RfiRelationDao = daosProvider.rfiRelationDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiRelationsIn(forProjectId)
                }
                TableName.RFI_TASKS -> {
                    val dao: RfiTaskDao = daosProvider.rfiTaskDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiTasksIn(forProjectId)
                }
                TableName.RFI_WATCHERS -> {
                    val dao: RfiWatcherDao = daosProvider.rfiWatcherDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllRfiWatchersIn(forProjectId)
                }
                // With project P this calls deleteAllTasksFormsIn(P). The FORMS and TASKS tables
                // themselves are not touched.
                TableName.TASKS_FORMS -> {
                    val dao: TaskFormDao = daosProvider.taskFormDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllTasksFormsIn(forProjectId)
                }
                // StatusDao and FormTemplateFormStatusDao both expose deleteAllStatusesIn. They
                // act on separate tables, and the TableName value chooses between them.
                TableName.STATUSES -> {
                    val dao: StatusDao = daosProvider.statusDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllStatusesIn(forProjectId)
                }
                TableName.WEATHER_CONDITIONS -> {
                    val dao: WeatherConditionDao = daosProvider.weatherConditionDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllWeatherConditionsIn(forProjectId)
                }

                // With project P this calls deleteAllSpecSectionsIn(P). REMOTE_SPEC_SECTIONS has
                // its own branch at the end.
                TableName.SPEC_SECTIONS -> {
                    val dao: SpecSectionDao = daosProvider.specSectionDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSpecSectionsIn(forProjectId)
                }

                // With project P this calls deleteAllSubmittalsIn(P). The submittal actions,
                // watchers and attachments below are separate tables.
                TableName.SUBMITTALS -> {
                    val dao: SubmittalDao = daosProvider.submittalDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSubmittalsIn(forProjectId)
                }

                // The enum value here is named differently from the DAO. The require check binds
                // submittalActionDao to it, and the same pairing by check holds for the two
                // branches after this one.
                TableName.SELRANEX_ACTIONS -> {
                    val dao: SubmittalActionDao = daosProvider.submittalActionDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSubmittalActionsIn(forProjectId)
                }

                TableName.SELRANEX_WATCHERS -> {
                    val dao: SubmittalWatcherDao = daosProvider.submittalWatcherDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSubmittalWatchersIn(forProjectId)
                }

                TableName.SELRANEX_ATTACHMENTS -> {
                    val dao: SubmittalAttachmentDao = daosProvider.submittalAttachmentDao
                    require(dao.tableName == it)

                    if (forProjectId == null) dao.deleteAll() else dao.deleteAllSubmittalAttachmentsIn(forProjectId)
                }

                // This branch has no name check. Its rows are keyed by the project id itself,
                // so a single deleteById covers project mode.
                TableName.PROJECT_ATTACHMENT_SYNC_INFO -> {
                    // Fetched without a type annotation, so no compile-time link to the table is
                    // checked here.
                    val dao = daosProvider.projectAttachmentSyncInfoDao

                    forProjectId?.let { projectId -> dao.deleteById(projectId) } ?: dao.deleteAll()
                }

                // Same project-id keying and the same let / Elvis fallback as the attachment sync
                // info above, again with no name check.
                TableName.PROJECT_ENTITY_SYNC_INFO -> {
                    val dao = daosProvider.projectEntitySyncInfoDao

                    forProjectId?.let { projectId -> dao.deleteById(projectId) } ?: dao.deleteAll()
                }

                // All remote-table branches go through deleteFromRemoteTable. None of them checks
                // the DAO's name against the branch value.
                TableName.REMOTE_ATTACHMENTS -> deleteFromRemoteTable(forProjectId,
                                                                          daosProvider.remoteAttachmentDao)

                TableName.REMOTE_ATTACHMENT_MARKUPS -> deleteFromRemoteTable(forProjectId,
                                                                                 daosProvider.remoteAttachmentMarkupDao)

                TableName.REMOTE_AUTOMATIC_HYPERLINKS -> deleteFromRemoteTable(forProjectId,
                                                                                   daosProvider.remoteAutomaticHyperlinkDao)

                TableName.REMOTE_FLOORPLANS -> deleteFromRemoteTable(forProjectId,
                                                                         daosProvider.remoteFloorplanDao)

                TableName.REMOTE_HYPERLINKS -> deleteFromRemoteTable(forProjectId,
                                                                         daosProvider.remoteHyperlinkDao)

                TableName.REMOTE_MULTI_HYPERLINKS -> deleteFromRemoteTable(forProjectId,
                                                                               daosProvider.remoteMultiHyperlinkDao)

                TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS -> deleteFromRemoteTable(forProjectId,
                                                                                           daosProvider.remoteAttachmentMultiHyperlinkDao)

                TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINK_MARKUPS -> deleteFromRemoteTable(forProjectId,
                                                                                                  daosProvider.remoteAttachmentMultiHyperlinkMarkupDao)

                TableName.REMOTE_HILTI_QR_CODES -> deleteFromRemoteTable(forProjectId,
                                                                             daosProvider.remoteBelmeTiaCodesDao)

                // Remote tables are separate from their local counterparts. Listing BUBBLES alone
                // leaves the rows of REMOTE_BUBBLES, and the reverse also holds.
                TableName.REMOTE_BUBBLES -> deleteFromRemoteTable(forProjectId, daosProvider.remoteBubbleDao)

                TableName.REMOTE_BUBBLE_MARKUPS -> deleteFromRemoteTable(forProjectId,
                                                                             daosProvider.remoteBubbleMarkupDao)

                // With project P this calls remoteLocationDao.deleteAllIn(P). With a null id it
                // calls deleteAll.
                TableName.REMOTE_LOCATIONS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteLocationDao)

                TableName.REMOTE_MARKUPS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteMarkupDao)

                TableName.REMOTE_TEAMS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteTeamDao)

                TableName.REMOTE_TASKS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteTaskDao)

                TableName.REMOTE_TASK_ATTRIBUTES -> deleteFromRemoteTable(forProjectId,
                                                                              daosProvider.remoteTaskAttributeDao)

                TableName.REMOTE_TASK_RELATIONS -> deleteFromRemoteTable(forProjectId,
                                                                             daosProvider.remoteTaskRelationDao)

                TableName.REMOTE_TASK_CHECK_ITEMS -> deleteFromRemoteTable(forProjectId,
                                                                               daosProvider.remoteTaskCheckItemDao)

                TableName.REMOTE_ENTITY_TAGGINGS -> deleteFromRemoteTable(forProjectId,
                                                                              daosProvider.remoteEntityTaggingDao)
                TableName.REMOTE_ENTITY_TAGS -> deleteFromRemoteTable(forProjectId,
                                                                          daosProvider.remoteEntityTagDao)
                TableName.REMOTE_FOLDERS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteFolderDao)
                TableName.REMOTE_REPORT_TEMPLATES -> deleteFromRemoteTable(forProjectId,
                                                                               daosProvider.remoteReportTemplateDao)
                // Unlike local USERS, which is cleared only device-wide, the remote users table
                // gets a project-scoped deleteAllIn in project mode.
                TableName.REMOTE_USERS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteUserDao)
                // Unlike local USER_NOTIFICATIONS, this remote table is also cleared per project,
                // through the shared helper.
                TableName.REMOTE_USER_NOTIFICATIONS -> deleteFromRemoteTable(forProjectId,
                                                                                 daosProvider.remoteUserNotificationDao)
                // This goes through deleteAllIn(P) like every other remote table, whereas the
                // local PROJECTS branch deletes by id.
                TableName.REMOTE_PROJECTS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteProjectDao)
                TableName.REMOTE_SIGNATURES -> deleteFromRemoteTable(forProjectId, daosProvider.remoteSignatureDao)
                TableName.REMOTE_TASK_USERS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteTaskUserDao)
                TableName.REMOTE_SHEETS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteSheetDao)
                TableName.REMOTE_SHEET_UPLOADS -> deleteFromRemoteTable(forProjectId,
                                                                            daosProvider.remoteSheetUploadDao)
                TableName.REMOTE_FORMS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteFormDao)
                TableName.REMOTE_FILLABLE_PDF_FORM_ATTACHMENTS -> deleteFromRemoteTable(forProjectId,
                                                                                            daosProvider.remoteFillablePdfFormAttachmentDao)
                TableName.REMOTE_FORM_SECTIONS -> deleteFromRemoteTable(forProjectId,
                                                                            daosProvider.remoteFormSectionDao)
                TableName.REMOTE_FORM_SECTION_RECORDS -> deleteFromRemoteTable(forProjectId,
                                                                                   daosProvider.remoteFormSectionRecordDao)
                TableName.REMOTE_FORM_SECTION_RECORD_INPUTS -> deleteFromRemoteTable(forProjectId,
                                                                                         daosProvider.remoteFormSectionRecordInputDao)
                TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUES -> deleteFromRemoteTable(forProjectId,
                                                                                               daosProvider.remoteFormSectionRecordInputValueDao)
                TableName.REMOTE_FORM_SECTION_RECORD_VALUES -> deleteFromRemoteTable(forProjectId,
                                                                                         daosProvider.remoteFormSectionRecordValueDao)
                TableName.REMOTE_FORM_DATA_TYPE_VALUES -> deleteFromRemoteTable(forProjectId,
                                                                                    daosProvider.remoteFormDataTypeValueDao)
                TableName.REMOTE_RFI_ATTACHMENTS -> deleteFromRemoteTable(forProjectId,
                                                                              daosProvider.remoteRfiAttachmentDao)

                TableName.REMOTE_RFI_ATTACHMENT_MARKUPS -> deleteFromRemoteTable(forProjectId,
                                                                                     daosProvider.remoteRfiAttachmentMarkupDao)

                TableName.REMOTE_RFIS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteRfiDao)

                TableName.REMOTE_TASKS_FORMS -> deleteFromRemoteTable(forProjectId, daosProvider.remoteTaskFormDao)

                TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS -> {
                    deleteFromRemoteTable(forProjectId, daosProvider.remoteFormSectionRecordInputValueMarkupDao)
                }

                // Instead of deleteFromRemoteTable, this branch calls its own project delete,
                // deleteMonitoringInfoAboutCallsIn, and like the remote branches it has no name
                // check.
                TableName.REMOTE_TABLES_MONITOR -> {
                    val dao: RemoteTableMonitorDao = daosProvider.remoteTableMonitorDao

                    if (forProjectId == null) dao.deleteAll() else dao.deleteMonitoringInfoAboutCallsIn(forProjectId)
                }

                TableName.REMOTE_SPEC_SECTIONS -> {
                    deleteFromRemoteTable(forProjectId, daosProvider.remoteSpecSectionDao)
                }
            }
        }
    }

    /**
     * The star-projected type accepts a RemoteModelDao with any type arguments, which lets one
     * helper serve every remote branch. A null id falls through the Elvis to deleteAll. For
     * example, REMOTE_TASKS with project P calls remoteTaskDao.deleteAllIn(P).
     */
    private fun deleteFromRemoteTable(forProjectId: UUID?, dao: RemoteModelDao<*, *>) {
        forProjectId?.let {
            dao.deleteAllIn(it)
        } ?: dao.deleteAll()
    }

    /**
     * Passes the whole list to the DAO in one call and builds no rows itself. An empty list is
     * passed on as it is, and its handling is left to resetLastSyncedAtFor. Like deleteFromTables,
     * this method is public and has no transaction of its own when called directly.
     */
    fun resetLastSyncedAt(forProjectId: UUID?,
                                  daosProvider: DaosProvider,
                                  tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>) {
        // Fetched once, because both the project path and the device-wide path call the same DAO.
        val lastSyncedAtDao: LastSyncedAtDao = daosProvider.lastSyncedAtDao
        // For project P the call carries projectId = P. With a null id the call below leaves
        // projectId out entirely.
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
        // Every baseline row goes to the DAO in a single update call, one LastSyncedAt per listed
        // table in list order, so a duplicate table gives duplicate values. A non-empty list needs
        // a non-null project id; otherwise the !! below throws NullPointerException during the
        // map, before update runs.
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
