/*
 * Declares one no-argument accessor per table mapper, so database code gets its table objects from
 * a single dependency instead of constructing them itself. The accessors fall into two groups:
 * local tables from this package, then remote tables imported from the remoteTables package. Each
 * accessor returns a concrete table class, not a common supertype, so callers can reach a table's
 * own public columns without casts, such as DeviceUsersTable's userId or authTokenAcquiredAt.
 * Nothing in the interface says whether an implementation builds a new mapper on each call or
 * hands back a shared one. Callers should not depend on either behaviour.
 */
package net.cydalio.db.tables

import net.cydalio.db.tables.remoteTables.RemoteAttachmentsMultiHyperlinksTable
import net.cydalio.db.tables.remoteTables.RemoteAttachmentsTable
import net.cydalio.db.tables.remoteTables.RemoteAutomaticHyperlinksTable
import net.cydalio.db.tables.remoteTables.RemoteBubbleMarkupsTable
import net.cydalio.db.tables.remoteTables.RemoteBubblesTable
import net.cydalio.db.tables.remoteTables.RemoteEntityTaggingsTable
import net.cydalio.db.tables.remoteTables.RemoteEntityTagsTable
import net.cydalio.db.tables.remoteTables.RemoteFloorplansTable
import net.cydalio.db.tables.remoteTables.RemoteFoldersTable
import net.cydalio.db.tables.remoteTables.RemoteFormDataTypeValuesTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordInputValuesTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordInputsTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordValuesTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordsTable
import net.cydalio.db.tables.remoteTables.RemoteFormSectionsTable
import net.cydalio.db.tables.remoteTables.RemoteFormsTable
import net.cydalio.db.tables.remoteTables.RemoteHyperlinksTable
import net.cydalio.db.tables.remoteTables.RemoteLocationsTable
import net.cydalio.db.tables.remoteTables.RemoteMarkupsTable
import net.cydalio.db.tables.remoteTables.RemoteMultiHyperlinksTable
import net.cydalio.db.tables.remoteTables.RemoteProjectsTable
import net.cydalio.db.tables.remoteTables.RemoteReportTemplatesTable
import net.cydalio.db.tables.remoteTables.RemoteSheetUploadsTable
import net.cydalio.db.tables.remoteTables.RemoteSheetsTable
import net.cydalio.db.tables.remoteTables.RemoteSignaturesTable
import net.cydalio.db.tables.remoteTables.RemoteTablesMonitorTable
import net.cydalio.db.tables.remoteTables.RemoteTaskCheckItemsTable
import net.cydalio.db.tables.remoteTables.RemoteTaskRelationsTable
import net.cydalio.db.tables.remoteTables.RemoteTaskUsersTable
import net.cydalio.db.tables.remoteTables.RemoteTasksFormsTable
import net.cydalio.db.tables.remoteTables.RemoteTasksTable
import net.cydalio.db.tables.remoteTables.RemoteTeamsTable
import net.cydalio.db.tables.remoteTables.RemoteUserNotificationsTable
import net.cydalio.db.tables.remoteTables.RemoteUsersTable

/**
 * An implementing class must supply every accessor listed here. A new table therefore needs a
 * getter added here and in each implementation. Changing a return type changes which columns every
 * caller can see.
 */
interface FalkonTablesProvider {
    fun getProjectsTable(): ProjectsTable
    fun getTasksTable(): TasksTable
    fun getTeamsTable(): TeamsTable
    fun getTasksFormsTable(): TasksFormsTable
    fun getFormsTable(): FormsTable
    fun getFormSectionsTable(): FormSectionsTable
    fun getFormSectionRecordsTable(): FormSectionRecordsTable
    fun getFormSectionRecordValuesTable(): FormSectionRecordValuesTable
    fun getFormDataTypeValuesTable(): FormDataTypeValuesTable
    fun getFormSectionRecordInputValuesTable(): FormSectionRecordInputValuesTable
    fun getFormSectionRecordInputsTable(): FormSectionRecordInputsTable
    fun getUserNotificationsTable(): UserNotificationsTable
    fun getProjectsUsersTable(): ProjectsUsersTable
    fun getUsersTable(): UsersTable
    fun getTaskUsersTable(): TaskUsersTable
    fun getWeatherConditionsTable(): WeatherConditionsTable
    /**
     * Returns the mapper whose id column is user_id. The remote group below has no device-user
     * accessor, so this table is reached only through this local getter.
     */
    fun getDeviceUsersTable(): DeviceUsersTable
    fun getTaskCheckItemsTable(): TaskCheckItemsTable
    fun getMultiHyperlinksTable(): MultiHyperlinksTable
    fun getHyperlinksTable(): HyperlinksTable
    fun getAutomaticHyperlinksTable(): AutomaticHyperlinksTable
    fun getAttachmentsTable(): AttachmentsTable
    fun getAttachmentsMultiHyperlinksTable(): AttachmentsMultiHyperlinksTable
    fun getSheetsTable(): SheetsTable
    fun getSheetUploadsTable(): SheetUploadsTable
    fun getCachedSheetsInfoTable(): CachedSheetsInfoTable
    fun getFoldersTable(): FoldersTable
    fun getPlanViewHistoryTable(): PlanViewHistoryTable
    fun getPlanSearchHistoryTable(): PlanSearchHistoryTable
    fun getLocationsTable(): LocationsTable
    fun getTaskNotificationsTable(): TaskNotificationsTable
    fun getTaskRelationsTable(): TaskRelationsTable
    fun getStatusesTable(): StatusesTable
    fun getEntityTagsTable(): EntityTagsTable
    fun getEntityTaggingsTable(): EntityTaggingsTable
    fun getSignaturesTable(): SignaturesTable
    fun getSyncableProjectsTable(): SyncableProjectsTable
    fun getFilesToBeUploadedTable(): FilesToBeUploadedTable
    fun getFilesThatMayBeInCacheTable(): FilesThatMayBeInCacheTable
    fun getFilesToBeCachedTable(): FilesToBeCachedTable
    fun getFloorplansTable(): FloorplansTable
    fun getBubblesTable(): BubblesTable
    fun getBubbleMarkupsTable(): BubbleMarkupsTable
    fun getProjectsToBeRemovedFromDeviceTable(): ProjectsToBeRemovedFromDeviceTable
    fun getLastSyncedAtTable(): LastSyncedAtTable
    fun getNonProjectBasedLastSyncedAtTable(): NonProjectBasedLastSyncedAtTable
    fun getTemplateCheckItemsTable(): TemplateCheckItemsTable
    fun getTemplateChecklistsTable(): TemplateChecklistsTable
    fun getFormTemplatesTable(): FormTemplatesTable
    fun getFormTemplateSectionsTable(): FormTemplateSectionsTable
    fun getFormTemplateSectionRecordsTable(): FormTemplateSectionRecordsTable
    fun getFormTemplateSectionRecordInputsTable(): FormTemplateSectionRecordInputsTable
    fun getBimsTable(): BimsTable
    fun getBimVersionsTable(): BimVersionsTable
    fun getReportTemplatesTable(): ReportTemplatesTable
    fun getFormDataTypesTable(): FormDataTypesTable
    /**
     * The accessor name starts with Forms while its return type starts with FormTemplate. Search
     * by both spellings when tracing callers of this table.
     */
    fun getFormsTemplateFormStatusesTable(): FormTemplateFormStatusesTable

