package net.cydalio.app.ui.activities.lib

import net.cydalio.app.ui.lib.Group
import net.cydalio.db.tables.TableInsignia

/**
 * The kinds of project entity a deep link or a synced-entity notice can open, with the project
 * tab that shows them and the table whose sync brings them.
 */
enum class ProjectEntityType(val group: Group, internal val tableInsignia: TableInsignia) {
    PLANS(Group.PLANS, TableInsignia.FLOORPLANS),
    SPECS(Group.SPECS, TableInsignia.SPEC_SECTIONS),
    BIMS(Group.BIMS, TableInsignia.BIMS),
    TASKS(Group.TASKS, TableInsignia.TASKS),
    HILTI_QR(Group.TASKS, TableInsignia.HILTI_QR_CODES),
    FORMS(Group.FORMS, TableInsignia.FORMS),
    RFIS(Group.RFIS, TableInsignia.RFIS),
    SUBMITTALS(Group.SUBMITTALS, TableInsignia.SUBMITTALS);

    companion object {
        /** The entity type a project tab lists; null for tabs without one (photos, files, people, settings). */
        fun fromGroup(group: Group?): ProjectEntityType? = entries.firstOrNull { it.group == group && it != HILTI_QR }
    }
}
