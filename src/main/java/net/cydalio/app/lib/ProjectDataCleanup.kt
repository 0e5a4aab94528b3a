/*
 * Deletes a project's local database data once the project has been marked for removal from the
 * device. nukeProject reads the removal record, hands the fixed table list and every
 * LastSyncedAt.Table entry to DataNuker, clears file-caching and cached-sheet records, then
 * updates or deletes the record inside one transaction. It shares that record with
 * ProjectFileRemover, which sets filesDeleted; whichever side finishes second deletes the record.
 */
package net.cydalio.app.lib

import java.util.UUID
import kotlin.enums.EnumEntries
import net.cydalio.db.DataNuker
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableName
import net.cydalio.models.LastSyncedAt

object ProjectDataCleanup {
    /**
     * Passed unchanged to DataNuker.nukeForProject; a table left out of this list is never handed
     * to the nuker for the project.
     */
    private val tablesToNuke = listOf(
        TableName.ATTACHMENTS,
        TableName.ATTACHMENTS_MULTI_HYPERLINKS,
        TableName.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS,
        TableName.ATTACHMENT_MARKUPS,
        TableName.AUTOMATIC_HYPERLINKS,
        TableName.BIMS,
        TableName.BIM_VERSIONS,
        TableName.BUBBLES,
        TableName.BUBBLE_MARKUPS,
        TableName.ENTITY_TAGS,
        TableName.ENTITY_TAGGINGS,
        TableName.FLOORPLANS,
        TableName.FOLDERS,
        TableName.FORMS,
        TableName.FILLABLE_PDF_FORM_ATTACHMENTS,
        TableName.FORM_DATA_TYPES,
        TableName.FORM_DATA_TYPE_VALUES,
        TableName.FORM_SECTIONS,
        TableName.FORM_SECTION_RECORDS,
        TableName.FORM_SECTION_RECORD_INPUTS,
        TableName.FORM_SECTION_RECORD_INPUT_VALUES,
        TableName.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS,
        TableName.FORM_SECTION_RECORD_VALUES,
        TableName.FORM_TEMPLATES,
        TableName.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS,
        TableName.FORM_TEMPLATE_FORM_STATUSES,
        TableName.FORM_TEMPLATE_SECTIONS,
        TableName.FORM_TEMPLATE_SECTION_RECORDS,
        TableName.FORM_TEMPLATE_SECTION_RECORD_INPUTS,
        TableName.FORM_TEMPLATE_PERMISSIONS,
        TableName.HILTI_QR_CODES,
        TableName.HYPERLINKS,
        TableName.LOCATIONS,
        TableName.MARKUPS,
        TableName.MARKUP_SYMBOLS,
        TableName.MARKUP_SYMBOL_CATEGORIES,
        TableName.MARKUP_SYMBOL_CATEGORY_SYMBOLS,
        TableName.MULTI_HYPERLINKS,
        TableName.PM_GROUPS,
        TableName.REPORT_TEMPLATES,
        TableName.RFIS,
        TableName.RFI_ATTACHMENTS,
        TableName.RFI_ATTACHMENT_MARKUPS,
        TableName.RFI_PLANS,
        TableName.RFI_RELATIONS,
        TableName.RFI_TASKS,
        TableName.RFI_WATCHERS,
        TableName.SHEETS,
        TableName.SHEET_UPLOADS,
        TableName.SPEC_SECTIONS,
        TableName.SUBMITTALS,
        TableName.SELRANEX_ACTIONS,
        TableName.SELRANEX_ATTACHMENTS,
        TableName.SELRANEX_WATCHERS,
        TableName.TASKS,
        TableName.TASK_ATTRIBUTES,
        TableName.TASK_CHECK_ITEMS,
        TableName.TASK_FILTERS,
        TableName.TASK_CATEGORY_FILTER,
        TableName.TASK_RELATIONS,
        TableName.TASK_TYPES,
        TableName.TASK_TYPE_ATTRIBUTES,
        TableName.TASK_USERS,
        TableName.TASKS_FORMS,
        TableName.TEAMS,
        TableName.TEMPLATE_CHECK_ITEMS,
        TableName.TEMPLATE_CHECKLISTS,
        TableName.WEATHER_CONDITIONS,
        TableName.PROJECT_ATTACHMENT_SYNC_INFO,
        TableName.PROJECT_ENTITY_SYNC_INFO,
    )

    /**
     * All LastSyncedAt.Table entries, passed alongside the table list so the nuker also receives
     * every sync-timestamp table kind.
     */
    val tableEntries: EnumEntries<LastSyncedAt.Table> = LastSyncedAt.Table.entries

    /**
     * Returns FAILURE when the project isn't marked for removal from the device,
     * SUCCESS once its database data is nuked.
     */
    fun nukeProject(
        projectId: UUID,
        database: Database,
        daosProvider: DaosProvider,
        dataNuker: DataNuker
    ): WorkResult {
        val projectToBeRemovedFromDeviceDao = daosProvider.projectToBeRemovedFromDeviceDao
        // No removal record means the project was not queued for removal, so nothing is deleted
        // and FAILURE is returned.
        val toBeRemoved = projectToBeRemovedFromDeviceDao.findById(projectId)
            ?: return WorkResult.FAILURE
        // An earlier run already nuked the data, so SUCCESS is returned without touching the
        // database again and repeated runs do no extra work.
        if (toBeRemoved.dbDataNuked) return WorkResult.SUCCESS

        // The deletes and the change to the removal record are grouped in one transaction so they
        // are applied together.
        return database.executeInTransaction {
            dataNuker.nukeForProject(projectId, database, daosProvider, tablesToNuke, tableEntries)
            daosProvider.fileToBeCachedDao.deleteAllRecordsFor(projectId)
            daosProvider.cachedSheetInfoDao.deleteAllCachedSheetInfoIn(projectId)
            // With files already removed both halves are done and the record goes; otherwise
            // dbDataNuked is set so ProjectFileRemover deletes the record once its files are gone.
            if (toBeRemoved.filesDeleted) {
                projectToBeRemovedFromDeviceDao.deleteForProjectWithId(projectId)
            } else {
                projectToBeRemovedFromDeviceDao.update(toBeRemoved.copy(dbDataNuked = true))
            }
            WorkResult.SUCCESS
        }
    }
}
