/*
 * Declares the one entry point to the local SQLDelight database: an interface that extends
 * Transacter and exposes a read-only query object for each query group, plus a companion factory
 * that builds the implementation. Control flows from a caller that holds a SqlDriver and a full
 * set of per-table column adapters, through invoke, into newInstance on this interface's KClass.
 * That call returns the object whose properties the rest of the program reads. Work spread over
 * several query objects can be grouped under the transaction blocks inherited from Transacter.
 * Construction has to come first: no property can be read until invoke has returned an instance.
 */
package net.cydalio.db

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

import net.cydalio.db.db.newInstance
import net.cydalio.db.local.AttachmentMarkupQueries
import net.cydalio.db.local.AttachmentMultiHyperlinkQueries
import net.cydalio.db.local.AttachmentQueries
import net.cydalio.db.local.Attachment_markup
import net.cydalio.db.local.Attachments
import net.cydalio.db.local.AttachmentsMultiHyperlinkMarkupsQueries
import net.cydalio.db.local.Attachments_multi_hyperlink
import net.cydalio.db.local.Attachments_multi_hyperlink_markups
import net.cydalio.db.local.AutomaticHyperlinkQueries
import net.cydalio.db.local.Automatic_hyperlink
import net.cydalio.db.local.BimVersionsQueries
import net.cydalio.db.local.Bim_versions
import net.cydalio.db.local.Bims
import net.cydalio.db.local.BimsQueries
import net.cydalio.db.local.BubbleMarkupQueries
import net.cydalio.db.local.Bubble_markup
import net.cydalio.db.local.Bubbles
import net.cydalio.db.local.BubblesQueries
import net.cydalio.db.local.CachedSheetsInfoQueries
import net.cydalio.db.local.Cached_sheets_info
import net.cydalio.db.local.DeviceUsersQueries
import net.cydalio.db.local.Device_users
import net.cydalio.db.local.EntityTagQueries
import net.cydalio.db.local.EntityTaggingsQueries
import net.cydalio.db.local.Entity_tag
import net.cydalio.db.local.Entity_taggings
import net.cydalio.db.local.FilesThatMayBeInCacheQueries
import net.cydalio.db.local.FilesToBeCachedQueries
import net.cydalio.db.local.FilesToBeDeletedQueries
import net.cydalio.db.local.FilesToBeUploadedQueries
import net.cydalio.db.local.Files_that_may_be_in_cache
import net.cydalio.db.local.Files_to_be_cached
import net.cydalio.db.local.Files_to_be_deleted
import net.cydalio.db.local.Files_to_be_uploaded
import net.cydalio.db.local.FillablePdfFormAttachmentsQueries
import net.cydalio.db.local.FillablePdfFormTemplateAttachmentsQueries
import net.cydalio.db.local.Fillable_pdf_form_attachments
import net.cydalio.db.local.Fillable_pdf_form_template_attachments
import net.cydalio.db.local.Floorplans
import net.cydalio.db.local.FloorplansQueries
import net.cydalio.db.local.Folders
import net.cydalio.db.local.FoldersQueries
import net.cydalio.db.local.FormDataTypeValuesQueries
import net.cydalio.db.local.FormDataTypesQueries
import net.cydalio.db.local.FormNotificationsQueries
import net.cydalio.db.local.FormSectionRecordInputValueMarkupsQueries
import net.cydalio.db.local.FormSectionRecordInputValuesQueries
import net.cydalio.db.local.FormSectionRecordInputsQueries
import net.cydalio.db.local.FormSectionRecordValuesQueries
import net.cydalio.db.local.FormSectionRecordsQueries
import net.cydalio.db.local.FormSectionsQueries
import net.cydalio.db.local.FormTemplateFormStatusesQueries
import net.cydalio.db.local.FormTemplatePermissionsQueries
import net.cydalio.db.local.FormTemplateSectionRecordInputsQueries
import net.cydalio.db.local.FormTemplateSectionRecordsQueries
import net.cydalio.db.local.FormTemplateSectionsQueries
import net.cydalio.db.local.FormTemplatesQueries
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
import net.cydalio.db.local.FormsQueries
import net.cydalio.db.local.BelmeTiaCodesQueries
import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.db.local.Hyperlinks
import net.cydalio.db.local.HyperlinksQueries
import net.cydalio.db.local.LastSyncedAtQueries
import net.cydalio.db.local.Last_synced_at
import net.cydalio.db.local.Location
import net.cydalio.db.local.LocationQueries
import net.cydalio.db.local.Markup
import net.cydalio.db.local.MarkupQueries
import net.cydalio.db.local.MarkupSymbolCategoryQueries
import net.cydalio.db.local.MarkupSymbolCategorySymbolQueries
import net.cydalio.db.local.MarkupSymbolQueries
import net.cydalio.db.local.MarkupSymbolRecentlyUsedQueries
import net.cydalio.db.local.Markup_symbol
import net.cydalio.db.local.Markup_symbol_categories
import net.cydalio.db.local.Markup_symbol_category_symbols
import net.cydalio.db.local.Markup_symbol_recently_used
import net.cydalio.db.local.MultiHyperlinksQueries
import net.cydalio.db.local.Multi_hyperlinks
import net.cydalio.db.local.NonProjectBasedLastSyncedAtQueries
import net.cydalio.db.local.Non_project_based_last_synced_at_table
import net.cydalio.db.local.PlanSearchHistoryQueries
import net.cydalio.db.local.PlanTextQueries
import net.cydalio.db.local.PlanViewHistoryQueries
import net.cydalio.db.local.Plan_search_history
import net.cydalio.db.local.Plan_text
import net.cydalio.db.local.Plan_view_history
import net.cydalio.db.local.PmGroupsQueries
import net.cydalio.db.local.Pm_groups
import net.cydalio.db.local.ProjectUserQueries
import net.cydalio.db.local.Project_user
import net.cydalio.db.local.Projects
import net.cydalio.db.local.ProjectsQueries
import net.cydalio.db.local.ProjectsToBeRemovedFromDeviceQueries
import net.cydalio.db.local.Projects_to_be_removed_from_device
import net.cydalio.db.local.RemoteAttachmentMarkupsQueries
import net.cydalio.db.local.RemoteAttachmentMultiHyperlinkMarkupsQueries
import net.cydalio.db.local.RemoteAttachmentMultiHyperlinksQueries
import net.cydalio.db.local.RemoteAttachmentsQueries
import net.cydalio.db.local.RemoteAutomaticHyperlinksQueries
import net.cydalio.db.local.RemoteBubbleMarkupsQueries
import net.cydalio.db.local.RemoteBubblesQueries
import net.cydalio.db.local.RemoteEntityTaggingsQueries
import net.cydalio.db.local.RemoteEntityTagsQueries
import net.cydalio.db.local.RemoteFloorplansQueries
import net.cydalio.db.local.RemoteFoldersQueries
import net.cydalio.db.local.RemoteFormAttachmentsQueries
import net.cydalio.db.local.RemoteFormDataTypeValuesQueries
import net.cydalio.db.local.RemoteFormSectionRecordInputValueMarkupsQueries
import net.cydalio.db.local.RemoteFormSectionRecordInputValuesQueries
import net.cydalio.db.local.RemoteFormSectionRecordInputsQueries
import net.cydalio.db.local.RemoteFormSectionRecordValuesQueries
import net.cydalio.db.local.RemoteFormSectionRecordsQueries
import net.cydalio.db.local.RemoteFormSectionsQueries
import net.cydalio.db.local.RemoteFormsQueries
import net.cydalio.db.local.RemoteBelmeTiaCodesQueries
import net.cydalio.db.local.RemoteHyperlinksQueries
import net.cydalio.db.local.RemoteLocationsQueries
import net.cydalio.db.local.RemoteMarkupsQueries
import net.cydalio.db.local.RemoteMultiHyperlinksQueries
import net.cydalio.db.local.RemoteProjectsQueries
import net.cydalio.db.local.RemoteReportTemplatesQueries
import net.cydalio.db.local.RemoteRfiAttachmentMarkupsQueries
import net.cydalio.db.local.RemoteRfiAttachmentsQueries
import net.cydalio.db.local.RemoteRfisQueries
import net.cydalio.db.local.RemoteSheetUploadsQueries
import net.cydalio.db.local.RemoteSheetsQueries
import net.cydalio.db.local.RemoteSignaturesQueries
import net.cydalio.db.local.RemoteSpecSectionQueries
import net.cydalio.db.local.RemoteTablesMonitorQueries
import net.cydalio.db.local.RemoteTaskAttributesQueries
import net.cydalio.db.local.RemoteTaskCheckItemsQueries
import net.cydalio.db.local.RemoteTaskFormsQueries
import net.cydalio.db.local.RemoteTaskRelationsQueries
import net.cydalio.db.local.RemoteTaskUsersQueries
import net.cydalio.db.local.RemoteTasksQueries
import net.cydalio.db.local.RemoteTeamsQueries
import net.cydalio.db.local.RemoteUserNotificationsQueries
import net.cydalio.db.local.RemoteUsersQueries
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
import net.cydalio.db.local.ReportTemplateNotificationsQueries
import net.cydalio.db.local.ReportTemplatesQueries
import net.cydalio.db.local.Report_template_notifications
import net.cydalio.db.local.Report_templates
import net.cydalio.db.local.RfiAttachmentMarkupsQueries
import net.cydalio.db.local.RfiActivityLogsQueries
import net.cydalio.db.local.RfiAttachmentsQueries
import net.cydalio.db.local.RfiPlansQueries
import net.cydalio.db.local.RfiRelationsQueries
import net.cydalio.db.local.RfiTasksQueries
import net.cydalio.db.local.RfiWatchersQueries
import net.cydalio.db.local.Rfi_attachment_markups
import net.cydalio.db.local.Rfi_activity_logs
import net.cydalio.db.local.Rfi_attachments
import net.cydalio.db.local.Rfi_plans
import net.cydalio.db.local.Rfi_relations
import net.cydalio.db.local.Rfi_tasks
import net.cydalio.db.local.Rfi_watchers
import net.cydalio.db.local.Rfis
import net.cydalio.db.local.RfisQueries
import net.cydalio.db.local.SheetUploadQueries
import net.cydalio.db.local.Sheet_upload
import net.cydalio.db.local.Sheets
import net.cydalio.db.local.SheetsQueries
import net.cydalio.db.local.Signatures
import net.cydalio.db.local.SignaturesQueries
import net.cydalio.db.local.SpecSectionsQueries
import net.cydalio.db.local.Spec_sections
import net.cydalio.db.local.Statuses
import net.cydalio.db.local.StatusesQueries
import net.cydalio.db.local.SubmittalActionsQueries
import net.cydalio.db.local.SubmittalAttachmentsQueries
import net.cydalio.db.local.SubmittalWatchersQueries
import net.cydalio.db.local.Selranex_actions
import net.cydalio.db.local.Selranex_attachments
import net.cydalio.db.local.Selranex_watchers
import net.cydalio.db.local.Submittals
import net.cydalio.db.local.SubmittalsQueries
import net.cydalio.db.local.SyncableProjectsQueries
import net.cydalio.db.local.Syncable_projects
import net.cydalio.db.local.TaskAttributesQueries
import net.cydalio.db.local.TaskCategoryFilterQueries
import net.cydalio.db.local.TaskCheckItemsQueries
import net.cydalio.db.local.TaskFiltersQueries
import net.cydalio.db.local.TaskNotificationsQueries
import net.cydalio.db.local.TaskRelationsQueries
import net.cydalio.db.local.TaskTypeAttributesQueries
import net.cydalio.db.local.TaskTypesQueries
import net.cydalio.db.local.TaskUsersQueries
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
import net.cydalio.db.local.TasksFormsQueries
import net.cydalio.db.local.TasksQueries
import net.cydalio.db.local.Tasks_forms
import net.cydalio.db.local.Teams
import net.cydalio.db.local.TeamsQueries
import net.cydalio.db.local.TemplateCheckItemsQueries
import net.cydalio.db.local.TemplateChecklistsQueries
import net.cydalio.db.local.Template_check_items
import net.cydalio.db.local.Template_checklists
import net.cydalio.db.local.User
import net.cydalio.db.local.UserNotificationsQueries
import net.cydalio.db.local.UserQueries
import net.cydalio.db.local.User_notifications
import net.cydalio.db.local.WeatherConditionsQueries
import net.cydalio.db.local.Weather_conditions

