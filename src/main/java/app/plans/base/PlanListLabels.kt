/*
 * Read-only source of the text, icon settings and Group that a plan list screen needs: titles and
 * category headers for tasks, RFIs, submittals, forms, photos and files, plus plans, specs, BIMs,
 * people, settings and item creation, and one error message for task counts.
 */
package app.plans.base

import net.cydalio.app.ui.lib.Group

interface PlanListLabels {

    val formsTitle: String

    val allTasksTitle: String

    val submittalsTitle: String

    val myRfisTitle: String

    val allSubmittalsTitle: String

    val myFormsTitle: String

    val peopleTitle: String

    val watchedTasksTitle: String

    val homeIconSizeInPx: Int

    val allFilesTitle: String

    val mySubmittalsTitle: String

    val formsCategoryHeader: String

    val allRfisTitle: String

    val group: Group

    val myTasksTitle: String

    val settingsTitle: String

    val watchedRfisTitle: String

    val createItemTitle: String

    val tasksTitle: String

    val tasksCategoryHeader: String

    val allPhotosTitle: String

    val photosTitle: String

    val photosCategoryHeader: String

    val rfisTitle: String

    val rfisCategoryHeader: String

    val watchedSubmittalsTitle: String

    val bimsTitle: String

    val plansTitle: String

    val submittalsCategoryHeader: String

    val specsTitle: String

    val filesTitle: String

    val filesCategoryHeader: String

    /**
     * Holds a resource id, not a resolved colour, so consumers look it up before using it.
     */
    val homeIconColorResId: Int

    val taskCountsErrorMessage: String

    val myPhotosTitle: String

    val myFilesTitle: String

    val allFormsTitle: String
}
