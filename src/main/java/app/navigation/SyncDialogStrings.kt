package app.navigation

import net.cydalio.app.R
import net.cydalio.app.ui.activities.lib.ProjectEntityType

/** Title of the dialog that enables a project's sync for an entity of this type. */
fun getEnableProjectStringRes(syncType: ProjectEntityType): Int = when (syncType) {
    ProjectEntityType.PLANS -> R.string.fw_enable_project_plan
    ProjectEntityType.SPECS -> R.string.fw_enable_project_spec
    ProjectEntityType.BIMS -> R.string.fw_enable_project_model
    ProjectEntityType.TASKS, ProjectEntityType.HILTI_QR -> R.string.fw_enable_project_task
    ProjectEntityType.FORMS -> R.string.fw_enable_project_form
    ProjectEntityType.RFIS -> R.string.fw_enable_project_rfi
    ProjectEntityType.SUBMITTALS -> R.string.fw_enable_project_selranex
}

/** Text of that dialog (takes the project name). */
fun getAutoSyncDescriptionRes(syncType: ProjectEntityType): Int = when (syncType) {
    ProjectEntityType.PLANS -> R.string.fw_auto_sync_project_entity_modal_description_plan
    ProjectEntityType.SPECS -> R.string.fw_auto_sync_project_entity_modal_description_spec
    ProjectEntityType.BIMS -> R.string.fw_auto_sync_project_entity_modal_description_model
    ProjectEntityType.TASKS, ProjectEntityType.HILTI_QR -> R.string.fw_auto_sync_project_entity_modal_description_task
    ProjectEntityType.FORMS -> R.string.fw_auto_sync_project_entity_modal_description_form
    ProjectEntityType.RFIS -> R.string.fw_auto_sync_project_entity_modal_description_rfi
    ProjectEntityType.SUBMITTALS -> R.string.fw_auto_sync_project_entity_modal_description_selranex
}

/** Snackbar text once an entity of this type has finished downloading. */
fun ProjectEntityType.getFinishedDownloadingStringRes(): Int = when (this) {
    ProjectEntityType.PLANS -> R.string.fw_entity_plan_finished_downloading
    ProjectEntityType.SPECS -> R.string.fw_entity_spec_finished_downloading
    ProjectEntityType.BIMS -> R.string.fw_entity_model_finished_downloading
    ProjectEntityType.TASKS, ProjectEntityType.HILTI_QR -> R.string.fw_entity_task_finished_downloading
    ProjectEntityType.FORMS -> R.string.fw_entity_form_finished_downloading
    ProjectEntityType.RFIS -> R.string.fw_entity_rfi_finished_downloading
    ProjectEntityType.SUBMITTALS -> R.string.fw_entity_selranex_finished_downloading
}