/**
 * The companion invoke below is how this file builds an implementation. Extending Transacter gives
 * it transaction and transactionWithResult. In SQLDelight a nested call joins the enclosing
 * transaction unless noEnclosing is true, in which case it throws if a transaction is already
 * open. Inside the block, rollback, afterCommit and afterRollback are available. The interface has
 * no close of its own, so releasing the database means closing the SqlDriver the caller passed to
 * invoke; that driver stays owned by the caller.
 */
interface SqlDelightDatabase : Transacter {
  /**
   * Each query object is exposed as a val with no setter, so callers cannot replace it once the
   * instance is built; the object they get is whatever the implementation from newInstance
   * provides.
   */
  val attachmentMarkupQueries: AttachmentMarkupQueries

  /**
   * The attachment-named query objects here and around it are separate properties. An edit that
   * writes an attachment and its markup or hyperlink rows through two of them is all-or-nothing
   * only when both calls sit inside one transaction block from Transacter.
   */
  val attachmentMultiHyperlinkQueries: AttachmentMultiHyperlinkQueries

  val attachmentQueries: AttachmentQueries

  /**
   * Property names are camel case, while adapter parameters in invoke keep the underscores of
   * their table types, so this one pairs with attachments_multi_hyperlink_markupsAdapter and the
   * table type Attachments_multi_hyperlink_markups.
   */
  val attachmentsMultiHyperlinkMarkupsQueries: AttachmentsMultiHyperlinkMarkupsQueries

