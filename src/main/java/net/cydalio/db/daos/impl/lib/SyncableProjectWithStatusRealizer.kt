/*
 * Realizes a syncable project together with its status. The project fields come from the syncable
 * projects table's own create mapping, and the status id, color and name are read separately.
 * allColumns is the select list: every project column plus the three status columns. Status values
 * are read through read-only variants built from those columns.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer

import java.util.ArrayList

import net.cydalio.db.tables.StatusesTable
import net.cydalio.db.tables.SyncableProjectsTable
import net.cydalio.models.lib.StatusVisualInfo
import net.cydalio.models.lib.SyncableProjectWithStatus

internal class SyncableProjectWithStatusRealizer(
        private val syncableProjectsTable: SyncableProjectsTable,
        private val statusesTable: StatusesTable):
        Realizer<SyncableProjectWithStatus> {

    private val statusIdCol get() = statusesTable.id
    private val statusColorCol get() = statusesTable.color
    private val statusNameCol get() = statusesTable.statusName
    /**
     * These variants are built once, when the realizer is constructed, and only realize reads
     * through them. allColumns keeps the original status columns.
     */
    private val readOnlyStatusIdCol = statusIdCol.col(true)
    private val readOnlyStatusColorCol = statusColorCol.col(true)
    private val readOnlyStatusNameCol = statusNameCol.col(true)

    /**
     * The capacity is the project column count plus the three status columns, so the list never
     * has to grow.
     */
    val allColumns = ArrayList<Column<*, *>>(syncableProjectsTable.allColumns.size + 3).apply {
        addAll(syncableProjectsTable.allColumns)
        add(statusIdCol)
        add(statusColorCol)
        add(statusNameCol)
    }

    override fun realize(value: Realizer.Value): SyncableProjectWithStatus {
        val statusId = value.of(readOnlyStatusIdCol)
        val statusColor = value.of(readOnlyStatusColorCol)
        val statusName = value.of(readOnlyStatusNameCol)
        // The same row value is wrapped so the project table can read its own columns from it.
        val syncableProject = syncableProjectsTable.create(RealizerValueBackedTableValue(value))
        // Status info is built only when id, color and name are all present. If any one is null,
        // statusVisualInfo is null while the project is still returned.
        val statusVisualInfo = if (statusId == null || statusColor == null || statusName == null) null
        else StatusVisualInfo(id = statusId, color = statusColor, statusName = statusName)

        return SyncableProjectWithStatus(
                syncableProject = syncableProject,
                statusVisualInfo = statusVisualInfo)
    }
}
