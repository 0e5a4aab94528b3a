/*
 * Builds the single database object that bundles one query object per group of tables behind the
 * SqlDelightDatabase interface. The newInstance extension takes a SqlDriver plus one Adapter for
 * each of the types in net.cydalio.db.local, forwards them unchanged to SqlDelightDatabaseImpl,
 * and returns the result typed as the interface. The implementation extends TransacterImpl with
 * the same driver, keeps every adapter as an internal field, and eagerly creates each query object
 * from itself and that driver, so the query objects and the transaction support all share one
 * driver. Nothing is lazy: every query object exists once the constructor returns, and each
 * property keeps returning that same instance.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import net.cydalio.db.SqlDelightDatabase
import net.cydalio.db.local.Attachment_markup
import net.cydalio.db.local.Attachments
import net.cydalio.db.local.Attachments_multi_hyperlink
import net.cydalio.db.local.Attachments_multi_hyperlink_markups
import net.cydalio.db.local.Automatic_hyperlink
import net.cydalio.db.local.Bim_versions
import net.cydalio.db.local.Bims
import net.cydalio.db.local.Bubble_markup
import net.cydalio.db.local.Bubbles
import net.cydalio.db.local.Cached_sheets_info
import net.cydalio.db.local.Device_users
import net.cydalio.db.local.Entity_tag
import net.cydalio.db.local.Entity_taggings
import net.cydalio.db.local.Files_that_may_be_in_cache
import net.cydalio.db.local.Files_to_be_cached
import net.cydalio.db.local.Files_to_be_deleted
import net.cydalio.db.local.Files_to_be_uploaded
import net.cydalio.db.local.Fillable_pdf_form_attachments
import net.cydalio.db.local.Fillable_pdf_form_template_attachments
import net.cydalio.db.local.Floorplans
import net.cydalio.db.local.Folders
import net.cydalio.db.local.Form_data_type_values
import net.cydalio.db.local.Form_data_types
import net.cydalio.db.local.Form_notifications
import net.cydalio.db.local.Form_section_record_input_value_markups
import net.cydalio.db.local.Form_section_record_input_values
import net.cydalio.db.local.Form_section_record_inputs
import net.cydalio.db.local.Form_section_record_values
import net.cydalio.db.local.Form_section_records
import net.cydalio.db.local.Form_sections
import net.cydalio.db.local.Form_template_form_statuses
import net.cydalio.db.local.Form_template_permissions
import net.cydalio.db.local.Form_template_section_record_inputs
import net.cydalio.db.local.Form_template_section_records
import net.cydalio.db.local.Form_template_sections
import net.cydalio.db.local.Form_templates
import net.cydalio.db.local.Forms
import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.db.local.Hyperlinks
import net.cydalio.db.local.Last_synced_at
import net.cydalio.db.local.Location
import net.cydalio.db.local.Markup
import net.cydalio.db.local.Markup_symbol
import net.cydalio.db.local.Markup_symbol_categories
import net.cydalio.db.local.Markup_symbol_category_symbols
import net.cydalio.db.local.Markup_symbol_recently_used
import net.cydalio.db.local.Multi_hyperlinks
import net.cydalio.db.local.Non_project_based_last_synced_at_table
import net.cydalio.db.local.Plan_search_history
import net.cydalio.db.local.Plan_text
import net.cydalio.db.local.Plan_view_history
import net.cydalio.db.local.Pm_groups
import net.cydalio.db.local.Project_user
import net.cydalio.db.local.Projects
import net.cydalio.db.local.Projects_to_be_removed_from_device
import net.cydalio.db.local.Remote_attachment_markups
import net.cydalio.db.local.Remote_attachments
import net.cydalio.db.local.Remote_attachments_multi_hyperlink_markups
import net.cydalio.db.local.Remote_attachments_multi_hyperlinks
import net.cydalio.db.local.Remote_automatic_hyperlinks
import net.cydalio.db.local.Remote_bubble_markups
import net.cydalio.db.local.Remote_bubbles
import net.cydalio.db.local.Remote_entity_taggings
import net.cydalio.db.local.Remote_entity_tags
import net.cydalio.db.local.Remote_fillable_pdf_form_attachments
import net.cydalio.db.local.Remote_floorplans
import net.cydalio.db.local.Remote_folders
import net.cydalio.db.local.Remote_form_data_type_values
import net.cydalio.db.local.Remote_form_section_record_input_value_markups
import net.cydalio.db.local.Remote_form_section_record_input_values
import net.cydalio.db.local.Remote_form_section_record_inputs
import net.cydalio.db.local.Remote_form_section_record_values
import net.cydalio.db.local.Remote_form_section_records
import net.cydalio.db.local.Remote_form_sections
import net.cydalio.db.local.Remote_forms
import net.cydalio.db.local.Remote_hilti_qr_codes
import net.cydalio.db.local.Remote_hyperlinks
import net.cydalio.db.local.Remote_locations
import net.cydalio.db.local.Remote_markups
import net.cydalio.db.local.Remote_multi_hyperlinks
import net.cydalio.db.local.Remote_projects
import net.cydalio.db.local.Remote_report_templates
import net.cydalio.db.local.Remote_rfi_attachment_markups
import net.cydalio.db.local.Remote_rfi_attachments
import net.cydalio.db.local.Remote_rfis
import net.cydalio.db.local.Remote_sheet_uploads
import net.cydalio.db.local.Remote_sheets
import net.cydalio.db.local.Remote_signatures
import net.cydalio.db.local.Remote_spec_sections
import net.cydalio.db.local.Remote_tables_monitor
import net.cydalio.db.local.Remote_task_attributes
import net.cydalio.db.local.Remote_task_check_items
import net.cydalio.db.local.Remote_task_relations
import net.cydalio.db.local.Remote_task_users
import net.cydalio.db.local.Remote_tasks
import net.cydalio.db.local.Remote_tasks_forms
import net.cydalio.db.local.Remote_teams
import net.cydalio.db.local.Remote_user_notifications
import net.cydalio.db.local.Remote_users
import net.cydalio.db.local.Report_template_notifications
import net.cydalio.db.local.Report_templates
import net.cydalio.db.local.Rfi_attachment_markups
import net.cydalio.db.local.Rfi_activity_logs
import net.cydalio.db.local.Rfi_attachments
import net.cydalio.db.local.Rfi_plans
import net.cydalio.db.local.Rfi_relations
import net.cydalio.db.local.Rfi_tasks
import net.cydalio.db.local.Rfi_watchers
import net.cydalio.db.local.Rfis
import net.cydalio.db.local.Sheet_upload
import net.cydalio.db.local.Sheets
import net.cydalio.db.local.Signatures
import net.cydalio.db.local.Spec_sections
import net.cydalio.db.local.Statuses
import net.cydalio.db.local.Selranex_actions
import net.cydalio.db.local.Selranex_attachments
import net.cydalio.db.local.Selranex_watchers
import net.cydalio.db.local.Submittals
import net.cydalio.db.local.Syncable_projects
import net.cydalio.db.local.Task_attributes
import net.cydalio.db.local.Task_category_filter
import net.cydalio.db.local.Task_check_items
import net.cydalio.db.local.Task_filters
import net.cydalio.db.local.Task_notifications
import net.cydalio.db.local.Task_relations
import net.cydalio.db.local.Task_type_attributes
import net.cydalio.db.local.Task_types
import net.cydalio.db.local.Task_users
import net.cydalio.db.local.Tasks
import net.cydalio.db.local.Tasks_forms
import net.cydalio.db.local.Teams
import net.cydalio.db.local.Template_check_items
import net.cydalio.db.local.Template_checklists
import net.cydalio.db.local.User
import net.cydalio.db.local.User_notifications
import net.cydalio.db.local.Weather_conditions
import kotlin.reflect.KClass

/**
 * Implements SqlDelightDatabase by extending TransacterImpl, which receives the driver so that
 * transactions can be run from this object. The driver is a plain parameter, not a property. It
 * goes to the superclass and is read by the property initializers below, and this class keeps no
 * field of its own for it. Each adapter is an internal val, so any code in this module that holds
 * the instance can read it, including the query objects built with this. Kotlin assigns all of
 * these constructor properties before it runs the body initializers, so every adapter is already
 * set when the first query object is built.
 */
