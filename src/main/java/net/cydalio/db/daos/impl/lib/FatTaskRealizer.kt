/*
 * Turns one joined result row into a FatTask. The task's own columns are mapped through the tasks
 * table, and extra columns from the statuses, floorplans, teams, locations, users and projects
 * tables supply the display fields. The constructor stores the seven tables, wraps each joined
 * column for reading, and builds allColumns, the columns a query using this realizer is expected
 * to select. realize then reads the wrapped columns from the row, and attaches status details only
 * when the project's task-status flag is true and the task has a status id.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer

import java.util.LinkedList

import net.cydalio.db.tables.FloorplansTable
import net.cydalio.db.tables.LocationsTable
import net.cydalio.db.tables.ProjectsTable
import net.cydalio.db.tables.StatusesTable
import net.cydalio.db.tables.TasksTable
import net.cydalio.db.tables.TeamsTable
import net.cydalio.db.tables.UsersTable
import net.cydalio.models.Status
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.StatusInfo

/**
 * A [Realizer] for [FatTask]s
 */
internal class FatTaskRealizer(
        tasksTable: TasksTable, projectsTable: ProjectsTable,
        statusesTable: StatusesTable, floorplansTable: FloorplansTable,
        teamsTable: TeamsTable, locationsTable: LocationsTable, usersTable: UsersTable
): Realizer<FatTask> {

    /**
     * The tables are kept so that the getter properties below can resolve their columns on every
     * access.
     */
    private val tasksTable: TasksTable
    private val projectsTable: ProjectsTable
    private val statusesTable: StatusesTable
    private val floorplansTable: FloorplansTable
    private val teamsTable: TeamsTable
    private val locationsTable: LocationsTable
    private val usersTable: UsersTable
    /**
     * Read-only wrappers of the joined columns, which realize reads through, while allColumns
     * holds the raw columns; every wrapped type here is nullable.
     */
    private val readOnlyStatusColorCol: ReadOnlyColumn<String?>
    private val readOnlyStatusNameCol: ReadOnlyColumn<String?>
    private val readOnlyStatusKindCol: ReadOnlyColumn<Status.Kind?>
    private val readOnlyStatusOrdinalCol: ReadOnlyColumn<Int?>
    private val readOnlyStatusRoleCol: ReadOnlyColumn<ProjectUserRole?>
    private val readOnlyStatusDefaultCol: ReadOnlyColumn<Boolean?>
    private val readOnlyPlanNameCol: ReadOnlyColumn<String?>
    private val readOnlyTeamNameCol: ReadOnlyColumn<String?>
    private val readOnlyTeamHandleCol: ReadOnlyColumn<String?>
    private val readOnlyLocationNameCol: ReadOnlyColumn<String?>
    private val readOnlyUserFirstNameCol: ReadOnlyColumn<String?>
    private val readOnlyUserLastNameCol: ReadOnlyColumn<String?>
    private val readOnlyUserEmailCol: ReadOnlyColumn<String?>
    private val readOnlyCtsEnabledCol: ReadOnlyColumn<Boolean?>
    /**
     * Every tasks-table column first, then the fourteen joined columns; location name comes before
     * plan name here, unlike the field order above.
     */
    val allColumns: List<Column<*, *>>

    init {
        // These assignments must come first: the col calls below go through getters that read
        // these fields, which would still be unset if the order were swapped.
        this.tasksTable = tasksTable
        this.projectsTable = projectsTable
        this.statusesTable = statusesTable
        this.floorplansTable = floorplansTable
        this.teamsTable = teamsTable
        this.locationsTable = locationsTable
        this.usersTable = usersTable

        // The second argument is true for every column here, each of a nullable type;
        // FloorplanHyperlinkInfoRealizer passes false for its non-null name column.
        readOnlyStatusColorCol = col(colorColFromStatusesTable, true)
        readOnlyStatusNameCol = col(nameColFromStatusesTable, true)
        readOnlyStatusKindCol = col(kindColFromStatusesTable, true)
        readOnlyStatusOrdinalCol = col(ordinalColFromStatusesTable, true)
        readOnlyStatusRoleCol = col(roleColFromStatusesTable, true)
        readOnlyStatusDefaultCol = col(defaultColFromStatusesTable, true)
        readOnlyPlanNameCol = col(nameColFromPlansTable, true)
        readOnlyTeamNameCol = col(nameColFromTeamsTable, true)
        readOnlyTeamHandleCol = col(handleColFromTeamsTable, true)
        readOnlyLocationNameCol = col(nameColFromLocationsTable, true)
        readOnlyUserFirstNameCol = col(firstNameColFromUsersTable, true)
        readOnlyUserLastNameCol = col(lastNameColFromUsersTable, true)
        readOnlyUserEmailCol = col(emailColFromUsersTable, true)
        readOnlyCtsEnabledCol = col(ctsEnabledColFromProjectsTable, true)

        val allColumns = LinkedList<Column<*, *>>()
        allColumns.addAll(this.tasksTable.allColumns)
        allColumns.add(colorColFromStatusesTable)
        allColumns.add(nameColFromStatusesTable)
        allColumns.add(kindColFromStatusesTable)
        allColumns.add(ordinalColFromStatusesTable)
        allColumns.add(roleColFromStatusesTable)
        allColumns.add(defaultColFromStatusesTable)
        allColumns.add(nameColFromLocationsTable)
        allColumns.add(nameColFromPlansTable)
        allColumns.add(nameColFromTeamsTable)
        allColumns.add(handleColFromTeamsTable)
        allColumns.add(firstNameColFromUsersTable)
        allColumns.add(lastNameColFromUsersTable)
        allColumns.add(emailColFromUsersTable)
        allColumns.add(ctsEnabledColFromProjectsTable)
        this.allColumns = allColumns
    }

    /**
     * Getters without backing fields, so each access looks the column up on the stored table; that
     * is why init can use them even though they are declared after it.
     */
    private val colorColFromStatusesTable get() = statusesTable.color
    private val nameColFromStatusesTable get() = statusesTable.statusName
    private val kindColFromStatusesTable get() = statusesTable.kind
    private val ordinalColFromStatusesTable get() = statusesTable.ordinal
    private val roleColFromStatusesTable get() = statusesTable.requiredRole
    private val defaultColFromStatusesTable get() = statusesTable.isDefault
    private val nameColFromPlansTable get() = floorplansTable.planName
    private val nameColFromTeamsTable get() = teamsTable.teamName
    private val handleColFromTeamsTable get() = teamsTable.handle
    private val nameColFromLocationsTable get() = locationsTable.locationName
    private val firstNameColFromUsersTable get() = usersTable.firstName
    private val lastNameColFromUsersTable get() = usersTable.lastName
    private val emailColFromUsersTable get() = usersTable.email
    private val ctsEnabledColFromProjectsTable get() = projectsTable.isTaskStatusEnabled

    override fun realize(value: Realizer.Value): FatTask {
        // The task itself is built by the tasks table from the same row, through the
        // RealizerValueBackedTableValue adapter.
        val task = tasksTable.create(RealizerValueBackedTableValue(value))
        // Only an exact true enables status info; a null or false flag gives null.
        val statusInfo = if (value.of(readOnlyCtsEnabledCol)?.let { it } == true) {
            // A task without a status id also gets null status info.
            task.statusId?.let { statusId ->
                val color = value.of(readOnlyStatusColorCol)
                val name = value.of(readOnlyStatusNameCol)
                val kind = value.of(readOnlyStatusKindCol)
                val ordinal = value.of(readOnlyStatusOrdinalCol)
                val role = value.of(readOnlyStatusRoleCol)
                val isDefault = value.of(readOnlyStatusDefaultCol)

                // Status info is only available when all of its required columns are present
                if (color != null && name != null && kind != null && ordinal != null && isDefault != null) {
                    // Role is the only status field allowed to be null. For example, with the flag
                    // true, statusId 7, role null and the other five present, StatusInfo holds a
                    // null role; if kind were null instead, statusInfo would be null despite
                    // statusId 7.
                    StatusInfo(
                            statusId,
                            color,
                            name,
                            kind,
                            ordinal,
                            role,
                            isDefault
                    )
                } else null
            }
        }
        else null

        // Arguments are positional: email comes before statusInfo and the first and last names
        // come last, so reordering the FatTask constructor means changing this call.
        return FatTask(
                task,
                value.of(readOnlyPlanNameCol),
                value.of(readOnlyTeamNameCol),
                value.of(readOnlyTeamHandleCol),
                value.of(readOnlyLocationNameCol),
                value.of(readOnlyUserEmailCol),
                statusInfo,
                value.of(readOnlyUserFirstNameCol),
                value.of(readOnlyUserLastNameCol)
        )
    }
}
