/*
 * Builds three SQLDelight databases (a main one, a plan-text one and an analytics one) from
 * drivers that a subclass supplies, and exposes each through a DatabaseWrapper, with a DAO
 * provider on top of the main and analytics wrappers. Column adapters are ordinary fields, so they
 * are created eagerly and in declaration order when the module is constructed. Every database,
 * wrapper and the DAO provider is created lazily on first read instead. Reading daosProvider
 * forces the main wrapper, which builds the main database, and the analytics wrapper, which builds
 * the analytics database. The plan-text database is built only when ptsDatabaseWrapper itself is
 * read. Because the lazy blocks run after construction has finished, they can safely refer to
 * adapter fields declared further down the class.
 */
package net.cydalio.db

import com.squareup.sqldelight.db.SqlDriver

import plantext.PlanTextDatabase

import planText.PlanText2

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.LocalDateColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.SqlDelightDaosProvider
import net.cydalio.db.daos.sqlDelight.SqlDelightDaoProviderImpl
import net.cydalio.db.modelAdapters.local.AttachmentAdapter
import net.cydalio.db.modelAdapters.local.AttachmentMarkupAdapter
import net.cydalio.db.modelAdapters.local.AttachmentMultiHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.AttachmentsMultiHyperlinkMarkupsAdapter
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
import net.cydalio.db.modelAdapters.local.FilesToBeDeletedAdapter
import net.cydalio.db.modelAdapters.local.FillablePdfFormAttachmentAdapter
import net.cydalio.db.modelAdapters.local.FillablePdfFormTemplateAttachmentAdapter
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
import net.cydalio.db.modelAdapters.local.FormSectionRecordInputValueMarkupAdapter
import net.cydalio.db.modelAdapters.local.FormSectionRecordValueAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateFormStatuseAdapter
import net.cydalio.db.modelAdapters.local.FormTemplatePermissionsAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateSectionAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateSectionRecordAdapter
import net.cydalio.db.modelAdapters.local.FormTemplateSectionRecordInputAdapter
import net.cydalio.db.modelAdapters.local.BelmeTiaCodesAdapter
import net.cydalio.db.modelAdapters.local.HyperlinkAdapter
import net.cydalio.db.modelAdapters.local.LastSyncedAtAdapter
import net.cydalio.db.modelAdapters.local.LocationAdapter
import net.cydalio.db.modelAdapters.local.MarkupAdapter
import net.cydalio.db.modelAdapters.local.MarkupSymbolAdapter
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
import net.cydalio.db.modelAdapters.local.RemoteAttachmentMultiHyperlinkMarkupsAdapter
import net.cydalio.db.modelAdapters.local.RemoteAutomaticHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.RemoteBubbleAdapter
import net.cydalio.db.modelAdapters.local.RemoteBubbleMarkupAdapter
import net.cydalio.db.modelAdapters.local.RemoteEntityTagAdapter
import net.cydalio.db.modelAdapters.local.RemoteEntityTaggingAdapter
import net.cydalio.db.modelAdapters.local.RemoteFillablePdfFormAttachmentAdapter
import net.cydalio.db.modelAdapters.local.RemoteFloorplanAdapter
import net.cydalio.db.modelAdapters.local.RemoteFolderAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormDataTypeValueAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionRecordAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionRecordInputAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionRecordInputValueAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionRecordInputValueMarkupsAdapter
import net.cydalio.db.modelAdapters.local.RemoteFormSectionRecordValueAdapter
import net.cydalio.db.modelAdapters.local.RemoteBelmeTiaCodesAdapter
import net.cydalio.db.modelAdapters.local.RemoteHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.RemoteLocationAdapter
import net.cydalio.db.modelAdapters.local.RemoteMarkupsAdapter
import net.cydalio.db.modelAdapters.local.RemoteMultiHyperlinkAdapter
import net.cydalio.db.modelAdapters.local.RemoteProjectAdapter
import net.cydalio.db.modelAdapters.local.RemoteReportTemplateAdapter
import net.cydalio.db.modelAdapters.local.RemoteRfiAdapter
import net.cydalio.db.modelAdapters.local.RemoteRfiAttachmentAdapter
import net.cydalio.db.modelAdapters.local.RemoteRfiAttachmentMarkupsAdapter
import net.cydalio.db.modelAdapters.local.RemoteSheetUploadAdapter
import net.cydalio.db.modelAdapters.local.RemoteSheetsAdapter
import net.cydalio.db.modelAdapters.local.RemoteSignatureAdapter
import net.cydalio.db.modelAdapters.local.RemoteSpecSectionAdapter
import net.cydalio.db.modelAdapters.local.RemoteTablesMonitorAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskAttributeAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskCheckItemAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskFormAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskRelationAdapter
import net.cydalio.db.modelAdapters.local.RemoteTaskUserAdapter
import net.cydalio.db.modelAdapters.local.RemoteTeamAdapter
import net.cydalio.db.modelAdapters.local.RemoteUserAdapter
import net.cydalio.db.modelAdapters.local.RemoteUserNotificationAdapter
import net.cydalio.db.modelAdapters.local.ReportTemplateNotificationAdapter
import net.cydalio.db.modelAdapters.local.ReportTemplatesAdapter
import net.cydalio.db.modelAdapters.local.RfiAdapter
import net.cydalio.db.modelAdapters.local.RfiActivityLogAdapter
import net.cydalio.db.modelAdapters.local.RfiAttachmentAdapter
import net.cydalio.db.modelAdapters.local.RfiAttachmentMarkupAdapter
import net.cydalio.db.modelAdapters.local.RfiPlanAdapter
import net.cydalio.db.modelAdapters.local.RfiRelationAdapter
import net.cydalio.db.modelAdapters.local.RfiTaskAdapter
import net.cydalio.db.modelAdapters.local.RfiWatcherAdapter
import net.cydalio.db.modelAdapters.local.SheetUploadAdapter
import net.cydalio.db.modelAdapters.local.SheetsAdapter
import net.cydalio.db.modelAdapters.local.SignatureAdapter
import net.cydalio.db.modelAdapters.local.SpecSectionAdapter
import net.cydalio.db.modelAdapters.local.StatusAdapter
import net.cydalio.db.modelAdapters.local.SubmittalActionAdapter
import net.cydalio.db.modelAdapters.local.SubmittalAdapter
import net.cydalio.db.modelAdapters.local.SubmittalAttachmentAdapter
import net.cydalio.db.modelAdapters.local.SubmittalWatcherAdapter
import net.cydalio.db.modelAdapters.local.SyncableProjectAdapter
import net.cydalio.db.modelAdapters.local.TaskAdapter
import net.cydalio.db.modelAdapters.local.TaskAttributeAdapter
import net.cydalio.db.modelAdapters.local.TaskCategoryFilterAdapter
import net.cydalio.db.modelAdapters.local.TaskCheckItemAdapter
import net.cydalio.db.modelAdapters.local.TaskFiltersAdapter
import net.cydalio.db.modelAdapters.local.TaskNotificationAdapter
import net.cydalio.db.modelAdapters.local.TaskRelationAdapter
import net.cydalio.db.modelAdapters.local.TaskTypeAdapter
import net.cydalio.db.modelAdapters.local.TaskTypeAttributeAdapter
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
import net.cydalio.models.BimVersion
import net.cydalio.models.Bubble
import net.cydalio.models.CheckboxState
import net.cydalio.models.DataKind
import net.cydalio.models.DeviceUser
import net.cydalio.models.EntityTagging
import net.cydalio.models.FileToBeCached
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.Folder
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.GroupBy
import net.cydalio.models.BelmeTia
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.Project
import net.cydalio.models.Rfi
import net.cydalio.models.RfiActivityLog
import net.cydalio.models.RfiAttachment
import net.cydalio.models.RfiPlan
import net.cydalio.models.Status
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction
import net.cydalio.models.TargetBackendId
import net.cydalio.models.Task
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.TaskTypeFilter
import net.cydalio.models.TimeFilter
import net.cydalio.models.TimeFilterBy
import net.cydalio.models.User
import net.cydalio.models.WeatherCondition
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormPermissionKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.GeoData
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.SyncState
import net.cydalio.models.lib.TilesPackageInfo
import net.cydalio.models.lib.ViewEditPermissions
import net.cydalio.models.remoteModels.RemoteAttachment
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import net.cydalio.models.remoteModels.RemoteBubble
import net.cydalio.models.remoteModels.RemoteBubbleMarkup
import net.cydalio.models.remoteModels.RemoteEntityTag
import net.cydalio.models.remoteModels.RemoteEntityTagging
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment
import net.cydalio.models.remoteModels.RemoteFloorplan
import net.cydalio.models.remoteModels.RemoteFolder
import net.cydalio.models.remoteModels.RemoteForm
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue
import net.cydalio.models.remoteModels.RemoteFormSection
import net.cydalio.models.remoteModels.RemoteFormSectionRecord
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue
import net.cydalio.models.remoteModels.RemoteBelmeTia
import net.cydalio.models.remoteModels.RemoteHyperlink
import net.cydalio.models.remoteModels.RemoteLocation
import net.cydalio.models.remoteModels.RemoteMarkup
import net.cydalio.models.remoteModels.RemoteMultiHyperlink
import net.cydalio.models.remoteModels.RemoteProject
import net.cydalio.models.remoteModels.RemoteReportTemplate
import net.cydalio.models.remoteModels.RemoteRfi
import net.cydalio.models.remoteModels.RemoteRfiAttachment
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup
import net.cydalio.models.remoteModels.RemoteSheet
import net.cydalio.models.remoteModels.RemoteSheetUpload
import net.cydalio.models.remoteModels.RemoteSignature
import net.cydalio.models.remoteModels.RemoteSpecSection
import net.cydalio.models.remoteModels.RemoteTask
import net.cydalio.models.remoteModels.RemoteTaskAttribute
import net.cydalio.models.remoteModels.RemoteTaskCheckItem
import net.cydalio.models.remoteModels.RemoteTaskForm
import net.cydalio.models.remoteModels.RemoteTaskRelation
import net.cydalio.models.remoteModels.RemoteTaskUser
import net.cydalio.models.remoteModels.RemoteTeam
import net.cydalio.models.remoteModels.RemoteUser
import net.cydalio.models.remoteModels.RemoteUserNotification