  /**
   * Singular here and in automatic_hyperlinkAdapter, but the remote counterpart further down is
   * remoteAutomaticHyperlinksQueries, in the plural. A text search for one spelling misses the
   * other.
   */
  val automaticHyperlinkQueries: AutomaticHyperlinkQueries

  /**
   * bimVersionsQueries and bimsQueries are two distinct objects, set up with bim_versionsAdapter
   * and bimsAdapter. Neither has a remote-prefixed counterpart among these properties.
   */
  val bimVersionsQueries: BimVersionsQueries

  val bimsQueries: BimsQueries

  /**
   * bubbleMarkupQueries and bubblesQueries have remote counterparts, remoteBubbleMarkupsQueries
   * and remoteBubblesQueries. All four are separate objects with their own adapters in invoke.
   */
  val bubbleMarkupQueries: BubbleMarkupQueries

  val bubblesQueries: BubblesQueries

  val cachedSheetsInfoQueries: CachedSheetsInfoQueries

  /**
   * deviceUsersQueries, projectUserQueries, userQueries and remoteUsersQueries are four distinct
   * objects, each set up with its own adapter: device_usersAdapter, project_userAdapter,
   * userAdapter and remote_usersAdapter.
   */
  val deviceUsersQueries: DeviceUsersQueries

