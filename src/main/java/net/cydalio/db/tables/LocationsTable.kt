/*
 * Maps Location objects to a table using the columns declared here plus those inherited from
 * BaseProjectResourceTable. The inherited ones include projectId, the creator and editor ids, and
 * the timestamps. create joins both sets into one Location, and extractFrom resolves columns by id
 * through SimpleIdExtractFromHelper.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.Location
import java.util.UUID

internal class LocationsTable(
        configuration: TableConfiguration, sqlBuilders: SqlBuilders
) : BaseProjectResourceTable<Location, UUID>(
        "location", TableName.LOCATIONS, configuration, sqlBuilders
) {

    val id = col(Location::id, "id", isId = true, isNonNull = true)
    val locationName = col(Location::name, "name", isNonNull = true)
    /**
     * This column is nullable and private, and only create reads it in this class.
     */
    private val locationId = col(
            Location::locationId, "location_id"
    )

    /**
     * It is declared after id, so it captures an already initialized id column.
     */
    private val extractFromHelper = SimpleIdExtractFromHelper(id)

    override fun <C> extractFrom(id: UUID, column: Column<Location, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * projectId, creatorUserId, lastEditorUserId and the timestamp columns come from the base
     * class, not from this class.
     */
    override fun create(value: Table.Value<Location>): Location {
        return Location(
                id = value of id,
                name = value of locationName,
                projectId = value of projectId,
                locationId = value of locationId,
                creatorUserId = value of creatorUserId,
                lastEditorUserId = value of lastEditorUserId,
                createdAt = value of createdAt,
                updatedAt = value of updatedAt,
                deviceCreatedAt = value of deviceCreatedAt,
                deviceUpdatedAt = value of deviceUpdatedAt,
                deletedAt = value of deletedAt
        )
    }
}
