package net.cydalio.app.lib

import java.util.UUID
import kotlin.enums.EnumEntries
import net.cydalio.db.DataNuker
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableInsignia
import net.cydalio.models.LastSyncedAt

/**
 * Removes a project's local database rows in two phases tracked on its removal record, together
 * with the file removal done elsewhere.
 */
object ProjectDataCleanup {
    /**
     * Tables whose rows for the project are wiped by the data nuker; a table left out here keeps
     * its rows after the project is removed.
     */
    private val tablesToNuke = listOf(
        TableInsignia.ATTACHMENTS,
        TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS,
        TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS,
        TableInsignia.ATTACHMENT_MARKUPS,
        TableInsignia.AUTOMATIC_HYPERLINKS,
        TableInsignia.BIMS,
        TableInsignia.BIM_VERSIONS,
        TableInsignia.BUBBLES,
        TableInsignia.BUBBLE_MARKUPS,
        TableInsignia.ENTITY_TAGS,
        TableInsignia.ENTITY_TAGGINGS,
        TableInsignia.FLOORPLANS,
        TableInsignia.FOLDERS,
        TableInsignia.FORMS,
        TableInsignia.FILLABLE_PDF_FORM_ATTACHMENTS,
        TableInsignia.FORM_DATA_TYPES,
        TableInsignia.FORM_DATA_TYPE_VALUES,
        TableInsignia.FORM_SECTIONS,
        TableInsignia.FORM_SECTION_RECORDS,
        TableInsignia.FORM_SECTION_RECORD_INPUTS,
        TableInsignia.FORM_SECTION_RECORD_INPUT_VALUES,
        TableInsignia.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS,
        TableInsignia.FORM_SECTION_RECORD_VALUES,
        TableInsignia.FORM_TEMPLATES,
        TableInsignia.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS,
        TableInsignia.FORM_TEMPLATE_FORM_STATUSES,
        TableInsignia.FORM_TEMPLATE_SECTIONS,
        TableInsignia.FORM_TEMPLATE_SECTION_RECORDS,
        TableInsignia.FORM_TEMPLATE_SECTION_RECORD_INPUTS,
        TableInsignia.FORM_TEMPLATE_PERMISSIONS,
        TableInsignia.HILTI_QR_CODES,
        TableInsignia.HYPERLINKS,
        TableInsignia.LOCATIONS,
        TableInsignia.MARKUPS,
        TableInsignia.MARKUP_SYMBOLS,
        TableInsignia.MARKUP_SYMBOL_CATEGORIES,
        TableInsignia.MARKUP_SYMBOL_CATEGORY_SYMBOLS,
        TableInsignia.MULTI_HYPERLINKS,
        TableInsignia.PM_GROUPS,
        TableInsignia.REPORT_TEMPLATES,
        TableInsignia.RFIS,
        TableInsignia.RFI_ATTACHMENTS,
        TableInsignia.RFI_ATTACHMENT_MARKUPS,
        TableInsignia.RFI_PLANS,
        TableInsignia.RFI_RELATIONS,
        TableInsignia.RFI_TASKS,
        TableInsignia.RFI_WATCHERS,
        TableInsignia.SHEETS,
        TableInsignia.SHEET_UPLOADS,
        TableInsignia.SPEC_SECTIONS,
        TableInsignia.SUBMITTALS,
        TableInsignia.SELRANEX_ACTIONS,
        TableInsignia.SELRANEX_ATTACHMENTS,
        TableInsignia.SELRANEX_WATCHERS,
        TableInsignia.TASKS,
        TableInsignia.TASK_ATTRIBUTES,
        TableInsignia.TASK_CHECK_ITEMS,
        TableInsignia.TASK_FILTERS,
        TableInsignia.TASK_CATEGORY_FILTER,
        TableInsignia.TASK_RELATIONS,
        TableInsignia.TASK_TYPES,
        TableInsignia.TASK_TYPE_ATTRIBUTES,
        TableInsignia.TASK_USERS,
        TableInsignia.TASKS_FORMS,
        TableInsignia.TEAMS,
        TableInsignia.TEMPLATE_CHECK_ITEMS,
        TableInsignia.TEMPLATE_CHECKLISTS,
        TableInsignia.WEATHER_CONDITIONS,
        TableInsignia.PROJECT_ATTACHMENT_SYNC_INFO,
        TableInsignia.PROJECT_ENTITY_SYNC_INFO,
    )

    /**
     * Every sync-timestamp table is passed on, so all of the project's last-synced markers are
     * cleared too.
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
        // With no removal record the project was never marked for removal, so nothing is deleted.
        val toBeRemoved = projectToBeRemovedFromDeviceDao.findById(projectId)
            ?: return WorkResult.FAILURE
        // Makes a repeat run a no-op once the database part is done.
        if (toBeRemoved.dbDataNuked) return WorkResult.SUCCESS

        // All deletes and the record update commit together; if any step throws, no row is removed
        // and the record still says not nuked, so a rerun starts over.
        return database.executeInTransaction {
            dataNuker.nukeForProject(projectId, database, daosProvider, tablesToNuke, tableEntries)
            daosProvider.fileToBeCachedDao.deleteAllRecordsFor(projectId)
            daosProvider.cachedSheetInfoDao.deleteAllCachedSheetInfoIn(projectId)
            // The record is deleted only when both files and data are gone; otherwise it is kept,
            // flagged, for the file remover to finish.
            if (toBeRemoved.filesDeleted) {
                projectToBeRemovedFromDeviceDao.deleteForProjectWithId(projectId)
            } else {
                projectToBeRemovedFromDeviceDao.update(toBeRemoved.copy(dbDataNuked = true))
            }
            WorkResult.SUCCESS
        }
    }
}
