/*
 * Builds a BimWithVersionAndFolder from a row that joins folders, bims and bim versions. Bim and
 * version fields are read directly from their table columns. The folder id and name go through
 * wrappers made by col with true as the second argument. allColumns is the select list a query
 * needs so that every column realize reads is present in the row.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer

import java.util.LinkedList

import net.cydalio.db.tables.BimVersionsTable
import net.cydalio.db.tables.BimsTable
import net.cydalio.db.tables.FoldersTable
import net.cydalio.models.lib.BimWithVersionAndFolder

internal class BimWithVersionAndFolderRealizer(
        private val foldersTable: FoldersTable,
        private val bimsTable: BimsTable,
        private val bimVersionsTable: BimVersionsTable)

    : Realizer<BimWithVersionAndFolder> {

    private val idFromFoldersTable get() = foldersTable.id
    private val nameFromFoldersTable get() = foldersTable.folderName
    private val projectIdFromBimsTable get() = bimsTable.projectId
    private val idFromBimsTable get() = bimsTable.id
    private val nameFromBimsTable get() = bimsTable.bimName
    private val idFromBimsVersionTable get() = bimVersionsTable.id
    private val statusFromBimsVersionTable get() = bimVersionsTable.status
    private val versionFromBimsVersionTable get() = bimVersionsTable.version
    private val thumbUrlFromBimsVersionTable get() = bimVersionsTable.thumbUrl
    private val fullUrlFromBimsVersionTable get() = bimVersionsTable.fullFileUrl

    /**
     * Both wrappers are created once at construction, whereas the getters above fetch the table
     * column on every access.
     */
    private val readOnlyIdFromFoldersTable = col(idFromFoldersTable, true)
    private val readOnlyNameFromFoldersTable = col(nameFromFoldersTable, true)

    override fun realize(value: Realizer.Value): BimWithVersionAndFolder {
        // The latestVersion fields come from whichever bim version row the query joined, because
        // the realizer itself does no selection of versions.
        return BimWithVersionAndFolder(
                projectId = value.of(projectIdFromBimsTable),
                folderId = value.of(readOnlyIdFromFoldersTable),
                folderName = value.of(readOnlyNameFromFoldersTable),
                bimName = value.of(nameFromBimsTable),
                bimId = value.of(idFromBimsTable),
                latestVersionStatus = value.of(statusFromBimsVersionTable),
                latestVersionId = value.of(idFromBimsVersionTable),
                latestVersionThumbUrl = value.of(thumbUrlFromBimsVersionTable),
                latestVersionFullFileUrl = value.of(fullUrlFromBimsVersionTable))
    }

    val allColumns: List<Column<*, *>>

    init {
        // This list holds the raw folder columns rather than the wrappers used in realize, and its
        // order differs from the argument order in realize.
        allColumns = LinkedList<Column<*, *>>().apply {
            add(idFromFoldersTable)
            add(projectIdFromBimsTable)
            add(nameFromFoldersTable)
            add(idFromBimsTable)
            add(nameFromBimsTable)
            add(idFromBimsVersionTable)
            add(statusFromBimsVersionTable)
            add(versionFromBimsVersionTable)
            add(thumbUrlFromBimsVersionTable)
            add(fullUrlFromBimsVersionTable)
        }
    }
}
