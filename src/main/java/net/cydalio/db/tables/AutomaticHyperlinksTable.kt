/*
 * Maps automatic_hyperlink rows to AutomaticHyperlink objects on top of BaseTable, which holds the
 * TableName key and the DAO. Columns are declared as properties, either with col or with shared
 * helpers such as positionXCol. create reads them back from a Table.Value in the order of the
 * model's constructor. extractFrom lets the mapper get a column's value from a bare UUID id.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.EnhancedColumn
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.AutomaticHyperlink
import java.util.UUID

class AutomaticHyperlinksTable(configuration: TableConfiguration, sqlBuilders: SqlBuilders)
        : BaseTable<AutomaticHyperlink, UUID>(
        "automatic_hyperlink", TableName.AUTOMATIC_HYPERLINKS, configuration, sqlBuilders) {

    private val idColumn = col(AutomaticHyperlink::id, "id", true, isNonNull = true)
    private val radius = col(AutomaticHyperlink::radius, "radius")
    private val positionX = positionXCol()
    private val positionY = positionYCol()
    private val geoData = col(AutomaticHyperlink::geoData, "geo_data")
    private val projectId = nonNullProjectIdCol()
    /**
     * Unlike the other columns, sheetId is public, so code outside this class can refer to it
     * directly.
     */
    val sheetId = col(AutomaticHyperlink::sheetId, "sheet_id", isNonNull = true)
    private val floorplanId = col(AutomaticHyperlink::floorplanId, "floorplan_id")
    private val createdAt = createdAtCol()
    private val updatedAt = updatedAtCol()
    private val deviceCreatedAt = nonNullDeviceCreatedAtCol()
    private val deviceUpdatedAt = nonNullDeviceUpdatedAtCol()
    private val deletedAt = deletedAtCol()

    private val extractFromHelper = SimpleIdExtractFromHelper(idColumn)

    /**
     * Exposes the private idColumn as a read-only EnhancedColumn, so callers can use the id column
     * but cannot reassign it.
     */
    val id: EnhancedColumn<AutomaticHyperlink, UUID>
        get() = idColumn

    /**
     * Delegates to the helper built on idColumn, so the single UUID is the only input for any
     * requested column.
     */
    override fun <C> extractFrom(id: UUID, column: Column<AutomaticHyperlink, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * The arguments are positional, so their order must match AutomaticHyperlink's constructor.
     * Swapping two columns of the same type would still compile but would fill the wrong fields.
     */
    override fun create(value: Table.Value<AutomaticHyperlink>): AutomaticHyperlink {
        return AutomaticHyperlink(
                value.of(idColumn),
                value.of(radius),
                value.of(positionX),
                value.of(positionY),
                value.of(geoData),
                value.of(projectId),
                value.of(sheetId),
                value.of(floorplanId),
                value.of(createdAt),
                value.of(updatedAt),
                value.of(deviceCreatedAt),
                value.of(deviceUpdatedAt),
                value.of(deletedAt)
        )
    }
}
