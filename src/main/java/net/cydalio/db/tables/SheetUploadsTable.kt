/*
 * Maps the sheet_upload table to SheetUpload objects keyed by one UUID. Columns are declared as
 * properties, some through shared BaseTable helpers for the project id and timestamps. extractFrom
 * turns a UUID into the id column's value, and create builds a SheetUpload by reading each column
 * from a row.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.SheetUpload
import java.util.UUID

class SheetUploadsTable(
        configuration: TableConfiguration, sqlBuilders: SqlBuilders
) : BaseTable<SheetUpload, UUID>(
        "sheet_upload", TableName.SHEET_UPLOADS,
        configuration, sqlBuilders
) {

    /**
     * Only this column is marked isId, so the key is the UUID alone, unlike the two-column key in
     * ProjectsUsersTable.
     */
    private val uploadId = col(SheetUpload::id, "id",
            isId = true, isNonNull = true)
    private val sheetUploadName = col(SheetUpload::name, "name",
            isNonNull = true)
    private val fileUrl = col(SheetUpload::fileUrl, "file_url")
    val isProcessed = col(SheetUpload::isProcessed, "is_processed",
            isNonNull = true)
    val projectId = nonNullProjectIdCol()
    private val folderId = col(SheetUpload::folderId, "folder_id")
    private val userId = col(SheetUpload::userId, "user_id",
            isNonNull = true)
    /**
     * The four timestamp columns come from BaseTable helpers rather than col; the two device times
     * use the non-null variants.
     */
    private val createdAt = createdAtCol()
    private val updatedAt = updatedAtCol()
    private val deviceCreatedAt = nonNullDeviceCreatedAtCol()
    private val deviceUpdatedAt = nonNullDeviceUpdatedAtCol()

    private val extractFromHelper = SimpleIdExtractFromHelper(uploadId)
    override fun <C> extractFrom(id: UUID, column: Column<SheetUpload, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * Each column declared above is read here. A new column has to be added both as a property and
     * in this constructor call before its value reaches SheetUpload.
     */
    override fun create(value: Table.Value<SheetUpload>): SheetUpload {
        return value.run {
            SheetUpload(
                    id = of(uploadId),
                    name = of(sheetUploadName),
                    fileUrl = of(fileUrl),
                    isProcessed = of(isProcessed),
                    projectId = of(projectId),
                    folderId = of(folderId),
                    userId = of(userId),
                    createdAt = of(createdAt),
                    updatedAt = of(updatedAt),
                    deviceCreatedAt = of(deviceCreatedAt),
                    deviceUpdatedAt = of(deviceUpdatedAt)
            )
        }
    }
}