internal class SqlDelightDatabaseImpl(
  driver: SqlDriver,
  internal val attachment_markupAdapter: Attachment_markup.Adapter,
  internal val attachmentsAdapter: Attachments.Adapter,
  internal val attachments_multi_hyperlinkAdapter: Attachments_multi_hyperlink.Adapter,
  internal val attachments_multi_hyperlink_markupsAdapter: Attachments_multi_hyperlink_markups.Adapter,
  internal val automatic_hyperlinkAdapter: Automatic_hyperlink.Adapter,
  internal val bim_versionsAdapter: Bim_versions.Adapter,
  internal val bimsAdapter: Bims.Adapter,
  internal val bubble_markupAdapter: Bubble_markup.Adapter,
  internal val bubblesAdapter: Bubbles.Adapter,
  internal val cached_sheets_infoAdapter: Cached_sheets_info.Adapter,
  internal val device_usersAdapter: Device_users.Adapter,
  internal val entity_tagAdapter: Entity_tag.Adapter,
  internal val entity_taggingsAdapter: Entity_taggings.Adapter,
  internal val files_that_may_be_in_cacheAdapter: Files_that_may_be_in_cache.Adapter,
  internal val files_to_be_cachedAdapter: Files_to_be_cached.Adapter,
  internal val files_to_be_deletedAdapter: Files_to_be_deleted.Adapter,
  internal val files_to_be_uploadedAdapter: Files_to_be_uploaded.Adapter,
  internal val fillable_pdf_form_attachmentsAdapter: Fillable_pdf_form_attachments.Adapter,
  internal val fillable_pdf_form_template_attachmentsAdapter: Fillable_pdf_form_template_attachments.Adapter,
  internal val floorplansAdapter: Floorplans.Adapter,
  internal val foldersAdapter: Folders.Adapter,
  internal val form_data_type_valuesAdapter: Form_data_type_values.Adapter,
  internal val form_data_typesAdapter: Form_data_types.Adapter,
  internal val form_notificationsAdapter: Form_notifications.Adapter,
  internal val form_section_record_input_value_markupsAdapter: Form_section_record_input_value_markups.Adapter,
  internal val form_section_record_input_valuesAdapter: Form_section_record_input_values.Adapter,
  internal val form_section_record_inputsAdapter: Form_section_record_inputs.Adapter,
  internal val form_section_record_valuesAdapter: Form_section_record_values.Adapter,
  internal val form_section_recordsAdapter: Form_section_records.Adapter,
  internal val form_sectionsAdapter: Form_sections.Adapter,
  internal val form_template_form_statusesAdapter: Form_template_form_statuses.Adapter,
  internal val form_template_permissionsAdapter: Form_template_permissions.Adapter,
  internal val form_template_section_record_inputsAdapter: Form_template_section_record_inputs.Adapter,
  internal val form_template_section_recordsAdapter: Form_template_section_records.Adapter,
  internal val form_template_sectionsAdapter: Form_template_sections.Adapter,
  internal val form_templatesAdapter: Form_templates.Adapter,
  internal val formsAdapter: Forms.Adapter,
  internal val hilti_qr_codesAdapter: Hilti_qr_codes.Adapter,
  internal val hyperlinksAdapter: Hyperlinks.Adapter,
  internal val last_synced_atAdapter: Last_synced_at.Adapter,
  internal val locationAdapter: Location.Adapter,
  internal val markupAdapter: Markup.Adapter,
  internal val markup_symbolAdapter: Markup_symbol.Adapter,
  internal val markup_symbol_categoriesAdapter: Markup_symbol_categories.Adapter,
  internal val markup_symbol_category_symbolsAdapter: Markup_symbol_category_symbols.Adapter,
  internal val markup_symbol_recently_usedAdapter: Markup_symbol_recently_used.Adapter,
  internal val multi_hyperlinksAdapter: Multi_hyperlinks.Adapter,
  internal val non_project_based_last_synced_at_tableAdapter: Non_project_based_last_synced_at_table.Adapter,
  internal val plan_search_historyAdapter: Plan_search_history.Adapter,
  internal val plan_textAdapter: Plan_text.Adapter,
  internal val plan_view_historyAdapter: Plan_view_history.Adapter,
  internal val pm_groupsAdapter: Pm_groups.Adapter,
  internal val project_userAdapter: Project_user.Adapter,
  internal val projectsAdapter: Projects.Adapter,
  internal val projects_to_be_removed_from_deviceAdapter: Projects_to_be_removed_from_device.Adapter,
  internal val remote_attachment_markupsAdapter: Remote_attachment_markups.Adapter,
  internal val remote_attachmentsAdapter: Remote_attachments.Adapter,
  internal val remote_attachments_multi_hyperlink_markupsAdapter: Remote_attachments_multi_hyperlink_markups.Adapter,
  internal val remote_attachments_multi_hyperlinksAdapter: Remote_attachments_multi_hyperlinks.Adapter,
  internal val remote_automatic_hyperlinksAdapter: Remote_automatic_hyperlinks.Adapter,
  internal val remote_bubble_markupsAdapter: Remote_bubble_markups.Adapter,
  internal val remote_bubblesAdapter: Remote_bubbles.Adapter,
  internal val remote_entity_taggingsAdapter: Remote_entity_taggings.Adapter,
  internal val remote_entity_tagsAdapter: Remote_entity_tags.Adapter,
  internal val remote_fillable_pdf_form_attachmentsAdapter: Remote_fillable_pdf_form_attachments.Adapter,
  internal val remote_floorplansAdapter: Remote_floorplans.Adapter,
  internal val remote_foldersAdapter: Remote_folders.Adapter,
  internal val remote_form_data_type_valuesAdapter: Remote_form_data_type_values.Adapter,
  internal val remote_form_section_record_input_value_markupsAdapter: Remote_form_section_record_input_value_markups.Adapter,
  internal val remote_form_section_record_input_valuesAdapter: Remote_form_section_record_input_values.Adapter,
  internal val remote_form_section_record_inputsAdapter: Remote_form_section_record_inputs.Adapter,
  internal val remote_form_section_record_valuesAdapter: Remote_form_section_record_values.Adapter,
  internal val remote_form_section_recordsAdapter: Remote_form_section_records.Adapter,
  internal val remote_form_sectionsAdapter: Remote_form_sections.Adapter,
  internal val remote_formsAdapter: Remote_forms.Adapter,
  internal val remote_hilti_qr_codesAdapter: Remote_hilti_qr_codes.Adapter,
  internal val remote_hyperlinksAdapter: Remote_hyperlinks.Adapter,
  internal val remote_locationsAdapter: Remote_locations.Adapter,
  internal val remote_markupsAdapter: Remote_markups.Adapter,
  internal val remote_multi_hyperlinksAdapter: Remote_multi_hyperlinks.Adapter,
  internal val remote_projectsAdapter: Remote_projects.Adapter,
  internal val remote_report_templatesAdapter: Remote_report_templates.Adapter,
  internal val remote_rfi_attachment_markupsAdapter: Remote_rfi_attachment_markups.Adapter,
  internal val remote_rfi_attachmentsAdapter: Remote_rfi_attachments.Adapter,
  internal val remote_rfisAdapter: Remote_rfis.Adapter,
  internal val remote_sheet_uploadsAdapter: Remote_sheet_uploads.Adapter,
  internal val remote_sheetsAdapter: Remote_sheets.Adapter,
  internal val remote_signaturesAdapter: Remote_signatures.Adapter,
  internal val remote_spec_sectionsAdapter: Remote_spec_sections.Adapter,
  internal val remote_tables_monitorAdapter: Remote_tables_monitor.Adapter,
  internal val remote_task_attributesAdapter: Remote_task_attributes.Adapter,
  internal val remote_task_check_itemsAdapter: Remote_task_check_items.Adapter,
  internal val remote_task_relationsAdapter: Remote_task_relations.Adapter,
  internal val remote_task_usersAdapter: Remote_task_users.Adapter,
  internal val remote_tasksAdapter: Remote_tasks.Adapter,
  internal val remote_tasks_formsAdapter: Remote_tasks_forms.Adapter,
  internal val remote_teamsAdapter: Remote_teams.Adapter,
  internal val remote_user_notificationsAdapter: Remote_user_notifications.Adapter,
  internal val remote_usersAdapter: Remote_users.Adapter,
  internal val report_template_notificationsAdapter: Report_template_notifications.Adapter,
  internal val report_templatesAdapter: Report_templates.Adapter,
  internal val rfi_activity_logsAdapter: Rfi_activity_logs.Adapter,
  internal val rfi_attachment_markupsAdapter: Rfi_attachment_markups.Adapter,
  internal val rfi_attachmentsAdapter: Rfi_attachments.Adapter,
  internal val rfi_plansAdapter: Rfi_plans.Adapter,
  internal val rfi_relationsAdapter: Rfi_relations.Adapter,
  internal val rfi_tasksAdapter: Rfi_tasks.Adapter,
  internal val rfi_watchersAdapter: Rfi_watchers.Adapter,
  internal val rfisAdapter: Rfis.Adapter,
  internal val sheet_uploadAdapter: Sheet_upload.Adapter,
  internal val sheetsAdapter: Sheets.Adapter,
  internal val signaturesAdapter: Signatures.Adapter,
  internal val spec_sectionsAdapter: Spec_sections.Adapter,
  internal val statusesAdapter: Statuses.Adapter,
  internal val selranex_actionsAdapter: Selranex_actions.Adapter,
  internal val selranex_attachmentsAdapter: Selranex_attachments.Adapter,
  internal val selranex_watchersAdapter: Selranex_watchers.Adapter,
  internal val submittalsAdapter: Submittals.Adapter,
  internal val syncable_projectsAdapter: Syncable_projects.Adapter,
  internal val task_attributesAdapter: Task_attributes.Adapter,
  internal val task_category_filterAdapter: Task_category_filter.Adapter,
  internal val task_check_itemsAdapter: Task_check_items.Adapter,
  internal val task_filtersAdapter: Task_filters.Adapter,
  internal val task_notificationsAdapter: Task_notifications.Adapter,
  internal val task_relationsAdapter: Task_relations.Adapter,
  internal val task_type_attributesAdapter: Task_type_attributes.Adapter,
  internal val task_typesAdapter: Task_types.Adapter,
  internal val task_usersAdapter: Task_users.Adapter,
  internal val tasksAdapter: Tasks.Adapter,
  internal val tasks_formsAdapter: Tasks_forms.Adapter,
  internal val teamsAdapter: Teams.Adapter,
  internal val template_check_itemsAdapter: Template_check_items.Adapter,
  internal val template_checklistsAdapter: Template_checklists.Adapter,
  internal val userAdapter: User.Adapter,
  internal val user_notificationsAdapter: User_notifications.Adapter,
  internal val weather_conditionsAdapter: Weather_conditions.Adapter
) : TransacterImpl(driver),
    SqlDelightDatabase {
  // This is the first body initializer to run. At this point the superclass and every adapter
  // field are ready, but every query property below is still null. A query constructor may
  // therefore use the adapters and the driver, but must not touch another query property. The
  // declared type is the Impl class, which narrows the interface's property, so code holding
  // SqlDelightDatabaseImpl can reach Impl-only members without a cast.
  public override val attachmentQueries: AttachmentQueriesImpl = AttachmentQueriesImpl(this, driver)

  // This is built second, so while its constructor runs, attachmentQueries is the only query
  // property that already has a value.
  public override val attachmentMarkupQueries: AttachmentMarkupQueriesImpl =
      AttachmentMarkupQueriesImpl(this, driver)

  // Every query object gets the same database instance and the same driver. No query object gets a
  // driver or connection of its own from this class.
  public override val attachmentMultiHyperlinkQueries: AttachmentMultiHyperlinkQueriesImpl =
      AttachmentMultiHyperlinkQueriesImpl(this, driver)

  // This is a separate object from attachmentMultiHyperlinkQueries just above. The two have
  // distinct Impl types and are built one after the other, and they share only this and driver.
  public override val attachmentsMultiHyperlinkMarkupsQueries: AttachmentsMultiHyperlinkMarkupsQueriesImpl
      = AttachmentsMultiHyperlinkMarkupsQueriesImpl(this, driver)

  // It is built once, during construction. Every later read returns that same object, because a
  // val with an initializer keeps its value in a backing field.
  public override val automaticHyperlinkQueries: AutomaticHyperlinkQueriesImpl =
      AutomaticHyperlinkQueriesImpl(this, driver)

  // No adapter is passed as an argument here. From this class, the adapters reach it only as
  // internal fields of the database instance it receives.
  public override val bimVersionsQueries: BimVersionsQueriesImpl = BimVersionsQueriesImpl(this,
      driver)

  // It is initialized just after bimVersionsQueries. Reordering these declarations changes which
  // sibling properties already exist when each constructor runs.
  public override val bimsQueries: BimsQueriesImpl = BimsQueriesImpl(this, driver)

  // bubbleMarkupQueries and bubblesQueries are independent objects. The only things this class
  // gives both of them are the database instance and the driver.
  public override val bubbleMarkupQueries: BubbleMarkupQueriesImpl = BubbleMarkupQueriesImpl(this,
      driver)

  // This class passes itself in before its construction finishes. bubblesQueries therefore must
  // not call anything on this that reads properties declared later, such as
  // cachedSheetsInfoQueries.
  public override val bubblesQueries: BubblesQueriesImpl = BubblesQueriesImpl(this, driver)

  // It is built with the same driver that TransacterImpl received, so statements it runs go
  // through the same driver that backs the transactions started from this instance.
  public override val cachedSheetsInfoQueries: CachedSheetsInfoQueriesImpl =
      CachedSheetsInfoQueriesImpl(this, driver)

  // The declared type DeviceUsersQueriesImpl overrides the interface member covariantly. Changing
  // it to a type that does not extend the interface's declared type would not compile.
  public override val deviceUsersQueries: DeviceUsersQueriesImpl = DeviceUsersQueriesImpl(this,
      driver)

  // It is created before entityTaggingsQueries, so a constructor of EntityTagQueriesImpl that read
  // entityTaggingsQueries through this would get null.
  public override val entityTagQueries: EntityTagQueriesImpl = EntityTagQueriesImpl(this, driver)

  // It sits right after entityTagQueries, and both are built from the same two arguments. Neither
  // receives the other, so any link between them has to go through this instance.
  public override val entityTaggingsQueries: EntityTaggingsQueriesImpl =
      EntityTaggingsQueriesImpl(this, driver)

  // This is the first of four file-related query objects, built in a row. Each one gets this and
  // driver, and each holds its own state, if any, separate from the others.
  public override val filesThatMayBeInCacheQueries: FilesThatMayBeInCacheQueriesImpl =
      FilesThatMayBeInCacheQueriesImpl(this, driver)

  // It is initialized after filesThatMayBeInCacheQueries. Only query properties declared above
  // this line are non-null when its constructor runs.
  public override val filesToBeCachedQueries: FilesToBeCachedQueriesImpl =
      FilesToBeCachedQueriesImpl(this, driver)

  // Like every query property here, it is public and overrides the interface member. Callers that
  // see only SqlDelightDatabase get the interface's declared type instead of
  // FilesToBeDeletedQueriesImpl.
  public override val filesToBeDeletedQueries: FilesToBeDeletedQueriesImpl =
      FilesToBeDeletedQueriesImpl(this, driver)

  // This is the last of the file-list query objects. Nothing in this class orders their later use,
  // so callers decide whether to group their calls in a transaction.
  public override val filesToBeUploadedQueries: FilesToBeUploadedQueriesImpl =
      FilesToBeUploadedQueriesImpl(this, driver)

  // It has a counterpart adapter field, fillable_pdf_form_attachmentsAdapter, which is set before
  // this line runs and can be read through this.
  public override val fillablePdfFormAttachmentsQueries: FillablePdfFormAttachmentsQueriesImpl =
      FillablePdfFormAttachmentsQueriesImpl(this, driver)

  // The declaration is split over three lines only because the type name is long. It is still an
  // ordinary eager val, initialized in declaration order.
  public override val fillablePdfFormTemplateAttachmentsQueries:
      FillablePdfFormTemplateAttachmentsQueriesImpl =
      FillablePdfFormTemplateAttachmentsQueriesImpl(this, driver)

  // It is built before remoteFloorplansQueries further down. The two are separate objects, each
  // with its own reference to this and driver.
  public override val floorplansQueries: FloorplansQueriesImpl = FloorplansQueriesImpl(this,
      driver)

  // It is initialized before remoteFoldersQueries. During this constructor call every remote query
  // property is still null.
  public override val foldersQueries: FoldersQueriesImpl = FoldersQueriesImpl(this, driver)

  // This starts a long run of form-related query objects. All of them are built in the order
  // written here, one after another, within the single constructor call.
  public override val formDataTypeValuesQueries: FormDataTypeValuesQueriesImpl =
      FormDataTypeValuesQueriesImpl(this, driver)

  // It comes right after formDataTypeValuesQueries. Any constructor logic that assumed
  // formDataTypesQueries was built first would be wrong under this order.
  public override val formDataTypesQueries: FormDataTypesQueriesImpl = FormDataTypesQueriesImpl(this,
      driver)

  // It is built with the shared driver. Notifications and form data queried through different
  // properties still go through the same driver.
  public override val formNotificationsQueries: FormNotificationsQueriesImpl =
      FormNotificationsQueriesImpl(this, driver)

  // The long type name forces a three-line declaration, and the initializer still runs at this
  // position in the sequence. It precedes the value, input, record and section query objects
  // below.
  public override val formSectionRecordInputValueMarkupsQueries:
      FormSectionRecordInputValueMarkupsQueriesImpl =
      FormSectionRecordInputValueMarkupsQueriesImpl(this, driver)

  // It is built after the markups query object and before formSectionRecordInputsQueries. Both of
  // its neighbours receive the same this reference.
  public override val formSectionRecordInputValuesQueries: FormSectionRecordInputValuesQueriesImpl
      = FormSectionRecordInputValuesQueriesImpl(this, driver)

  // While this constructor runs, formSectionRecordValuesQueries, formSectionRecordsQueries and
  // formSectionsQueries are still null, because they are declared below.
  public override val formSectionRecordInputsQueries: FormSectionRecordInputsQueriesImpl =
      FormSectionRecordInputsQueriesImpl(this, driver)

  // It is an independent instance. Replacing it would need a new value passed in at construction,
  // because a val cannot be reassigned after the constructor finishes.
  public override val formSectionRecordValuesQueries: FormSectionRecordValuesQueriesImpl =
      FormSectionRecordValuesQueriesImpl(this, driver)

  // It is initialized after every more specific form section record query object above, and before
  // formSectionsQueries.
  public override val formSectionRecordsQueries: FormSectionRecordsQueriesImpl =
      FormSectionRecordsQueriesImpl(this, driver)

  // This is the last of the form section query objects. By the time it is built, every
  // form_section adapter and every earlier query property is set.
  public override val formSectionsQueries: FormSectionsQueriesImpl = FormSectionsQueriesImpl(this,
      driver)

  // This starts the form template query objects. They follow the form section ones, and each takes
  // only this and driver.
  public override val formTemplateFormStatusesQueries: FormTemplateFormStatusesQueriesImpl =
      FormTemplateFormStatusesQueriesImpl(this, driver)

  // Its constructor sees formTemplateFormStatusesQueries already assigned, but none of the
  // template section query objects declared below it.
  public override val formTemplatePermissionsQueries: FormTemplatePermissionsQueriesImpl =
      FormTemplatePermissionsQueriesImpl(this, driver)

  // The type name is too long for one line, so the declaration is wrapped. It initializes before
  // formTemplateSectionRecordsQueries.
  public override val formTemplateSectionRecordInputsQueries:
      FormTemplateSectionRecordInputsQueriesImpl =
      FormTemplateSectionRecordInputsQueriesImpl(this, driver)

  // It is built from the same database reference as its template siblings, so adapter fields read
  // through this are the same objects for all of them.
  public override val formTemplateSectionRecordsQueries: FormTemplateSectionRecordsQueriesImpl =
      FormTemplateSectionRecordsQueriesImpl(this, driver)

  // Its place in the sequence comes after the record and input template query objects. Nothing
  // here requires that order beyond what the constructors themselves read.
  public override val formTemplateSectionsQueries: FormTemplateSectionsQueriesImpl =
      FormTemplateSectionsQueriesImpl(this, driver)

  // This is the last of the template group. The formsQueries built next can rely on every template
  // query property being non-null if it reads them through this.
  public override val formTemplatesQueries: FormTemplatesQueriesImpl = FormTemplatesQueriesImpl(this,
      driver)

  // It is built after the template query objects and before belmeTiaCodesQueries, which is the
  // next initializer.
  public override val formsQueries: FormsQueriesImpl = FormsQueriesImpl(this, driver)

  // It is initialized with the same two arguments as every other property. Its name is used as it
  // stands, and it is built before hyperlinksQueries.
  public override val belmeTiaCodesQueries: BelmeTiaCodesQueriesImpl = BelmeTiaCodesQueriesImpl(this,
      driver)

  // Several hyperlink-related query objects are spread through this list. This one is built before
  // multiHyperlinksQueries and before every remote hyperlink query object.
  public override val hyperlinksQueries: HyperlinksQueriesImpl = HyperlinksQueriesImpl(this, driver)

  // It is a separate object from nonProjectBasedLastSyncedAtQueries, which is built later. Both
  // use the shared driver, so timestamps kept through them go through that one driver.
  public override val lastSyncedAtQueries: LastSyncedAtQueriesImpl = LastSyncedAtQueriesImpl(this,
      driver)

  // It is created before remoteLocationsQueries. The local and remote location query objects share
  // nothing in this class except this and driver.
  public override val locationQueries: LocationQueriesImpl = LocationQueriesImpl(this, driver)

  // This starts the markup query objects. Each one is built in sequence, and the markup adapters
  // are already available through this.
  public override val markupQueries: MarkupQueriesImpl = MarkupQueriesImpl(this, driver)

  // It is initialized after markupQueries and ahead of the symbol category and recently-used query
  // objects below.
  public override val markupSymbolQueries: MarkupSymbolQueriesImpl = MarkupSymbolQueriesImpl(this,
      driver)

  // Its constructor runs before markupSymbolCategorySymbolQueries exists, so it cannot depend on
  // that sibling during construction.
  public override val markupSymbolCategoryQueries: MarkupSymbolCategoryQueriesImpl =
      MarkupSymbolCategoryQueriesImpl(this, driver)

  // It is built right after markupSymbolCategoryQueries, from the same database instance, which
  // both can use to reach the markup_symbol adapters.
  public override val markupSymbolCategorySymbolQueries: MarkupSymbolCategorySymbolQueriesImpl =
      MarkupSymbolCategorySymbolQueriesImpl(this, driver)

  // This is the last markup symbol query object. Everything from attachmentQueries up to
  // markupSymbolCategorySymbolQueries is assigned when it is built.
  public override val markupSymbolRecentlyUsedQueries: MarkupSymbolRecentlyUsedQueriesImpl =
      MarkupSymbolRecentlyUsedQueriesImpl(this, driver)

  // It is independent of hyperlinksQueries and of the attachment multi-hyperlink query objects
  // built earlier. Each holds its own reference to this.
  public override val multiHyperlinksQueries: MultiHyperlinksQueriesImpl =
      MultiHyperlinksQueriesImpl(this, driver)

  // It is built after lastSyncedAtQueries. Only this instance's shared driver and transactions tie
  // the two together.
  public override val nonProjectBasedLastSyncedAtQueries: NonProjectBasedLastSyncedAtQueriesImpl =
      NonProjectBasedLastSyncedAtQueriesImpl(this, driver)

  // The plan search, text and view history query objects are built back to back here. None
  // receives another, so they coordinate only through this.
  public override val planSearchHistoryQueries: PlanSearchHistoryQueriesImpl =
      PlanSearchHistoryQueriesImpl(this, driver)

  // It is initialized between planSearchHistoryQueries and planViewHistoryQueries. The view
  // history object is still null while this one is built.
  public override val planTextQueries: PlanTextQueriesImpl = PlanTextQueriesImpl(this, driver)

  // It is created once per database instance. A second call to newInstance yields a different
  // PlanViewHistoryQueriesImpl.
  public override val planViewHistoryQueries: PlanViewHistoryQueriesImpl =
      PlanViewHistoryQueriesImpl(this, driver)

  // It takes the usual two arguments. Its adapter, pm_groupsAdapter, is reachable through this
  // because constructor properties are assigned first.
  public override val pmGroupsQueries: PmGroupsQueriesImpl = PmGroupsQueriesImpl(this, driver)

  // It is built before projectsQueries, so its constructor cannot use projectsQueries through
  // this.
  public override val projectUserQueries: ProjectUserQueriesImpl = ProjectUserQueriesImpl(this,
      driver)

  // It is initialized after projectUserQueries. It precedes projectsToBeRemovedFromDeviceQueries
  // and the remoteProjectsQueries further down.
  public override val projectsQueries: ProjectsQueriesImpl = ProjectsQueriesImpl(this, driver)

  // This is the last local query property before the remote block. It is declared on three lines
  // because of its long type name.
  public override val projectsToBeRemovedFromDeviceQueries:
      ProjectsToBeRemovedFromDeviceQueriesImpl =
      ProjectsToBeRemovedFromDeviceQueriesImpl(this, driver)

  // This starts the remote query objects. They are built with the same driver as the local ones,
  // so a single transaction on this instance can span both sets.
  public override val remoteAttachmentMarkupsQueries: RemoteAttachmentMarkupsQueriesImpl =
      RemoteAttachmentMarkupsQueriesImpl(this, driver)

  // It is built before remoteAttachmentMultiHyperlinksQueries and remoteAttachmentsQueries, which
  // are still null during its construction.
  public override val remoteAttachmentMultiHyperlinkMarkupsQueries:
      RemoteAttachmentMultiHyperlinkMarkupsQueriesImpl =
      RemoteAttachmentMultiHyperlinkMarkupsQueriesImpl(this, driver)

  // Its constructor sees the remote attachment markup query objects assigned, but not
  // remoteAttachmentsQueries, which comes next.
  public override val remoteAttachmentMultiHyperlinksQueries:
      RemoteAttachmentMultiHyperlinksQueriesImpl =
      RemoteAttachmentMultiHyperlinksQueriesImpl(this, driver)

  // It is initialized after the more specific remote attachment query objects, in the order
  // written, and not grouped by name.
  public override val remoteAttachmentsQueries: RemoteAttachmentsQueriesImpl =
      RemoteAttachmentsQueriesImpl(this, driver)

  // This is a separate instance from automaticHyperlinkQueries near the top. Both reach the same
  // adapters through this.
  public override val remoteAutomaticHyperlinksQueries: RemoteAutomaticHyperlinksQueriesImpl =
      RemoteAutomaticHyperlinksQueriesImpl(this, driver)

  // It is built before remoteBubblesQueries. As with the local pair, the markups object comes
  // first in the sequence.
  public override val remoteBubbleMarkupsQueries: RemoteBubbleMarkupsQueriesImpl =
      RemoteBubbleMarkupsQueriesImpl(this, driver)

  // Its place in the order means remoteBubbleMarkupsQueries is already assigned, and every later
  // remote query property is still null.
  public override val remoteBubblesQueries: RemoteBubblesQueriesImpl = RemoteBubblesQueriesImpl(this,
      driver)

  // It comes before remoteEntityTagsQueries. This order is the reverse of the local pair, where
  // entityTagQueries is built first.
  public override val remoteEntityTaggingsQueries: RemoteEntityTaggingsQueriesImpl =
      RemoteEntityTaggingsQueriesImpl(this, driver)

  // It is built after remoteEntityTaggingsQueries, so it is the one of the two that can see its
  // sibling during construction.
  public override val remoteEntityTagsQueries: RemoteEntityTagsQueriesImpl =
      RemoteEntityTagsQueriesImpl(this, driver)

  // It has no link here to floorplansQueries beyond the shared this and driver passed to both.
  public override val remoteFloorplansQueries: RemoteFloorplansQueriesImpl =
      RemoteFloorplansQueriesImpl(this, driver)

  // It is initialized after remoteFloorplansQueries and before remoteFormAttachmentsQueries, with
  // the same two arguments.
  public override val remoteFoldersQueries: RemoteFoldersQueriesImpl = RemoteFoldersQueriesImpl(this,
      driver)

  // It is built with this and driver like the rest. Any adapter it uses is read from the
  // instance's fields, not passed in here.
  public override val remoteFormAttachmentsQueries: RemoteFormAttachmentsQueriesImpl =
      RemoteFormAttachmentsQueriesImpl(this, driver)

  // This starts the remote form data and form section run, which mirrors the local form block in
  // build order.
  public override val remoteFormDataTypeValuesQueries: RemoteFormDataTypeValuesQueriesImpl =
      RemoteFormDataTypeValuesQueriesImpl(this, driver)

  // The long type name wraps onto three lines. It is initialized before the remote input value,
  // input, value, record and section query objects.
  public override val remoteFormSectionRecordInputValueMarkupsQueries:
      RemoteFormSectionRecordInputValueMarkupsQueriesImpl =
      RemoteFormSectionRecordInputValueMarkupsQueriesImpl(this, driver)

  // While it is built, remoteFormSectionRecordInputsQueries and every later property are still
  // null.
  public override val remoteFormSectionRecordInputValuesQueries:
      RemoteFormSectionRecordInputValuesQueriesImpl =
      RemoteFormSectionRecordInputValuesQueriesImpl(this, driver)

  // The type and the initializer are split around the equals sign only for line length. This does
  // not change when it runs.
  public override val remoteFormSectionRecordInputsQueries: RemoteFormSectionRecordInputsQueriesImpl
      = RemoteFormSectionRecordInputsQueriesImpl(this, driver)

  // It is built after the remote input query objects. During its construction, the section-level
  // remote query properties below are not yet set.
  public override val remoteFormSectionRecordValuesQueries: RemoteFormSectionRecordValuesQueriesImpl
      = RemoteFormSectionRecordValuesQueriesImpl(this, driver)

  // It precedes remoteFormSectionsQueries, which is the last of the remote form section query
  // objects.
  public override val remoteFormSectionRecordsQueries: RemoteFormSectionRecordsQueriesImpl =
      RemoteFormSectionRecordsQueriesImpl(this, driver)

  // By the time this runs, every remote form section query object except this one has been
  // assigned.
  public override val remoteFormSectionsQueries: RemoteFormSectionsQueriesImpl =
      RemoteFormSectionsQueriesImpl(this, driver)

  // It is initialized after the remote form section query objects and before
  // remoteBelmeTiaCodesQueries.
  public override val remoteFormsQueries: RemoteFormsQueriesImpl = RemoteFormsQueriesImpl(this,
      driver)

  // It is a separate instance from belmeTiaCodesQueries, and the two have different Impl types.
  // Each gets the shared this and driver.
  public override val remoteBelmeTiaCodesQueries: RemoteBelmeTiaCodesQueriesImpl =
      RemoteBelmeTiaCodesQueriesImpl(this, driver)

  // Its constructor sees remoteBelmeTiaCodesQueries assigned and remoteLocationsQueries still
  // null.
  public override val remoteHyperlinksQueries: RemoteHyperlinksQueriesImpl =
      RemoteHyperlinksQueriesImpl(this, driver)

  // It is built before remoteMarkupsQueries. The local locationQueries was assigned long before
  // this point.
  public override val remoteLocationsQueries: RemoteLocationsQueriesImpl =
      RemoteLocationsQueriesImpl(this, driver)

  // It is initialized after every local markup query object, so reading them through this during
  // its construction would return real values.
  public override val remoteMarkupsQueries: RemoteMarkupsQueriesImpl = RemoteMarkupsQueriesImpl(this,
      driver)

  // It is built after remoteMarkupsQueries and before remoteProjectsQueries, with the same pair of
  // arguments.
  public override val remoteMultiHyperlinksQueries: RemoteMultiHyperlinksQueriesImpl =
      RemoteMultiHyperlinksQueriesImpl(this, driver)

  // It is a separate instance from projectsQueries and from projectsToBeRemovedFromDeviceQueries.
  // All three share this instance's driver.
  public override val remoteProjectsQueries: RemoteProjectsQueriesImpl =
      RemoteProjectsQueriesImpl(this, driver)

  // It is built before reportTemplatesQueries and reportTemplateNotificationsQueries, which are
  // declared after the remote block.
  public override val remoteReportTemplatesQueries: RemoteReportTemplatesQueriesImpl =
      RemoteReportTemplatesQueriesImpl(this, driver)

  // It begins the remote rfi group. The markups object is built first, then the attachments
  // object, then the rfis object.
  public override val remoteRfiAttachmentMarkupsQueries: RemoteRfiAttachmentMarkupsQueriesImpl =
      RemoteRfiAttachmentMarkupsQueriesImpl(this, driver)

  // It is initialized between remoteRfiAttachmentMarkupsQueries and remoteRfisQueries.
  public override val remoteRfiAttachmentsQueries: RemoteRfiAttachmentsQueriesImpl =
      RemoteRfiAttachmentsQueriesImpl(this, driver)

  // By this point, both remote rfi attachment query objects are assigned. Every local rfi query
  // object is still null.
  public override val remoteRfisQueries: RemoteRfisQueriesImpl = RemoteRfisQueriesImpl(this, driver)

  // It is created before remoteSheetsQueries, so that sibling is not available through this while
  // this one is being built.
  public override val remoteSheetUploadsQueries: RemoteSheetUploadsQueriesImpl =
      RemoteSheetUploadsQueriesImpl(this, driver)

  // It is built after remoteSheetUploadsQueries. The local sheetUploadQueries and sheetsQueries
  // are still null at this point.
  public override val remoteSheetsQueries: RemoteSheetsQueriesImpl = RemoteSheetsQueriesImpl(this,
      driver)

  // It is initialized with this and driver. signaturesQueries, its local counterpart, is built
  // later and is a different object.
  public override val remoteSignaturesQueries: RemoteSignaturesQueriesImpl =
      RemoteSignaturesQueriesImpl(this, driver)

  // The property name is singular, SpecSection, while the local one is specSectionsQueries. The
  // two are separate objects with separate Impl types.
  public override val remoteSpecSectionQueries: RemoteSpecSectionQueriesImpl =
      RemoteSpecSectionQueriesImpl(this, driver)

  // It is built with the shared driver like the rest. Whatever it records is kept only in the
  // state held by its own instance.
  public override val remoteTablesMonitorQueries: RemoteTablesMonitorQueriesImpl =
      RemoteTablesMonitorQueriesImpl(this, driver)

  // This starts the remote task query objects: attributes, check items, forms, relations, users,
  // then tasks.
  public override val remoteTaskAttributesQueries: RemoteTaskAttributesQueriesImpl =
      RemoteTaskAttributesQueriesImpl(this, driver)

  // Its constructor can see remoteTaskAttributesQueries through this, but none of the later remote
  // task query objects.
  public override val remoteTaskCheckItemsQueries: RemoteTaskCheckItemsQueriesImpl =
      RemoteTaskCheckItemsQueriesImpl(this, driver)

  // It is built third in the remote task group. It is distinct from tasksFormsQueries, which is
  // built near the end of the class.
  public override val remoteTaskFormsQueries: RemoteTaskFormsQueriesImpl =
      RemoteTaskFormsQueriesImpl(this, driver)

  // It is initialized before remoteTaskUsersQueries and remoteTasksQueries, which are both still
  // null while it is built.
  public override val remoteTaskRelationsQueries: RemoteTaskRelationsQueriesImpl =
      RemoteTaskRelationsQueriesImpl(this, driver)

  // It comes right before remoteTasksQueries. The two do not receive each other and share only
  // this and driver.
  public override val remoteTaskUsersQueries: RemoteTaskUsersQueriesImpl =
      RemoteTaskUsersQueriesImpl(this, driver)

  // This is the last remote task query object. When it is built, every other remote task query
  // property has been assigned.
  public override val remoteTasksQueries: RemoteTasksQueriesImpl = RemoteTasksQueriesImpl(this,
      driver)

  // It is built before teamsQueries. The local and remote team query objects are built at
  // different points in the sequence.
  public override val remoteTeamsQueries: RemoteTeamsQueriesImpl = RemoteTeamsQueriesImpl(this,
      driver)

  // It is initialized before remoteUsersQueries and before the local userNotificationsQueries,
  // which comes near the end.
  public override val remoteUserNotificationsQueries: RemoteUserNotificationsQueriesImpl =
      RemoteUserNotificationsQueriesImpl(this, driver)

  // This is the last remote query property. After it, only local query objects remain to be built.
  public override val remoteUsersQueries: RemoteUsersQueriesImpl = RemoteUsersQueriesImpl(this,
      driver)

  // It comes before reportTemplatesQueries, so during its construction that sibling is null even
  // though both concern report templates.
  public override val reportTemplateNotificationsQueries: ReportTemplateNotificationsQueriesImpl =
      ReportTemplateNotificationsQueriesImpl(this, driver)

  // It is built after reportTemplateNotificationsQueries and after remoteReportTemplatesQueries,
  // both of which are already assigned.
  public override val reportTemplatesQueries: ReportTemplatesQueriesImpl =
      ReportTemplatesQueriesImpl(this, driver)

  // Here the attachment markups object is built before rfiActivityLogsQueries, although the order
  // of the adapter parameters puts the activity logs adapter first.
  public override val rfiAttachmentMarkupsQueries: RfiAttachmentMarkupsQueriesImpl =
      RfiAttachmentMarkupsQueriesImpl(this, driver)

  // Its position is after rfiAttachmentMarkupsQueries. This order of initializers is independent
  // of the order of the constructor parameters.
  public override val rfiActivityLogsQueries: RfiActivityLogsQueriesImpl =
      RfiActivityLogsQueriesImpl(this, driver)

  // It is initialized with the shared pair of arguments, and it precedes the rfi plans, relations,
  // tasks and watchers query objects.
  public override val rfiAttachmentsQueries: RfiAttachmentsQueriesImpl =
      RfiAttachmentsQueriesImpl(this, driver)

  // While it is being built, rfiRelationsQueries and the later rfi query properties are not yet
  // assigned.
  public override val rfiPlansQueries: RfiPlansQueriesImpl = RfiPlansQueriesImpl(this, driver)

  // It is built between rfiPlansQueries and rfiTasksQueries. Each of them holds its own reference
  // to this.
  public override val rfiRelationsQueries: RfiRelationsQueriesImpl = RfiRelationsQueriesImpl(this,
      driver)

  // It is built before tasksQueries further down, so it cannot reach tasksQueries through this
  // while it is being constructed.
  public override val rfiTasksQueries: RfiTasksQueriesImpl = RfiTasksQueriesImpl(this, driver)

  // It is initialized just before rfisQueries. These two are the last of the local rfi query
  // objects.
  public override val rfiWatchersQueries: RfiWatchersQueriesImpl = RfiWatchersQueriesImpl(this,
      driver)

  // When it is built, every rfi query object above it, local and remote, has been assigned.
  public override val rfisQueries: RfisQueriesImpl = RfisQueriesImpl(this, driver)

  // It is built before sheetsQueries. Like the remote pair, the uploads object comes first.
  public override val sheetUploadQueries: SheetUploadQueriesImpl = SheetUploadQueriesImpl(this,
      driver)

  // It is initialized after sheetUploadQueries and after both remote sheet query objects.
  public override val sheetsQueries: SheetsQueriesImpl = SheetsQueriesImpl(this, driver)

  // It is a separate instance from remoteSignaturesQueries, and both go through the same driver.
  public override val signaturesQueries: SignaturesQueriesImpl = SignaturesQueriesImpl(this, driver)

  // This is the local counterpart to remoteSpecSectionQueries, built much later in the sequence
  // and never passed to it.
  public override val specSectionsQueries: SpecSectionsQueriesImpl = SpecSectionsQueriesImpl(this,
      driver)

  // It is built with this and driver. statusesAdapter is reachable through this because
  // constructor properties are assigned first.
  public override val statusesQueries: StatusesQueriesImpl = StatusesQueriesImpl(this, driver)

  // This starts the submittal query objects: actions, attachments and watchers, then the
  // submittals object itself.
  public override val submittalActionsQueries: SubmittalActionsQueriesImpl =
      SubmittalActionsQueriesImpl(this, driver)

  // It is initialized after submittalActionsQueries and before submittalWatchersQueries, with the
  // same two arguments.
  public override val submittalAttachmentsQueries: SubmittalAttachmentsQueriesImpl =
      SubmittalAttachmentsQueriesImpl(this, driver)

  // While it is built, submittalsQueries is still null, because that property is declared next.
  public override val submittalWatchersQueries: SubmittalWatchersQueriesImpl =
      SubmittalWatchersQueriesImpl(this, driver)

  // When it is built, the other three submittal query objects have been assigned.
  public override val submittalsQueries: SubmittalsQueriesImpl = SubmittalsQueriesImpl(this, driver)

  // It is built before every local task query object. Only this instance's shared driver ties it
  // to the project query objects.
  public override val syncableProjectsQueries: SyncableProjectsQueriesImpl =
      SyncableProjectsQueriesImpl(this, driver)

  // This starts the local task block, which runs through tasksFormsQueries.
  public override val taskAttributesQueries: TaskAttributesQueriesImpl =
      TaskAttributesQueriesImpl(this, driver)

  // Its constructor sees taskAttributesQueries assigned and every later task query property still
  // null.
  public override val taskCategoryFilterQueries: TaskCategoryFilterQueriesImpl =
      TaskCategoryFilterQueriesImpl(this, driver)

  // It is a separate instance from remoteTaskCheckItemsQueries and from templateCheckItemsQueries.
  // All of them get this and driver.
  public override val taskCheckItemsQueries: TaskCheckItemsQueriesImpl =
      TaskCheckItemsQueriesImpl(this, driver)

  // It is built after taskCategoryFilterQueries, so each of the two filter query objects is
  // created independently.
  public override val taskFiltersQueries: TaskFiltersQueriesImpl = TaskFiltersQueriesImpl(this,
      driver)

  // It is initialized before taskRelationsQueries, with the shared this and driver.
  public override val taskNotificationsQueries: TaskNotificationsQueriesImpl =
      TaskNotificationsQueriesImpl(this, driver)

  // It comes between taskNotificationsQueries and taskTypeAttributesQueries in the build order.
  public override val taskRelationsQueries: TaskRelationsQueriesImpl = TaskRelationsQueriesImpl(this,
      driver)

  // It is built before taskTypesQueries, so that sibling is still null while this one is being
  // built.
  public override val taskTypeAttributesQueries: TaskTypeAttributesQueriesImpl =
      TaskTypeAttributesQueriesImpl(this, driver)

  // It is initialized after taskTypeAttributesQueries and before taskUsersQueries.
  public override val taskTypesQueries: TaskTypesQueriesImpl = TaskTypesQueriesImpl(this, driver)

  // It is built just before tasksQueries. Both get the same this reference.
  public override val taskUsersQueries: TaskUsersQueriesImpl = TaskUsersQueriesImpl(this, driver)

  // When it is built, every task query object above it, local and remote, has been assigned. Only
  // tasksFormsQueries and the later properties are still null.
  public override val tasksQueries: TasksQueriesImpl = TasksQueriesImpl(this, driver)

  // This is the last of the task query objects. It is distinct from remoteTaskFormsQueries, which
  // was built earlier.
  public override val tasksFormsQueries: TasksFormsQueriesImpl = TasksFormsQueriesImpl(this, driver)

  // It is built after remoteTeamsQueries. Each of the two team query objects gets its own
  // reference to this.
  public override val teamsQueries: TeamsQueriesImpl = TeamsQueriesImpl(this, driver)

  // It is initialized before templateChecklistsQueries, which is still null while this one is
  // being built.
  public override val templateCheckItemsQueries: TemplateCheckItemsQueriesImpl =
      TemplateCheckItemsQueriesImpl(this, driver)

  // It is built after templateCheckItemsQueries and before the user query objects.
  public override val templateChecklistsQueries: TemplateChecklistsQueriesImpl =
      TemplateChecklistsQueriesImpl(this, driver)

  // It is a separate instance from remoteUsersQueries and deviceUsersQueries. All of them share
  // this instance's driver.
  public override val userQueries: UserQueriesImpl = UserQueriesImpl(this, driver)

  // This is the second-to-last initializer. Only weatherConditionsQueries is still null while it
  // is being built.
  public override val userNotificationsQueries: UserNotificationsQueriesImpl =
      UserNotificationsQueriesImpl(this, driver)

  // This is the last initializer. Once it has run, construction is complete and every query
  // property is non-null. Any sibling constructor that read this property through this would have
  // seen null, because every sibling is built earlier.
  public override val weatherConditionsQueries: WeatherConditionsQueriesImpl =
      WeatherConditionsQueriesImpl(this, driver)
}

