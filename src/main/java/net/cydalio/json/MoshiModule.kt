/*
 * Builds one Moshi instance on first use and exposes it along with a few field names and field
 * adapters that other code needs. Adapter lookup checks, in order: a registry of per-model
 * mappers, a table for enum-like types, a table for dates, geometry, UUID and two payload types,
 * and finally Kotlin reflection. Twelve form, form-template, fillable-PDF and entity-tag mappers
 * are created once and shared between that registry and public getters. Callers that read a field
 * name or adapter through a getter therefore use the same object Moshi uses. Formatters and two
 * field names come from the caller-supplied Dependencies and are read each time they are needed.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.PristineModelsJsonAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.PointF2D
import net.cydalio.json.adapters.CheckboxStateJsonAdapter
import net.cydalio.json.adapters.DateTimeJsonAdapter
import net.cydalio.json.adapters.DateTimeZoneJsonAdapter
import net.cydalio.json.adapters.DemoRequestFeatureJsonAdapter
import net.cydalio.json.adapters.DimensionF2DJsonAdapter
import net.cydalio.json.adapters.EmailConfirmationPurposeJsonAdapter
import net.cydalio.json.adapters.FormDataTypeUnitJsonAdapter
import net.cydalio.json.adapters.FormInputEntityTypeJsonAdapter
import net.cydalio.json.adapters.FormInputKindJsonAdapter
import net.cydalio.json.adapters.FormKindJsonAdapter
import net.cydalio.json.adapters.FormSectionRecordInputValueTypeJsonAdapter
import net.cydalio.json.adapters.FormTypeJsonAdapter
import net.cydalio.json.adapters.FormViewEditPermissionsJsonAdapter
import net.cydalio.json.adapters.LocalDateJsonAdapter
import net.cydalio.json.adapters.MatchKindJsonAdapter
import net.cydalio.json.adapters.PdfExportResponseDataJsonAdapter
import net.cydalio.json.adapters.PointF2DJsonAdapter
import net.cydalio.json.adapters.ProjectUserPmRoleJsonAdapter
import net.cydalio.json.adapters.ProjectUserRoleJsonAdapter
import net.cydalio.json.adapters.StatusKindJsonAdapter
import net.cydalio.json.adapters.TargetBackendIdJsonAdapter
import net.cydalio.json.adapters.UserNotificationDataJsonAdapter
import net.cydalio.json.adapters.UuidJsonAdapter
import net.cydalio.json.adapters.WeatherConditionHourlyInfoIconJsonAdapter
import net.cydalio.json.mappers.AttachmentMapper
import net.cydalio.json.mappers.AttachmentMarkupMapper
import net.cydalio.json.mappers.AttachmentMultiHyperlinkMapper
import net.cydalio.json.mappers.AttachmentMultiHyperlinkMarkupMapper as AttachmentsMultiHyperlinkMarkupMapper
import net.cydalio.json.mappers.AutomaticHyperlinkMapper
import net.cydalio.json.mappers.BimMapper
import net.cydalio.json.mappers.BimVersionMapper
import net.cydalio.json.mappers.BubbleMapper
import net.cydalio.json.mappers.BubbleMarkupMapper
import net.cydalio.json.mappers.EntityTagMapper
import net.cydalio.json.mappers.EntityTaggingMapper
import net.cydalio.json.mappers.FillablePdfFormAttachmentMapper
import net.cydalio.json.mappers.FillablePdfFormTemplateAttachmentMapper
import net.cydalio.json.mappers.FloorplanMapper
import net.cydalio.json.mappers.FolderMapper
import net.cydalio.json.mappers.FormDataTypeMapper
import net.cydalio.json.mappers.FormDataTypeValueMapper
import net.cydalio.json.mappers.FormMapper
import net.cydalio.json.mappers.FormSectionMapper
import net.cydalio.json.mappers.FormSectionRecordInputMapper
import net.cydalio.json.mappers.FormSectionRecordInputValueMapper
import net.cydalio.json.mappers.FormSectionRecordInputValueMarkupMapper
import net.cydalio.json.mappers.FormSectionRecordMapper
import net.cydalio.json.mappers.FormSectionRecordValueMapper
import net.cydalio.json.mappers.FormTemplateFormStatusMapper
import net.cydalio.json.mappers.FormTemplateMapper
import net.cydalio.json.mappers.FormTemplateSectionMapper
import net.cydalio.json.mappers.FormTemplateSectionRecordInputMapper
import net.cydalio.json.mappers.FormTemplateSectionRecordMapper
import net.cydalio.json.mappers.GeoDataGeometryMapper
import net.cydalio.json.mappers.GeoDataMapper
import net.cydalio.json.mappers.GeoDataPropertiesMapper
import net.cydalio.json.mappers.BelmeTiaMapper
import net.cydalio.json.mappers.HyperlinkMapper
import net.cydalio.json.mappers.LocationMapper
import net.cydalio.json.mappers.MarkupMapper
import net.cydalio.json.mappers.MarkupSymbolCategoryMapper
import net.cydalio.json.mappers.MarkupSymbolCategorySymbolMapper
import net.cydalio.json.mappers.MarkupSymbolMapper
import net.cydalio.json.mappers.MultiHyperlinkMapper
import net.cydalio.json.mappers.PmGroupMapper
import net.cydalio.json.mappers.ProjectMapper
import net.cydalio.json.mappers.ReportTemplateMapper
import net.cydalio.json.mappers.RfiAttachmentMapper
import net.cydalio.json.mappers.RfiAttachmentMarkupMapper
import net.cydalio.json.mappers.RfiMapper
import net.cydalio.json.mappers.RfiPlanMapper
import net.cydalio.json.mappers.RfiRelationMapper
import net.cydalio.json.mappers.RfiTaskMapper
import net.cydalio.json.mappers.RfiWatcherMapper
import net.cydalio.json.mappers.SheetInfoMapper
import net.cydalio.json.mappers.SheetMapper
import net.cydalio.json.mappers.SheetUploadMapper
import net.cydalio.json.mappers.SignatureMapper
import net.cydalio.json.mappers.SpecSectionMapper
import net.cydalio.json.mappers.StatusMapper
import net.cydalio.json.mappers.SubmittalActionMapper
import net.cydalio.json.mappers.SubmittalAttachmentMapper
import net.cydalio.json.mappers.SubmittalMapper
import net.cydalio.json.mappers.SubmittalWatcherMapper
import net.cydalio.json.mappers.TaskAttributeMapper
import net.cydalio.json.mappers.TaskCheckItemMapper
import net.cydalio.json.mappers.TaskFormMapper
import net.cydalio.json.mappers.TaskMapper
import net.cydalio.json.mappers.TaskRelationMapper
import net.cydalio.json.mappers.TaskTypeAttributeMapper
import net.cydalio.json.mappers.TaskTypeMapper
import net.cydalio.json.mappers.TaskUserMapper
import net.cydalio.json.mappers.TeamMapper
import net.cydalio.json.mappers.TemplateCheckItemMapper
import net.cydalio.json.mappers.TemplateChecklistMapper
import net.cydalio.json.mappers.TilesPackageInfoMapper
import net.cydalio.json.mappers.UserMapper
import net.cydalio.json.mappers.UserNotificationDataForFloorplanMapper as UserNotificationDataFloorplanMapper
import net.cydalio.json.mappers.UserNotificationDataForDueDateMapper as UserNotificationDataFormDueDateMapper
import net.cydalio.json.mappers.UserNotificationDataForFormMapper as UserNotificationDataFormMapper
import net.cydalio.json.mappers.UserNotificationDataForSimpleMapper as UserNotificationDataSimpleMapper
import net.cydalio.json.mappers.UserNotificationDataForTaskMapper as UserNotificationDataTaskMapper
import net.cydalio.json.mappers.WeatherConditionDataHourlyInfoDatumMapper
import net.cydalio.json.mappers.WeatherConditionDataHourlyInfoMapper
import net.cydalio.json.mappers.WeatherConditionDataMapper
import net.cydalio.json.mappers.WeatherConditionMapper
import net.cydalio.models.Attachment
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Bim
import net.cydalio.models.BimVersion
import net.cydalio.models.Bubble
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.CheckboxState
import net.cydalio.models.EmailConfirmationPurpose
import net.cydalio.models.EntityTag
import net.cydalio.models.EntityTagging
import net.cydalio.models.FileToBeCached
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.FillablePdfFormTemplateAttachment
import net.cydalio.models.Floorplan
import net.cydalio.models.Folder
import net.cydalio.models.Form
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.FormTemplate
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.FormTemplateSection
import net.cydalio.models.FormTemplateSectionRecord
import net.cydalio.models.FormTemplateSectionRecordInput
import net.cydalio.models.BelmeTia
import net.cydalio.models.Hyperlink
import net.cydalio.models.Location
import net.cydalio.models.Markup
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.MarkupSymbolCategorySymbol
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.PmGroup
import net.cydalio.models.Project
import net.cydalio.models.ProjectAttribute
import net.cydalio.models.ReportTemplate
import net.cydalio.models.Rfi
import net.cydalio.models.RfiAttachment
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.RfiPlan
import net.cydalio.models.RfiRelation
import net.cydalio.models.RfiTask
import net.cydalio.models.RfiWatcher
import net.cydalio.models.Sheet
import net.cydalio.models.SheetUpload
import net.cydalio.models.Signature
import net.cydalio.models.SpecSection
import net.cydalio.models.Status
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction
import net.cydalio.models.SubmittalAttachment
import net.cydalio.models.SubmittalWatcher
import net.cydalio.models.TargetBackendId
import net.cydalio.models.Task
import net.cydalio.models.TaskAttribute
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.TaskForm
import net.cydalio.models.TaskRelation
import net.cydalio.models.TaskType
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.TaskUser
import net.cydalio.models.Team
import net.cydalio.models.TemplateCheckItem
import net.cydalio.models.TemplateChecklist
import net.cydalio.models.User
import net.cydalio.models.UserNotification
import net.cydalio.models.WeatherCondition
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.GeoData
import net.cydalio.models.lib.MatchKind
import net.cydalio.models.lib.PdfExportResponse
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TilesPackageInfo
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter
import text.LazyFactory
import java.util.UUID

/**
 * [MoshiModule] provides a list of json adapters using pristine models' Json adapter
 * factories as well as a list of [JsonAdapter.Factory] that deal with the few json
 * types for which we don't have models or models that can't be handled using the
 * aforementioned factories
 */
