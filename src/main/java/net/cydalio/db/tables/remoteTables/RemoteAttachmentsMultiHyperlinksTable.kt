/*
 * Maps rows of the remote_attachments_multi_hyperlinks table to RemoteAttachmentMultiHyperlink
 * objects. The class extends BaseTable directly, so it declares the project, API user, batch
 * number and JSON columns itself through the shared column helpers. `create` rebuilds a model from
 * a row's values, and `extractFrom` hands id lookups to a helper built around the id column.
 */
package net.cydalio.db.tables.remoteTables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import java.util.UUID
import net.cydalio.db.SqlBuilders
import net.cydalio.db.tables.BaseTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.jsonStringCol
import net.cydalio.db.tables.nonNullApiBatchNumberCol
import net.cydalio.db.tables.nonNullApiUserIdCol
import net.cydalio.db.tables.nonNullProjectIdCol
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

/**
 * Public columns (link ids, project id, batch number) can be referenced from outside; the private
 * ones are read only inside `create`.
 */
class RemoteAttachmentsMultiHyperlinksTable(configuration: TableConfiguration, sqlBuilders: SqlBuilders)
    : BaseTable<RemoteAttachmentMultiHyperlink, UUID>(
        "remote_attachments_multi_hyperlinks",
        TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS, configuration, sqlBuilders) {

    private val id = col(RemoteAttachmentMultiHyperlink::id, "id", true)
    val attachmentMultiHyperlinkId = col(RemoteAttachmentMultiHyperlink::attachmentMultiHyperlinkId,
            "attachment_multi_hyperlink_id")
    val attachmentId = col(RemoteAttachmentMultiHyperlink::attachmentId, "attachment_id")
    val multiHyperlinkId = col(RemoteAttachmentMultiHyperlink::multiHyperlinkId, "multi_hyperlink_id")
    val projectId = nonNullProjectIdCol()
    private val apiEvent = col(RemoteAttachmentMultiHyperlink::apiEvent, "api_event")
    private val apiUserId = nonNullApiUserIdCol()
    val apiBatchNumber = nonNullApiBatchNumberCol()
    private val jsonString = jsonStringCol()

    /**
     * The helper is built once from the id column and is reused for every `extractFrom` call.
     */
    private val extractFromHelper = SimpleIdExtractFromHelper<UUID>(id)
    /**
     * The parameter named id here is the key value being looked up, not the id column property.
     */
    override fun <C> extractFrom(id: UUID, column: Column<RemoteAttachmentMultiHyperlink, C>)
            = extractFromHelper.extractFrom(id, column)

    /**
     * Every declared column is read back by name into the constructor, including the private ones.
     * A column added above must also be passed here, or its value will not reach the model.
     */
    override fun create(value: Table.Value<RemoteAttachmentMultiHyperlink>): RemoteAttachmentMultiHyperlink {
        return RemoteAttachmentMultiHyperlink(
                id = value.of(id),
                attachmentMultiHyperlinkId = value.of(attachmentMultiHyperlinkId),
                attachmentId = value.of(attachmentId),
                multiHyperlinkId = value.of(multiHyperlinkId),
                projectId = value.of(projectId),
                apiEvent = value.of(apiEvent),
                apiUserId = value.of(apiUserId),
                apiBatchNumber = value.of(apiBatchNumber),
                jsonString = value.of(jsonString))
    }
}
