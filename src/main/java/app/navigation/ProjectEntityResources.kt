/*
 * Maps each ProjectEntityType to string resource ids, one family of texts per property, so callers
 * can pick the text for an entity type without writing their own when. Every property is a pure
 * lookup with no state, so they can be read in any order.
 */
package app.navigation

import net.cydalio.app.R
import net.cydalio.app.ui.activities.lib.ProjectEntityType

val ProjectEntityType.descriptionRes: Int
  get() {
    // The when has no else branch, so adding a ProjectEntityType value stops compilation here and
    // in each property below until that value is mapped.
    return when (this) {
        ProjectEntityType.PLANS -> R.string.fw_auto_sync_project_entity_modal_description_plan
        ProjectEntityType.SPECS -> R.string.fw_auto_sync_project_entity_modal_description_spec
        ProjectEntityType.BIMS -> R.string.fw_auto_sync_project_entity_modal_description_model
        ProjectEntityType.TASKS -> R.string.fw_auto_sync_project_entity_modal_description_task
        // HILTI_QR reuses the task string rather than having its own, and each property below does
        // the same.
        ProjectEntityType.HILTI_QR -> R.string.fw_auto_sync_project_entity_modal_description_task
        ProjectEntityType.FORMS -> R.string.fw_auto_sync_project_entity_modal_description_form
        ProjectEntityType.RFIS -> R.string.fw_auto_sync_project_entity_modal_description_rfi
        // SUBMITTALS maps to the selranex resource. Keep that pairing in every property so the
        // texts for one type stay consistent.
        ProjectEntityType.SUBMITTALS -> R.string.fw_auto_sync_project_entity_modal_description_selranex
    }
  }

/**
 * The type is inferred as Int from the R.string constants, matching the explicit type of
 * descriptionRes.
 */
val ProjectEntityType.downloadingStringRes
  get() = when (this) {
      ProjectEntityType.PLANS -> R.string.fw_downloading_plan
      ProjectEntityType.SPECS -> R.string.fw_downloading_spec
      ProjectEntityType.BIMS -> R.string.fw_downloading_model
      ProjectEntityType.TASKS -> R.string.fw_downloading_task
      ProjectEntityType.HILTI_QR -> R.string.fw_downloading_task
      ProjectEntityType.FORMS -> R.string.fw_downloading_form
      ProjectEntityType.RFIS -> R.string.fw_downloading_rfi
      ProjectEntityType.SUBMITTALS -> R.string.fw_downloading_selranex
  }

val ProjectEntityType.enableProjectStringRes
  get() = when (this) {
      ProjectEntityType.PLANS -> R.string.fw_enable_project_plan
      ProjectEntityType.SPECS -> R.string.fw_enable_project_spec
      ProjectEntityType.BIMS -> R.string.fw_enable_project_model
      ProjectEntityType.TASKS -> R.string.fw_enable_project_task
      ProjectEntityType.HILTI_QR -> R.string.fw_enable_project_task
      ProjectEntityType.FORMS -> R.string.fw_enable_project_form
      ProjectEntityType.RFIS -> R.string.fw_enable_project_rfi
      ProjectEntityType.SUBMITTALS -> R.string.fw_enable_project_selranex
  }

val ProjectEntityType.stillDownloadingStringRes
  get() = when (this) {
      ProjectEntityType.PLANS -> R.string.fw_entity_plan_still_downloading
      ProjectEntityType.SPECS -> R.string.fw_entity_spec_still_downloading
      ProjectEntityType.BIMS -> R.string.fw_entity_model_still_downloading
      ProjectEntityType.TASKS -> R.string.fw_entity_task_still_downloading
      ProjectEntityType.HILTI_QR -> R.string.fw_entity_task_still_downloading
      ProjectEntityType.FORMS -> R.string.fw_entity_form_still_downloading
      ProjectEntityType.RFIS -> R.string.fw_entity_rfi_still_downloading
      ProjectEntityType.SUBMITTALS -> R.string.fw_entity_selranex_still_downloading
  }

/**
 * As in the other properties, TASKS and HILTI_QR resolve to the same id here, so a caller cannot
 * tell the two types apart from this text alone.
 */
val ProjectEntityType.finishedDownloadingStringRes
  get() = when (this) {
      ProjectEntityType.PLANS -> R.string.fw_entity_plan_finished_downloading
      ProjectEntityType.SPECS -> R.string.fw_entity_spec_finished_downloading
      ProjectEntityType.BIMS -> R.string.fw_entity_model_finished_downloading
      ProjectEntityType.TASKS -> R.string.fw_entity_task_finished_downloading
      ProjectEntityType.HILTI_QR -> R.string.fw_entity_task_finished_downloading
      ProjectEntityType.FORMS -> R.string.fw_entity_form_finished_downloading
      ProjectEntityType.RFIS -> R.string.fw_entity_rfi_finished_downloading
      ProjectEntityType.SUBMITTALS -> R.string.fw_entity_selranex_finished_downloading
  }