  /**
   * entityTagQueries is singular while its remote counterpart is remoteEntityTagsQueries. Work
   * that writes through both entityTagQueries and entityTaggingsQueries belongs inside one
   * transaction so neither write survives alone if the other throws.
   */
  val entityTagQueries: EntityTagQueries

  val entityTaggingsQueries: EntityTaggingsQueries

  /**
   * filesThatMayBeInCacheQueries and the three filesToBe properties after it are four independent
   * objects, each with its own adapter in invoke. When one step writes through more than one of
   * them, wrapping the writes in transaction keeps them from disagreeing if a later write throws.
   */
  val filesThatMayBeInCacheQueries: FilesThatMayBeInCacheQueries

  val filesToBeCachedQueries: FilesToBeCachedQueries

  val filesToBeDeletedQueries: FilesToBeDeletedQueries

  val filesToBeUploadedQueries: FilesToBeUploadedQueries

  /**
   * fillablePdfFormAttachmentsQueries and the template variant after it match
   * fillable_pdf_form_attachmentsAdapter and fillable_pdf_form_template_attachmentsAdapter. The
   * adapter list also has remote_fillable_pdf_form_attachmentsAdapter, but no property here
   * carries that name; the nearest remote one is remoteFormAttachmentsQueries.
   */
  val fillablePdfFormAttachmentsQueries: FillablePdfFormAttachmentsQueries

  val fillablePdfFormTemplateAttachmentsQueries: FillablePdfFormTemplateAttachmentsQueries

  /**
   * floorplansQueries and foldersQueries each have a remote counterpart below,
   * remoteFloorplansQueries and remoteFoldersQueries.
   */
  val floorplansQueries: FloorplansQueries

  val foldersQueries: FoldersQueries

  /**
   * The form properties from here to formSectionsQueries follow a naming chain from data types
   * through sections, records, inputs, values and markups. Each link is its own object, so writing
   * a form with its sections and records through several of them is one unit only inside a single
   * transaction.
   */
  val formDataTypeValuesQueries: FormDataTypeValuesQueries

  val formDataTypesQueries: FormDataTypesQueries

  val formNotificationsQueries: FormNotificationsQueries

  /**
   * This is the longest name in the chain. Its adapter parameter is
   * form_section_record_input_value_markupsAdapter, and its remote counterpart is
   * remoteFormSectionRecordInputValueMarkupsQueries.
   */
  val formSectionRecordInputValueMarkupsQueries: FormSectionRecordInputValueMarkupsQueries

