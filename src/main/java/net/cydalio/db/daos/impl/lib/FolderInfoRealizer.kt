/*
 * Reads a folder's id and name from a row into a FolderInfo; allColumns lists just these two
 * columns, in the order realize passes them to the constructor.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer

import net.cydalio.db.tables.FoldersTable
import net.cydalio.models.lib.FolderInfo

/**
 * A [Realizer] that realizes [FolderInfo] instances
 */
internal class FolderInfoRealizer(foldersTable: FoldersTable): Realizer<FolderInfo> {

    private val foldersTable: FoldersTable
    val allColumns: List<Column<*, *>>

    init {
        this.foldersTable = foldersTable
        // The getters used here read foldersTable, so it must be assigned on the line before.
        allColumns = listOf(idColFromFoldersTable, nameColFromFoldersTable)
    }

    private val idColFromFoldersTable get() = foldersTable.id
    private val nameColFromFoldersTable get() = foldersTable.folderName

    override fun realize(value: Realizer.Value): FolderInfo {
        return FolderInfo(
                value.of(idColFromFoldersTable),
                value.of(nameColFromFoldersTable)
        )
    }
}
