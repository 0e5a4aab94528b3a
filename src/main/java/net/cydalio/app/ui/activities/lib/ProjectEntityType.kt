package net.cydalio.app.ui.activities.lib

import net.cydalio.app.ui.lib.Group
import net.cydalio.db.tables.TableName

/**
 * The kinds of project entity a deep link or a synced-entity notice can open, with the project
 * tab that shows them and the table whose sync brings them.
 */
enum class ProjectEntityType(val group: Group, internal val tableName: TableName) {
    PLANS(Group.PLANS, TableName.FLOORPLANS),
    SPECS(Group.SPECS, TableName.SPEC_SECTIONS),
    BIMS(Group.BIMS, TableName.BIMS),
    TASKS(Group.TASKS, TableName.TASKS),
    HILTI_QR(Group.TASKS, TableName.HILTI_QR_CODES),
    FORMS(Group.FORMS, TableName.FORMS),
    RFIS(Group.RFIS, TableName.RFIS),
    SUBMITTALS(Group.SUBMITTALS, TableName.SUBMITTALS);

    companion object {
        /** The entity type a project tab lists; null for tabs without one (photos, files, people, settings). */
        fun fromGroup(group: Group?): ProjectEntityType? = entries.firstOrNull { it.group == group && it != HILTI_QR }
    }
}
