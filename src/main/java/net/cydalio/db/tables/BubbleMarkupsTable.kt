/*
 * Maps bubble_markup rows to BubbleMarkup objects, each linked to a bubble through bubbleId. It
 * follows the same pattern as the other tables: columns are declared at construction, create
 * rebuilds the model from a Table.Value, and extractFrom answers column lookups from a UUID id.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.EnhancedColumn
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.BubbleMarkup
import java.util.UUID

class BubbleMarkupsTable(configuration: TableConfiguration, sqlBuilders: SqlBuilders)
        : BaseTable<BubbleMarkup, UUID>(
        "bubble_markup", TableName.BUBBLE_MARKUPS, configuration, sqlBuilders) {

    /**
     * Kept private. Callers reach it through the id property, which is typed as EnhancedColumn.
     */
    private val idColumn = col(BubbleMarkup::id, "id", true, isNonNull = true)
    /**
     * Declared with isNonNull, which the geo_data column in AutomaticHyperlinksTable does not set.
     */
    val geoData = col(BubbleMarkup::geoData, "geo_data", isNonNull = true)
    val bubbleId = col(BubbleMarkup::bubbleId, "bubble_id", isNonNull = true)
    val projectId = nonNullProjectIdCol()
    val createdAt = createdAtCol()
    val updatedAt = updatedAtCol()
    val deviceCreatedAt = nonNullDeviceCreatedAtCol()
    val deviceUpdatedAt = nonNullDeviceUpdatedAtCol()
    val deletedAt = deletedAtCol()

    private val extractFromHelper = SimpleIdExtractFromHelper(idColumn)

    val id: EnhancedColumn<BubbleMarkup, UUID>
        get() = idColumn

    /**
     * Uses the helper built on idColumn, so any column is resolved from the id alone.
     */
    override fun <C> extractFrom(id: UUID, column: Column<BubbleMarkup, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    override fun create(value: Table.Value<BubbleMarkup>): BubbleMarkup {
        // The arguments are positional and must follow BubbleMarkup's constructor order. A swap
        // between columns of the same type would still compile but would store values in the wrong
        // fields.
        return BubbleMarkup(
                value.of(idColumn),
                value.of(geoData),
                value.of(bubbleId),
                value.of(projectId),
                value.of(createdAt),
                value.of(updatedAt),
                value.of(deviceCreatedAt),
                value.of(deviceUpdatedAt),
                value.of(deletedAt)
        )
    }
}
