/*
 * Maps multi_hyperlinks rows to MultiHyperlink objects. Each row carries an x and y position and a
 * sheet id, which are added to the project, user and timestamp columns inherited from
 * BaseProjectResourceTable. create builds the object from all of these columns. extractFrom
 * answers column lookups from an id through a helper tied to the id column.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.MultiHyperlink
import java.util.UUID

internal class MultiHyperlinksTable(
        configuration: TableConfiguration, sqlBuilders: SqlBuilders
) : BaseProjectResourceTable<MultiHyperlink, UUID>(
        "multi_hyperlinks",
        TableName.MULTI_HYPERLINKS,
        configuration,
        sqlBuilders
) {

    /**
     * The key column. It is declared before extractFromHelper, which captures it during
     * initialization.
     */
    val id = col(
            MultiHyperlink::id, "id",
            isId = true, isNonNull = true
    )

    /**
     * Both coordinates are marked non-null. They are private because only create reads them in
     * this class.
     */
    private val positionX = col(MultiHyperlink::positionX, "position_x", isNonNull = true)
    private val positionY = col(MultiHyperlink::positionY, "position_y", isNonNull = true)
    /**
     * Unlike the positions, this column is public, so code outside the class can refer to it.
     */
    val sheetId = col(MultiHyperlink::sheetId, "sheet_id", isNonNull = true)

    private val extractFromHelper = SimpleIdExtractFromHelper(id)

    override fun <C> extractFrom(id: UUID, column: Column<MultiHyperlink, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * Both sheetId and projectId reach the object, so each hyperlink keeps its sheet as well as
     * its project.
     */
    override fun create(value: Table.Value<MultiHyperlink>): MultiHyperlink {
        return MultiHyperlink(
                id = value of id,
                positionX = value of positionX,
                positionY = value of positionY,
                projectId = value of projectId,
                sheetId = value of sheetId,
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
