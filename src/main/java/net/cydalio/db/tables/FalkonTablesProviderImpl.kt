/*
 * Supplies every table object that FalkonTablesProvider declares, exposing each one as an
 * overriding property backed by a delegate that wraps a construction block. Every block passes the
 * same TableConfiguration and SqlBuilders instances from the constructor, so all tables built here
 * share one configuration and one set of SQL builders. Local tables come from this package without
 * imports, and their remote counterparts come from the remoteTables package, but both kinds are
 * built the same way. Only the user notifications table takes more than those two shared inputs;
 * it also receives the four notification data adapters. Most properties use LazyFactory.create as
 * their delegate, while the two report template tables use Kotlin's standard lazy.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.TableConfiguration
import net.cydalio.db.SqlBuilders
import net.cydalio.db.lib.ModelAdapter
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
import net.cydalio.models.UserNotification
import text.LazyFactory

/**
 * configuration and sqlBuilders are kept as private properties because each construction block
 * reads them whenever that block runs. The four adapters are plain constructor parameters and are
 * not stored as fields. They stay reachable only through the closure that builds
 * userNotificationsTable, which is their sole use in this class.
 */
class FalkonTablesProviderImpl(
    private val configuration: TableConfiguration,
    private val sqlBuilders: SqlBuilders,
    simpleDataAdapter: ModelAdapter<UserNotification.Data.Simple>,
    taskDataAdapter: ModelAdapter<UserNotification.Data.Task>,
    formDataAdapter: ModelAdapter<UserNotification.Data.Form>,
    floorplanDataAdapter: ModelAdapter<UserNotification.Data.Floorplan>
) : FalkonTablesProvider {

    /**
     * The type of each property is inferred from what its delegate yields, so it must still match
     * the type FalkonTablesProvider declares under the same name. Building a class outside that
     * type here stops the override from compiling, and so does renaming a property only in this
     * class. The block itself only constructs the table; when it runs and whether its result is
     * reused are left to LazyFactory.create.
     */
    override val attachmentsMultiHyperlinksTable by LazyFactory.create { AttachmentsMultiHyperlinksTable(configuration, sqlBuilders) }
    override val attachmentsTable by LazyFactory.create { AttachmentsTable(configuration, sqlBuilders) }
    override val automaticHyperlinksTable by LazyFactory.create { AutomaticHyperlinksTable(configuration, sqlBuilders) }
    override val bimsTable by LazyFactory.create { BimsTable(configuration, sqlBuilders) }
    override val bimVersionsTable by LazyFactory.create { BimVersionsTable(configuration, sqlBuilders) }
    override val bubbleMarkupsTable by LazyFactory.create { BubbleMarkupsTable(configuration, sqlBuilders) }
    override val bubblesTable by LazyFactory.create { BubblesTable(configuration, sqlBuilders) }
    override val cachedSheetsInfoTable by LazyFactory.create { CachedSheetsInfoTable(configuration, sqlBuilders) }
    override val deviceUsersTable by LazyFactory.create { DeviceUsersTable(configuration, sqlBuilders) }
    override val entityTaggingsTable by LazyFactory.create { EntityTaggingsTable(configuration, sqlBuilders) }
    override val entityTagsTable by LazyFactory.create { EntityTagsTable(configuration, sqlBuilders) }
    override val filesThatMayBeInCacheTable by LazyFactory.create { FilesThatMayBeInCacheTable(configuration, sqlBuilders) }
    override val filesToBeCachedTable by LazyFactory.create { FilesToBeCachedTable(configuration, sqlBuilders) }
    override val filesToBeUploadedTable by LazyFactory.create { FilesToBeUploadedTable(configuration, sqlBuilders) }
    override val floorplansTable by LazyFactory.create { FloorplansTable(configuration, sqlBuilders) }
    override val foldersTable by LazyFactory.create { FoldersTable(configuration, sqlBuilders) }
    override val formDataTypesTable by LazyFactory.create { FormDataTypesTable(configuration, sqlBuilders) }
    override val formDataTypeValuesTable by LazyFactory.create { FormDataTypeValuesTable(configuration, sqlBuilders) }
    /**
     * Gets only configuration and sqlBuilders, like the other notification tables. The user
     * notifications table further down is the one that needs data adapters.
     */
    override val formNotificationsTable by LazyFactory.create { FormNotificationsTable(configuration, sqlBuilders) }
    override val formSectionRecordInputsTable by LazyFactory.create { FormSectionRecordInputsTable(configuration, sqlBuilders) }
    override val formSectionRecordInputValuesTable by LazyFactory.create { FormSectionRecordInputValuesTable(configuration, sqlBuilders) }
    override val formSectionRecordsTable by LazyFactory.create { FormSectionRecordsTable(configuration, sqlBuilders) }
    override val formSectionRecordValuesTable by LazyFactory.create { FormSectionRecordValuesTable(configuration, sqlBuilders) }
    override val formSectionsTable by LazyFactory.create { FormSectionsTable(configuration, sqlBuilders) }
    override val formsTable by LazyFactory.create { FormsTable(configuration, sqlBuilders) }
    override val formsTemplateFormStatusesTable by LazyFactory.create { FormTemplateFormStatusesTable(configuration, sqlBuilders) }
    override val formTemplateSectionRecordInputsTable by LazyFactory.create { FormTemplateSectionRecordInputsTable(configuration, sqlBuilders) }
    override val formTemplateSectionRecordsTable by LazyFactory.create { FormTemplateSectionRecordsTable(configuration, sqlBuilders) }
    override val formTemplateSectionsTable by LazyFactory.create { FormTemplateSectionsTable(configuration, sqlBuilders) }
    override val formTemplatesTable by LazyFactory.create { FormTemplatesTable(configuration, sqlBuilders) }
    override val hyperlinksTable by LazyFactory.create { HyperlinksTable(configuration, sqlBuilders) }
    override val lastSyncedAtTable by LazyFactory.create { LastSyncedAtTable(configuration, sqlBuilders) }
    override val locationsTable by LazyFactory.create { LocationsTable(configuration, sqlBuilders) }
    override val multiHyperlinksTable by LazyFactory.create { MultiHyperlinksTable(configuration, sqlBuilders) }
    override val nonProjectBasedLastSyncedAtTable by LazyFactory.create { NonProjectBasedLastSyncedAtTable(configuration, sqlBuilders) }
    override val taskNotificationsTable by LazyFactory.create { TaskNotificationsTable(configuration, sqlBuilders) }
    override val planSearchHistoryTable by LazyFactory.create { PlanSearchHistoryTable(configuration, sqlBuilders) }
    override val planViewHistoryTable by LazyFactory.create { PlanViewHistoryTable(configuration, sqlBuilders) }
    override val projectsTable by LazyFactory.create { ProjectsTable(configuration, sqlBuilders) }
    override val projectsToBeRemovedFromDeviceTable by LazyFactory.create { ProjectsToBeRemovedFromDeviceTable(configuration, sqlBuilders) }
    override val projectsUsersTable by LazyFactory.create { ProjectsUsersTable(configuration, sqlBuilders) }
    /**
     * Unlike its neighbours, this property and the next use Kotlin's standard lazy. That delegate
     * runs the block once on the first read and caches the instance. In its default mode it
     * synchronizes, so concurrent first reads still construct a single ReportTemplatesTable. No
     * instance exists until something reads the property.
     */
    override val reportTemplatesTable by lazy { ReportTemplatesTable(configuration, sqlBuilders) }
    /**
     * Uses the same default lazy mode with its own cache. It is built on its own first read,
     * independently of reportTemplatesTable above.
     */
    override val reportTemplateNotificationsTable by lazy { ReportTemplateNotificationsTable(configuration, sqlBuilders) }
    override val sheetsTable by LazyFactory.create { SheetsTable(configuration, sqlBuilders) }
    override val sheetUploadsTable by LazyFactory.create { SheetUploadsTable(configuration, sqlBuilders) }
    override val signaturesTable by LazyFactory.create { SignaturesTable(configuration, sqlBuilders) }
    override val statusesTable by LazyFactory.create { StatusesTable(configuration, sqlBuilders) }
    override val syncableProjectsTable by LazyFactory.create { SyncableProjectsTable(configuration, sqlBuilders) }
    override val taskCheckItemsTable by LazyFactory.create { TaskCheckItemsTable(configuration, sqlBuilders) }
    override val taskRelationsTable by LazyFactory.create { TaskRelationsTable(configuration, sqlBuilders) }
    override val tasksFormsTable by LazyFactory.create { TasksFormsTable(configuration, sqlBuilders) }
    override val tasksTable by LazyFactory.create { TasksTable(configuration, sqlBuilders) }
    override val taskUsersTable by LazyFactory.create { TaskUsersTable(configuration, sqlBuilders) }
    override val teamsTable by LazyFactory.create { TeamsTable(configuration, sqlBuilders) }
    override val templateCheckItemsTable by LazyFactory.create { TemplateCheckItemsTable(configuration, sqlBuilders) }
    override val templateChecklistsTable by LazyFactory.create { TemplateChecklistsTable(configuration, sqlBuilders) }
    /**
     * This is the only block that takes inputs beyond configuration and sqlBuilders. It adds one
     * ModelAdapter for each UserNotification.Data subtype: Simple, Task, Form and Floorplan. The
     * adapters are passed by position in that order, which is also the order of this class's own
     * constructor parameters. Any reordering must therefore follow UserNotificationsTable's
     * constructor, or the adapters end up in the wrong slots or fail to type-check.
     */
    override val userNotificationsTable by LazyFactory.create {
        UserNotificationsTable(
            configuration,
            sqlBuilders,
            simpleDataAdapter,
            taskDataAdapter,
            formDataAdapter,
            floorplanDataAdapter
        )
    }
    /**
     * Built from the shared inputs alone, like most tables in this class; the shared inputs are
     * the same instances every other block receives.
     */
    override val usersTable by LazyFactory.create { UsersTable(configuration, sqlBuilders) }
    override val weatherConditionsTable by LazyFactory.create { WeatherConditionsTable(configuration, sqlBuilders) }
    /**
     * From here on, the Remote tables from the remoteTables package are built from the same
     * configuration and sqlBuilders. Many of them share a name stem with a local table above. Each
     * is still a separate object created by its own block, so reading one property never yields
     * the other's instance.
     */
    override val remoteAttachmentsMultiHyperlinksTable by LazyFactory.create { RemoteAttachmentsMultiHyperlinksTable(
        configuration,
        sqlBuilders
    ) }
    /**
     * Built independently of attachmentsTable above, even though both receive identical
     * configuration and sqlBuilders arguments.
     */
    override val remoteAttachmentsTable by LazyFactory.create { RemoteAttachmentsTable(configuration, sqlBuilders) }
    override val remoteAutomaticHyperlinksTable by LazyFactory.create { RemoteAutomaticHyperlinksTable(
        configuration,
        sqlBuilders
    ) }
    override val remoteBubbleMarkupsTable by LazyFactory.create { RemoteBubbleMarkupsTable(configuration, sqlBuilders) }
    override val remoteBubblesTable by LazyFactory.create { RemoteBubblesTable(configuration, sqlBuilders) }
    override val remoteEntityTaggingsTable by LazyFactory.create { RemoteEntityTaggingsTable(configuration, sqlBuilders) }
    override val remoteEntityTagsTable by LazyFactory.create { RemoteEntityTagsTable(configuration, sqlBuilders) }
    override val remoteFloorplansTable by LazyFactory.create { RemoteFloorplansTable(configuration, sqlBuilders) }
    override val remoteFoldersTable by LazyFactory.create { RemoteFoldersTable(configuration, sqlBuilders) }
    override val remoteFormDataTypeValuesTable by LazyFactory.create { RemoteFormDataTypeValuesTable(configuration, sqlBuilders) }
    override val remoteFormSectionRecordInputsTable by LazyFactory.create { RemoteFormSectionRecordInputsTable(configuration, sqlBuilders) }
    /**
     * The argument list is split over lines only for length; it passes the same two shared values
     * as every other remote table.
     */
    override val remoteFormSectionRecordInputValuesTable by LazyFactory.create { RemoteFormSectionRecordInputValuesTable(
        configuration,
        sqlBuilders
    ) }
    override val remoteFormSectionRecordsTable by LazyFactory.create { RemoteFormSectionRecordsTable(configuration, sqlBuilders) }
    override val remoteFormSectionRecordValuesTable by LazyFactory.create { RemoteFormSectionRecordValuesTable(configuration, sqlBuilders) }
    override val remoteFormSectionsTable by LazyFactory.create { RemoteFormSectionsTable(configuration, sqlBuilders) }
    override val remoteFormsTable by LazyFactory.create { RemoteFormsTable(configuration, sqlBuilders) }
    override val remoteHyperlinksTable by LazyFactory.create { RemoteHyperlinksTable(configuration, sqlBuilders) }
    override val remoteLocationsTable by LazyFactory.create { RemoteLocationsTable(configuration, sqlBuilders) }
    override val remoteMarkupsTable by LazyFactory.create { RemoteMarkupsTable(configuration, sqlBuilders) }
    override val remoteMultiHyperlinksTable by LazyFactory.create { RemoteMultiHyperlinksTable(configuration, sqlBuilders) }
    /**
     * Built separately from projectsTable and from the syncable and to-be-removed project tables
     * above, each of which has its own delegate.
     */
    override val remoteProjectsTable by LazyFactory.create { RemoteProjectsTable(configuration, sqlBuilders) }
    override val remoteReportTemplatesTable by LazyFactory.create { RemoteReportTemplatesTable(configuration, sqlBuilders) }
    override val remoteSheetsTable by LazyFactory.create { RemoteSheetsTable(configuration, sqlBuilders) }
    override val remoteSheetUploadsTable by LazyFactory.create { RemoteSheetUploadsTable(configuration, sqlBuilders) }
    override val remoteSignaturesTable by LazyFactory.create { RemoteSignaturesTable(configuration, sqlBuilders) }
    override val remoteTaskCheckItemsTable by LazyFactory.create { RemoteTaskCheckItemsTable(configuration, sqlBuilders) }
    override val remoteTaskRelationsTable by LazyFactory.create { RemoteTaskRelationsTable(configuration, sqlBuilders) }
    override val remoteTaskUsersTable by LazyFactory.create { RemoteTaskUsersTable(configuration, sqlBuilders) }
    override val remoteTasksFormsTable by LazyFactory.create { RemoteTasksFormsTable(configuration, sqlBuilders) }
    override val remoteTasksTable by LazyFactory.create { RemoteTasksTable(configuration, sqlBuilders) }
    override val remoteTeamsTable by LazyFactory.create { RemoteTeamsTable(configuration, sqlBuilders) }
    override val remoteUsersTable by LazyFactory.create { RemoteUsersTable(configuration, sqlBuilders) }
    /**
     * Unlike the local userNotificationsTable, the remote notifications table receives no data
     * adapters, only configuration and sqlBuilders. Adapter wiring added to one of these two
     * tables therefore does not reach the other.
     */
    override val remoteUserNotificationsTable by LazyFactory.create { RemoteUserNotificationsTable(configuration, sqlBuilders) }
    /**
     * This table has no local counterpart among this class's properties. It is built like the
     * other remote tables, from the shared configuration and sqlBuilders only.
     */
    override val remoteTablesMonitorTable by LazyFactory.create { RemoteTablesMonitorTable(configuration, sqlBuilders) }
}