  val formSectionRecordInputValuesQueries: FormSectionRecordInputValuesQueries

  val formSectionRecordInputsQueries: FormSectionRecordInputsQueries

  val formSectionRecordValuesQueries: FormSectionRecordValuesQueries

  val formSectionRecordsQueries: FormSectionRecordsQueries

  val formSectionsQueries: FormSectionsQueries

  /**
   * Unlike the form section properties above, none of the formTemplate properties from here to
   * formTemplatesQueries has a remote-prefixed counterpart among these properties.
   */
  val formTemplateFormStatusesQueries: FormTemplateFormStatusesQueries

  val formTemplatePermissionsQueries: FormTemplatePermissionsQueries

  val formTemplateSectionRecordInputsQueries: FormTemplateSectionRecordInputsQueries

  val formTemplateSectionRecordsQueries: FormTemplateSectionRecordsQueries

  val formTemplateSectionsQueries: FormTemplateSectionsQueries

  val formTemplatesQueries: FormTemplatesQueries

  /**
   * Its remote counterpart is remoteFormsQueries. Separate from both are tasksFormsQueries and
   * remoteTaskFormsQueries, whose table types are Tasks_forms and Remote_tasks_forms.
   */
  val formsQueries: FormsQueries

  /**
   * This sits out of alphabetical order between formsQueries and hyperlinksQueries. Property order
   * has no effect here, since properties are reached by name; argument order in the forwarding
   * call of invoke does matter. No adapter parameter in invoke carries this name.
   */
  val belmeTiaCodesQueries: BelmeTiaCodesQueries

  /**
   * hyperlinksQueries, multiHyperlinksQueries and automaticHyperlinkQueries are three separate
   * objects, and each has a remote-prefixed counterpart.
   */
  val hyperlinksQueries: HyperlinksQueries

  /**
   * There are two last-synced-at properties: this one and nonProjectBasedLastSyncedAtQueries
   * below. The latter's adapter is for the table type Non_project_based_last_synced_at_table, the
   * only imported table type whose name ends in _table.
   */
  val lastSyncedAtQueries: LastSyncedAtQueries

  /**
   * Location is singular here and in locationAdapter, while the remote counterpart is
   * remoteLocationsQueries, with adapter remote_locationsAdapter.
   */
  val locationQueries: LocationQueries

  /**
   * Its remote counterpart is remoteMarkupsQueries. Bubble, attachment, attachment
   * multi-hyperlink, form input value and rfi attachment markups each have their own query
   * objects, separate from this one.
   */
  val markupQueries: MarkupQueries

  /**
   * markupSymbolCategoryQueries is singular while its table type is Markup_symbol_categories. The
   * four markupSymbol properties line up by name with markup_symbolAdapter,
   * markup_symbol_categoriesAdapter, markup_symbol_category_symbolsAdapter and
   * markup_symbol_recently_usedAdapter. None of them has a remote counterpart.
   */
  val markupSymbolCategoryQueries: MarkupSymbolCategoryQueries

  val markupSymbolCategorySymbolQueries: MarkupSymbolCategorySymbolQueries

  val markupSymbolQueries: MarkupSymbolQueries

  val markupSymbolRecentlyUsedQueries: MarkupSymbolRecentlyUsedQueries

  val multiHyperlinksQueries: MultiHyperlinksQueries

  val nonProjectBasedLastSyncedAtQueries: NonProjectBasedLastSyncedAtQueries

  /**
   * planSearchHistoryQueries, planTextQueries and planViewHistoryQueries have no remote-prefixed
   * counterparts among these properties.
   */
  val planSearchHistoryQueries: PlanSearchHistoryQueries

  val planTextQueries: PlanTextQueries

  val planViewHistoryQueries: PlanViewHistoryQueries

  val pmGroupsQueries: PmGroupsQueries

  val projectUserQueries: ProjectUserQueries

  /**
   * projectsQueries, syncableProjectsQueries and projectsToBeRemovedFromDeviceQueries are distinct
   * objects with their own adapters. A step that writes a project through more than one of them
   * needs the Transacter block to stay all-or-nothing.
   */
  val projectsQueries: ProjectsQueries

  val projectsToBeRemovedFromDeviceQueries: ProjectsToBeRemovedFromDeviceQueries