/**
 * The dependencies parameter is not stored as a property. It is read by the eager adapter field
 * initializers during construction, and it is captured by the lazy blocks for the main database
 * and the DAO provider, which read it again when they first run. Subclasses provide the three
 * drivers. Nothing in this class opens, migrates or closes them; it only hands each driver to the
 * database and wrapper built on it.
 */
abstract class DatabaseModule(
    dependencies: DatabaseModuleDependencies
) {
    /**
     * This driver is read only inside lazy blocks (database and databaseWrapperDelegate). That
     * matters because a subclass override declared as a plain initialized property is not yet
     * assigned while this base class's initializers run. A read from an eager field here would
     * therefore see null instead of the driver.
     */
    protected abstract val sqlDriver: SqlDriver
    /**
     * This is the plan-text database's driver, used only by ptsDatabase and
     * ptsDatabaseWrapperDelegate. The wrapper receives both this driver and the database built on
     * it, so the two must stay paired.
     */
    protected abstract val ptsSqlDriver: SqlDriver
    /**
     * This is the analytics database's driver, paired the same way in analyticsDatabase and
     * analyticsDatabaseWrapperDelegate. Like the other drivers, it must be read only from lazy
     * code.
     */
    protected abstract val analyticsSqlDriver: SqlDriver

    /**
     * Created on the first read of analyticsDatabaseWrapper, which the DAO provider block
     * performs, so this database exists as soon as daosProvider is first touched. Kotlin's default
     * lazy is synchronized, so concurrent first reads still build a single instance.
     */
    private val analyticsDatabase: AnalyticsDatabase by lazy {
        // Each generated table Adapter takes its column adapters positionally, in the order the
        // generated class declares its custom-typed columns. Here both tables get a UUID adapter,
        // then the shared date-time adapter, then a SyncState enum adapter. Each table gets its
        // own SyncState EnumColumnAdapter instance rather than a shared field.
        AnalyticsDatabase(
            analyticsSqlDriver,
            Project_attachment_sync_info.Adapter(
                uuidColumnAdapter,
                dateTimeColumnAdapter,
                EnumColumnAdapter(SyncState::class.java),
            ),
            Project_entity_sync_info.Adapter(
                uuidColumnAdapter,
                dateTimeColumnAdapter,
                EnumColumnAdapter(SyncState::class.java),
            ),
        )
    }


    /**
     * This is the main database, built on the first read of databaseWrapper, whether directly or
     * through daosProvider. The block refers to many adapter fields declared below it, which works
     * only because it runs after the constructor has finished. Forcing this property from an
     * initializer placed above those fields would give null adapters to the generated code. The
     * BelmeTia remote table builds its own ModelColumnAdapter over BelmeTia.Key inline from
     * dependencies. The four markup_symbol arguments are properties taken from markupSymbolAdapter
     * rather than fresh create calls.
     */
    private val database: SqlDelightDatabase by lazy {
        // Table adapters are passed by name, so their order in this call does not matter. Inside
        // each X.create call, though, the arguments are positional and must follow that helper's
        // own parameter order, which differs between tables. For example, bubblesAdapter takes its
        // enum first, bimsAdapter its date-time first, and remote_markupsAdapter its UUID before
        // the ApiEvent enum. Every remote_* table except remote_tables_monitor receives an
        // ApiEvent enum adapter of its matching remote model. Most enum adapters are created
        // inline, one instance per argument, while the date-time and UUID adapters are single
        // shared instances.
        SqlDelightDatabase(
            driver = sqlDriver,
            attachment_markupAdapter = AttachmentMarkupAdapter.create(
                attachmentMarkupTypeAdapter,
                dateTimeColumnAdapter,
                geoDataColumnAdapter,
                uuidColumnAdapter
            ),
            attachmentsAdapter = AttachmentAdapter.create(
                attachmentKindAdapter,
                attachmentOriginAdapter,
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            attachments_multi_hyperlinkAdapter = AttachmentMultiHyperlinkAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            attachments_multi_hyperlink_markupsAdapter = AttachmentsMultiHyperlinkMarkupsAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                geoDataColumnAdapter,
            ),
            automatic_hyperlinkAdapter = AutomaticHyperlinkAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                geoDataColumnAdapter,
            ),
            bim_versionsAdapter = BimVersionAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(BimVersion.Status::class.java),
                uuidColumnAdapter,
            ),
            bimsAdapter = BimsAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            bubble_markupAdapter = BubbleMarkupAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                geoDataColumnAdapter,
            ),
            bubblesAdapter = BubbleAdapter.create(
                EnumColumnAdapter(Bubble.Kind::class.java),
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            cached_sheets_infoAdapter = CachedSheetsInfoAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            device_usersAdapter = DeviceUserAdapter.create(
                EnumColumnAdapter(TargetBackendId::class.java),
                dateTimeColumnAdapter,
                dataRegionsColumnAdapter,
                EnumColumnAdapter(User.EmailConfirmationStatus::class.java),
            ),
            entity_tagAdapter = EntityTagAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            entity_taggingsAdapter = EntityTaggingAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(EntityTagging.Type::class.java),
                uuidColumnAdapter,
            ),
            files_that_may_be_in_cacheAdapter = FileThatMayBeInCacheAdapter.create(
                EnumColumnAdapter(CacheDirectory::class.java),
                dateTimeColumnAdapter,
                tilesPackageInfoAdapter,
                uuidColumnAdapter,
            ),
            files_to_be_cachedAdapter = FilesToBeCachedAdapter.create(
                cacheDirectoryAdapter,
                sheetInfoAdapter,
                uuidColumnAdapter,
                dateTimeColumnAdapter,
            ),
            files_to_be_uploadedAdapter = FileToBeUploadedAdapter.create(
                cacheDirectoryAdapter,
                uuidColumnAdapter,
                regionIdColumnAdapter,
                fileSourceEntityTypeColumnAdapter,
            ),
            files_to_be_deletedAdapter = FilesToBeDeletedAdapter.create(
                cacheDirectoryAdapter,
                dateTimeColumnAdapter,
            ),
            floorplansAdapter = FloorplansAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            foldersAdapter = FoldersAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(Folder.Kind::class.java),
                projectRoleAdapter,
                uuidColumnAdapter,
            ),
            fillable_pdf_form_attachmentsAdapter = FillablePdfFormAttachmentAdapter.create(
                uuidColumnAdapter,
                dateTimeColumnAdapter,
            ),
            fillable_pdf_form_template_attachmentsAdapter = FillablePdfFormTemplateAttachmentAdapter.create(
                uuidColumnAdapter,
                dateTimeColumnAdapter,
            ),
            form_data_type_valuesAdapter = FormDataTypeValueAdapter.create(
                EnumColumnAdapter(CheckboxState::class.java),
                dateTimeColumnAdapter,
                localDateColumnAdapter,
                uuidColumnAdapter,
            ),
            form_data_typesAdapter = FormDataTypeAdapter.create(
                dateTimeColumnAdapter,
                localDateColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(CheckboxState::class.java),
                EnumColumnAdapter(FormDataType.Kind::class.java),
                EnumColumnAdapter(FormDataType.Unit::class.java),
            ),
            form_templatesAdapter = FormTemplateAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(FormKind::class.java),
                EnumColumnAdapter(ViewEditPermissions::class.java),
                uuidColumnAdapter,
                EnumColumnAdapter(FormType::class.java),
            ),
            form_section_record_inputsAdapter = FormSectionRecordInputAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(FormInputEntityType::class.java),
                EnumColumnAdapter(FormInputKind::class.java),
                uuidColumnAdapter,
            ),
            form_section_record_input_valuesAdapter = FormSectionRecordInputValueAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(FormSectionRecordInputValue.ValueType::class.java),
            ),
            form_sectionsAdapter = FormSectionAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            form_section_recordsAdapter = FormSectionRecordAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            form_template_sectionsAdapter = FormTemplateSectionAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            form_section_record_input_value_markupsAdapter = FormSectionRecordInputValueMarkupAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                geoDataColumnAdapter,
            ),
            form_section_record_valuesAdapter = FormSectionRecordValueAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            form_notificationsAdapter = FormNotificationAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            form_template_section_recordsAdapter = FormTemplateSectionRecordAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            form_template_permissionsAdapter = FormTemplatePermissionsAdapter.create(
                uuidColumnAdapter,
                dateTimeColumnAdapter,
                projectRoleAdapter,
                EnumColumnAdapter(FormPermissionKind::class.java),
            ),
            form_template_form_statusesAdapter = FormTemplateFormStatuseAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(ProjectUserRole::class.java),
                uuidColumnAdapter
            ),
            form_template_section_record_inputsAdapter = FormTemplateSectionRecordInputAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(FormInputEntityType::class.java),
                EnumColumnAdapter(FormInputKind::class.java),
            ),
            formsAdapter = FormAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(FormKind::class.java),
                EnumColumnAdapter(ViewEditPermissions::class.java),
                localDateColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(FormType::class.java),
            ),
            hilti_qr_codesAdapter = BelmeTiaCodesAdapter.create(
                uuidColumnAdapter,
                dateTimeColumnAdapter,
                EnumColumnAdapter(BelmeTia.EntityType::class.java),
            ),
            hyperlinksAdapter = HyperlinkAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            last_synced_atAdapter = LastSyncedAtAdapter.create(
                uuidColumnAdapter,
                dateTimeColumnAdapter,
                EnumColumnAdapter(LastSyncedAt.Table::class.java),
            ),
            locationAdapter = LocationAdapter.create(
                uuidColumnAdapter,
                dateTimeColumnAdapter,
            ),
            markupAdapter = MarkupAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                geoDataColumnAdapter,
            ),
            markup_symbolAdapter = markupSymbolAdapter.symbolAdapter,
            markup_symbol_categoriesAdapter = markupSymbolAdapter.categoryAdapter,
            markup_symbol_category_symbolsAdapter = markupSymbolAdapter.categorySymbolAdapter,
            markup_symbol_recently_usedAdapter = markupSymbolAdapter.recentlyUsedSymbolsAdapter,
            multi_hyperlinksAdapter = MultiHyperlinksAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            non_project_based_last_synced_at_tableAdapter = NonProjectBasedLastSyncedAtAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(NonProjectBasedLastSyncedAt.Kind::class.java),
                regionIdColumnAdapter,
            ),
            plan_search_historyAdapter = PlanSearchHistoryAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            plan_textAdapter = PlanTextAdapter.create(
                uuidColumnAdapter
            ),
            plan_view_historyAdapter = PlanViewHistoryAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            pm_groupsAdapter = PmGroupAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            project_userAdapter = ProjectUserAdapter.create(
                dateTimeColumnAdapter,
                projectRoleAdapter,
                EnumColumnAdapter(ProjectUserPmRole::class.java),
                uuidColumnAdapter,
            ),
            projectsAdapter = ProjectAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(TargetBackendId::class.java),
                EnumColumnAdapter(Project.ManPowerUnit::class.java),
                EnumColumnAdapter(Project.MeasurementUnit::class.java),
                EnumColumnAdapter(Project.PlanName::class.java)
            ),
            projects_to_be_removed_from_deviceAdapter = ProjectsToBeRemovedFromDeviceAdapter.create(
                uuidColumnAdapter
            ),
            remote_attachment_markupsAdapter = RemoteAttachmentMarkupAdapter.create(
                EnumColumnAdapter(RemoteAttachmentMarkup.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_attachmentsAdapter = RemoteAttachmentAdapter.create(
                EnumColumnAdapter(RemoteAttachment.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_attachments_multi_hyperlinksAdapter = RemoteAttachmentMultiHyperlinkAdapter.create(
                EnumColumnAdapter(RemoteAttachmentMultiHyperlink.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_attachments_multi_hyperlink_markupsAdapter = RemoteAttachmentMultiHyperlinkMarkupsAdapter.create(
                uuidColumnAdapter,
                EnumColumnAdapter(RemoteAttachmentMultiHyperlinkMarkup.ApiEvent::class.java),
            ),
            remote_automatic_hyperlinksAdapter = RemoteAutomaticHyperlinkAdapter.create(
                EnumColumnAdapter(RemoteAutomaticHyperlink.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_bubblesAdapter = RemoteBubbleAdapter.create(
                EnumColumnAdapter(RemoteBubble.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_bubble_markupsAdapter = RemoteBubbleMarkupAdapter.create(
                EnumColumnAdapter(RemoteBubbleMarkup.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_entity_tagsAdapter = RemoteEntityTagAdapter.create(
                EnumColumnAdapter(RemoteEntityTag.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_entity_taggingsAdapter = RemoteEntityTaggingAdapter.create(
                EnumColumnAdapter(RemoteEntityTagging.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_rfisAdapter = RemoteRfiAdapter.create(
                EnumColumnAdapter(RemoteRfi.ApiEvent::class.java),
                uuidColumnAdapter
            ),
            remote_rfi_attachmentsAdapter = RemoteRfiAttachmentAdapter.create(
                EnumColumnAdapter(RemoteRfiAttachment.ApiEvent::class.java),
                uuidColumnAdapter,
                EnumColumnAdapter(RfiAttachment.Kind::class.java),
                EnumColumnAdapter(RfiAttachment.AttachedTo::class.java),
            ),
            remote_rfi_attachment_markupsAdapter = RemoteRfiAttachmentMarkupsAdapter.create(
                uuidColumnAdapter,
                EnumColumnAdapter(RemoteRfiAttachmentMarkup.ApiEvent::class.java),
            ),
            remote_task_attributesAdapter = RemoteTaskAttributeAdapter.create(
                EnumColumnAdapter(RemoteTaskAttribute.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_usersAdapter = RemoteUserAdapter.create(
                EnumColumnAdapter(RemoteUser.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_task_usersAdapter = RemoteTaskUserAdapter.create(
                EnumColumnAdapter(RemoteTaskUser.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_foldersAdapter = RemoteFolderAdapter.create(
                EnumColumnAdapter(RemoteFolder.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_floorplansAdapter = RemoteFloorplanAdapter.create(
                EnumColumnAdapter(RemoteFloorplan.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_formsAdapter = RemoteFormAdapter.create(
                EnumColumnAdapter(RemoteForm.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_fillable_pdf_form_attachmentsAdapter = RemoteFillablePdfFormAttachmentAdapter.create(
                EnumColumnAdapter(RemoteFillablePdfFormAttachment.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_form_data_type_valuesAdapter = RemoteFormDataTypeValueAdapter.create(
                EnumColumnAdapter(RemoteFormDataTypeValue.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_form_sectionsAdapter = RemoteFormSectionAdapter.create(
                EnumColumnAdapter(RemoteFormSection.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_form_section_recordsAdapter = RemoteFormSectionRecordAdapter.create(
                EnumColumnAdapter(RemoteFormSectionRecord.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_form_section_record_inputsAdapter = RemoteFormSectionRecordInputAdapter.create(
                EnumColumnAdapter(RemoteFormSectionRecordInput.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_form_section_record_input_valuesAdapter = RemoteFormSectionRecordInputValueAdapter.create(
                EnumColumnAdapter(RemoteFormSectionRecordInputValue.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_form_section_record_input_value_markupsAdapter = RemoteFormSectionRecordInputValueMarkupsAdapter.create(
                EnumColumnAdapter(RemoteFormSectionRecordInputValueMarkup.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_form_section_record_valuesAdapter = RemoteFormSectionRecordValueAdapter.create(
                EnumColumnAdapter(RemoteFormSectionRecordValue.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_hilti_qr_codesAdapter = RemoteBelmeTiaCodesAdapter.create(
                EnumColumnAdapter(RemoteBelmeTia.ApiEvent::class.java),
                uuidColumnAdapter,
                ModelColumnAdapter(
                    BelmeTia.Key::class,
                    dependencies.belmeTiaKeyColumnAdapter
                ),
            ),
            remote_hyperlinksAdapter = RemoteHyperlinkAdapter.create(
                EnumColumnAdapter(RemoteHyperlink.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_locationsAdapter = RemoteLocationAdapter.create(
                EnumColumnAdapter(RemoteLocation.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_markupsAdapter = RemoteMarkupsAdapter.create(
                uuidColumnAdapter,
                EnumColumnAdapter(RemoteMarkup.ApiEvent::class.java),
            ),
            remote_multi_hyperlinksAdapter = RemoteMultiHyperlinkAdapter.create(
                EnumColumnAdapter(RemoteMultiHyperlink.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_projectsAdapter = RemoteProjectAdapter.create(
                uuidColumnAdapter,
                regionIdColumnAdapter,
                EnumColumnAdapter(RemoteProject.ApiEvent::class.java),
            ),
            remote_report_templatesAdapter = RemoteReportTemplateAdapter.create(
                EnumColumnAdapter(RemoteReportTemplate.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_sheetsAdapter = RemoteSheetsAdapter.create(
                uuidColumnAdapter,
                EnumColumnAdapter(RemoteSheet.ApiEvent::class.java),
            ),
            remote_sheet_uploadsAdapter = RemoteSheetUploadAdapter.create(
                EnumColumnAdapter(RemoteSheetUpload.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_spec_sectionsAdapter = RemoteSpecSectionAdapter.create(
                EnumColumnAdapter(RemoteSpecSection.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_signaturesAdapter = RemoteSignatureAdapter.create(
                EnumColumnAdapter(RemoteSignature.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_tables_monitorAdapter = RemoteTablesMonitorAdapter.create(
                uuidColumnAdapter
            ),
            remote_tasksAdapter = RemoteTaskAdapter.create(
                EnumColumnAdapter(RemoteTask.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_task_check_itemsAdapter = RemoteTaskCheckItemAdapter.create(
                EnumColumnAdapter(RemoteTaskCheckItem.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_task_relationsAdapter = RemoteTaskRelationAdapter.create(
                EnumColumnAdapter(RemoteTaskRelation.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_tasks_formsAdapter = RemoteTaskFormAdapter.create(
                EnumColumnAdapter(RemoteTaskForm.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_teamsAdapter = RemoteTeamAdapter.create(
                EnumColumnAdapter(RemoteTeam.ApiEvent::class.java),
                uuidColumnAdapter,
            ),
            remote_user_notificationsAdapter = RemoteUserNotificationAdapter.create(
                EnumColumnAdapter(RemoteUserNotification.ApiEvent::class.java),
                uuidColumnAdapter,
                regionIdColumnAdapter,
            ),
            report_templatesAdapter = ReportTemplatesAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            report_template_notificationsAdapter = ReportTemplateNotificationAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            rfi_attachment_markupsAdapter = RfiAttachmentMarkupAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                geoDataColumnAdapter
            ),
            rfi_activity_logsAdapter = RfiActivityLogAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(RfiActivityLog.Action::class.java)
            ),
            rfi_attachmentsAdapter = RfiAttachmentAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(RfiAttachment.AttachedTo::class.java),
                EnumColumnAdapter(RfiAttachment.Kind::class.java)
            ),
            rfi_plansAdapter = RfiPlanAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                rfiPlanDataColumnAdapter
            ),
            rfi_relationsAdapter = RfiRelationAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            rfi_tasksAdapter = RfiTaskAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            rfi_watchersAdapter = RfiWatcherAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            rfisAdapter = RfiAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(Rfi.Status::class.java),
                EnumColumnAdapter(Rfi.Impact::class.java),
            ),
            sheet_uploadAdapter = SheetUploadAdapter.create(
                uuidColumnAdapter,
                dateTimeColumnAdapter
            ),
            sheetsAdapter = SheetsAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            signaturesAdapter = SignatureAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            spec_sectionsAdapter = SpecSectionAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            statusesAdapter = StatusAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(Status.Kind::class.java),
                EnumColumnAdapter(ProjectUserRole::class.java),
            ),
            selranex_actionsAdapter = SubmittalActionAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(Submittal.Status::class.java),
                submittalActionContentColumnAdapter,
            ),
            selranex_attachmentsAdapter = SubmittalAttachmentAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(RfiAttachment.Kind::class.java)
            ),
            selranex_watchersAdapter = SubmittalWatcherAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            submittalsAdapter = SubmittalAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(Submittal.Status::class.java),
            ),
            syncable_projectsAdapter = SyncableProjectAdapter.create(
                uuidColumnAdapter,
                dateTimeColumnAdapter
            ),
            task_attributesAdapter = TaskAttributeAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            task_category_filterAdapter = TaskCategoryFilterAdapter.create(
                uuidColumnAdapter
            ),
            task_check_itemsAdapter = TaskCheckItemAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                EnumColumnAdapter(CheckboxState::class.java)
            ),
            task_filtersAdapter = TaskFiltersAdapter.create(
                uuidColumnAdapter,
                EnumColumnAdapter(TaskTypeFilter::class.java),
                EnumColumnAdapter(GroupBy::class.java),
                EnumColumnAdapter(TimeFilterBy::class.java),
                EnumColumnAdapter(TimeFilter::class.java)
            ),
            task_notificationsAdapter = TaskNotificationAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            task_relationsAdapter = TaskRelationAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            task_type_attributesAdapter = TaskTypeAttributeAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(TaskTypeAttribute.Kind::class.java),
                uuidColumnAdapter,
            ),
            task_typesAdapter = TaskTypeAdapter.create(
                uuidColumnAdapter
            ),
            task_usersAdapter = TaskUsersAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            tasks_formsAdapter = TasksFormAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter
            ),
            tasksAdapter = TaskAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(Task.Priority::class.java),
                uuidColumnAdapter,
            ),
            teamsAdapter = TeamsAdapter.create(
                uuidColumnAdapter,
                dateTimeColumnAdapter,
            ),
            template_check_itemsAdapter = TemplateCheckItemAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            template_checklistsAdapter = TemplateChecklistAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
            ),
            userAdapter = UserAdapter.create(
                dateTimeColumnAdapter,
                EnumColumnAdapter(User.EmailNotificationsMode::class.java),
                EnumColumnAdapter(User.SyncScheme::class.java),
            ),
            user_notificationsAdapter = UserNotificationAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                regionIdColumnAdapter,
                userNotificationDataKindColumnAdapter,
            ),
            weather_conditionsAdapter = WeatherConditionAdapter.create(
                dateTimeColumnAdapter,
                uuidColumnAdapter,
                localDateColumnAdapter,
                weatherConditionDataAdapter,
            ),
        )
    }

    /**
     * The plan-text database runs on its own driver. Only ptsDatabaseWrapperDelegate reads it, so
     * building the DAO provider never creates it, and it stays unbuilt until ptsDatabaseWrapper is
     * read.
     */
    private val ptsDatabase: PlanTextDatabase by lazy {
        // Its single table adapter uses named parameters, so argument order does not matter here.
        // The id, project_id and sheet_id columns all share the one uuidColumnAdapter instance.
        PlanTextDatabase(
            driver = ptsSqlDriver,
            plan_textAdapter = PlanText2.Adapter(
                idAdapter = uuidColumnAdapter,
                project_idAdapter = uuidColumnAdapter,
                sheet_idAdapter = uuidColumnAdapter,
            )
        )
    }

    /**
     * The Attachment.Kind and Attachment.Origin adapters are used only by the attachments table,
     * as the first two positional arguments of AttachmentAdapter.create.
     */
    private val attachmentKindAdapter = EnumColumnAdapter(Attachment.Kind::class.java)
    private val attachmentOriginAdapter = EnumColumnAdapter(Attachment.Origin::class.java)
    /**
     * Used only by attachment_markup, where it is the first positional argument of
     * AttachmentMarkupAdapter.create, ahead of the date-time, geo-data and UUID adapters.
     */
    private val attachmentMarkupTypeAdapter = EnumColumnAdapter(AttachmentMarkup.MarkupableType::class.java)
    /**
     * One date-time adapter instance serves every table in the main database that has a date-time
     * column, both analytics tables and markupSymbolAdapter. Any change to how it converts values
     * therefore affects all of those columns at once. It must be assigned before
     * markupSymbolAdapter, which receives it during construction.
     */
    private val dateTimeColumnAdapter = DateTimeColumnAdapter()
    /**
     * Shared ProjectUserRole adapter for folders, form_template_permissions and project_user. The
     * form_template_form_statuses and statuses tables build their own ProjectUserRole adapter
     * inline instead.
     */
    private val projectRoleAdapter = EnumColumnAdapter(ProjectUserRole::class.java)
    /**
     * Shared CacheDirectory adapter for files_to_be_cached, files_to_be_uploaded and
     * files_to_be_deleted. files_that_may_be_in_cache creates its own CacheDirectory adapter
     * inline.
     */
    private val cacheDirectoryAdapter = EnumColumnAdapter(CacheDirectory::class.java)
    /**
     * A single UUID adapter is shared by most main tables, by the plan-text table's three id
     * columns and by both analytics tables. It must be assigned before markupSymbolAdapter, which
     * receives it eagerly.
     */
    private val uuidColumnAdapter = UuidColumnAdapter()
    /**
     * Built from the formatter supplied in dependencies. It is used by form_data_type_values,
     * form_data_types, forms and weather_conditions, so all their date-only columns depend on that
     * one formatter.
     */
    private val localDateColumnAdapter = LocalDateColumnAdapter(dependencies.localDateFormatter)
    /**
     * This is an adapter over the TargetBackendId enum. It is passed to files_to_be_uploaded,
     * non_project_based_last_synced_at_table, remote_projects, remote_user_notifications,
     * user_notifications and markupSymbolAdapter. device_users and projects create their own
     * TargetBackendId adapter inline.
     */
    private val regionIdColumnAdapter = EnumColumnAdapter(TargetBackendId::class.java)
    /**
     * Used only by files_to_be_uploaded, as the fourth positional argument of
     * FileToBeUploadedAdapter.create after the cache-directory, UUID and TargetBackendId adapters.
     */
    private val fileSourceEntityTypeColumnAdapter =
        EnumColumnAdapter(FileToBeUploaded.FileSourceEntityType::class.java)
    /**
     * Pairs the GeoData class with the model adapter from dependencies. It is shared by
     * attachment_markup, attachments_multi_hyperlink_markups, automatic_hyperlink, bubble_markup,
     * form_section_record_input_value_markups, markup, rfi_attachment_markups and
     * markupSymbolAdapter, so it must stay declared above that last field.
     */
    private val geoDataColumnAdapter = ModelColumnAdapter(
        clazz = GeoData::class,
        modelAdapter = dependencies.geoDataAdapter
    )
    /**
     * Pairs DeviceUser.DataRegions with its adapter from dependencies. It is used only by
     * device_users, as the third positional argument of DeviceUserAdapter.create.
     */
    private val dataRegionsColumnAdapter = ModelColumnAdapter(
        clazz = DeviceUser.DataRegions::class,
        modelAdapter = dependencies.dataRegionsAdapter
    )
    /**
     * Pairs RfiPlan.Data with its adapter from dependencies. It is used only by rfi_plans, as the
     * last argument of RfiPlanAdapter.create.
     */
    private val rfiPlanDataColumnAdapter = ModelColumnAdapter(
        clazz = RfiPlan.Data::class,
        modelAdapter = dependencies.rfiPlanDataAdapter
    )
    /**
     * Pairs FileToBeCached.SheetInfo with its adapter from dependencies. It is used only by
     * files_to_be_cached, as the second positional argument after the cache-directory adapter.
     */
    private val sheetInfoAdapter = ModelColumnAdapter(
        clazz = FileToBeCached.SheetInfo::class,
        modelAdapter = dependencies.sheetInfoAdapter
    )
    /**
     * Has an explicit type, so selranex_actions gets a ModelColumnAdapter over
     * SubmittalAction.Content.
     */
    private val submittalActionContentColumnAdapter: ModelColumnAdapter<SubmittalAction.Content> =
        ModelColumnAdapter(
            clazz = SubmittalAction.Content::class,
            modelAdapter = dependencies.submittalActionContentAdapter,
        )
    /**
     * Pairs TilesPackageInfo with its adapter from dependencies. It is used only by
     * files_that_may_be_in_cache, as the third positional argument of
     * FileThatMayBeInCacheAdapter.create.
     */
    private val tilesPackageInfoAdapter = ModelColumnAdapter(
        clazz = TilesPackageInfo::class,
        modelAdapter = dependencies.tilesPackageInfoAdapter
    )
    private val userNotificationDataColumnAdapter = UserNotificationsModelMapper(
        simpleDataAdapter = dependencies.simpleDataAdapter,
        taskDataAdapter = dependencies.taskDataAdapter,
        formDataAdapter = dependencies.formDataAdapter,
        floorplanDataAdapter = dependencies.floorplanDataAdapter,
        formDueDateDataAdapter = dependencies.formDueDateDataAdapter,
    )
    /**
     * DataKind enum adapter used only by user_notifications, as the fourth positional argument
     * after the date-time, UUID and TargetBackendId adapters.
     */
    private val userNotificationDataKindColumnAdapter = EnumColumnAdapter(DataKind::class.java)
    /**
     * Pairs WeatherCondition.Data with its adapter from dependencies. It is used only by
     * weather_conditions, as the last argument after the local-date adapter.
     */
    private val weatherConditionDataAdapter = ModelColumnAdapter(
        clazz = WeatherCondition.Data::class,
        modelAdapter = dependencies.weatherConditionDataAdapter,
    )
    /**
     * Built eagerly from four fields above it, so it must stay below dateTimeColumnAdapter,
     * uuidColumnAdapter, geoDataColumnAdapter and regionIdColumnAdapter. Moving it higher would
     * pass null into its constructor even though the parameter types are non-null. The main
     * database takes four table adapters from it (symbolAdapter, categoryAdapter,
     * categorySymbolAdapter and recentlyUsedSymbolsAdapter) for the markup_symbol tables.
     */
    private val markupSymbolAdapter = MarkupSymbolAdapter(
        dateTimeColumnAdapter = dateTimeColumnAdapter,
        uuidColumnAdapter = uuidColumnAdapter,
        geoDataColumnAdapter = geoDataColumnAdapter,
        regionIdColumnAdapter = regionIdColumnAdapter,
    )

    // The tables reach each database through its wrapper, so the wrappers are created first
    private val daosProviderDelegate = lazy {
        // The first read runs this chain: daosProvider, then this block, then databaseWrapper,
        // then databaseWrapperDelegate, then database, which builds the main schema with all its
        // adapters. After that comes analyticsDatabaseWrapper, then analyticsDatabase. The DAO
        // implementation reaches tables through SqlDelightTablesProviderImpl over the main
        // wrapper's transactor, and the outer provider receives the main and analytics transactors
        // directly. The user-notification mapper here is built from the five notification data
        // adapters in dependencies.
        SqlDelightDaosProvider(SqlDelightDaoProviderImpl(
            tablesProvider = SqlDelightTablesProviderImpl(
                sqlDelightDatabase = databaseWrapper.databaseTransactor,
                userNotificationsModelMapper = UserNotificationsModelMapper(
                    simpleDataAdapter = dependencies.simpleDataAdapter,
                    taskDataAdapter = dependencies.taskDataAdapter,
                    formDataAdapter = dependencies.formDataAdapter,
                    floorplanDataAdapter = dependencies.floorplanDataAdapter,
                    formDueDateDataAdapter = dependencies.formDueDateDataAdapter,
                ),
            ),
        ), databaseWrapper.databaseTransactor, analyticsDatabaseWrapper.databaseTransactor)
    }

    /**
     * Creating this wrapper reads database, so the first read of databaseWrapper also builds the
     * main database and runs every adapter factory in its block at that moment. The wrapper keeps
     * the driver alongside the database that was built on that same driver.
     */
    private val databaseWrapperDelegate = lazy {
        DatabaseWrapper(
            databaseTransactor = database,
            driver = sqlDriver
        )
    }

    /**
     * This is the public entry point for DAOs. A property delegated to a stored Lazy must come
     * after that Lazy's field, because the delegate reference is captured when this line runs
     * during construction. An earlier position would capture null and fail on the first read.
     */
    val daosProvider: DaosProvider by daosProviderDelegate
    /**
     * This is the same wrapper instance the DAO provider block reads, so the DAOs and any direct
     * user of databaseWrapper share one main database rather than building two.
     */
    val databaseWrapper: DatabaseWrapper<SqlDelightDatabase> by databaseWrapperDelegate
    /**
     * Built independently of the DAO provider, and nothing else in this class reads it. The
     * plan-text database and its adapter are therefore created only when ptsDatabaseWrapper is
     * read.
     */
    private val ptsDatabaseWrapperDelegate = lazy {
        DatabaseWrapper(
            databaseTransactor = ptsDatabase,
            driver = ptsSqlDriver
        )
    }
    /**
     * The same declaration-order rule as daosProvider applies: this line must stay below
     * ptsDatabaseWrapperDelegate, or the captured delegate would be null.
     */
    val ptsDatabaseWrapper: DatabaseWrapper<PlanTextDatabase> by ptsDatabaseWrapperDelegate

    /**
     * Besides being public, this wrapper is read by the DAO provider block. It is therefore
     * created no later than the first read of daosProvider, and creating it builds
     * analyticsDatabase.
     */
    private val analyticsDatabaseWrapperDelegate = lazy {
        DatabaseWrapper(
            databaseTransactor = analyticsDatabase,
            driver = analyticsSqlDriver,
        )
    }
    /**
     * Must stay below analyticsDatabaseWrapperDelegate for the same capture-order reason as
     * daosProvider, since the delegate is read when this line initializes.
     */
    val analyticsDatabaseWrapper: DatabaseWrapper<AnalyticsDatabase> by analyticsDatabaseWrapperDelegate
}
