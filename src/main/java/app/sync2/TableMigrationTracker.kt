/*
 * Answers whether a table may use the migrated sync path, based on table names delivered through
 * app configuration. Constructing the tracker registers it as a config listener, and each
 * onConfigChanged replaces migratedTables with the names from appConfigManager. canMigrate first
 * honours the fixed TABLES set and then refuses while no names are known. After that it maps the
 * table to the name that is looked up, so a remote table and its synced table share one answer.
 * Once names are known, local-only tables outside TABLES are rejected with an exception.
 */
package app.sync2

import app.config.AppConfigManager
import net.cydalio.app.networking.jsonModels.AppConfig
import net.cydalio.db.tables.TableName
import net.cydalio.logger.Lumber

class TableMigrationTracker(private val appConfigManager: AppConfigManager) : AppConfigManager.AppConfigListener {

    /**
     * Holds enum constant names as strings to compare with TableName.name; the whole set is
     * swapped on every config change rather than edited.
     */
    private var migratedTables: Set<String>? = null // null initially, meaning no migration

    companion object {
        // Tables that are always treated as migrated
        val TABLES: Set<TableName> = emptySet()
    }

    init {
        // Until the first onConfigChanged, migratedTables stays null, so canMigrate returns false
        // for every table outside TABLES.
        appConfigManager.addListener(this)
    }

    /**
     * Matches by the enum constant's name, so the config must list exact constant names such as
     * BUBBLES; a null set and an unlisted name both yield false through the == true comparison.
     */
    private fun isMigrated(tableName: TableName): Boolean {
        return migratedTables?.contains(tableName.name) == true
    }