  /**
   * From here to remoteUsersQueries the properties carry the remote prefix. Nothing in this
   * interface links a remote query object to the one without the prefix. Any copying between the
   * two happens in calling code, and it is atomic only inside one transaction block.
   */
  val remoteAttachmentMarkupsQueries: RemoteAttachmentMarkupsQueries

  /**
   * The remote multi-hyperlink names differ from their table types: this property is
   * remoteAttachmentMultiHyperlinkMarkupsQueries, while the table type is
   * Remote_attachments_multi_hyperlink_markups, with attachments in the plural only on the table
   * side.
   */
  val remoteAttachmentMultiHyperlinkMarkupsQueries: RemoteAttachmentMultiHyperlinkMarkupsQueries

  val remoteAttachmentMultiHyperlinksQueries: RemoteAttachmentMultiHyperlinksQueries

  val remoteAttachmentsQueries: RemoteAttachmentsQueries

  val remoteAutomaticHyperlinksQueries: RemoteAutomaticHyperlinksQueries

  val remoteBubbleMarkupsQueries: RemoteBubbleMarkupsQueries

  val remoteBubblesQueries: RemoteBubblesQueries

  val remoteEntityTaggingsQueries: RemoteEntityTaggingsQueries

  val remoteEntityTagsQueries: RemoteEntityTagsQueries

  val remoteFloorplansQueries: RemoteFloorplansQueries

  val remoteFoldersQueries: RemoteFoldersQueries

  val remoteFormAttachmentsQueries: RemoteFormAttachmentsQueries

  val remoteFormDataTypeValuesQueries: RemoteFormDataTypeValuesQueries

  val remoteFormSectionRecordInputValueMarkupsQueries: RemoteFormSectionRecordInputValueMarkupsQueries

  val remoteFormSectionRecordInputValuesQueries: RemoteFormSectionRecordInputValuesQueries

  val remoteFormSectionRecordInputsQueries: RemoteFormSectionRecordInputsQueries

  val remoteFormSectionRecordValuesQueries: RemoteFormSectionRecordValuesQueries

  val remoteFormSectionRecordsQueries: RemoteFormSectionRecordsQueries

  val remoteFormSectionsQueries: RemoteFormSectionsQueries

  val remoteFormsQueries: RemoteFormsQueries

  /**
   * Like belmeTiaCodesQueries, this has no adapter parameter of the same name in invoke.
   */
  val remoteBelmeTiaCodesQueries: RemoteBelmeTiaCodesQueries

  val remoteHyperlinksQueries: RemoteHyperlinksQueries

  val remoteLocationsQueries: RemoteLocationsQueries

  val remoteMarkupsQueries: RemoteMarkupsQueries

  val remoteMultiHyperlinksQueries: RemoteMultiHyperlinksQueries

  val remoteProjectsQueries: RemoteProjectsQueries

  /**
   * This is the remote counterpart of reportTemplatesQueries. reportTemplateNotificationsQueries
   * has no remote counterpart.
   */
  val remoteReportTemplatesQueries: RemoteReportTemplatesQueries

  val remoteRfiAttachmentMarkupsQueries: RemoteRfiAttachmentMarkupsQueries

  val remoteRfiAttachmentsQueries: RemoteRfiAttachmentsQueries

  val remoteRfisQueries: RemoteRfisQueries

  val remoteSheetUploadsQueries: RemoteSheetUploadsQueries

  val remoteSheetsQueries: RemoteSheetsQueries

  val remoteSignaturesQueries: RemoteSignaturesQueries

  /**
   * Section is singular in this property, but plural in its table type Remote_spec_sections and in
   * the local specSectionsQueries.
   */
  val remoteSpecSectionQueries: RemoteSpecSectionQueries

  /**
   * This has no local counterpart among these properties. Its adapter in invoke is
   * remote_tables_monitorAdapter.
   */
  val remoteTablesMonitorQueries: RemoteTablesMonitorQueries

  val remoteTaskAttributesQueries: RemoteTaskAttributesQueries

  val remoteTaskCheckItemsQueries: RemoteTaskCheckItemsQueries

  /**
   * The property says TaskForms, while its table type is Remote_tasks_forms and the local property
   * is tasksFormsQueries.
   */
  val remoteTaskFormsQueries: RemoteTaskFormsQueries

  val remoteTaskRelationsQueries: RemoteTaskRelationsQueries

  val remoteTaskUsersQueries: RemoteTaskUsersQueries

  val remoteTasksQueries: RemoteTasksQueries

