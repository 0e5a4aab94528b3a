/*
 * Maps teams rows to Team objects with a name, a handle and a project id. Unlike TasksFormsTable,
 * it declares its own project and timestamp columns through base-class factory methods. create
 * builds an object from a row, and extractFrom resolves columns from a bare UUID.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.Team
import java.util.UUID

class TeamsTable(configuration: TableConfiguration, sqlBuilders: SqlBuilders)
    : BaseTable<Team, UUID>("teams", TableName.TEAMS, configuration, sqlBuilders) {

    val id       = col(Team::id, "id", true, inTable = true)
    val teamName = col(Team::name, "name", inTable = true)
    val handle   = col(Team::handle, "handle", inTable = true)

    val projectId = nonNullProjectIdCol()
    private val createdAt = createdAtCol()
    private val updatedAt = updatedAtCol()
    private val deviceCreatedAt = nonNullDeviceCreatedAtCol()
    private val deviceUpdatedAt = nonNullDeviceUpdatedAtCol()
    val deletedAt = deletedAtCol()

    /**
     * This must follow id, because property initializers run in declaration order and a helper
     * declared earlier would receive an unset column.
     */
    private val extractFromHelper: SimpleIdExtractFromHelper<UUID> =
            SimpleIdExtractFromHelper(id)

    /**
     * The arguments must keep Team's constructor order; swapping same-typed values, such as the
     * two device timestamps, would still compile.
     */
    override fun create(value: Table.Value<Team>): Team {
        return Team(
                value.of(id), value.of(teamName), value.of(handle),
                value.of(projectId),
                value.of(createdAt), value.of(updatedAt),
                value.of(deviceCreatedAt), value.of(deviceUpdatedAt),
                value.of(deletedAt)
        )
    }

    override fun <C> extractFrom(id: UUID, column: Column<Team, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }
}