    /**
     * Returns true only when the table, or the synced table it resolves to, is listed in the
     * current config, with TABLES members accepted first. For example, with migratedTables =
     * {"TASKS"}, TASKS and REMOTE_TASKS return true, SHEETS returns false and TASK_FILTERS throws
     * IllegalArgumentException.
     */
    fun canMigrate(tableName: TableName): Boolean {
        // Checked before the empty test and the when, so a listed table is accepted even while
        // config is absent, including a local table that would otherwise throw.
        if (tableName in TABLES) {
            return true
        }
        // Null and an empty set are treated alike: both mean nothing is migrated.
        val isEmpty = migratedTables?.isEmpty() != false // might be null at first
        // Returning here also keeps local tables from reaching the throwing branch, so before
        // config arrives canMigrate(TASK_FILTERS) is simply false.
        if (isEmpty) return false

        // The when is exhaustive over the enum, so adding a TableName constant fails to
        // compile until it is placed here.
        val tableToCheck = when (tableName) {
            // local tables
            TableName.SYNCABLE_PROJECTS,
            TableName.CACHED_SHEETS_INFO,
            TableName.TASK_FILTERS,
            TableName.PROJECTS_TO_BE_REMOVED_FROM_DEVICE,
            TableName.PROJECT_ENTITY_SYNC_INFO,
            TableName.DEVICE_USERS,
            TableName.TASK_NOTIFICATIONS,
            TableName.FORM_NOTIFICATIONS,
            TableName.REPORT_TEMPLATES_NOTIFICATIONS,
            TableName.LAST_SYNCED_AT,
            TableName.NON_PROJECT_BASED_LAST_SYNCED_AT,
            TableName.PROJECT_ATTACHMENT_SYNC_INFO,
            TableName.PLAN_VIEW_HISTORY,
            TableName.PLAN_SEARCH_HISTORY,
            TableName.PLAN_TEXT,
            TableName.TASK_CATEGORY_FILTER,
            TableName.FILES_TO_BE_CACHED,
            TableName.FILES_TO_BE_DELETED,
            TableName.FILES_TO_BE_UPLOADED,
            TableName.FILES_THAT_MAY_BE_IN_CACHE,
            TableName.REMOTE_TABLES_MONITOR,
            TableName.PROJECTS_USERS,
            TableName.FORM_TEMPLATE_PERMISSIONS,
            TableName.MARKUP_SYMBOL_RECENTLY_USED ->
                throw IllegalArgumentException("Unrecognized: $tableName")

            // remote tables
            TableName.REMOTE_ENTITY_TAGS -> TableName.ENTITY_TAGS
            // Remote entity tags and taggings resolve to their synced tables, which map to
            // themselves further down, so each pair gives one answer.
            TableName.REMOTE_ENTITY_TAGGINGS -> TableName.ENTITY_TAGGINGS
            // synced tables
            TableName.BUBBLES -> TableName.BUBBLES
            // Each remote table resolves to its synced counterpart, so REMOTE_BUBBLES is migrated
            // exactly when "BUBBLES" is in the config, and BUBBLES maps to itself.
            TableName.REMOTE_BUBBLES -> TableName.BUBBLES
            TableName.BUBBLE_MARKUPS -> TableName.BUBBLE_MARKUPS
            TableName.REMOTE_BUBBLE_MARKUPS -> TableName.BUBBLE_MARKUPS
            TableName.FLOORPLANS -> TableName.FLOORPLANS
            TableName.REMOTE_FLOORPLANS -> TableName.FLOORPLANS
            TableName.FOLDERS -> TableName.FOLDERS
            TableName.REMOTE_FOLDERS -> TableName.FOLDERS
            TableName.LOCATIONS -> TableName.LOCATIONS
            TableName.REMOTE_LOCATIONS -> TableName.LOCATIONS
            TableName.SHEETS -> TableName.SHEETS
            TableName.REMOTE_SHEETS -> TableName.SHEETS
            TableName.MARKUPS -> TableName.MARKUPS
            TableName.REMOTE_MARKUPS -> TableName.MARKUPS
            TableName.HYPERLINKS -> TableName.HYPERLINKS
            TableName.REMOTE_HYPERLINKS -> TableName.HYPERLINKS
            TableName.SHEET_UPLOADS -> TableName.SHEET_UPLOADS
            TableName.REMOTE_SHEET_UPLOADS -> TableName.SHEET_UPLOADS
            TableName.PROJECTS -> TableName.PROJECTS
            TableName.REMOTE_PROJECTS -> TableName.PROJECTS
            TableName.REPORT_TEMPLATES -> TableName.REPORT_TEMPLATES
            TableName.REMOTE_REPORT_TEMPLATES -> TableName.REPORT_TEMPLATES
            TableName.SIGNATURES -> TableName.SIGNATURES
            TableName.REMOTE_SIGNATURES -> TableName.SIGNATURES
            TableName.SPEC_SECTIONS -> TableName.SPEC_SECTIONS
            TableName.REMOTE_SPEC_SECTIONS -> TableName.SPEC_SECTIONS
            TableName.TASKS -> TableName.TASKS
            TableName.REMOTE_TASKS -> TableName.TASKS
            TableName.TASK_ATTRIBUTES -> TableName.TASK_ATTRIBUTES
            TableName.REMOTE_TASK_ATTRIBUTES -> TableName.TASK_ATTRIBUTES
            TableName.TASKS_FORMS -> TableName.TASKS_FORMS
            TableName.REMOTE_TASKS_FORMS -> TableName.TASKS_FORMS
            TableName.TASK_CHECK_ITEMS -> TableName.TASK_CHECK_ITEMS
            TableName.REMOTE_TASK_CHECK_ITEMS -> TableName.TASK_CHECK_ITEMS
            TableName.TEAMS -> TableName.TEAMS
            TableName.REMOTE_TEAMS -> TableName.TEAMS
            TableName.USERS -> TableName.USERS
            TableName.REMOTE_USERS -> TableName.USERS
            TableName.USER_NOTIFICATIONS -> TableName.USER_NOTIFICATIONS
            TableName.REMOTE_USER_NOTIFICATIONS -> TableName.USER_NOTIFICATIONS
            TableName.MULTI_HYPERLINKS -> TableName.MULTI_HYPERLINKS
            TableName.REMOTE_MULTI_HYPERLINKS -> TableName.MULTI_HYPERLINKS
            TableName.TASK_USERS -> TableName.TASK_USERS
            TableName.REMOTE_TASK_USERS -> TableName.TASK_USERS
            TableName.TASK_RELATIONS -> TableName.TASK_RELATIONS
            TableName.REMOTE_TASK_RELATIONS -> TableName.TASK_RELATIONS
            TableName.ATTACHMENTS -> TableName.ATTACHMENTS
            TableName.REMOTE_ATTACHMENTS -> TableName.ATTACHMENTS
            TableName.AUTOMATIC_HYPERLINKS -> TableName.AUTOMATIC_HYPERLINKS
            TableName.REMOTE_AUTOMATIC_HYPERLINKS -> TableName.AUTOMATIC_HYPERLINKS
            TableName.ATTACHMENT_MARKUPS -> TableName.ATTACHMENT_MARKUPS
            TableName.REMOTE_ATTACHMENT_MARKUPS -> TableName.ATTACHMENT_MARKUPS
            TableName.ATTACHMENTS_MULTI_HYPERLINKS -> TableName.ATTACHMENTS_MULTI_HYPERLINKS
            TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS -> TableName.ATTACHMENTS_MULTI_HYPERLINKS
            // The remote constant's name is spelled differently from the synced one, but it
            // resolves to ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS, and that string is what the config
            // must contain.
            TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINK_MARKUPS -> TableName.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS
            TableName.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS -> TableName.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS
            TableName.ENTITY_TAGS -> TableName.ENTITY_TAGS
            TableName.ENTITY_TAGGINGS -> TableName.ENTITY_TAGGINGS

            // Form tables follow the same pairing: a remote form table is answered by the synced
            // name, never by its own.
            TableName.FORMS -> TableName.FORMS
            TableName.REMOTE_FORMS -> TableName.FORMS
            TableName.FORM_DATA_TYPE_VALUES -> TableName.FORM_DATA_TYPE_VALUES
            TableName.REMOTE_FORM_DATA_TYPE_VALUES -> TableName.FORM_DATA_TYPE_VALUES
            TableName.FILLABLE_PDF_FORM_ATTACHMENTS -> TableName.FILLABLE_PDF_FORM_ATTACHMENTS
            TableName.REMOTE_FILLABLE_PDF_FORM_ATTACHMENTS -> TableName.FILLABLE_PDF_FORM_ATTACHMENTS
            TableName.FORM_SECTIONS -> TableName.FORM_SECTIONS
            TableName.REMOTE_FORM_SECTIONS -> TableName.FORM_SECTIONS
            TableName.FORM_SECTION_RECORDS -> TableName.FORM_SECTION_RECORDS
            TableName.REMOTE_FORM_SECTION_RECORDS -> TableName.FORM_SECTION_RECORDS
            TableName.FORM_SECTION_RECORD_INPUTS -> TableName.FORM_SECTION_RECORD_INPUTS
            TableName.REMOTE_FORM_SECTION_RECORD_INPUTS -> TableName.FORM_SECTION_RECORD_INPUTS
            TableName.FORM_SECTION_RECORD_INPUT_VALUES -> TableName.FORM_SECTION_RECORD_INPUT_VALUES
            TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUES -> TableName.FORM_SECTION_RECORD_INPUT_VALUES
            TableName.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS -> TableName.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS
            TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS -> TableName.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS
            TableName.FORM_SECTION_RECORD_VALUES -> TableName.FORM_SECTION_RECORD_VALUES
            TableName.REMOTE_FORM_SECTION_RECORD_VALUES -> TableName.FORM_SECTION_RECORD_VALUES

            // From here on most tables have no remote constant and map to themselves, so their own
            // name must be listed in the config.
            TableName.BIMS -> TableName.BIMS
            TableName.WEATHER_CONDITIONS -> TableName.WEATHER_CONDITIONS
            TableName.BIM_VERSIONS -> TableName.BIM_VERSIONS
            TableName.FORM_DATA_TYPES -> TableName.FORM_DATA_TYPES
            TableName.FORM_TEMPLATES -> TableName.FORM_TEMPLATES
            TableName.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS -> TableName.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS
            TableName.FORM_TEMPLATE_FORM_STATUSES -> TableName.FORM_TEMPLATE_FORM_STATUSES
            TableName.FORM_TEMPLATE_SECTION_RECORDS -> TableName.FORM_TEMPLATE_SECTION_RECORDS
            TableName.FORM_TEMPLATE_SECTION_RECORD_INPUTS -> TableName.FORM_TEMPLATE_SECTION_RECORD_INPUTS
            TableName.FORM_TEMPLATE_SECTIONS -> TableName.FORM_TEMPLATE_SECTIONS
            TableName.HILTI_QR_CODES -> TableName.HILTI_QR_CODES
            // Resolves to HILTI_QR_CODES, like the other remote tables resolve to their synced
            // counterparts.
            TableName.REMOTE_HILTI_QR_CODES -> TableName.HILTI_QR_CODES
            // RFIs, RFI attachments and RFI attachment markups have remote constants; RFI tasks,
            // watchers, relations and plans do not, so each of those is looked up under its own
            // name.
            TableName.RFIS -> TableName.RFIS
            TableName.REMOTE_RFIS -> TableName.RFIS
            TableName.RFI_TASKS -> TableName.RFI_TASKS
            TableName.RFI_WATCHERS -> TableName.RFI_WATCHERS
            TableName.RFI_RELATIONS -> TableName.RFI_RELATIONS
            TableName.RFI_ATTACHMENTS -> TableName.RFI_ATTACHMENTS
            TableName.REMOTE_RFI_ATTACHMENTS -> TableName.RFI_ATTACHMENTS
            TableName.RFI_ATTACHMENT_MARKUPS -> TableName.RFI_ATTACHMENT_MARKUPS
            TableName.REMOTE_RFI_ATTACHMENT_MARKUPS -> TableName.RFI_ATTACHMENT_MARKUPS
            TableName.RFI_PLANS -> TableName.RFI_PLANS
            // The markup symbol tables map to themselves; MARKUP_SYMBOL_RECENTLY_USED is not among
            // them, because it is one of the local tables that throw.
            TableName.MARKUP_SYMBOLS -> TableName.MARKUP_SYMBOLS
            TableName.MARKUP_SYMBOL_CATEGORIES -> TableName.MARKUP_SYMBOL_CATEGORIES
            TableName.MARKUP_SYMBOL_CATEGORY_SYMBOLS -> TableName.MARKUP_SYMBOL_CATEGORY_SYMBOLS
            TableName.SUBMITTALS -> TableName.SUBMITTALS
            TableName.STATUSES -> TableName.STATUSES
            TableName.PM_GROUPS -> TableName.PM_GROUPS
            TableName.TASK_TYPES -> TableName.TASK_TYPES
            TableName.TASK_TYPE_ATTRIBUTES -> TableName.TASK_TYPE_ATTRIBUTES
            TableName.SELRANEX_ACTIONS -> TableName.SELRANEX_ACTIONS
            TableName.SELRANEX_WATCHERS -> TableName.SELRANEX_WATCHERS
            TableName.SELRANEX_ATTACHMENTS -> TableName.SELRANEX_ATTACHMENTS
            TableName.TEMPLATE_CHECKLISTS -> TableName.TEMPLATE_CHECKLISTS
            TableName.TEMPLATE_CHECK_ITEMS -> TableName.TEMPLATE_CHECK_ITEMS
        }

       // Logs the requested name with the answer for the resolved table, so a line for
       // REMOTE_SHEETS shows whether "SHEETS" is listed.
       Lumber.d("SyncMig $tableName canMigrate=${isMigrated(tableToCheck)}")

        // Only the resolved name counts, so a config listing "REMOTE_SHEETS" alone leaves both
        // SHEETS and REMOTE_SHEETS unmigrated.
        return isMigrated(tableToCheck)
    }

    /**
     * Reads the table list from appConfigManager rather than the passed appConfig and replaces any
     * earlier set wholesale; an empty result sends canMigrate back to refusing every table outside
     * TABLES.
     */
    override fun onConfigChanged(appConfig: AppConfig) {
        migratedTables = appConfigManager.getTablesForSync()
        Lumber.d("SyncMig migrated tables $migratedTables")
    }
}