  val remoteTeamsQueries: RemoteTeamsQueries

  val remoteUserNotificationsQueries: RemoteUserNotificationsQueries

  /**
   * This is the last of the remote properties. Its local counterpart by name is userQueries, whose
   * table type User is singular.
   */
  val remoteUsersQueries: RemoteUsersQueries

  val reportTemplateNotificationsQueries: ReportTemplateNotificationsQueries

  val reportTemplatesQueries: ReportTemplatesQueries

  /**
   * The rfi properties from here to rfisQueries are named for attachments, markups, activity logs,
   * plans, relations, tasks and watchers. Only rfisQueries, rfiAttachmentsQueries and
   * rfiAttachmentMarkupsQueries have remote counterparts.
   */
  val rfiAttachmentMarkupsQueries: RfiAttachmentMarkupsQueries

  val rfiActivityLogsQueries: RfiActivityLogsQueries

  val rfiAttachmentsQueries: RfiAttachmentsQueries

  val rfiPlansQueries: RfiPlansQueries

  val rfiRelationsQueries: RfiRelationsQueries

  val rfiTasksQueries: RfiTasksQueries

  val rfiWatchersQueries: RfiWatchersQueries

  val rfisQueries: RfisQueries

  /**
   * Upload is singular here and in Sheet_upload, but plural in remoteSheetUploadsQueries and
   * Remote_sheet_uploads.
   */
  val sheetUploadQueries: SheetUploadQueries

  val sheetsQueries: SheetsQueries

  val signaturesQueries: SignaturesQueries

  val specSectionsQueries: SpecSectionsQueries

  /**
   * statusesQueries has no remote counterpart. formTemplateFormStatusesQueries is a separate
   * object with its own adapter.
   */
  val statusesQueries: StatusesQueries

  /**
   * The adapter list in invoke has no submittal actions, attachments or watchers entries under
   * that name. At that point it has selranex_actionsAdapter, selranex_attachmentsAdapter and
   * selranex_watchersAdapter, between statusesAdapter and submittalsAdapter. Only
   * submittalsQueries matches its adapter, submittalsAdapter, by name.
   */
  val submittalActionsQueries: SubmittalActionsQueries

  val submittalAttachmentsQueries: SubmittalAttachmentsQueries

  val submittalWatchersQueries: SubmittalWatchersQueries

  val submittalsQueries: SubmittalsQueries

  val syncableProjectsQueries: SyncableProjectsQueries

  /**
   * The task properties from here to tasksQueries are separate objects. Remote counterparts exist
   * for attributes, check items, relations, users, tasks and tasks-forms, but not for category
   * filter, filters, notifications, type attributes or types.
   */
  val taskAttributesQueries: TaskAttributesQueries

  val taskCategoryFilterQueries: TaskCategoryFilterQueries

  val taskCheckItemsQueries: TaskCheckItemsQueries

  val taskFiltersQueries: TaskFiltersQueries

  val taskNotificationsQueries: TaskNotificationsQueries

  val taskRelationsQueries: TaskRelationsQueries

  val taskTypeAttributesQueries: TaskTypeAttributesQueries

  val taskTypesQueries: TaskTypesQueries

  val taskUsersQueries: TaskUsersQueries

  val tasksFormsQueries: TasksFormsQueries

  val tasksQueries: TasksQueries

  /**
   * Its remote counterpart is remoteTeamsQueries.
   */
  val teamsQueries: TeamsQueries

  /**
   * templateCheckItemsQueries and templateChecklistsQueries have no remote counterparts, unlike
   * taskCheckItemsQueries, which has remoteTaskCheckItemsQueries.
   */
  val templateCheckItemsQueries: TemplateCheckItemsQueries

  val templateChecklistsQueries: TemplateChecklistsQueries

  /**
   * Notification query objects exist for forms, report templates, tasks and users. Only this one
   * has a remote counterpart, remoteUserNotificationsQueries.
   */
  val userNotificationsQueries: UserNotificationsQueries

  val userQueries: UserQueries

  /**
   * This is the last property. Its adapter, weather_conditionsAdapter, is likewise the last
   * parameter of invoke and the last argument forwarded to newInstance.
   */
  val weatherConditionsQueries: WeatherConditionsQueries