class MoshiModule(
    private val dependencies: Dependencies
) {

    /**
     * Each holder here creates its mapper the first time its value is read. The typed getters
     * further down cast that value, and the pristine registry hands out the same instance instead
     * of building a new mapper for every request.
     */
    private val formMapperLazy = LazyFactory.create { FormMapper() }
    private val fillablePdfFormAttachmentMapperLazy = LazyFactory.create { FillablePdfFormAttachmentMapper() }
    private val formSectionMapperLazy = LazyFactory.create { FormSectionMapper() }
    private val formSectionRecordMapperLazy = LazyFactory.create { FormSectionRecordMapper() }
    private val formSectionRecordInputMapperLazy = LazyFactory.create { FormSectionRecordInputMapper() }
    private val formTemplateMapperLazy = LazyFactory.create { FormTemplateMapper() }
    private val fillablePdfFormTemplateAttachmentMapperLazy = LazyFactory.create { FillablePdfFormTemplateAttachmentMapper() }
    private val formTemplateSectionMapperLazy = LazyFactory.create { FormTemplateSectionMapper() }
    private val formTemplateSectionRecordMapperLazy = LazyFactory.create { FormTemplateSectionRecordMapper() }
    private val formTemplateSectionRecordInputMapperLazy = LazyFactory.create { FormTemplateSectionRecordInputMapper() }
    /**
     * The two entity-tag holders back private getters only. Their mappers are reached from outside
     * solely through the field-name and field-adapter accessors near the end of the class.
     */
    private val entityTagMapperLazy = LazyFactory.create { EntityTagMapper() }
    private val entityTaggingMapperLazy = LazyFactory.create { EntityTaggingMapper() }

    /**
     * Built on the first read of moshi, and the default lazy mode synchronizes that first build
     * across threads. Factories passed to add are consulted in the order added, so the pristine
     * registry wins over the two when-tables for any class listed in more than one. addLast places
     * Kotlin reflection after every factory passed to add, so it only sees classes none of them
     * claimed.
     */
    private val moshiLazy = lazy {
        Moshi.Builder()
            .add(buildPristineModulesJsonAdapterFactory())
            .add(buildCustomEnumJsonAdapterFactory())
            .add(buildOtherCustomTypesJsonAdapterFactory())
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * Matches a requested type against a fixed set of enum-like classes and ignores the
     * annotations and Moshi arguments. Because the check is equality with a raw Class, a request
     * for List<Rfi.Status> gets null here. Moshi's collection support then asks again for
     * Rfi.Status alone, and that request hits the RFI status branch.
     */
    private fun buildCustomEnumJsonAdapterFactory(): JsonAdapter.Factory {
        // An unlisted type yields null, which tells Moshi to try the next factory. A match is
        // wrapped by nullSafe, so a JSON null reads as Kotlin null and a null value writes as null
        // without reaching the wrapped adapter.
        return JsonAdapter.Factory { type, _, _ ->
            when (type) {
                // Most branches build a new adapter object each time Moshi asks for that type.
                CheckboxState::class.java -> CheckboxStateJsonAdapter()
                DemoRequestFeature::class.java -> DemoRequestFeatureJsonAdapter()
                FormDataType.Unit::class.java -> FormDataTypeUnitJsonAdapter()
                FormInputEntityType::class.java -> FormInputEntityTypeJsonAdapter()
                FormInputKind::class.java -> FormInputKindJsonAdapter()
                FormKind::class.java -> FormKindJsonAdapter()
                FormType::class.java -> FormTypeJsonAdapter()
                FormSectionRecordInputValue.ValueType::class.java -> FormSectionRecordInputValueTypeJsonAdapter()
                ViewEditPermissions::class.java -> FormViewEditPermissionsJsonAdapter()
                MatchKind::class.java -> MatchKindJsonAdapter()
                TargetBackendId::class.java -> TargetBackendIdJsonAdapter()
                // The project, RFI, submittal, task and user branches instead return adapter
                // constants kept on their model mappers. The nullSafe call wraps each constant in
                // a per-request wrapper.
                Project.ManPowerUnit::class.java ->
                    ProjectMapper.MAN_POWER_UNIT_JSON_ADAPTER
                Project.MeasurementUnit::class.java ->
                    ProjectMapper.MEASUREMENT_UNIT_JSON_ADAPTER
                Project.PlanName::class.java ->
                    ProjectMapper.PLAN_NAME_JSON_ADAPTER
                ProjectAttribute.Kind::class.java ->
                    ProjectMapper.PROJECT_ATTRIBUTE_KIND
                ProjectUserRole::class.java -> ProjectUserRoleJsonAdapter()
                ProjectUserPmRole::class.java -> ProjectUserPmRoleJsonAdapter()
                Rfi.Impact::class.java ->
                    RfiMapper.RFI_IMPACT_JSON_ADAPTER
                Rfi.Status::class.java ->
                    RfiMapper.RFI_STATUS_JSON_ADAPTER
                RfiAttachment.AttachedTo::class.java ->
                    RfiAttachmentMapper.RFI_ATTACHMENT_ATTACHED_TO_JSON_ADAPTER
                RfiAttachment.Kind::class.java ->
                    RfiAttachmentMapper.RFI_ATTACHMENT_KIND_JSON_ADAPTER
                // Status itself is handled by the pristine registry through StatusMapper, while
                // its nested Kind is handled here. The two are different classes, so neither table
                // shadows the other.
                Status.Kind::class.java -> StatusKindJsonAdapter()
                Submittal.Status::class.java ->
                    SubmittalMapper.SUBMITTAL_STATUS_JSON_ADAPTER
                Task.Priority::class.java ->
                    TaskMapper.TASK_PRIORITY_JSON_ADAPTER
                User.EmailNotificationsMode::class.java ->
                    UserMapper.EMAIL_NOTIFICATIONS_MODE_JSON_ADAPTER
                User.EmailConfirmationStatus::class.java ->
                    UserMapper.EMAIL_CONFIRMATION_STATUS_JSON_ADAPTER
                EmailConfirmationPurpose::class.java -> EmailConfirmationPurposeJsonAdapter()
                User.SyncScheme::class.java ->
                    UserMapper.SYNC_SCHEME_JSON_ADAPTER
                // A deeply nested enum is matched by its own Class just like a top-level one. Its
                // enclosing Datum, HourlyInfo and Data types are registered in the pristine
                // registry.
                WeatherCondition.Data.HourlyInfo.Datum.Icon::class.java -> WeatherConditionHourlyInfoIconJsonAdapter()
                else -> null
            }?.nullSafe()
        }
    }

    /**
     * Covers value and payload types that are neither models nor enums, using the same rules as
     * the enum table: exact Class match, null for anything else, and nullSafe on every match.
     */
    private fun buildOtherCustomTypesJsonAdapterFactory(): JsonAdapter.Factory {
        return JsonAdapter.Factory { type, _, _ ->
            when (type) {
                // The DateTime and LocalDate adapters receive the formatters from Dependencies, so
                // the text form of dates is set by the caller. The formatter is read again
                // whenever Moshi asks this factory for one of these types.
                DateTime::class.java -> DateTimeJsonAdapter(dependencies.isoDateTimeFormatter)
                DateTimeZone::class.java -> DateTimeZoneJsonAdapter()
                DimensionF2D::class.java -> DimensionF2DJsonAdapter()
                // moshi here is the public property, read when the factory runs for
                // PdfExportResponse rather than when this factory is built. Lookups only happen on
                // a Moshi that build has already returned, so the adapter gets the finished
                // instance with every factory in place.
                PdfExportResponse::class.java -> PdfExportResponseDataJsonAdapter(moshi)
                LocalDate::class.java -> LocalDateJsonAdapter(dependencies.localDateFormatter)
                PointF2D::class.java -> PointF2DJsonAdapter()
                UUID::class.java -> UuidJsonAdapter()
                // Receives the module's own Moshi in the same deferred way. The Data subtypes of
                // UserNotification are registered separately in the pristine registry.
                UserNotification::class.java -> UserNotificationDataJsonAdapter(moshi)
                else -> null
            }?.nullSafe()
        }
    }

    /**
     * Silences deprecation warnings for the whole builder chain in this method.
     */
    @Suppress("DEPRECATION")
    private fun buildPristineModulesJsonAdapterFactory(): JsonAdapter.Factory {
        // Registers one supplier lambda per model class. Most suppliers construct a fresh mapper
        // on each call. The form, form-template, fillable-PDF and entity-tag entries instead
        // return the instances held by the lazy holders above. GeoData.Properties is the only
        // entry whose mapper is given the module's Moshi, read when its lambda runs.
        return PristineModelsJsonAdapterFactory.Builder()
            .add(Attachment::class.java) { AttachmentMapper() }
            .add(AttachmentMarkup::class.java) { AttachmentMarkupMapper() }
            .add(AttachmentMultiHyperlink::class.java) { AttachmentMultiHyperlinkMapper() }
            .add(AttachmentsMultiHyperlinkMarkup::class.java) { AttachmentsMultiHyperlinkMarkupMapper() }
            .add(AutomaticHyperlink::class.java) { AutomaticHyperlinkMapper() }
            .add(Bim::class.java) { BimMapper() }
            .add(BimVersion::class.java) { BimVersionMapper() }
            .add(Bubble::class.java) { BubbleMapper() }
            .add(BubbleMarkup::class.java) { BubbleMarkupMapper() }
            .add(EntityTagging::class.java) { entityTaggingMapper }
            .add(EntityTag::class.java) { entityTagMapper }
            .add(Floorplan::class.java) { FloorplanMapper() }
            .add(Folder::class.java) { FolderMapper() }
            .add(Form::class.java) { formMapper }
            .add(FillablePdfFormAttachment::class.java) { fillablePdfFormAttachmentMapper }
            .add(FormDataType::class.java) { FormDataTypeMapper() }
            .add(FormDataTypeValue::class.java) { FormDataTypeValueMapper() }
            .add(FormSection::class.java) { formSectionMapper }
            .add(FormSectionRecord::class.java) { formSectionRecordMapper }
            .add(FormSectionRecordInput::class.java) { formSectionRecordInputMapper }
            .add(FormSectionRecordInputValue::class.java) { FormSectionRecordInputValueMapper() }
            .add(FormSectionRecordInputValueMarkup::class.java) { FormSectionRecordInputValueMarkupMapper() }
            .add(FormSectionRecordValue::class.java) { FormSectionRecordValueMapper() }
            .add(FormTemplate::class.java) { formTemplateMapper }
            .add(FillablePdfFormTemplateAttachment::class.java) { fillablePdfFormTemplateAttachmentMapper }
            .add(FormTemplateFormStatus::class.java) { FormTemplateFormStatusMapper() }
            .add(FormTemplateSection::class.java) { formTemplateSectionMapper }
            .add(FormTemplateSectionRecord::class.java) { formTemplateSectionRecordMapper }
            .add(FormTemplateSectionRecordInput::class.java) { formTemplateSectionRecordInputMapper }
            .add(GeoData::class.java) { GeoDataMapper() }
            .add(GeoData.Geometry::class.java) { GeoDataGeometryMapper() }
            .add(GeoData.Properties::class.java) { GeoDataPropertiesMapper(moshi) }
            .add(BelmeTia::class.java) { BelmeTiaMapper() }
            .add(Hyperlink::class.java) { HyperlinkMapper() }
            .add(Location::class.java) { LocationMapper() }
            .add(Markup::class.java) { MarkupMapper() }
            .add(MarkupSymbol::class.java) { MarkupSymbolMapper() }
            .add(MarkupSymbolCategory::class.java) { MarkupSymbolCategoryMapper() }
            .add(MarkupSymbolCategorySymbol::class.java) { MarkupSymbolCategorySymbolMapper() }
            .add(MultiHyperlink::class.java) { MultiHyperlinkMapper() }
            .add(PmGroup::class.java) { PmGroupMapper() }
            .add(Project::class.java) { ProjectMapper() }
            .add(ReportTemplate::class.java) { ReportTemplateMapper() }
            .add(Rfi::class.java) { RfiMapper() }
            .add(RfiAttachment::class.java) { RfiAttachmentMapper() }
            .add(RfiAttachmentMarkup::class.java) { RfiAttachmentMarkupMapper() }
            .add(RfiPlan::class.java) { RfiPlanMapper() }
            .add(RfiRelation::class.java) { RfiRelationMapper() }
            .add(RfiTask::class.java) { RfiTaskMapper() }
            .add(RfiWatcher::class.java) { RfiWatcherMapper() }
            .add(FileToBeCached.SheetInfo::class.java) { SheetInfoMapper() }
            .add(Sheet::class.java) { SheetMapper() }
            .add(SheetUpload::class.java) { SheetUploadMapper() }
            .add(Signature::class.java) { SignatureMapper() }
            .add(SpecSection::class.java) { SpecSectionMapper() }
            .add(Status::class.java) { StatusMapper() }
            .add(Submittal::class.java) { SubmittalMapper() }
            .add(SubmittalAction::class.java) { SubmittalActionMapper() }
            .add(SubmittalAttachment::class.java) { SubmittalAttachmentMapper() }
            .add(SubmittalWatcher::class.java) { SubmittalWatcherMapper() }
            .add(TaskCheckItem::class.java) { TaskCheckItemMapper() }
            .add(Task::class.java) { TaskMapper() }
            .add(TaskAttribute::class.java) { TaskAttributeMapper() }
            .add(TaskType::class.java) { TaskTypeMapper() }
            .add(TaskTypeAttribute::class.java) { TaskTypeAttributeMapper() }
            .add(TaskForm::class.java) { TaskFormMapper() }
            .add(TaskRelation::class.java) { TaskRelationMapper() }
            .add(TaskUser::class.java) { TaskUserMapper() }
            .add(Team::class.java) { TeamMapper() }
            .add(TemplateCheckItem::class.java) { TemplateCheckItemMapper() }
            .add(TemplateChecklist::class.java) { TemplateChecklistMapper() }
            .add(TilesPackageInfo::class.java) { TilesPackageInfoMapper() }
            .add(User::class.java) { UserMapper() }
            .add(UserNotification.Data.Task::class.java) { UserNotificationDataTaskMapper() }
            .add(UserNotification.Data.Form::class.java) { UserNotificationDataFormMapper() }
            .add(UserNotification.Data.Floorplan::class.java) { UserNotificationDataFloorplanMapper() }
            .add(UserNotification.Data.Simple::class.java) { UserNotificationDataSimpleMapper() }
            .add(UserNotification.Data.FormDueDate::class.java) { UserNotificationDataFormDueDateMapper() }
            .add(WeatherCondition::class.java) { WeatherConditionMapper() }
            .add(WeatherCondition.Data::class.java) { WeatherConditionDataMapper() }
            .add(WeatherCondition.Data.HourlyInfo::class.java) { WeatherConditionDataHourlyInfoMapper() }
            .add(WeatherCondition.Data.HourlyInfo.Datum::class.java) { WeatherConditionDataHourlyInfoDatumMapper() }
            .build()
    }

    /**
     * Read from Dependencies on every access, so a different value there changes the result
     * without rebuilding this module.
     */
    val isProjectUserApprovedFieldName: String get() = dependencies.isProjectUserApprovedFieldName
    /**
     * Uses the Moshi argument, not this module's instance, so the Boolean adapter comes from
     * whatever factory chain the caller holds. typeOf turns the Kotlin type into the Java type
     * Moshi's lookup expects.
     */
    fun isProjectUserApprovedFieldJsonAdapter(moshi: Moshi): JsonAdapter<Boolean> =
        moshi.adapter(typeOf<Boolean>().javaType)

    /**
     * Reading value makes the holder create EntityTagMapper on first access. The cast throws
     * ClassCastException if the holder yields any other type.
     */
    private val entityTagMapper get() = entityTagMapperLazy.value as EntityTagMapper

    /**
     * The name is taken from the id field of that shared mapper, so it follows whatever name the
     * mapper declares rather than a literal here.
     */
    val entityTagIdFieldName: String get() = entityTagMapper.id.name
    /**
     * Delegates to existingJsonAdapterOrAcquireFrom on the same id field, passing the caller's
     * Moshi.
     */
    fun entityTagIdFieldJsonAdapter(moshi: Moshi) = entityTagMapper.id.existingJsonAdapterOrAcquireFrom(moshi)

    /**
     * Same pattern as the entity-tag getter, backed by the EntityTagging holder.
     */
    private val entityTaggingMapper get() = entityTaggingMapperLazy.value as EntityTaggingMapper

    /**
     * This is the tag id as it appears inside an EntityTagging. It comes from that mapper's
     * entityTagId field, which is distinct from EntityTag's own id field above.
     */
    val entityTagIdFieldNameForEntityTagging: String get() = entityTaggingMapper.entityTagId.name
    fun entityTagIdFieldJsonAdapterForEntityTagging(moshi: Moshi) =
        entityTaggingMapper.entityTagId.existingJsonAdapterOrAcquireFrom(moshi)

    /**
     * This is EntityTagging's own id field, as opposed to the tag id it refers to.
     */
    val entityTaggingIdFieldName: String get() = entityTaggingMapper.id.name
    fun entityTaggingIdFieldJsonAdapter(moshi: Moshi) = entityTaggingMapper.id.existingJsonAdapterOrAcquireFrom(moshi)

    /**
     * Public, so other code can work with the same FillablePdfFormAttachment mapper the pristine
     * registry hands to Moshi.
     */
    val fillablePdfFormAttachmentMapper
        get() = fillablePdfFormAttachmentMapperLazy.value as FillablePdfFormAttachmentMapper

    /**
     * Same sharing as the attachment mapper above, for the fillable PDF template attachment.
     */
    val fillablePdfFormTemplateAttachmentMapper
        get() = fillablePdfFormTemplateAttachmentMapperLazy.value as FillablePdfFormTemplateAttachmentMapper

    /**
     * Each form getter reads its holder and casts, so the mapper is built on first use by either
     * Moshi or a direct caller, whichever comes first. Both then see one object.
     */
    val formMapper get() = formMapperLazy.value as FormMapper

    /**
     * Same shared instance as the FormSection entry in the pristine registry.
     */
    val formSectionMapper get() = formSectionMapperLazy.value as FormSectionMapper

    /**
     * Same shared instance as the FormSectionRecordInput entry in the pristine registry.
     */
    val formSectionRecordInputMapper
        get() = formSectionRecordInputMapperLazy.value as FormSectionRecordInputMapper

    /**
     * Same shared instance as the FormSectionRecord entry in the pristine registry.
     */
    val formSectionRecordMapper get() = formSectionRecordMapperLazy.value as FormSectionRecordMapper

    /**
     * Same shared instance as the FormTemplate entry in the pristine registry.
     */
    val formTemplateMapper get() = formTemplateMapperLazy.value as FormTemplateMapper

    /**
     * Same shared instance as the FormTemplateSection entry in the pristine registry.
     */
    val formTemplateSectionMapper get() = formTemplateSectionMapperLazy.value as FormTemplateSectionMapper

    /**
     * Same shared instance as the FormTemplateSectionRecordInput entry in the pristine registry.
     */
    val formTemplateSectionRecordInputMapper
        get() = formTemplateSectionRecordInputMapperLazy.value as FormTemplateSectionRecordInputMapper

    /**
     * Same shared instance as the FormTemplateSectionRecord entry in the pristine registry.
     */
    val formTemplateSectionRecordMapper
        get() = formTemplateSectionRecordMapperLazy.value as FormTemplateSectionRecordMapper

    /**
     * The first read builds the instance with all factories, and every later read returns that
     * same instance. The factory lambdas above read this property again when they need the
     * finished Moshi for nested adapters.
     */
    val moshi: Moshi get() = moshiLazy.value

    /**
     * Like the approval field name, this comes from Dependencies on every access.
     */
    val projectUserRoleFieldName: String get() = dependencies.projectUserRoleFieldName
    /**
     * Looks up the ProjectUserRole adapter in the Moshi passed in. On this module's instance, that
     * lookup reaches the enum table's ProjectUserRole branch, wrapped by nullSafe.
     */
    fun projectUserRoleFieldJsonAdapter(moshi: Moshi): JsonAdapter<ProjectUserRole> =
        moshi.adapter(typeOf<ProjectUserRole>().javaType)

    /**
     * Fixed JSON key returned as a literal, unlike the two field names above that come from
     * Dependencies.
     */
    val reportTemplateRecipientsFieldName: String get() = "recipients"

    /**
     * Supplied by the caller at construction. The module reads each property on demand rather than
     * storing its own copy.
     */
    interface Dependencies {
        /**
         * Passed to DateTimeJsonAdapter whenever the other-types table builds an adapter for
         * DateTime.
         */
        val isoDateTimeFormatter: DateTimeFormatter
        /**
         * Passed to LocalDateJsonAdapter whenever the other-types table builds an adapter for
         * LocalDate.
         */
        val localDateFormatter: DateTimeFormatter
        /**
         * Returned as is by projectUserRoleFieldName.
         */
        val projectUserRoleFieldName: String
        /**
         * Returned as is by isProjectUserApprovedFieldName.
         */
        val isProjectUserApprovedFieldName: String
    }
}
