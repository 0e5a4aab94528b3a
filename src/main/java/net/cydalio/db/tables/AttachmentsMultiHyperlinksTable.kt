/*
 * Maps AttachmentMultiHyperlink models to the attachments_multi_hyperlink table through the falkon
 * mapper, with one column per model field on top of BaseTable. create rebuilds a model by reading
 * each column from a Table.Value in constructor order. Id-based extraction is delegated to a
 * SimpleIdExtractFromHelper bound to the id column.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper

import java.util.UUID

import net.cydalio.db.SqlBuilders
import net.cydalio.models.AttachmentMultiHyperlink

class AttachmentsMultiHyperlinksTable constructor(
        configuration: TableConfiguration,
        sqlBuilders: SqlBuilders
) : BaseTable<AttachmentMultiHyperlink, UUID>(
        "attachments_multi_hyperlink",
        TableName.ATTACHMENTS_MULTI_HYPERLINKS,
        configuration,
        sqlBuilders
) {

    private val idColumn = col(
            AttachmentMultiHyperlink::id,
            "id",
            true,
            isNonNull = true)

    val projectId = nonNullProjectIdCol(this)

    val attachmentId = col(
            AttachmentMultiHyperlink::attachmentId,
            "attachment_id",
            isNonNull = true)

    val multiHyperlinkId = col(
            AttachmentMultiHyperlink::multiHyperlinkId,
            "multi_hyperlink_id",
            isNonNull = true)

    private val createdAt = createdAtCol(this)

    private val updatedAt = updatedAtCol(this)

    private val deviceCreatedAt = nonNullDeviceCreatedAtCol(this)

    private val deviceUpdatedAt = nonNullDeviceUpdatedAtCol(this)

    val deletedAt = deletedAtCol(this)

    /**
     * This must stay below idColumn: property initializers run top to bottom, so an earlier
     * declaration would see idColumn as null.
     */
    private val extractFromHelper = SimpleIdExtractFromHelper(idColumn)

    override fun <C> extractFrom(id: UUID, column: Column<AttachmentMultiHyperlink, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * Arguments are positional and must follow the constructor order, which is id, projectId,
     * attachmentId, multiHyperlinkId, the four timestamps, then deletedAt. Swapping two same-typed
     * columns could still compile but would put values in the wrong fields.
     */
    override fun create(value: Table.Value<AttachmentMultiHyperlink>) = AttachmentMultiHyperlink(
            value.of(idColumn),
            value.of(projectId),
            value.of(attachmentId),
            value.of(multiHyperlinkId),
            value.of(createdAt),
            value.of(updatedAt),
            value.of(deviceCreatedAt),
            value.of(deviceUpdatedAt),
            value.of(deletedAt)
    )
}
