/*
 * Builds the local SQLDelight database and a DAO provider on top of it. Construction wires a
 * caller-supplied SqlDriver to one table adapter per table. Each table adapter is fed the column
 * adapters that convert stored columns to timestamps, UUIDs, enums, local dates and model objects.
 * Conversions needed by several tables come from single instances held in fields and shared, while
 * most enum columns get a fresh adapter inline. Those fields are ready before the init block only
 * because they are declared above it. The DAO provider is built lazily on first read, once the
 * database exists, and uses the same database and the user-notification mapper.
 */
package net.cydalio.db

import com.squareup.sqldelight.db.SqlDriver

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.LocalDateColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.sqlDelight.SqlDelightDaoProvider
import net.cydalio.db.daos.sqlDelight.SqlDelightDaoProviderImpl
import net.cydalio.db.modelAdapters.local.AttachmentAdapter
import net.cydalio.db.modelAdapters.local.AttachmentMarkupAdapter
import net.cydalio.db.modelAdapters.local.AttachmentMultiHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.AutomaticHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.BimVersionAdapter
import net.cydalio.db.modelAdapters.local.BimsAdapter
import net.cydalio.db.modelAdapters.local.BubbleAdapter
import net.cydalio.db.modelAdapters.local.BubbleMarkupAdapter
import net.cydalio.db.modelAdapters.local.CachedSheetsInfoAdapter
import net.cydalio.db.modelAdapters.local.DeviceUserAdapter
import net.cydalio.db.modelAdapters.local.EntityTagAdapter
import net.cydalio.db.modelAdapters.local.EntityTaggingAdapter
import net.cydalio.db.modelAdapters.local.FileThatMayBeInCacheAdapter
import net.cydalio.db.modelAdapters.local.FileToBeUploadedAdapter
import net.cydalio.db.modelAdapters.local.FilesToBeCachedAdapter
import net.cydalio.db.modelAdapters.local.FloorplansAdapter
import net.cydalio.db.modelAdapters.local.FoldersAdapter
import net.cydalio.db.modelAdapters.local.FormAdapter
import net.cydalio.db.modelAdapters.local.FormDataTypeAdapter
import net.cydalio.db.modelAdapters.local.FormDataTypeValueAdapter
import net.cydalio.db.modelAdapters.local.FormNotificationAdapter
import net.cydalio.db.modelAdapters.local.FormSectionAdapter
import net.cydalio.db.modelAdapters.local.FormSectionRecordAdapter
import net.cydalio.db.modelAdapters.local.FormSectionRecordInputAdapter
import net.cydalio.db.modelAdapters.local.FormSectionRecordInputValueAdapter
import net.cydalio.db.modelAdapters.local.FormSectionRecordValueAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateFormStatuseAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateSectionAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateSectionRecordAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateSectionRecordInputAdapter
import net.cydalio.db.modelAdapters.local.HyperlinkAdapter
import net.cydalio.db.modelAdapters.local.LastSyncedAtAdapter
import net.cydalio.db.modelAdapters.local.LocationAdapter
import net.cydalio.db.modelAdapters.local.MarkupAdapter
import net.cydalio.db.modelAdapters.local.MultiHyperlinksAdapter
import net.cydalio.db.modelAdapters.local.NonProjectBasedLastSyncedAtAdapter
import net.cydalio.db.modelAdapters.local.PlanSearchHistoryAdapter
import net.cydalio.db.modelAdapters.local.PlanTextAdapter
import net.cydalio.db.modelAdapters.local.PlanViewHistoryAdapter
import net.cydalio.db.modelAdapters.local.PmGroupAdapter
import net.cydalio.db.modelAdapters.local.ProjectAdapter
import net.cydalio.db.modelAdapters.local.ProjectUserAdapter
import net.cydalio.db.modelAdapters.local.ProjectsToBeRemovedFromDeviceAdapter
import net.cydalio.db.modelAdapters.local.RemoteAttachmentAdapter
import net.cydalio.db.modelAdapters.local.RemoteAttachmentMarkupAdapter
import net.cydalio.db.modelAdapters.local.RemoteAttachmentMultiHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.RemoteAutomaticHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.RemoteBubbleAdapter
import net.cydalio.db.modelAdapters.local.RemoteBubbleMarkupAdapter
import net.cydalio.db.modelAdapters.local.RemoteEntityTagAdapter
import net.cydalio.db.modelAdapters.local.RemoteEntityTaggingAdapter
import net.cydalio.db.modelAdapters.local.RemoteFloorplanAdapter
import net.cydalio.db.modelAdapters.local.RemoteFolderAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormDataTypeValueAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionRecordAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionRecordInputAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionRecordInputValueAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionRecordValueAdapter
import net.cydalio.db.modelAdapters.local.RemoteHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.RemoteLocationAdapter
import net.cydalio.db.modelAdapters.local.RemoteMarkupsAdapter
import net.cydalio.db.modelAdapters.local.RemoteMultiHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.RemoteProjectAdapter
import net.cydalio.db.modelAdapters.local.RemoteReportTemplateAdapter
import net.cydalio.db.modelAdapters.local.RemoteRfiAdapter
import net.cydalio.db.modelAdapters.local.RemoteRfiAttachmentAdapter
import net.cydalio.db.modelAdapters.local.RemoteSheetUploadAdapter
import net.cydalio.db.modelAdapters.local.RemoteSheetsAdapter
import net.cydalio.db.modelAdapters.local.RemoteSignatureAdapter
import net.cydalio.db.modelAdapters.local.RemoteTablesMonitorAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskCheckItemAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskFormAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskRelationAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskUserAdapter
import net.cydalio.db.modelAdapters.local.RemoteTeamAdapter
import net.cydalio.db.modelAdapters.local.RemoteUserAdapter
import net.cydalio.db.modelAdapters.local.RemoteUserNotificationAdapter
import net.cydalio.db.modelAdapters.local.ReportTemplateNotificationAdapter
import net.cydalio.db.modelAdapters.local.ReportTemplatesAdapter
import net.cydalio.db.modelAdapters.local.RfiActivityLogAdapter
import net.cydalio.db.modelAdapters.local.RfiAdapter
import net.cydalio.db.modelAdapters.local.RfiAttachmentAdapter
import net.cydalio.db.modelAdapters.local.RfiRelationAdapter
import net.cydalio.db.modelAdapters.local.RfiTaskAdapter
import net.cydalio.db.modelAdapters.local.RfiWatcherAdapter
import net.cydalio.db.modelAdapters.local.SheetUploadAdapter
import net.cydalio.db.modelAdapters.local.SheetsAdapter
import net.cydalio.db.modelAdapters.local.SignatureAdapter
import net.cydalio.db.modelAdapters.local.StatusAdapter
import net.cydalio.db.modelAdapters.local.SyncableProjectAdapter
import net.cydalio.db.modelAdapters.local.TaskAdapter
import net.cydalio.db.modelAdapters.local.TaskCheckItemAdapter
import net.cydalio.db.modelAdapters.local.TaskNotificationAdapter
import net.cydalio.db.modelAdapters.local.TaskRelationAdapter
import net.cydalio.db.modelAdapters.local.TaskUsersAdapter
import net.cydalio.db.modelAdapters.local.TasksFormAdapter
import net.cydalio.db.modelAdapters.local.TeamsAdapter
import net.cydalio.db.modelAdapters.local.TemplateCheckItemAdapter
import net.cydalio.db.modelAdapters.local.TemplateChecklistAdapter
import net.cydalio.db.modelAdapters.local.UserAdapter
import net.cydalio.db.modelAdapters.local.UserNotificationAdapter
import net.cydalio.db.modelAdapters.local.WeatherConditionAdapter
import net.cydalio.db.tables.sqlDelight.SqlDelightTablesProviderImpl
import net.cydalio.db.tables.sqlDelight.dbModelMappers.UserNotificationsModelMapper
import net.cydalio.models.Attachment
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.DataKind
import net.cydalio.models.FileToBeCached
import net.cydalio.models.RfiRelation
import net.cydalio.models.WeatherCondition
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.lib.GeoData
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TilesPackageInfo

