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
import net.cydalio.db.modelAdapters.local.IxveVanAdapter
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
import net.cydalio.db.modelAdapters.local.SelranexActionAdapter
import net.cydalio.db.modelAdapters.local.SelranexAdapter
import net.cydalio.db.modelAdapters.local.SelranexAttachmentAdapter
import net.cydalio.db.modelAdapters.local.SelranexWatcherAdapter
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
import net.cydalio.models.RfiAttachment
import net.cydalio.models.RfiPlan
import net.cydalio.models.Status
import net.cydalio.models.Selranex
import net.cydalio.models.SelranexAction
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
 * Builds the three SQLDelight databases (main, plan text and analytics), their wrappers and the
 * DAO provider from one set of column adapters. Subclasses supply only the three drivers. Each
 * database is opened on the driver given for it and never on another, so the drivers must stay
 * distinct wherever the schemas differ.
 */
abstract class DatabaseModule(
    dependencies: DatabaseModuleDependencies
) {
    /**
     * Abstract, so a subclass sets it in its own initializer. That initializer runs after this
     * class's initializers, so the driver is read only inside lazy blocks. Reading it eagerly here
     * would get a value that is not yet set.
     */
    protected abstract val sqlDriver: SqlDriver
    /**
     * Driver for the plan text database only. It is passed both to PlanTextDatabase and to its
     * wrapper, so both use the same connection.
     */
    protected abstract val ptsSqlDriver: SqlDriver
    /**
     * Driver for the analytics database only. Like the other drivers, it is read only on first
     * access of the lazy database or wrapper.
     */
    protected abstract val analyticsSqlDriver: SqlDriver

    /**
     * Lazy for two reasons. analyticsSqlDriver is not set until the subclass has been constructed.
     * The adapters it uses are declared further down and are still unset while this class's
     * initializers run in order. The first access happens after construction, when both are ready.
     * Kotlin's default lazy mode is synchronized, so concurrent first callers get the same
     * instance.
     */
    private val analyticsDatabase: AnalyticsDatabase by lazy {
        // The two sync info tables share one column shape: a UUID id, a date-time updatedAt, and a
        // SyncState stored through EnumColumnAdapter. Their adapters therefore take the same
        // arguments.
        AnalyticsDatabase(
            analyticsSqlDriver,
            Project_attachment_sync_info.Adapter(
                idAdapter = uuidColumnAdapter,
                updatedAtAdapter = dateTimeColumnAdapter,
                stateAdapter = EnumColumnAdapter(SyncState::class.java),
            ),
            Project_entity_sync_info.Adapter(
                idAdapter = uuidColumnAdapter,
                updatedAtAdapter = dateTimeColumnAdapter,
                stateAdapter = EnumColumnAdapter(SyncState::class.java),
            ),
        )
    }


    /**
     * The main database must stay lazy. Its block reads sqlDriver and about twenty adapter fields
     * declared after it. If it were built eagerly, those fields would still be unset and the
     * generated adapters would hold nulls. Each argument name has to match the adapter parameter
     * that SQLDelight generates for a table with custom column types. Renaming a table or adding a
     * typed column changes that list.
     */
    private val database: SqlDelightDatabase by lazy {
        // One SqlDelightDatabase per module. dateTimeColumnAdapter, uuidColumnAdapter and the
        // other shared fields are single instances reused by every table. Changing one of them
        // changes how that column type is read and written in every table.
        SqlDelightDatabase(
            driver = sqlDriver,
            attachment_markupAdapter = AttachmentMarkupAdapter.create(
                markupableTypeAdapter = attachmentMarkupTypeAdapter,
                markupableCreatedAtAdapter = dateTimeColumnAdapter,
                dataAdapter = geoDataColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            attachmentsAdapter = AttachmentAdapter.create(
                kindAdapter = attachmentKindAdapter,
                originAdapter = attachmentOriginAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            attachments_multi_hyperlinkAdapter = AttachmentMultiHyperlinkAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            attachments_multi_hyperlink_markupsAdapter = AttachmentsMultiHyperlinkMarkupsAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                dataAdapter = geoDataColumnAdapter,
            ),
            automatic_hyperlinkAdapter = AutomaticHyperlinkAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                relationTypeAdapter = geoDataColumnAdapter,
            ),
            bim_versionsAdapter = BimVersionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                statusAdapter = EnumColumnAdapter(BimVersion.Status::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            bimsAdapter = BimsAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            bubble_markupAdapter = BubbleMarkupAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                dataAdapter = geoDataColumnAdapter,
            ),
            bubblesAdapter = BubbleAdapter.create(
                kindAdapter = EnumColumnAdapter(Bubble.Kind::class.java),
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            cached_sheets_infoAdapter = CachedSheetsInfoAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                sheetIdAdapter = uuidColumnAdapter,
            ),
            device_usersAdapter = DeviceUserAdapter.create(
                regionIdAdapter = EnumColumnAdapter(TargetBackendId::class.java),
                updatedAtAdapter = dateTimeColumnAdapter,
                regionsAdapter = dataRegionsColumnAdapter,
                emailConfirmationStatusAdapter = EnumColumnAdapter(User.EmailConfirmationStatus::class.java),
            ),
            entity_tagAdapter = EntityTagAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            entity_taggingsAdapter = EntityTaggingAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                taggingTypeAdapter = EnumColumnAdapter(EntityTagging.Type::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            files_that_may_be_in_cacheAdapter = FileThatMayBeInCacheAdapter.create(
                cacheDirectoryAdapter = EnumColumnAdapter(CacheDirectory::class.java),
                filesToBeIncludedAtAdapter = dateTimeColumnAdapter,
                tilesPackageInfoAdapter = tilesPackageInfoAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            files_to_be_cachedAdapter = FilesToBeCachedAdapter.create(
                cacheDirectoryAdapter = cacheDirectoryAdapter,
                infoAdapter = sheetInfoAdapter,
                idAdapter = uuidColumnAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
            ),
            files_to_be_uploadedAdapter = FileToBeUploadedAdapter.create(
                cacheDirectoryAdapter = cacheDirectoryAdapter,
                idAdapter = uuidColumnAdapter,
                regionIdAdapter = regionIdColumnAdapter,
                sourceEntityTypeAdapter = fileSourceEntityTypeColumnAdapter,
            ),
            files_to_be_deletedAdapter = FilesToBeDeletedAdapter.create(
                tableAdapter = cacheDirectoryAdapter,
                fileDateAdapter = dateTimeColumnAdapter,
            ),
            floorplansAdapter = FloorplansAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            foldersAdapter = FoldersAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                kindAdapter = EnumColumnAdapter(Folder.Kind::class.java),
                projectUserRoleAdapter = projectRoleAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            fillable_pdf_form_attachmentsAdapter = FillablePdfFormAttachmentAdapter.create(
                checkboxValueAdapter = uuidColumnAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
            ),
            fillable_pdf_form_template_attachmentsAdapter = FillablePdfFormTemplateAttachmentAdapter.create(
                checkboxValueAdapter = uuidColumnAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
            ),
            form_data_type_valuesAdapter = FormDataTypeValueAdapter.create(
                checkboxValueAdapter = EnumColumnAdapter(CheckboxState::class.java),
                createdAtAdapter = dateTimeColumnAdapter,
                valueDatetimeAdapter = localDateColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_data_typesAdapter = FormDataTypeAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                maxDateAdapter = localDateColumnAdapter,
                idAdapter = uuidColumnAdapter,
                checkboxValueAdapter = EnumColumnAdapter(CheckboxState::class.java),
                kindAdapter = EnumColumnAdapter(FormDataType.Kind::class.java),
                unitAdapter = EnumColumnAdapter(FormDataType.Unit::class.java),
            ),
            form_templatesAdapter = FormTemplateAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                kindAdapter = EnumColumnAdapter(FormKind::class.java),
                editPermissionAdapter = EnumColumnAdapter(ViewEditPermissions::class.java),
                idAdapter = uuidColumnAdapter,
                typeAdapter = EnumColumnAdapter(FormType::class.java),
            ),
            form_section_record_inputsAdapter = FormSectionRecordInputAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                entityTypeAdapter = EnumColumnAdapter(FormInputEntityType::class.java),
                kindAdapter = EnumColumnAdapter(FormInputKind::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            form_section_record_input_valuesAdapter = FormSectionRecordInputValueAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                valueTypeAdapter = EnumColumnAdapter(FormSectionRecordInputValue.ValueType::class.java),
            ),
            form_sectionsAdapter = FormSectionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_section_recordsAdapter = FormSectionRecordAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_template_sectionsAdapter = FormTemplateSectionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_section_record_input_value_markupsAdapter = FormSectionRecordInputValueMarkupAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                dataAdapter = geoDataColumnAdapter,
            ),
            form_section_record_valuesAdapter = FormSectionRecordValueAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            form_notificationsAdapter = FormNotificationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            form_template_section_recordsAdapter = FormTemplateSectionRecordAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            form_template_permissionsAdapter = FormTemplatePermissionsAdapter.create(
                idAdapter = uuidColumnAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
                roleAdapter = projectRoleAdapter,
                permissionAdapter = EnumColumnAdapter(FormPermissionKind::class.java),
            ),
            form_template_form_statusesAdapter = FormTemplateFormStatuseAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                roleAdapter = EnumColumnAdapter(ProjectUserRole::class.java),
                statusIdAdapter = uuidColumnAdapter
            ),
            form_template_section_record_inputsAdapter = FormTemplateSectionRecordInputAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                entityTypeAdapter = EnumColumnAdapter(FormInputEntityType::class.java),
                kindAdapter = EnumColumnAdapter(FormInputKind::class.java),
            ),
            formsAdapter = FormAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                kindAdapter = EnumColumnAdapter(FormKind::class.java),
                editPermissionAdapter = EnumColumnAdapter(ViewEditPermissions::class.java),
                maxDateAdapter = localDateColumnAdapter,
                idAdapter = uuidColumnAdapter,
                typeAdapter = EnumColumnAdapter(FormType::class.java),
            ),
            hilti_qr_codesAdapter = BelmeTiaCodesAdapter.create(
                projectIdAdapter = uuidColumnAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
                typeAdapter = EnumColumnAdapter(BelmeTia.EntityType::class.java),
            ),
            hyperlinksAdapter = HyperlinkAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            last_synced_atAdapter = LastSyncedAtAdapter.create(
                idAdapter = uuidColumnAdapter,
                lastSyncedAtAdapter = dateTimeColumnAdapter,
                tableAdapter = EnumColumnAdapter(LastSyncedAt.Table::class.java),
            ),
            locationAdapter = LocationAdapter.create(
                projectIdAdapter = uuidColumnAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
            ),
            markupAdapter = MarkupAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                markColorAdapter = geoDataColumnAdapter,
            ),
            markup_symbolAdapter = ixveVanAdapter.symbolAdapter,
            markup_symbol_categoriesAdapter = ixveVanAdapter.categoryAdapter,
            markup_symbol_category_symbolsAdapter = ixveVanAdapter.categorySymbolAdapter,
            markup_symbol_recently_usedAdapter = ixveVanAdapter.recentlyUsedSymbolsAdapter,
            multi_hyperlinksAdapter = MultiHyperlinksAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            non_project_based_last_synced_at_tableAdapter = NonProjectBasedLastSyncedAtAdapter.create(
                lastSyncedAtAdapter = dateTimeColumnAdapter,
                kindAdapter = EnumColumnAdapter(NonProjectBasedLastSyncedAt.Kind::class.java),
                regionIdAdapter = regionIdColumnAdapter,
            ),
            plan_search_historyAdapter = PlanSearchHistoryAdapter.create(
                modifiedAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            plan_textAdapter = PlanTextAdapter.create(
                plan_idAdapter = uuidColumnAdapter
            ),
            plan_view_historyAdapter = PlanViewHistoryAdapter.create(
                modifiedAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            pm_groupsAdapter = PmGroupAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            project_userAdapter = ProjectUserAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                roleAdapter = projectRoleAdapter,
                pmRoleAdapter = EnumColumnAdapter(ProjectUserPmRole::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            projectsAdapter = ProjectAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                regionIdAdapter = EnumColumnAdapter(TargetBackendId::class.java),
                manPowerUnitAdapter = EnumColumnAdapter(Project.ManPowerUnit::class.java),
                measurementUnitAdapter = EnumColumnAdapter(Project.MeasurementUnit::class.java),
                planTextNameAdapter = EnumColumnAdapter(Project.PlanName::class.java)
            ),
            projects_to_be_removed_from_deviceAdapter = ProjectsToBeRemovedFromDeviceAdapter.create(
                idAdapter = uuidColumnAdapter
            ),
            remote_attachment_markupsAdapter = RemoteAttachmentMarkupAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteAttachmentMarkup.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_attachmentsAdapter = RemoteAttachmentAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteAttachment.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_attachments_multi_hyperlinksAdapter = RemoteAttachmentMultiHyperlinkAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteAttachmentMultiHyperlink.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_attachments_multi_hyperlink_markupsAdapter = RemoteAttachmentMultiHyperlinkMarkupsAdapter.create(
                idAdapter = uuidColumnAdapter,
                apiEventAdapter = EnumColumnAdapter(RemoteAttachmentMultiHyperlinkMarkup.ApiEvent::class.java),
            ),
            remote_automatic_hyperlinksAdapter = RemoteAutomaticHyperlinkAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteAutomaticHyperlink.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_bubblesAdapter = RemoteBubbleAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteBubble.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_bubble_markupsAdapter = RemoteBubbleMarkupAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteBubbleMarkup.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_entity_tagsAdapter = RemoteEntityTagAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteEntityTag.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_entity_taggingsAdapter = RemoteEntityTaggingAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteEntityTagging.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_rfisAdapter = RemoteRfiAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteRfi.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter
            ),
            remote_rfi_attachmentsAdapter = RemoteRfiAttachmentAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteRfiAttachment.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
                kindAdapter = EnumColumnAdapter(RfiAttachment.Kind::class.java),
                attachedToAdapter = EnumColumnAdapter(RfiAttachment.AttachedTo::class.java),
            ),
            remote_rfi_attachment_markupsAdapter = RemoteRfiAttachmentMarkupsAdapter.create(
                idAdapter = uuidColumnAdapter,
                apiEventAdapter = EnumColumnAdapter(RemoteRfiAttachmentMarkup.ApiEvent::class.java),
            ),
            remote_task_attributesAdapter = RemoteTaskAttributeAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteTaskAttribute.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_usersAdapter = RemoteUserAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteUser.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_task_usersAdapter = RemoteTaskUserAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteTaskUser.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_foldersAdapter = RemoteFolderAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFolder.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_floorplansAdapter = RemoteFloorplanAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFloorplan.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_formsAdapter = RemoteFormAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteForm.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_fillable_pdf_form_attachmentsAdapter = RemoteFillablePdfFormAttachmentAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFillablePdfFormAttachment.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_data_type_valuesAdapter = RemoteFormDataTypeValueAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFormDataTypeValue.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_sectionsAdapter = RemoteFormSectionAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFormSection.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_section_recordsAdapter = RemoteFormSectionRecordAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFormSectionRecord.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_section_record_inputsAdapter = RemoteFormSectionRecordInputAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFormSectionRecordInput.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_section_record_input_valuesAdapter = RemoteFormSectionRecordInputValueAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFormSectionRecordInputValue.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_section_record_input_value_markupsAdapter = RemoteFormSectionRecordInputValueMarkupsAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFormSectionRecordInputValueMarkup.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_form_section_record_valuesAdapter = RemoteFormSectionRecordValueAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteFormSectionRecordValue.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_hilti_qr_codesAdapter = RemoteBelmeTiaCodesAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteBelmeTia.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
                metaAdapter = ModelColumnAdapter(
                    clazz = BelmeTia.Key::class,
                    modelAdapter = dependencies.belmeTiaKeyColumnAdapter
                ),
            ),
            remote_hyperlinksAdapter = RemoteHyperlinkAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteHyperlink.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_locationsAdapter = RemoteLocationAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteLocation.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_markupsAdapter = RemoteMarkupsAdapter.create(
                idAdapter = uuidColumnAdapter,
                apiEventAdapter = EnumColumnAdapter(RemoteMarkup.ApiEvent::class.java),
            ),
            remote_multi_hyperlinksAdapter = RemoteMultiHyperlinkAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteMultiHyperlink.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_projectsAdapter = RemoteProjectAdapter.create(
                idAdapter = uuidColumnAdapter,
                regionIdAdapter = regionIdColumnAdapter,
                eventAdapter = EnumColumnAdapter(RemoteProject.ApiEvent::class.java),
            ),
            remote_report_templatesAdapter = RemoteReportTemplateAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteReportTemplate.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_sheetsAdapter = RemoteSheetsAdapter.create(
                idAdapter = uuidColumnAdapter,
                apiEventAdapter = EnumColumnAdapter(RemoteSheet.ApiEvent::class.java),
            ),
            remote_sheet_uploadsAdapter = RemoteSheetUploadAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteSheetUpload.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_spec_sectionsAdapter = RemoteSpecSectionAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteSpecSection.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_signaturesAdapter = RemoteSignatureAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteSignature.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_tables_monitorAdapter = RemoteTablesMonitorAdapter.create(
                idAdapter = uuidColumnAdapter
            ),
            remote_tasksAdapter = RemoteTaskAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteTask.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_task_check_itemsAdapter = RemoteTaskCheckItemAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteTaskCheckItem.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_task_relationsAdapter = RemoteTaskRelationAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteTaskRelation.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_tasks_formsAdapter = RemoteTaskFormAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteTaskForm.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_teamsAdapter = RemoteTeamAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteTeam.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            remote_user_notificationsAdapter = RemoteUserNotificationAdapter.create(
                eventAdapter = EnumColumnAdapter(RemoteUserNotification.ApiEvent::class.java),
                idAdapter = uuidColumnAdapter,
                regionIdAdapter = regionIdColumnAdapter,
            ),
            report_templatesAdapter = ReportTemplatesAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                creatorIdAdapter = uuidColumnAdapter
            ),
            report_template_notificationsAdapter = ReportTemplateNotificationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                creatorIdAdapter = uuidColumnAdapter
            ),
            rfi_attachment_markupsAdapter = RfiAttachmentMarkupAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                markColorAdapter = geoDataColumnAdapter
            ),
            rfi_attachmentsAdapter = RfiAttachmentAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                attachedToAdapter = EnumColumnAdapter(RfiAttachment.AttachedTo::class.java),
                kindAdapter = EnumColumnAdapter(RfiAttachment.Kind::class.java)
            ),
            rfi_plansAdapter = RfiPlanAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                dataAdapter = rfiPlanDataColumnAdapter
            ),
            rfi_relationsAdapter = RfiRelationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            rfi_tasksAdapter = RfiTaskAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            rfi_watchersAdapter = RfiWatcherAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            rfisAdapter = RfiAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                statusAdapter = EnumColumnAdapter(Rfi.Status::class.java),
                impactAdapter = EnumColumnAdapter(Rfi.Impact::class.java),
            ),
            sheet_uploadAdapter = SheetUploadAdapter.create(
                idAdapter = uuidColumnAdapter,
                created_atAdapter = dateTimeColumnAdapter
            ),
            sheetsAdapter = SheetsAdapter.create(
                created_atAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            signaturesAdapter = SignatureAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            spec_sectionsAdapter = SpecSectionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            statusesAdapter = StatusAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                kindAdapter = EnumColumnAdapter(Status.Kind::class.java),
                ownerRoleAdapter = EnumColumnAdapter(ProjectUserRole::class.java),
            ),
            selranex_actionsAdapter = SelranexActionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                statusAdapter = EnumColumnAdapter(Selranex.Status::class.java),
                contentAdapter = selranexActionContentColumnAdapter,
            ),
            selranex_attachmentsAdapter = SelranexAttachmentAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                kindAdapter = EnumColumnAdapter(RfiAttachment.Kind::class.java)
            ),
            selranex_watchersAdapter = SelranexWatcherAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            submittalsAdapter = SelranexAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                statusAdapter = EnumColumnAdapter(Selranex.Status::class.java),
            ),
            syncable_projectsAdapter = SyncableProjectAdapter.create(
                idAdapter = uuidColumnAdapter,
                startAtAdapter = dateTimeColumnAdapter
            ),
            task_attributesAdapter = TaskAttributeAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            task_category_filterAdapter = TaskCategoryFilterAdapter.create(
                idAdapter = uuidColumnAdapter
            ),
            task_check_itemsAdapter = TaskCheckItemAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                statusAdapter = EnumColumnAdapter(CheckboxState::class.java)
            ),
            task_filtersAdapter = TaskFiltersAdapter.create(
                idAdapter = uuidColumnAdapter,
                task_type_filterAdapter = EnumColumnAdapter(TaskTypeFilter::class.java),
                group_byAdapter = EnumColumnAdapter(GroupBy::class.java),
                time_filter_byAdapter = EnumColumnAdapter(TimeFilterBy::class.java),
                time_filterAdapter = EnumColumnAdapter(TimeFilter::class.java)
            ),
            task_notificationsAdapter = TaskNotificationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                creatorIdAdapter = uuidColumnAdapter
            ),
            task_relationsAdapter = TaskRelationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            task_type_attributesAdapter = TaskTypeAttributeAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                kindAdapter = EnumColumnAdapter(TaskTypeAttribute.Kind::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            task_typesAdapter = TaskTypeAdapter.create(
                idAdapter = uuidColumnAdapter
            ),
            task_usersAdapter = TaskUsersAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            tasks_formsAdapter = TasksFormAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter
            ),
            tasksAdapter = TaskAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                prioritiesAdapter = EnumColumnAdapter(Task.Priority::class.java),
                idAdapter = uuidColumnAdapter,
            ),
            teamsAdapter = TeamsAdapter.create(
                idAdapter = uuidColumnAdapter,
                createdAtAdapter = dateTimeColumnAdapter,
            ),
            template_check_itemsAdapter = TemplateCheckItemAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            template_checklistsAdapter = TemplateChecklistAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
            ),
            userAdapter = UserAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                emailNotificationModeAdapter = EnumColumnAdapter(User.EmailNotificationsMode::class.java),
                syncSchemeAdapter = EnumColumnAdapter(User.SyncScheme::class.java),
            ),
            user_notificationsAdapter = UserNotificationAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                regionIdAdapter = regionIdColumnAdapter,
                kindAdapter = userNotificationDataKindColumnAdapter,
            ),
            weather_conditionsAdapter = WeatherConditionAdapter.create(
                createdAtAdapter = dateTimeColumnAdapter,
                idAdapter = uuidColumnAdapter,
                weatherAtAdapter = localDateColumnAdapter,
                dataAdapter = weatherConditionDataAdapter,
            ),
        )
    }

    /**
     * Lazy for the same reason as the other databases: ptsSqlDriver and uuidColumnAdapter are set
     * only after the initializers above have run. The sheet id and both term id columns all go
     * through the one shared UUID adapter, so they are stored the same way as ids in the main
     * database.
     */
    private val ptsDatabase: PlanTextDatabase by lazy {
        // Uses ptsSqlDriver only, so plan text queries never touch the main database's connection.
        PlanTextDatabase(
            driver = ptsSqlDriver,
            adapter = PlanText2.PlanTextAdapters(
                sheetIdAdapter = uuidColumnAdapter,
                terminalIdColumnAdapter = uuidColumnAdapter,
                termIdColumnAdapter = uuidColumnAdapter,
            )
        )
    }

    /**
     * The adapters below are plain vals. They are initialized in declaration order during
     * construction, after the lazy properties above are declared but before any of them runs. Only
     * code that runs after construction may use them.
     */
    private val attachmentKindAdapter = EnumColumnAdapter(Attachment.Kind::class.java)
    private val attachmentOriginAdapter = EnumColumnAdapter(Attachment.Origin::class.java)
    private val attachmentMarkupTypeAdapter = EnumColumnAdapter(AttachmentMarkup.MarkupableType::class.java)
    /**
     * One instance is shared by every created, updated and synced date column in all three
     * databases. A stored value must be read back by the same adapter that wrote it.
     */
    private val dateTimeColumnAdapter = DateTimeColumnAdapter()
    /**
     * Shared by the folders, form template permissions and project user role columns.
     * form_template_form_statuses and statuses build their own EnumColumnAdapter for the same
     * enum.
     */
    private val projectRoleAdapter = EnumColumnAdapter(ProjectUserRole::class.java)
    /**
     * Shared by files_to_be_cached, files_to_be_uploaded and the table column of
     * files_to_be_deleted. files_that_may_be_in_cache builds a separate EnumColumnAdapter over the
     * same enum.
     */
    private val cacheDirectoryAdapter = EnumColumnAdapter(CacheDirectory::class.java)
    /**
     * Every id and foreign key column in the three databases goes through this one adapter. The
     * analytics and plan text databases use it too, so a UUID is stored the same way everywhere.
     */
    private val uuidColumnAdapter = UuidColumnAdapter()
    /**
     * Local dates are stored using the formatter from dependencies. Changing that formatter
     * changes how existing rows are parsed, for example the valueDatetime, maxDate and weatherAt
     * columns.
     */
    private val localDateColumnAdapter = LocalDateColumnAdapter(dependencies.localDateFormatter)
    /**
     * Used for the region id columns of uploads, projects, notifications and markup symbols.
     * device_users and projects build their own EnumColumnAdapter over TargetBackendId for their
     * region id.
     */
    private val regionIdColumnAdapter = EnumColumnAdapter(TargetBackendId::class.java)
    private val fileSourceEntityTypeColumnAdapter =
        EnumColumnAdapter(FileToBeUploaded.FileSourceEntityType::class.java)
    /**
     * Wraps the GeoData model adapter supplied by dependencies. Markup data, several markup
     * tables, automatic hyperlinks and the markup symbol file data all use this instance.
     */
    private val geoDataColumnAdapter = ModelColumnAdapter(
        clazz = GeoData::class,
        modelAdapter = dependencies.geoDataAdapter
    )
    /**
     * Stores DeviceUser.DataRegions through the model adapter from dependencies. Only device_users
     * uses it.
     */
    private val dataRegionsColumnAdapter = ModelColumnAdapter(
        clazz = DeviceUser.DataRegions::class,
        modelAdapter = dependencies.dataRegionsAdapter
    )
    /**
     * Stores RfiPlan.Data through the model adapter from dependencies. Only rfi_plans uses it.
     */
    private val rfiPlanDataColumnAdapter = ModelColumnAdapter(
        clazz = RfiPlan.Data::class,
        modelAdapter = dependencies.rfiPlanDataAdapter
    )
    /**
     * Used for the info column of files_to_be_cached, through the SheetInfo model adapter from
     * dependencies.
     */
    private val sheetInfoAdapter = ModelColumnAdapter(
        clazz = FileToBeCached.SheetInfo::class,
        modelAdapter = dependencies.sheetInfoAdapter
    )
    /**
     * Has an explicit type, so selranex_actions gets a ModelColumnAdapter over
     * SelranexAction.Content.
     */
    private val selranexActionContentColumnAdapter: ModelColumnAdapter<SelranexAction.Content> =
        ModelColumnAdapter(
            clazz = SelranexAction.Content::class,
            modelAdapter = dependencies.selranexActionContentAdapter,
        )
    /**
     * Used for the tilesPackageInfo column of files_that_may_be_in_cache.
     */
    private val tilesPackageInfoAdapter = ModelColumnAdapter(
        clazz = TilesPackageInfo::class,
        modelAdapter = dependencies.tilesPackageInfoAdapter
    )
    /**
     * Built from the same five dependency adapters as the mapper given to TablesProviderImpl
     * below. The two instances are separate objects with the same inputs.
     */
    private val userNotificationDataColumnAdapter = UserNotificationsModelMapper(
        simpleDataAdapter = dependencies.simpleDataAdapter,
        taskDataAdapter = dependencies.taskDataAdapter,
        formDataAdapter = dependencies.formDataAdapter,
        floorplanDataAdapter = dependencies.floorplanDataAdapter,
    )
    /**
     * Used for the kind column of user_notifications, storing a DataKind through
     * EnumColumnAdapter.
     */
    private val userNotificationDataKindColumnAdapter = EnumColumnAdapter(DataKind::class.java)
    /**
     * Used for the data column of weather_conditions, through the WeatherCondition.Data model
     * adapter from dependencies.
     */
    private val weatherConditionDataAdapter = ModelColumnAdapter(
        clazz = WeatherCondition.Data::class,
        modelAdapter = dependencies.weatherConditionDataAdapter,
    )
    /**
     * Groups the four markup symbol table adapters used by the main database (symbol, category,
     * category symbol and recently used). It is built from the shared date, UUID, geo data and
     * region adapters declared above, so it has to come after them.
     */
    private val ixveVanAdapter = IxveVanAdapter(
        dateColumnAdapter = dateTimeColumnAdapter,
        uuidColumnAdapter = uuidColumnAdapter,
        fileDataColumnAdapter = geoDataColumnAdapter,
        targetBackendIdAdapter = regionIdColumnAdapter,
    )

    // The tables reach each database through its wrapper, so the wrappers are created first
    private val daosProviderDelegate = lazy {
        // Building this reads databaseWrapper, ptsDatabaseWrapper and analyticsDatabaseWrapper.
        // That opens all three lazy databases on their drivers, so requesting daosProvider
        // initializes every database. TablesProviderImpl gets each database's transactor, not the
        // raw database.
        SqlDelightDaoProviderImpl(
            tablesProvider = SqlDelightTablesProviderImpl(
                sqlDelightDatabase = databaseWrapper.databaseTransactor,
                userNotificationsModelMapper = UserNotificationsModelMapper(
                    simpleDataAdapter = dependencies.simpleDataAdapter,
                    taskDataAdapter = dependencies.taskDataAdapter,
                    formDataAdapter = dependencies.formDataAdapter,
                    floorplanDataAdapter = dependencies.floorplanDataAdapter,
                ),
            ),
        )
    }

    /**
     * Kept as a separate Lazy object that backs databaseWrapper. The wrapper holds the main
     * database and sqlDriver together, so transactions and raw driver calls go to the same
     * connection. It is created once per module on first access.
     */
    private val databaseWrapperDelegate = lazy {
        DatabaseWrapper(
            databaseTransactor = database,
            driver = sqlDriver
        )
    }

    /**
     * The first read builds the DAO provider and, through it, all three wrappers and databases.
     */
    val daosProvider: DaosProvider by daosProviderDelegate
    /**
     * Reading this wrapper opens only the main database. The plan text and analytics databases
     * stay unopened until their own wrappers or daosProvider are accessed.
     */
    val databaseWrapper: DatabaseWrapper<SqlDelightDatabase> by databaseWrapperDelegate
    /**
     * Same pattern as the main wrapper. It pairs ptsDatabase with ptsSqlDriver, so both point at
     * the plan text connection.
     */
    private val ptsDatabaseWrapperDelegate = lazy {
        DatabaseWrapper(
            databaseTransactor = ptsDatabase,
            driver = ptsSqlDriver
        )
    }
    /**
     * The first read opens the plan text database on ptsSqlDriver.
     */
    val ptsDatabaseWrapper: DatabaseWrapper<PlanTextDatabase> by ptsDatabaseWrapperDelegate

    /**
     * Pairs analyticsDatabase with analyticsSqlDriver. Creating it is what opens the analytics
     * database.
     */
    private val analyticsDatabaseWrapperDelegate = lazy {
        DatabaseWrapper(
            databaseTransactor = analyticsDatabase,
            driver = analyticsSqlDriver,
        )
    }
    /**
     * The first read opens the analytics database. daosProvider reads this wrapper too.
     */
    val analyticsDatabaseWrapper: DatabaseWrapper<AnalyticsDatabase> by analyticsDatabaseWrapperDelegate
}