  /**
   * This holds only the factory and keeps no stored state, so nothing is cached between calls. In
   * SQLDelight, each X.Adapter taken here holds ColumnAdapter instances for that table's columns
   * whose Kotlin type differs from the stored SQL type. encode runs on write and decode on read,
   * so a ColumnAdapter<Boolean, Long> mapping true to 1L would store 1 and turn a stored 0 back
   * into false.
   */
  companion object {
    /**
     * As an operator invoke on the companion, this lets callers write SqlDelightDatabase(driver,
     * ...) as if the interface had a constructor. It forwards the driver and every adapter by
     * position, in the order of its own parameters, to newInstance on SqlDelightDatabase::class,
     * and returns that result unchanged. Each parameter has its own nested Adapter type, so a
     * caller who puts an adapter in the wrong slot gets a compile error. Because forwarding is
     * positional, adding or removing an adapter means changing this parameter list, the argument
     * list and newInstance together, in the same order.
     */
    operator fun invoke(
      driver: SqlDriver,
      attachment_markupAdapter: Attachment_markup.Adapter,
      attachmentsAdapter: Attachments.Adapter,
      attachments_multi_hyperlinkAdapter: Attachments_multi_hyperlink.Adapter,
      attachments_multi_hyperlink_markupsAdapter:
          Attachments_multi_hyperlink_markups.Adapter,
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
      fillable_pdf_form_template_attachmentsAdapter:
          Fillable_pdf_form_template_attachments.Adapter,
      floorplansAdapter: Floorplans.Adapter,
      foldersAdapter: Folders.Adapter,
      form_data_type_valuesAdapter: Form_data_type_values.Adapter,
      form_data_typesAdapter: Form_data_types.Adapter,
      form_notificationsAdapter: Form_notifications.Adapter,
      form_section_record_input_value_markupsAdapter:
          Form_section_record_input_value_markups.Adapter,
      form_section_record_input_valuesAdapter: Form_section_record_input_values.Adapter,
      form_section_record_inputsAdapter: Form_section_record_inputs.Adapter,
      form_section_record_valuesAdapter: Form_section_record_values.Adapter,
      form_section_recordsAdapter: Form_section_records.Adapter,
      form_sectionsAdapter: Form_sections.Adapter,
      form_template_form_statusesAdapter: Form_template_form_statuses.Adapter,
      form_template_permissionsAdapter: Form_template_permissions.Adapter,
      form_template_section_record_inputsAdapter:
          Form_template_section_record_inputs.Adapter,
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
      non_project_based_last_synced_at_tableAdapter:
          Non_project_based_last_synced_at_table.Adapter,
      plan_search_historyAdapter: Plan_search_history.Adapter,
      plan_textAdapter: Plan_text.Adapter,
      plan_view_historyAdapter: Plan_view_history.Adapter,
      pm_groupsAdapter: Pm_groups.Adapter,
      project_userAdapter: Project_user.Adapter,
      projectsAdapter: Projects.Adapter,
      projects_to_be_removed_from_deviceAdapter:
          Projects_to_be_removed_from_device.Adapter,
      remote_attachment_markupsAdapter: Remote_attachment_markups.Adapter,
      remote_attachmentsAdapter: Remote_attachments.Adapter,
      remote_attachments_multi_hyperlink_markupsAdapter:
          Remote_attachments_multi_hyperlink_markups.Adapter,
      remote_attachments_multi_hyperlinksAdapter: Remote_attachments_multi_hyperlinks.Adapter,
      remote_automatic_hyperlinksAdapter: Remote_automatic_hyperlinks.Adapter,
      remote_bubble_markupsAdapter: Remote_bubble_markups.Adapter,
      remote_bubblesAdapter: Remote_bubbles.Adapter,
      remote_entity_taggingsAdapter: Remote_entity_taggings.Adapter,
      remote_entity_tagsAdapter: Remote_entity_tags.Adapter,
      remote_fillable_pdf_form_attachmentsAdapter:
          Remote_fillable_pdf_form_attachments.Adapter,
      remote_floorplansAdapter: Remote_floorplans.Adapter,
      remote_foldersAdapter: Remote_folders.Adapter,
      remote_form_data_type_valuesAdapter: Remote_form_data_type_values.Adapter,
      remote_form_section_record_input_value_markupsAdapter:
          Remote_form_section_record_input_value_markups.Adapter,
      remote_form_section_record_input_valuesAdapter:
          Remote_form_section_record_input_values.Adapter,
      remote_form_section_record_inputsAdapter:
          Remote_form_section_record_inputs.Adapter,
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
    ): SqlDelightDatabase = SqlDelightDatabase::class.newInstance(driver,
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
  }
}