/**
 * Takes the driver the database runs on and a dependencies object. That object supplies the local
 * date formatter and the model adapters for columns that hold structured values: geo data, sheet
 * info, tiles package info, slim RFIs, weather data and notification data. The dependencies object
 * is a plain constructor parameter and is not stored. It is read only while the fields below are
 * initialized, so later use of it goes through the adapters built from it here.
 */
class SqlDelightDatabaseModule(
    sqlDriver: SqlDriver,
    daoProvider: DaosProvider,
    dependencies: DatabaseModuleDependencies,
) {
    /**
     * Assigned exactly once, in the init block, as Kotlin requires for a val with no initializer,
     * so any read from outside the constructor sees a fully built database. A property initializer
     * placed above the init block cannot read it, which is one reason daosProvider is lazy.
     */
    val database: SqlDelightDatabase

    /**
     * Built on first access rather than during construction. Its initializer reads database, which
     * is only assigned in the init block. It also reads userNotificationDataColumnAdapter, which
     * is declared further down and would not yet hold its value during the initializer pass. With
     * Kotlin's default synchronized lazy, the provider is created once and every later read
     * returns that same instance, so all DAOs share one tables provider.
     */
    val daosProvider: SqlDelightDaoProvider by lazy {
        // The DAO layer sits on a tables provider that wraps this module's database instance. DAOs
        // and direct users of database therefore run queries through the one driver passed to the
        // constructor. The notification mapper goes to the tables provider and not into the
        // database's column adapters, so whatever conversion it performs happens in the tables
        // layer, outside SQLDelight's own column mapping.
        SqlDelightDaoProviderImpl(
            tablesProvider = SqlDelightTablesProviderImpl(
                database = database,
                userNotificationsModelMapper = userNotificationDataColumnAdapter
            )
        )
    }

    /**
     * Converts the kind column of the attachments table to and from Attachment.Kind. The type
     * argument is written out here because a property has no expected type to infer it from. The
     * inline EnumColumnAdapter() calls in the init block instead take theirs from the create
     * parameter they are passed to.
     */
    private val attachmentKindAdapter = EnumColumnAdapter<Attachment.Kind>()

    /**
     * Used only for the markup type column of the attachment markup table, mapping it to
     * AttachmentMarkup.MarkupableType.
     */
    private val attachmentMarkupTypeAdapter = EnumColumnAdapter<AttachmentMarkup.MarkupableType>()

    /**
     * One instance shared by nearly every table. Besides created-at columns, it handles deleted-at
     * for locations, sheet uploads and teams, searched-at and viewed-at in the plan history
     * tables, and the timestamp in the last-synced table. A change to how it encodes or decodes
     * times affects all of these columns at once, including rows already stored on the device.
     */
    private val dateTimeColumnAdapter = DateTimeColumnAdapter()

    /**
     * Shared by two tables: folders, for the role a folder requires, and project user, for a
     * user's role. Both columns therefore store ProjectUserRole in the same form and change
     * together if this adapter changes. For example, reading a project user row passes its role
     * column through this instance's decoding to produce a ProjectUserRole.
     */
    private val projectRoleAdapter = EnumColumnAdapter<ProjectUserRole>()

    /**
     * Shared by the files-to-be-cached and files-to-be-uploaded tables for their file type
     * columns. The directory column of the files-that-may-be-in-cache table uses its own inline
     * enum adapter instead, whose type comes from that create parameter, so it is not tied to this
     * instance.
     */
    private val cacheDirectoryAdapter = EnumColumnAdapter<CacheDirectory>()

    /**
     * Shared for the id columns of almost all tables, for the task id in the last-synced table,
     * and for the last touched id in the remote tables monitor. The device users, users and
     * non-project-based last-synced tables are built without an id adapter. Plan text, syncable
     * projects and projects to be removed take only this adapter.
     */
    private val uuidColumnAdapter = UuidColumnAdapter()

    /**
     * Converts local dates using the formatter from dependencies, so the stored form of a date
     * depends on that formatter. Changing the formatter changes how dates already on the device
     * are read back. It is used for the signed columns of form data types and form data type
     * values, the request log date of forms and the date of weather conditions.
     */
    private val localDateColumnAdapter = LocalDateColumnAdapter(formatter = dependencies.localDateFormatter)

    /**
     * Pairs the GeoData class with the model adapter from dependencies, so one stored column maps
     * to a whole GeoData value and back. It is shared by the markup geo data columns of attachment
     * markups, bubble markups and markups, and by the geo data column of automatic hyperlinks.
     */
    private val geoDataColumnAdapter = ModelColumnAdapter(GeoData::class, modelAdapter = dependencies.geoDataAdapter)

    /**
     * Maps the related-to column of the RFI relations table to an RfiRelation.RfiSlim value
     * through the model adapter from dependencies, so that column holds a whole RfiSlim model and
     * not a plain scalar.
     */
    private val rfiSlimColumnAdapter =
        ModelColumnAdapter(RfiRelation.RfiSlim::class, modelAdapter = dependencies.rfiSlimAdapter)

    /**
     * Used by the files-to-be-cached table for its sheet info column, mapping it to
     * FileToBeCached.SheetInfo. The model adapter is passed positionally; it fills the same second
     * parameter that the geo data adapter names modelAdapter.
     */
    private val sheetInfoAdapter = ModelColumnAdapter(FileToBeCached.SheetInfo::class, dependencies.sheetInfoAdapter)

    /**
     * Maps the package info column of the files-that-may-be-in-cache table to TilesPackageInfo
     * through the model adapter from dependencies.
     */
    private val tilesPackageInfoAdapter =
        ModelColumnAdapter(TilesPackageInfo::class, dependencies.tilesPackageInfoAdapter)

    /**
     * Combines four data adapters from dependencies, one each for simple, task, form and floorplan
     * data. It is not passed to the database constructor. Only the tables provider built inside
     * daosProvider receives it, so it must already be set when daosProvider is first read. The
     * lazy delegate ensures this, because that read can only happen after construction finishes.
     */
    private val userNotificationDataColumnAdapter = UserNotificationsModelMapper(
        simpleDataAdapter = dependencies.simpleDataAdapter,
        taskDataAdapter = dependencies.taskDataAdapter,
        formDataAdapter = dependencies.formDataAdapter,
        floorplanDataAdapter = dependencies.floorplanDataAdapter
    )

    /**
     * Maps the data kind column of the user notifications table to DataKind. This adapter is part
     * of the database's column mapping, whereas the notification mapper above is never handed to
     * the database.
     */
    private val userNotificationDataKindColumnAdapter = EnumColumnAdapter<DataKind>()

    /**
     * Maps the data column of the weather conditions table to WeatherCondition.Data through the
     * model adapter from dependencies. The same table's date column goes through the local date
     * adapter.
     */
    private val weatherConditionDataAdapter = ModelColumnAdapter(
        modelClass = WeatherCondition.Data::class,
        modelAdapter = dependencies.weatherConditionDataAdapter,
    )

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so every adapter
     * field above already holds its value here. Moving this block above those fields would hand
     * unset adapters to the table adapters during construction.
     */
    init {
        // Each named argument is the table adapter for one table, built by that table's create
        // function from column adapters. Remote tables receive an action enum adapter and an id
        // adapter, and remote RFI attachments also receive kind and parent type adapters. None of
        // them takes a created-at adapter. Each inline EnumColumnAdapter() gets its enum type from
        // the parameter type of create, so it is a separate instance used for that one column. A
        // table with custom-typed columns added to the schema needs a matching argument here.
        database = SqlDelightDatabase(
            sqlDriver = sqlDriver,
            attachment_markupAdapter = AttachmentMarkupAdapter.create(
                markupTypeAdapter = attachmentMarkupTypeAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
                markupGeoDataAdapter = geoDataColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            attachmentsAdapter = AttachmentAdapter.create(
                kindAdapter = attachmentKindAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            attachments_multi_hyperlinkAdapter = AttachmentMultiHyperlinkAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            automatic_hyperlinkAdapter = AutomaticHyperlinkAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                geoDataAdapter = geoDataColumnAdapter,
            ),
            bim_versionsAdapter = BimVersionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                statusAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            bimsAdapter = BimsAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            bubble_markupAdapter = BubbleMarkupAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                markupGeoDataAdapter = geoDataColumnAdapter,
            ),
            bubblesAdapter = BubbleAdapter.create(
                kindAdapter = EnumColumnAdapter(),
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            cached_sheets_infoAdapter = CachedSheetsInfoAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            device_usersAdapter = DeviceUserAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
            ),
            entity_tagAdapter = EntityTagAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            entity_taggingsAdapter = EntityTaggingAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                entityTypeAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            files_that_may_be_in_cacheAdapter = FileThatMayBeInCacheAdapter.create(
                directoryAdapter = EnumColumnAdapter(),
                createdAtAdapter = dateTimeColumnAdapter,
                packageInfoAdapter = tilesPackageInfoAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            files_to_be_cachedAdapter = FilesToBeCachedAdapter.create(
                fileTypeAdapter = cacheDirectoryAdapter,
                sheetInfoAdapter = sheetInfoAdapter,
                idAdapter = uuidColumnAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
            ),
            files_to_be_uploadedAdapter = FileToBeUploadedAdapter.create(
                fileTypeAdapter = cacheDirectoryAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            floorplansAdapter = FloorplansAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            foldersAdapter = FoldersAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                kindAdapter = EnumColumnAdapter(),
                roleRequiredAdapter = projectRoleAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_data_type_valuesAdapter = FormDataTypeValueAdapter.create(
                approvalAdapter = EnumColumnAdapter(),
                createdAtAdapter = dateTimeColumnAdapter,
                signedAdapter = localDateColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_data_typesAdapter = FormDataTypeAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                signedAdapter = localDateColumnAdapter,
                idAdapter = uuidColumnAdapter,
                approvalAdapter = EnumColumnAdapter(),
                dataTypeAdapter = EnumColumnAdapter(),
                unitAdapter = EnumColumnAdapter(),
            ),
            form_notificationsAdapter = FormNotificationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_section_record_input_valuesAdapter = FormSectionRecordInputValueAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                valueTypeAdapter = EnumColumnAdapter(),
            ),
            form_section_record_inputsAdapter = FormSectionRecordInputAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                entityTypeAdapter = EnumColumnAdapter(),
                inputKindAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            form_section_record_valuesAdapter = FormSectionRecordValueAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_section_recordsAdapter = FormSectionRecordAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_sectionsAdapter = FormSectionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_template_form_statusesAdapter = FormTemplateFormStatuseAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                requiredRoleAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            form_template_section_record_inputsAdapter = FormTemplateSectionRecordInputAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                entityTypeAdapter = EnumColumnAdapter(),
                inputKindAdapter = EnumColumnAdapter(),
            ),
            form_template_section_recordsAdapter = FormTemplateSectionRecordAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_template_sectionsAdapter = FormTemplateSectionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_templatesAdapter = FormTemplateAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                kindAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            formsAdapter = FormAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                kindAdapter = EnumColumnAdapter(),
                requestLogDateAdapter = localDateColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            hyperlinksAdapter = HyperlinkAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            last_synced_atAdapter = LastSyncedAtAdapter.create(
                taskIdAdapter = uuidColumnAdapter,
                timestampAdapter = dateTimeColumnAdapter,
                tableAdapter = EnumColumnAdapter(),
            ),
            locationsAdapter = LocationAdapter.create(
                idAdapter = uuidColumnAdapter,
                deletedAtAdapter = dateTimeColumnAdapter,
            ),
            markupsAdapter = MarkupAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                markupGeoDataAdapter = geoDataColumnAdapter,
            ),
            multi_hyperlinksAdapter = MultiHyperlinksAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            non_project_based_last_synced_at_tableAdapter = NonProjectBasedLastSyncedAtAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                kindAdapter = EnumColumnAdapter(),
            ),
            plan_search_historyAdapter = PlanSearchHistoryAdapter.create(
                searchedAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            plan_textAdapter = PlanTextAdapter.create(
                idAdapter = uuidColumnAdapter,
            ),
            plan_view_historyAdapter = PlanViewHistoryAdapter.create(
                viewedAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            pm_groupsAdapter = PmGroupAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            project_userAdapter = ProjectUserAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                roleAdapter = projectRoleAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            projectsAdapter = ProjectAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                hourlySalariesUnitAdapter = EnumColumnAdapter(),
                workingUnitMeasurementAdapter = EnumColumnAdapter(),
                planNameAdapter = EnumColumnAdapter(),
            ),
            projects_to_be_removed_from_deviceAdapter = ProjectsToBeRemovedFromDeviceAdapter.create(
                idAdapter = uuidColumnAdapter,
            ),
            remote_attachment_markupsAdapter = RemoteAttachmentMarkupAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_attachmentsAdapter = RemoteAttachmentAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_attachments_multi_hyperlinksAdapter = RemoteAttachmentMultiHyperlinkAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_automatic_hyperlinksAdapter = RemoteAutomaticHyperlinkAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_bubble_markupsAdapter = RemoteBubbleMarkupAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_bubblesAdapter = RemoteBubbleAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_entity_taggingsAdapter = RemoteEntityTaggingAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_entity_tagsAdapter = RemoteEntityTagAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_floorplansAdapter = RemoteFloorplanAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_foldersAdapter = RemoteFolderAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_data_type_valuesAdapter = RemoteFormDataTypeValueAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_section_record_input_valuesAdapter = RemoteFormSectionRecordInputValueAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_section_record_inputsAdapter = RemoteFormSectionRecordInputAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_section_record_valuesAdapter = RemoteFormSectionRecordValueAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_section_recordsAdapter = RemoteFormSectionRecordAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_sectionsAdapter = RemoteFormSectionAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_formsAdapter = RemoteFormAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_hyperlinksAdapter = RemoteHyperlinkAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_locationsAdapter = RemoteLocationAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_markupsAdapter = RemoteMarkupsAdapter.create(
                idAdapter = uuidColumnAdapter,
                actionAdapter = EnumColumnAdapter(),
            ),
            remote_multi_hyperlinksAdapter = RemoteMultiHyperlinkAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_projectsAdapter = RemoteProjectAdapter.create(
                idAdapter = uuidColumnAdapter,
                actionAdapter = EnumColumnAdapter(),
            ),
            remote_report_templatesAdapter = RemoteReportTemplateAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_rfi_attachmentsAdapter = RemoteRfiAttachmentAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
                kindAdapter = EnumColumnAdapter(),
                parentTypeAdapter = EnumColumnAdapter(),
            ),
            remote_rfisAdapter = RemoteRfiAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_sheet_uploadsAdapter = RemoteSheetUploadAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_sheetsAdapter = RemoteSheetsAdapter.create(
                idAdapter = uuidColumnAdapter,
                actionAdapter = EnumColumnAdapter(),
            ),
            remote_signaturesAdapter = RemoteSignatureAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_tables_monitorAdapter = RemoteTablesMonitorAdapter.create(
                lastTouchedIdAdapter = uuidColumnAdapter,
            ),
            remote_task_check_itemsAdapter = RemoteTaskCheckItemAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_task_relationsAdapter = RemoteTaskRelationAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_task_usersAdapter = RemoteTaskUserAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_tasks_formsAdapter = RemoteTaskFormAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_tasksAdapter = RemoteTaskAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_teamsAdapter = RemoteTeamAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_user_notificationsAdapter = RemoteUserNotificationAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            remote_usersAdapter = RemoteUserAdapter.create(
                actionAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            report_template_notificationsAdapter = ReportTemplateNotificationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            report_templatesAdapter = ReportTemplatesAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            rfi_activity_logsAdapter = RfiActivityLogAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                actionAdapter = EnumColumnAdapter(),
            ),
            rfi_attachmentsAdapter = RfiAttachmentAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                attachedToAdapter = EnumColumnAdapter(),
                kindAdapter = EnumColumnAdapter(),
            ),
            rfi_relationsAdapter = RfiRelationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                relatedToAdapter = rfiSlimColumnAdapter,
            ),
            rfi_tasksAdapter = RfiTaskAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            rfi_watchersAdapter = RfiWatcherAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            rfisAdapter = RfiAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                statusAdapter = EnumColumnAdapter(),
                impactAdapter = EnumColumnAdapter(),
            ),
            sheet_uploadAdapter = SheetUploadAdapter.create(
                idAdapter = uuidColumnAdapter,
                deletedAtAdapter = dateTimeColumnAdapter,
            ),
            sheetsAdapter = SheetsAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            signaturesAdapter = SignatureAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            statusesAdapter = StatusAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                kindAdapter = EnumColumnAdapter(),
                requiredRoleAdapter = EnumColumnAdapter(),
            ),
            syncable_projectsAdapter = SyncableProjectAdapter.create(
                idAdapter = uuidColumnAdapter,
            ),
            task_check_itemsAdapter = TaskCheckItemAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                requiredRoleAdapter = EnumColumnAdapter(),
            ),
            task_notificationsAdapter = TaskNotificationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            task_relationsAdapter = TaskRelationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            task_usersAdapter = TaskUsersAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            tasks_formsAdapter = TasksFormAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            tasksAdapter = TaskAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                priorityAdapter = EnumColumnAdapter(),
                idAdapter = uuidColumnAdapter,
            ),
            teamsAdapter = TeamsAdapter.create(
                idAdapter = uuidColumnAdapter,
                deletedAtAdapter = dateTimeColumnAdapter,
            ),
            template_check_itemsAdapter = TemplateCheckItemAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            template_checklistsAdapter = TemplateChecklistAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            user_notificationsAdapter = UserNotificationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                dataKindAdapter = userNotificationDataKindColumnAdapter
            ),
            usersAdapter = UserAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                emailNotificationsModeAdapter = EnumColumnAdapter(),
                syncSchemeAdapter = EnumColumnAdapter(),
            ),
            weather_conditionsAdapter = WeatherConditionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                dateAdapter = localDateColumnAdapter,
                dataAdapter = weatherConditionDataAdapter,
            )
        )
    }
}
