/*
 * Records, for one project and one synced table, whether the first and catch-up syncs are
 * complete, the last sync time and a rollback count. The record's identity is the pair of project
 * and table, built from those two constructor values.
 */
package net.cydalio.models

import org.joda.time.DateTime
import java.util.UUID

data class LastSyncedAt(
    override val projectId: UUID,
    val table: Table,
    val isFirstSyncComplete: Boolean,
    val isCatchUpSyncComplete: Boolean,
    val lastSyncTime: DateTime,
    val rollbackCount: Int,
) : Model<LastSyncedAt.Id>, ProjectModel<LastSyncedAt.Id> {
    /**
     * Computed in the constructor, not passed in, so it cannot disagree with projectId and table:
     * copy(table = Table.USERS) on an ATTACHMENTS record yields an Id for USERS.
     */
    override val id: Id = Id(projectId, table)

    /**
     * Key type pairing a project with one table; Model and ProjectModel are parameterised by it
     * here.
     */
    class Id(
        val projectId: UUID,
        val table: Table,
    )

    /**
     * Each entry names one table whose sync state is tracked per project.
     */
    enum class Table {
        // Adding, removing or reordering entries changes the ordinal values and the set of names
        // that valueOf accepts.
        ATTACHMENTS,
        ATTACHMENTS_MULTI_HYPERLINKS,
        ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS,
        ATTACHMENT_MARKUPS,
        AUTOMATIC_HYPERLINKS,
        BIMS,
        BIM_VERSIONS,
        BUBBLE_MARKUPS,
        BUBBLES,
        ENTITY_TAGS,
        ENTITY_TAGGINGS,
        FLOORPLANS,
        FOLDERS,
        FORMS,
        FILLABLE_PDF_FORM_ATTACHMENTS,
        FORM_DATA_TYPES,
        FORM_DATA_TYPE_VALUES,
        FORM_SECTIONS,
        FORM_SECTION_RECORDS,
        FORM_SECTION_RECORD_INPUTS,
        FORM_SECTION_RECORD_INPUT_VALUES,
        FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS,
        FORM_SECTION_RECORD_VALUES,
        FORM_TEMPLATES,
        FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS,
        FORM_TEMPLATE_FORM_STATUSES,
        FORM_TEMPLATE_SECTIONS,
        FORM_TEMPLATE_SECTION_RECORDS,
        FORM_TEMPLATE_SECTION_RECORD_INPUTS,
        HILTI_QR_CODES,
        HYPERLINKS,
        LOCATIONS,
        MARKUPS,
        MARKUP_SYMBOLS,
        MARKUP_SYMBOL_CATEGORIES,
        MARKUP_SYMBOL_CATEGORY_SYMBOLS,
        MULTI_HYPERLINKS,
        PM_GROUPS,
        REPORT_TEMPLATES,
        RFIS,
        RFI_ATTACHMENTS,
        RFI_ATTACHMENT_MARKUPS,
        RFI_PLANS,
        RFI_RELATIONS,
        RFI_TASKS,
        RFI_WATCHERS,
        SHEETS,
        SHEET_UPLOADS,
        SIGNATURES,
        SPEC_SECTIONS,
        STATUSES,
        SUBMITTALS,
        SELRANEX_ACTIONS,
        SELRANEX_ATTACHMENTS,
        SELRANEX_WATCHERS,
        TASKS,
        TASK_ATTRIBUTES,
        TASKS_FORMS,
        TASK_CHECK_ITEMS,
        TASK_RELATIONS,
        TASK_TYPES,
        TASK_TYPE_ATTRIBUTES,
        TASK_USERS,
        TEAMS,
        TEMPLATE_CHECKLISTS,
        TEMPLATE_CHECK_ITEMS,
        USERS,
        WEATHER_CONDITIONS,
    }
}