    fun getFormNotificationsTable(): FormNotificationsTable

    fun getReportTemplateNotificationsTable(): ReportTemplateNotificationsTable

    // Remote versions
    fun getRemoteProjectsTable(): RemoteProjectsTable
    /**
     * Most remote accessors pair with a local accessor of the same name without the Remote prefix,
     * such as getRemoteUsersTable and getUsersTable. The local and remote return types are
     * separate classes, so a caller holding one cannot pass it where the other is expected.
     * Several local tables have no remote accessor here, including device users, statuses and the
     * template tables.
     */
    fun getRemoteFoldersTable(): RemoteFoldersTable
    fun getRemoteFloorplansTable(): RemoteFloorplansTable
    /**
     * There is no local getMarkupsTable in this interface, so markups are only reachable through
     * this remote mapper.
     */
    fun getRemoteMarkupsTable(): RemoteMarkupsTable
    fun getRemoteTasksFormsTable(): RemoteTasksFormsTable
    fun getRemoteFormsTable(): RemoteFormsTable
    fun getRemoteFormSectionsTable(): RemoteFormSectionsTable
    fun getRemoteFormSectionRecordsTable(): RemoteFormSectionRecordsTable
    fun getRemoteFormSectionRecordValuesTable(): RemoteFormSectionRecordValuesTable
    fun getRemoteFormDataTypeValuesTable(): RemoteFormDataTypeValuesTable
    fun getRemoteFormSectionRecordInputValuesTable(): RemoteFormSectionRecordInputValuesTable
    fun getRemoteFormSectionRecordInputsTable(): RemoteFormSectionRecordInputsTable
    fun getRemoteSignaturesTable(): RemoteSignaturesTable
    fun getRemoteBubblesTable(): RemoteBubblesTable
    fun getRemoteBubbleMarkupsTable(): RemoteBubbleMarkupsTable
    fun getRemoteHyperlinksTable(): RemoteHyperlinksTable
    fun getRemoteMultiHyperlinksTable(): RemoteMultiHyperlinksTable
    fun getRemoteAutomaticHyperlinksTable(): RemoteAutomaticHyperlinksTable
    fun getRemoteEntityTagsTable(): RemoteEntityTagsTable
    fun getRemoteEntityTaggingsTable(): RemoteEntityTaggingsTable
    fun getRemoteTasksTable(): RemoteTasksTable
    fun getRemoteTaskCheckItemsTable(): RemoteTaskCheckItemsTable
    fun getRemoteTeamsTable(): RemoteTeamsTable
    fun getRemoteLocationsTable(): RemoteLocationsTable
    fun getRemoteTaskUsersTable(): RemoteTaskUsersTable
    fun getRemoteTaskRelationsTable(): RemoteTaskRelationsTable
    fun getRemoteUsersTable(): RemoteUsersTable
    fun getRemoteSheetUploadsTable(): RemoteSheetUploadsTable
    fun getRemoteSheetsTable(): RemoteSheetsTable
    fun getRemoteAttachmentsTable(): RemoteAttachmentsTable
    fun getRemoteAttachmentsMultiHyperlinksTable(): RemoteAttachmentsMultiHyperlinksTable
    fun getRemoteUserNotificationsTable(): RemoteUserNotificationsTable
    fun getRemoteReportTemplatesTable(): RemoteReportTemplatesTable
    /**
     * Unlike most remote accessors, this one has no local accessor of matching name in this
     * interface.
     */
    fun getRemoteTablesMonitorTable(): RemoteTablesMonitorTable
}
