package app.plans

import android.content.res.ColorStateList

/**
 * Helper class to hold the resolved colors and status strings used by the plan list.
 */
class PlanListStyle(val titleTextColor: ColorStateList,
                    val descriptionTextColor: ColorStateList,
                    val taskCountTextColor: ColorStateList,
                    val titleTextColorWhenProblematic: Int,
                    val descriptionTextColorWhenProblematic: Int,
                    val statusConflictString: String,
                    val statusErrorString: String,
                    val statusProcessingString: String)