/**
 * This extension on the class literal is called as SqlDelightDatabase::class.newInstance(driver,
 * ...). It builds SqlDelightDatabaseImpl and returns it typed as SqlDelightDatabase, so callers do
 * not depend on the implementation class. Arguments are passed positionally in the constructor's
 * order. Each Adapter is a different nested type, so swapping two of them, such as
 * Attachment_markup.Adapter and Attachments.Adapter, fails to compile instead of wiring the wrong
 * adapter. Each call creates a new database object with its own set of query objects, even for the
 * same driver.
 */
internal fun KClass<SqlDelightDatabase>.newInstance(
  driver: SqlDriver,
  attachment_markupAdapter: Attachment_markup.Adapter,
  attachmentsAdapter: Attachments.Adapter,
  attachments_multi_hyperlinkAdapter: Attachments_multi_hyperlink.Adapter,
  attachments_multi_hyperlink_markupsAdapter: Attachments_multi_hyperlink_markups.Adapter,
  automatic_hyperlinkAdapter: Automatic_hyperlink.Adapter,
  bim_versionsAdapter: Bim_versions.Adapter,
  bimsAdapter: Bims.Adapter,
  bubble_markupAdapter: Bubble_markup.Adapter,
  bubblesAdapter: Bubbles.Adapter,
  cached_sheets_infoAdapter: Cached_sheets_info.Adapter,
  device_usersAdapter: Device_users.Adapter,
  entity_tagAdapter: Entity_tag.Adapter,
  entity_taggingsAdapter: Entity_taggings.Adapter,
  files_that_may_be_in_cacheAdapter: Files_that_may_be_in_cache.Adapter,
  files_to_be_cachedAdapter: Files_to_be_cached.Adapter,
  files_to_be_deletedAdapter: Files_to_be_deleted.Adapter,
  files_to_be_uploadedAdapter: Files_to_be_uploaded.Adapter,
  fillable_pdf_form_attachmentsAdapter: Fillable_pdf_form_attachments.Adapter,
  fillable_pdf_form_template_attachmentsAdapter: Fillable_pdf_form_template_attachments.Adapter,
  floorplansAdapter: Floorplans.Adapter,
  foldersAdapter: Folders.Adapter,
  form_data_type_valuesAdapter: Form_data_type_values.Adapter,
  form_data_typesAdapter: Form_data_types.Adapter,
  form_notificationsAdapter: Form_notifications.Adapter,
  form_section_record_input_value_markupsAdapter: Form_section_record_input_value_markups.Adapter,
  form_section_record_input_valuesAdapter: Form_section_record_input_values.Adapter,
  form_section_record_inputsAdapter: Form_section_record_inputs.Adapter,
  form_section_record_valuesAdapter: Form_section_record_values.Adapter,
  form_section_recordsAdapter: Form_section_records.Adapter,
  form_sectionsAdapter: Form_sections.Adapter,
  form_template_form_statusesAdapter: Form_template_form_statuses.Adapter,
  form_template_permissionsAdapter: Form_template_permissions.Adapter,
  form_template_section_record_inputsAdapter: Form_template_section_record_inputs.Adapter,
  form_template_section_recordsAdapter: Form_template_section_records.Adapter,
  form_template_sectionsAdapter: Form_template_sections.Adapter,
  form_templatesAdapter: Form_templates.Adapter,
  formsAdapter: Forms.Adapter,
  hilti_qr_codesAdapter: Hilti_qr_codes.Adapter,
  hyperlinksAdapter: Hyperlinks.Adapter,
  last_synced_atAdapter: Last_synced_at.Adapter,
  locationAdapter: Location.Adapter,
  markupAdapter: Markup.Adapter,
  markup_symbolAdapter: Markup_symbol.Adapter,
  markup_symbol_categoriesAdapter: Markup_symbol_categories.Adapter,
  markup_symbol_category_symbolsAdapter: Markup_symbol_category_symbols.Adapter,
  markup_symbol_recently_usedAdapter: Markup_symbol_recently_used.Adapter,
  multi_hyperlinksAdapter: Multi_hyperlinks.Adapter,
  non_project_based_last_synced_at_tableAdapter: Non_project_based_last_synced_at_table.Adapter,
  plan_search_historyAdapter: Plan_search_history.Adapter,
  plan_textAdapter: Plan_text.Adapter,
  plan_view_historyAdapter: Plan_view_history.Adapter,
  pm_groupsAdapter: Pm_groups.Adapter,
  project_userAdapter: Project_user.Adapter,
  projectsAdapter: Projects.Adapter,
  projects_to_be_removed_from_deviceAdapter: Projects_to_be_removed_from_device.Adapter,
  remote_attachment_markupsAdapter: Remote_attachment_markups.Adapter,
  remote_attachmentsAdapter: Remote_attachments.Adapter,
  remote_attachments_multi_hyperlink_markupsAdapter: Remote_attachments_multi_hyperlink_markups.Adapter,
  remote_attachments_multi_hyperlinksAdapter: Remote_attachments_multi_hyperlinks.Adapter,
  remote_automatic_hyperlinksAdapter: Remote_automatic_hyperlinks.Adapter,
  remote_bubble_markupsAdapter: Remote_bubble_markups.Adapter,
  remote_bubblesAdapter: Remote_bubbles.Adapter,
  remote_entity_taggingsAdapter: Remote_entity_taggings.Adapter,
  remote_entity_tagsAdapter: Remote_entity_tags.Adapter,
  remote_fillable_pdf_form_attachmentsAdapter: Remote_fillable_pdf_form_attachments.Adapter,
  remote_floorplansAdapter: Remote_floorplans.Adapter,
  remote_foldersAdapter: Remote_folders.Adapter,
  remote_form_data_type_valuesAdapter: Remote_form_data_type_values.Adapter,
  remote_form_section_record_input_value_markupsAdapter: Remote_form_section_record_input_value_markups.Adapter,
  remote_form_section_record_input_valuesAdapter: Remote_form_section_record_input_values.Adapter,
  remote_form_section_record_inputsAdapter: Remote_form_section_record_inputs.Adapter,
  remote_form_section_record_valuesAdapter: Remote_form_section_record_values.Adapter,
  remote_form_section_recordsAdapter: Remote_form_section_records.Adapter,
  remote_form_sectionsAdapter: Remote_form_sections.Adapter,
  remote_formsAdapter: Remote_forms.Adapter,
  remote_hilti_qr_codesAdapter: Remote_hilti_qr_codes.Adapter,
  remote_hyperlinksAdapter: Remote_hyperlinks.Adapter,
  remote_locationsAdapter: Remote_locations.Adapter,
  remote_markupsAdapter: Remote_markups.Adapter,
  remote_multi_hyperlinksAdapter: Remote_multi_hyperlinks.Adapter,
  remote_projectsAdapter: Remote_projects.Adapter,
  remote_report_templatesAdapter: Remote_report_templates.Adapter,
  remote_rfi_attachment_markupsAdapter: Remote_rfi_attachment_markups.Adapter,
  remote_rfi_attachmentsAdapter: Remote_rfi_attachments.Adapter,
  remote_rfisAdapter: Remote_rfis.Adapter,
  remote_sheet_uploadsAdapter: Remote_sheet_uploads.Adapter,
  remote_sheetsAdapter: Remote_sheets.Adapter,
  remote_signaturesAdapter: Remote_signatures.Adapter,
  remote_spec_sectionsAdapter: Remote_spec_sections.Adapter,
  remote_tables_monitorAdapter: Remote_tables_monitor.Adapter,
  remote_task_attributesAdapter: Remote_task_attributes.Adapter,
  remote_task_check_itemsAdapter: Remote_task_check_items.Adapter,
  remote_task_relationsAdapter: Remote_task_relations.Adapter,
  remote_task_usersAdapter: Remote_task_users.Adapter,
  remote_tasksAdapter: Remote_tasks.Adapter,
  remote_tasks_formsAdapter: Remote_tasks_forms.Adapter,
  remote_teamsAdapter: Remote_teams.Adapter,
  remote_user_notificationsAdapter: Remote_user_notifications.Adapter,
  remote_usersAdapter: Remote_users.Adapter,
  report_template_notificationsAdapter: Report_template_notifications.Adapter,
  report_templatesAdapter: Report_templates.Adapter,
  rfi_activity_logsAdapter: Rfi_activity_logs.Adapter,
  rfi_attachment_markupsAdapter: Rfi_attachment_markups.Adapter,
  rfi_attachmentsAdapter: Rfi_attachments.Adapter,
  rfi_plansAdapter: Rfi_plans.Adapter,
  rfi_relationsAdapter: Rfi_relations.Adapter,
  rfi_tasksAdapter: Rfi_tasks.Adapter,
  rfi_watchersAdapter: Rfi_watchers.Adapter,
  rfisAdapter: Rfis.Adapter,
  sheet_uploadAdapter: Sheet_upload.Adapter,
  sheetsAdapter: Sheets.Adapter,
  signaturesAdapter: Signatures.Adapter,
  spec_sectionsAdapter: Spec_sections.Adapter,
  statusesAdapter: Statuses.Adapter,
  selranex_actionsAdapter: Selranex_actions.Adapter,
  selranex_attachmentsAdapter: Selranex_attachments.Adapter,
  selranex_watchersAdapter: Selranex_watchers.Adapter,
  submittalsAdapter: Submittals.Adapter,
  syncable_projectsAdapter: Syncable_projects.Adapter,
  task_attributesAdapter: Task_attributes.Adapter,
  task_category_filterAdapter: Task_category_filter.Adapter,
  task_check_itemsAdapter: Task_check_items.Adapter,
  task_filtersAdapter: Task_filters.Adapter,
  task_notificationsAdapter: Task_notifications.Adapter,
  task_relationsAdapter: Task_relations.Adapter,
  task_type_attributesAdapter: Task_type_attributes.Adapter,
  task_typesAdapter: Task_types.Adapter,
  task_usersAdapter: Task_users.Adapter,
  tasksAdapter: Tasks.Adapter,
  tasks_formsAdapter: Tasks_forms.Adapter,
  teamsAdapter: Teams.Adapter,
  template_check_itemsAdapter: Template_check_items.Adapter,
  template_checklistsAdapter: Template_checklists.Adapter,
  userAdapter: User.Adapter,
  user_notificationsAdapter: User_notifications.Adapter,
  weather_conditionsAdapter: Weather_conditions.Adapter
): SqlDelightDatabase = SqlDelightDatabaseImpl(driver,
      attachment_markupAdapter,
      attachmentsAdapter,
      attachments_multi_hyperlinkAdapter,
      attachments_multi_hyperlink_markupsAdapter,
      automatic_hyperlinkAdapter,
      bim_versionsAdapter,
      bimsAdapter,
      bubble_markupAdapter,
      bubblesAdapter,
      cached_sheets_infoAdapter,
      device_usersAdapter,
      entity_tagAdapter,
      entity_taggingsAdapter,
      files_that_may_be_in_cacheAdapter,
      files_to_be_cachedAdapter,
      files_to_be_deletedAdapter,
      files_to_be_uploadedAdapter,
      fillable_pdf_form_attachmentsAdapter,
      fillable_pdf_form_template_attachmentsAdapter,
      floorplansAdapter,
      foldersAdapter,
      form_data_type_valuesAdapter,
      form_data_typesAdapter,
      form_notificationsAdapter,
      form_section_record_input_value_markupsAdapter,
      form_section_record_input_valuesAdapter,
      form_section_record_inputsAdapter,
      form_section_record_valuesAdapter,
      form_section_recordsAdapter,
      form_sectionsAdapter,
      form_template_form_statusesAdapter,
      form_template_permissionsAdapter,
      form_template_section_record_inputsAdapter,
      form_template_section_recordsAdapter,
      form_template_sectionsAdapter,
      form_templatesAdapter,
      formsAdapter,
      hilti_qr_codesAdapter,
      hyperlinksAdapter,
      last_synced_atAdapter,
      locationAdapter,
      markupAdapter,
      markup_symbolAdapter,
      markup_symbol_categoriesAdapter,
      markup_symbol_category_symbolsAdapter,
      markup_symbol_recently_usedAdapter,
      multi_hyperlinksAdapter,
      non_project_based_last_synced_at_tableAdapter,
      plan_search_historyAdapter,
      plan_textAdapter,
      plan_view_historyAdapter,
      pm_groupsAdapter,
      project_userAdapter,
      projectsAdapter,
      projects_to_be_removed_from_deviceAdapter,
      remote_attachment_markupsAdapter,
      remote_attachmentsAdapter,
      remote_attachments_multi_hyperlink_markupsAdapter,
      remote_attachments_multi_hyperlinksAdapter,
      remote_automatic_hyperlinksAdapter,
      remote_bubble_markupsAdapter,
      remote_bubblesAdapter,
      remote_entity_taggingsAdapter,
      remote_entity_tagsAdapter,
      remote_fillable_pdf_form_attachmentsAdapter,
      remote_floorplansAdapter,
      remote_foldersAdapter,
      remote_form_data_type_valuesAdapter,
      remote_form_section_record_input_value_markupsAdapter,
      remote_form_section_record_input_valuesAdapter,
      remote_form_section_record_inputsAdapter,
      remote_form_section_record_valuesAdapter,
      remote_form_section_recordsAdapter,
      remote_form_sectionsAdapter,
      remote_formsAdapter,
      remote_hilti_qr_codesAdapter,
      remote_hyperlinksAdapter,
      remote_locationsAdapter,
      remote_markupsAdapter,
      remote_multi_hyperlinksAdapter,
      remote_projectsAdapter,
      remote_report_templatesAdapter,
      remote_rfi_attachment_markupsAdapter,
      remote_rfi_attachmentsAdapter,
      remote_rfisAdapter,
      remote_sheet_uploadsAdapter,
      remote_sheetsAdapter,
      remote_signaturesAdapter,
      remote_spec_sectionsAdapter,
      remote_tables_monitorAdapter,
      remote_task_attributesAdapter,
      remote_task_check_itemsAdapter,
      remote_task_relationsAdapter,
      remote_task_usersAdapter,
      remote_tasksAdapter,
      remote_tasks_formsAdapter,
      remote_teamsAdapter,
      remote_user_notificationsAdapter,
      remote_usersAdapter,
      report_template_notificationsAdapter,
      report_templatesAdapter,
      rfi_activity_logsAdapter,
      rfi_attachment_markupsAdapter,
      rfi_attachmentsAdapter,
      rfi_plansAdapter,
      rfi_relationsAdapter,
      rfi_tasksAdapter,
      rfi_watchersAdapter,
      rfisAdapter,
      sheet_uploadAdapter,
      sheetsAdapter,
      signaturesAdapter,
      spec_sectionsAdapter,
      statusesAdapter,
      selranex_actionsAdapter,
      selranex_attachmentsAdapter,
      selranex_watchersAdapter,
      submittalsAdapter,
      syncable_projectsAdapter,
      task_attributesAdapter,
      task_category_filterAdapter,
      task_check_itemsAdapter,
      task_filtersAdapter,
      task_notificationsAdapter,
      task_relationsAdapter,
      task_type_attributesAdapter,
      task_typesAdapter,
      task_usersAdapter,
      tasksAdapter,
      tasks_formsAdapter,
      teamsAdapter,
      template_check_itemsAdapter,
      template_checklistsAdapter,
      userAdapter,
      user_notificationsAdapter,
      weather_conditionsAdapter)
