package app.sync2

import app.config.AppConfigManager
import net.cydalio.app.networking.jsonModels.AppConfig
import net.cydalio.db.tables.TableInsignia
import net.cydalio.logger.Lumber

/**
 * Decides per table whether it may use the migrated sync path, based on the table names the app
 * config reports as ready for sync. Registers itself as a config listener on construction, so the
 * manager keeps a reference to it for as long as it is registered.
 */
class TableMigrationTracker(private val appConfigManager: AppConfigManager) : AppConfigManager.AppConfigListener {

    /**
     * Stays null until the first config change arrives; until then no table outside TABLES counts
     * as migrated.
     */
    private var migratedTables: Set<String>? = null // null initially, meaning no migration

    companion object {
        // Tables that are always treated as migrated
        val TABLES: Set<TableInsignia> = emptySet()
    }

    /**
     * Registration happens in the constructor, so a config change can arrive before any caller
     * asks canMigrate.
     */
    init {
        appConfigManager.addListener(this)
    }

    /**
     * Matches on the enum name, so the config must list tables by their exact constant names; a
     * null set means false.
     */
    private fun isMigrated(tableInsignia: TableInsignia): Boolean {
        return migratedTables?.contains(tableInsignia.name) == true
    }

    /**
     * Local and remote variants share one answer: each remote table resolves to its synced
     * counterpart before the lookup, so REMOTE_TASKS is migrated exactly when TASKS is. Local-only
     * tables throw IllegalArgumentException, but only once the migrated set is non-empty, because
     * the empty check returns false first.
     */
    fun canMigrate(tableInsignia: TableInsignia): Boolean {
        // Tables in TABLES skip both the config lookup and the local-table rejection. The set is
        // empty, so this never returns here.
        if (tableInsignia in TABLES) {
            return true
        }
        // Treats both null and an empty set as "nothing migrated"; either way every table outside
        // TABLES gets false.
        val isEmpty = migratedTables?.isEmpty() != false // might be null at first
        if (isEmpty) return false

        // The when is exhaustive over the enum, so adding a TableInsignia constant fails to
        // compile until it is placed here.
        val tableToCheck = when (tableInsignia) {
            // local tables
            TableInsignia.SYNCABLE_PROJECTS,
            TableInsignia.CACHED_SHEETS_INFO,
            TableInsignia.TASK_FILTERS,
            TableInsignia.PROJECTS_TO_BE_REMOVED_FROM_DEVICE,
            TableInsignia.PROJECT_ENTITY_SYNC_INFO,
            TableInsignia.DEVICE_USERS,
            TableInsignia.TASK_NOTIFICATIONS,
            TableInsignia.FORM_NOTIFICATIONS,
            TableInsignia.REPORT_TEMPLATES_NOTIFICATIONS,
            TableInsignia.LAST_SYNCED_AT,
            TableInsignia.NON_PROJECT_BASED_LAST_SYNCED_AT,
            TableInsignia.PROJECT_ATTACHMENT_SYNC_INFO,
            TableInsignia.PLAN_VIEW_HISTORY,
            TableInsignia.PLAN_SEARCH_HISTORY,
            TableInsignia.PLAN_TEXT,
            TableInsignia.TASK_CATEGORY_FILTER,
            TableInsignia.FILES_TO_BE_CACHED,
            TableInsignia.FILES_TO_BE_DELETED,
            TableInsignia.FILES_TO_BE_UPLOADED,
            TableInsignia.FILES_THAT_MAY_BE_IN_CACHE,
            TableInsignia.REMOTE_TABLES_MONITOR,
            TableInsignia.PROJECTS_USERS,
            TableInsignia.FORM_TEMPLATE_PERMISSIONS,
            TableInsignia.MARKUP_SYMBOL_RECENTLY_USED ->
                throw IllegalArgumentException("Unrecognized: $tableInsignia")

            // remote tables
            TableInsignia.REMOTE_ENTITY_TAGS -> TableInsignia.ENTITY_TAGS
            TableInsignia.REMOTE_ENTITY_TAGGINGS -> TableInsignia.ENTITY_TAGGINGS
            // synced tables
            TableInsignia.BUBBLES -> TableInsignia.BUBBLES
            TableInsignia.REMOTE_BUBBLES -> TableInsignia.BUBBLES
            TableInsignia.BUBBLE_MARKUPS -> TableInsignia.BUBBLE_MARKUPS
            TableInsignia.REMOTE_BUBBLE_MARKUPS -> TableInsignia.BUBBLE_MARKUPS
            TableInsignia.FLOORPLANS -> TableInsignia.FLOORPLANS
            TableInsignia.REMOTE_FLOORPLANS -> TableInsignia.FLOORPLANS
            TableInsignia.FOLDERS -> TableInsignia.FOLDERS
            TableInsignia.REMOTE_FOLDERS -> TableInsignia.FOLDERS
            TableInsignia.LOCATIONS -> TableInsignia.LOCATIONS
            TableInsignia.REMOTE_LOCATIONS -> TableInsignia.LOCATIONS
            TableInsignia.SHEETS -> TableInsignia.SHEETS
            TableInsignia.REMOTE_SHEETS -> TableInsignia.SHEETS
            TableInsignia.MARKUPS -> TableInsignia.MARKUPS
            TableInsignia.REMOTE_MARKUPS -> TableInsignia.MARKUPS
            TableInsignia.HYPERLINKS -> TableInsignia.HYPERLINKS
            TableInsignia.REMOTE_HYPERLINKS -> TableInsignia.HYPERLINKS
            TableInsignia.SHEET_UPLOADS -> TableInsignia.SHEET_UPLOADS
            TableInsignia.REMOTE_SHEET_UPLOADS -> TableInsignia.SHEET_UPLOADS
            TableInsignia.PROJECTS -> TableInsignia.PROJECTS
            TableInsignia.REMOTE_PROJECTS -> TableInsignia.PROJECTS
            TableInsignia.REPORT_TEMPLATES -> TableInsignia.REPORT_TEMPLATES
            TableInsignia.REMOTE_REPORT_TEMPLATES -> TableInsignia.REPORT_TEMPLATES
            TableInsignia.SIGNATURES -> TableInsignia.SIGNATURES
            TableInsignia.REMOTE_SIGNATURES -> TableInsignia.SIGNATURES
            TableInsignia.SPEC_SECTIONS -> TableInsignia.SPEC_SECTIONS
            TableInsignia.REMOTE_SPEC_SECTIONS -> TableInsignia.SPEC_SECTIONS
            TableInsignia.TASKS -> TableInsignia.TASKS
            TableInsignia.REMOTE_TASKS -> TableInsignia.TASKS
            TableInsignia.TASK_ATTRIBUTES -> TableInsignia.TASK_ATTRIBUTES
            TableInsignia.REMOTE_TASK_ATTRIBUTES -> TableInsignia.TASK_ATTRIBUTES
            TableInsignia.TASKS_FORMS -> TableInsignia.TASKS_FORMS
            TableInsignia.REMOTE_TASKS_FORMS -> TableInsignia.TASKS_FORMS
            TableInsignia.TASK_CHECK_ITEMS -> TableInsignia.TASK_CHECK_ITEMS
            TableInsignia.REMOTE_TASK_CHECK_ITEMS -> TableInsignia.TASK_CHECK_ITEMS
            TableInsignia.TEAMS -> TableInsignia.TEAMS
            TableInsignia.REMOTE_TEAMS -> TableInsignia.TEAMS
            TableInsignia.USERS -> TableInsignia.USERS
            TableInsignia.REMOTE_USERS -> TableInsignia.USERS
            TableInsignia.USER_NOTIFICATIONS -> TableInsignia.USER_NOTIFICATIONS
            TableInsignia.REMOTE_USER_NOTIFICATIONS -> TableInsignia.USER_NOTIFICATIONS
            TableInsignia.MULTI_HYPERLINKS -> TableInsignia.MULTI_HYPERLINKS
            TableInsignia.REMOTE_MULTI_HYPERLINKS -> TableInsignia.MULTI_HYPERLINKS
            TableInsignia.TASK_USERS -> TableInsignia.TASK_USERS
            TableInsignia.REMOTE_TASK_USERS -> TableInsignia.TASK_USERS
            TableInsignia.TASK_RELATIONS -> TableInsignia.TASK_RELATIONS
            TableInsignia.REMOTE_TASK_RELATIONS -> TableInsignia.TASK_RELATIONS
            TableInsignia.ATTACHMENTS -> TableInsignia.ATTACHMENTS
            TableInsignia.REMOTE_ATTACHMENTS -> TableInsignia.ATTACHMENTS
            TableInsignia.AUTOMATIC_HYPERLINKS -> TableInsignia.AUTOMATIC_HYPERLINKS
            TableInsignia.REMOTE_AUTOMATIC_HYPERLINKS -> TableInsignia.AUTOMATIC_HYPERLINKS
            TableInsignia.ATTACHMENT_MARKUPS -> TableInsignia.ATTACHMENT_MARKUPS
            TableInsignia.REMOTE_ATTACHMENT_MARKUPS -> TableInsignia.ATTACHMENT_MARKUPS
            TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS -> TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS
            TableInsignia.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS -> TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS
            TableInsignia.REMOTE_ATTACHMENTS_MULTI_HYPERLINK_MARKUPS -> TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS
            TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS -> TableInsignia.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS
            TableInsignia.ENTITY_TAGS -> TableInsignia.ENTITY_TAGS
            TableInsignia.ENTITY_TAGGINGS -> TableInsignia.ENTITY_TAGGINGS

            TableInsignia.FORMS -> TableInsignia.FORMS
            TableInsignia.REMOTE_FORMS -> TableInsignia.FORMS
            TableInsignia.FORM_DATA_TYPE_VALUES -> TableInsignia.FORM_DATA_TYPE_VALUES
            TableInsignia.REMOTE_FORM_DATA_TYPE_VALUES -> TableInsignia.FORM_DATA_TYPE_VALUES
            TableInsignia.FILLABLE_PDF_FORM_ATTACHMENTS -> TableInsignia.FILLABLE_PDF_FORM_ATTACHMENTS
            TableInsignia.REMOTE_FILLABLE_PDF_FORM_ATTACHMENTS -> TableInsignia.FILLABLE_PDF_FORM_ATTACHMENTS
            TableInsignia.FORM_SECTIONS -> TableInsignia.FORM_SECTIONS
            TableInsignia.REMOTE_FORM_SECTIONS -> TableInsignia.FORM_SECTIONS
            TableInsignia.FORM_SECTION_RECORDS -> TableInsignia.FORM_SECTION_RECORDS
            TableInsignia.REMOTE_FORM_SECTION_RECORDS -> TableInsignia.FORM_SECTION_RECORDS
            TableInsignia.FORM_SECTION_RECORD_INPUTS -> TableInsignia.FORM_SECTION_RECORD_INPUTS
            TableInsignia.REMOTE_FORM_SECTION_RECORD_INPUTS -> TableInsignia.FORM_SECTION_RECORD_INPUTS
            TableInsignia.FORM_SECTION_RECORD_INPUT_VALUES -> TableInsignia.FORM_SECTION_RECORD_INPUT_VALUES
            TableInsignia.REMOTE_FORM_SECTION_RECORD_INPUT_VALUES -> TableInsignia.FORM_SECTION_RECORD_INPUT_VALUES
            TableInsignia.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS -> TableInsignia.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS
            TableInsignia.REMOTE_FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS -> TableInsignia.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS
            TableInsignia.FORM_SECTION_RECORD_VALUES -> TableInsignia.FORM_SECTION_RECORD_VALUES
            TableInsignia.REMOTE_FORM_SECTION_RECORD_VALUES -> TableInsignia.FORM_SECTION_RECORD_VALUES

            TableInsignia.BIMS -> TableInsignia.BIMS
            TableInsignia.WEATHER_CONDITIONS -> TableInsignia.WEATHER_CONDITIONS
            TableInsignia.BIM_VERSIONS -> TableInsignia.BIM_VERSIONS
            TableInsignia.FORM_DATA_TYPES -> TableInsignia.FORM_DATA_TYPES
            TableInsignia.FORM_TEMPLATES -> TableInsignia.FORM_TEMPLATES
            TableInsignia.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS -> TableInsignia.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS
            TableInsignia.FORM_TEMPLATE_FORM_STATUSES -> TableInsignia.FORM_TEMPLATE_FORM_STATUSES
            TableInsignia.FORM_TEMPLATE_SECTION_RECORDS -> TableInsignia.FORM_TEMPLATE_SECTION_RECORDS
            TableInsignia.FORM_TEMPLATE_SECTION_RECORD_INPUTS -> TableInsignia.FORM_TEMPLATE_SECTION_RECORD_INPUTS
            TableInsignia.FORM_TEMPLATE_SECTIONS -> TableInsignia.FORM_TEMPLATE_SECTIONS
            TableInsignia.HILTI_QR_CODES -> TableInsignia.HILTI_QR_CODES
            // Resolves to HILTI_QR_CODES, like the other remote tables resolve to their synced
            // counterparts.
            TableInsignia.REMOTE_HILTI_QR_CODES -> TableInsignia.HILTI_QR_CODES
            TableInsignia.RFIS -> TableInsignia.RFIS
            TableInsignia.REMOTE_RFIS -> TableInsignia.RFIS
            TableInsignia.RFI_TASKS -> TableInsignia.RFI_TASKS
            TableInsignia.RFI_WATCHERS -> TableInsignia.RFI_WATCHERS
            TableInsignia.RFI_RELATIONS -> TableInsignia.RFI_RELATIONS
            TableInsignia.RFI_ATTACHMENTS -> TableInsignia.RFI_ATTACHMENTS
            TableInsignia.REMOTE_RFI_ATTACHMENTS -> TableInsignia.RFI_ATTACHMENTS
            TableInsignia.RFI_ATTACHMENT_MARKUPS -> TableInsignia.RFI_ATTACHMENT_MARKUPS
            TableInsignia.REMOTE_RFI_ATTACHMENT_MARKUPS -> TableInsignia.RFI_ATTACHMENT_MARKUPS
            TableInsignia.RFI_PLANS -> TableInsignia.RFI_PLANS
            TableInsignia.MARKUP_SYMBOLS -> TableInsignia.MARKUP_SYMBOLS
            TableInsignia.MARKUP_SYMBOL_CATEGORIES -> TableInsignia.MARKUP_SYMBOL_CATEGORIES
            TableInsignia.MARKUP_SYMBOL_CATEGORY_SYMBOLS -> TableInsignia.MARKUP_SYMBOL_CATEGORY_SYMBOLS
            TableInsignia.SUBMITTALS -> TableInsignia.SUBMITTALS
            TableInsignia.STATUSES -> TableInsignia.STATUSES
            TableInsignia.PM_GROUPS -> TableInsignia.PM_GROUPS
            TableInsignia.TASK_TYPES -> TableInsignia.TASK_TYPES
            TableInsignia.TASK_TYPE_ATTRIBUTES -> TableInsignia.TASK_TYPE_ATTRIBUTES
            TableInsignia.SELRANEX_ACTIONS -> TableInsignia.SELRANEX_ACTIONS
            TableInsignia.SELRANEX_WATCHERS -> TableInsignia.SELRANEX_WATCHERS
            TableInsignia.SELRANEX_ATTACHMENTS -> TableInsignia.SELRANEX_ATTACHMENTS
            TableInsignia.TEMPLATE_CHECKLISTS -> TableInsignia.TEMPLATE_CHECKLISTS
            TableInsignia.TEMPLATE_CHECK_ITEMS -> TableInsignia.TEMPLATE_CHECK_ITEMS
        }

       // Computes the lookup a second time for logging; the result matches the return below as
       // long as migratedTables does not change between the two reads.
       Lumber.d("SyncMig $tableInsignia canMigrate=${isMigrated(tableToCheck)}")

        return isMigrated(tableToCheck)
    }

    /**
     * The argument is not read; the table list comes from the manager, and the whole set is
     * replaced on each change.
     */
    override fun onConfigChanged(appConfig: AppConfig) {
        migratedTables = appConfigManager.getTablesForSync()
        Lumber.d("SyncMig migrated tables $migratedTables")
    }
}
