/*
 * Maps the Attachment model onto the attachments table. Each property is bound to a named column
 * through the base class's column helpers, and create rebuilds an Attachment by reading each of
 * those columns from a row value. Key-based extraction goes through a helper built on the id
 * column. Public columns can be used by other code, while private ones are only read back in
 * create.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.Attachment
import java.util.UUID

/**
 * Hands BaseTable the "attachments" string, the TableName.ATTACHMENTS entry, the configuration and
 * the SQL builders; UUID is the key type that extractFrom receives.
 */
class AttachmentsTable(
    configuration: TableConfiguration, sqlBuilders: SqlBuilders

) : BaseTable<Attachment, UUID>("attachments", TableName.ATTACHMENTS, configuration, sqlBuilders) {

    val id = col(Attachment::id, "id", isPk = true, isIndexed = true)
    val attachmentName = col(Attachment::name, "name", isIndexed = true)
    private val thumbUrl = col(Attachment::thumbUrl, "thumb_url")
    val fullFileUrl = col(Attachment::fullFileUrl, "full_file_url", isIndexed = true)

    private val flattenedFileUrl= col(Attachment::flattenedFileUrl, "flattened_file_url")
    private val originalFileUrl= col(Attachment::originalFileUrl, "original_file_url")

    val kind = col(Attachment::kind, "kind", isIndexed = true)
    private val latitude = col(Attachment::latitude, "latitude")
    private val longitude = col(Attachment::longitude, "longitude")
    val projectId = nonNullProjectIdCol()
    val creatorUserId = nonNullCreatorUserIdCol()
    val lastEditorUserId = nonNullLastEditorUserIdCol()
    val folderId = col(Attachment::folderId, "folder_id")
    private val createdAt = createdAtCol()
    private val updatedAt = updatedAtCol()
    private val deviceCreatedAt = nonNullDeviceCreatedAtCol()
    private val deviceUpdatedAt = nonNullDeviceUpdatedAtCol()
    val deletedAt = deletedAtCol()

    /**
     * Kotlin runs property initializers in declaration order, so id must stay declared above this
     * line or the helper would receive a column that is not yet set.
     */
    private val extractFromHelper = SimpleIdExtractFromHelper(id)
    override fun <C> extractFrom(id: UUID, column: Column<Attachment, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * Every declared column, private ones included, is read here; a newly added column needs a
     * matching argument, or its value never reaches the model.
     */
    override fun create(value: Table.Value<Attachment>): Attachment {
        return Attachment(
            id = value.of(id),
            name = value.of(attachmentName),
            thumbUrl = value.of(thumbUrl),
            fullFileUrl = value.of(fullFileUrl),
            flattenedFileUrl = value.of(flattenedFileUrl),
            originalFileUrl = value.of(originalFileUrl),
            kind = value.of(kind),
            latitude = value.of(latitude),
            longitude = value.of(longitude),
            projectId = value.of(projectId),
            creatorUserId =  value.of(creatorUserId),
            lastEditorUserId = value.of(lastEditorUserId),
            folderId = value.of(folderId),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            deletedAt = value.of(deletedAt))
    }
}
