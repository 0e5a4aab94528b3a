package net.cydalio.app.ui.activities.lib

import net.cydalio.app.ui.lib.Group

/**
 * The kinds of project entity that a deep link or an auto-sync prompt can name.
 */
enum class ProjectEntityType {
    PLANS,
    SPECS,
    BIMS,
    TASKS,
    HILTI_QR,
    FORMS,
    RFIS,
    SUBMITTALS;

    companion object {
        /**
         * The entity type of a project tab; null for the tabs that hold no such entity.
         */
        @JvmStatic
        fun fromGroup(group: Group?): ProjectEntityType? = when (group) {
            Group.PLANS -> PLANS
            Group.SPECS -> SPECS
            Group.BIMS -> BIMS
            Group.TASKS -> TASKS
            Group.FORMS -> FORMS
            Group.RFIS -> RFIS
            Group.SUBMITTALS -> SUBMITTALS
            else -> null
        }
    }
}
