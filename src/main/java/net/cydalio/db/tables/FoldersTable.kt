/*
 * Maps rows of the "folders" table to Folder objects. Each column is declared with col or a
 * base-class helper, and create rebuilds a Folder by reading each of those columns from a row
 * value. Unlike the project-resource tables, this table declares its project and timestamp columns
 * itself rather than inheriting them. extractFrom works from an id alone through a helper built on
 * the id column.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.Folder
import java.util.UUID

internal class FoldersTable(
        configuration: TableConfiguration, sqlBuilders: SqlBuilders
) : BaseTable<Folder, UUID>(
        "folders", TableName.FOLDERS, configuration, sqlBuilders
) {

    /**
     * The key column. It must be declared before extractFromHelper, because Kotlin runs property
     * initializers in order and the helper captures this column.
     */
    val id = col(Folder::id, "id", isId = true, isNonNull = true)
    val folderName = col(Folder::name, "name", isNonNull = true)
    val kind = col(Folder::kind, "kind", isNonNull = true)
    /**
     * These two columns are nullable, so a Folder may have no folderId or requiredRole.
     */
    val folderId = col(Folder::folderId, "folder_id")
    val requiredRole = col(Folder::requiredRole, "required_role")
    val projectId = nonNullProjectIdCol()

    /**
     * These are private because only create reads these timestamp columns in this class.
     */
    private val createdAt = createdAtCol()
    private val updatedAt = updatedAtCol()

    private val deviceCreatedAt = nonNullDeviceCreatedAtCol()
    private val deviceUpdatedAt = nonNullDeviceUpdatedAtCol()
    val deletedAt = deletedAtCol()

    private val extractFromHelper = SimpleIdExtractFromHelper(id)

    /**
     * Resolves a column value from an id alone by delegating to the helper built on the id column.
     */
    override fun <C> extractFrom(id: UUID, column: Column<Folder, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * Each constructor argument is read through its own column. A declared column left out here
     * would never reach the Folder.
     */
    override fun create(value: Table.Value<Folder>): Folder {
        return Folder(
                id = value of id,
                name = value of folderName,
                kind = value of kind,
                folderId = value of folderId,
                requiredRole = value of requiredRole,
                projectId = value of projectId,
                createdAt = value of createdAt,
                updatedAt = value of updatedAt,
                deviceCreatedAt = value of deviceCreatedAt,
                deviceUpdatedAt = value of deviceUpdatedAt,
                deletedAt = value of deletedAt
        )
    }
}
