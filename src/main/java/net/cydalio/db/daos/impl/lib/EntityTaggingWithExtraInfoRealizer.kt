/*
 * Turns a row that joins entity taggings with bubbles into an EntityTaggingWithExtraInfo. The
 * taggings table builds the tagging from the whole row, and the task id is read from the bubbles
 * table's column.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.tables.BubblesTable
import net.cydalio.db.tables.EntityTaggingsTable
import net.cydalio.models.Bubble
import java.util.LinkedList
import java.util.UUID

class EntityTaggingWithExtraInfoRealizer(
        private val entityTaggingsTable: EntityTaggingsTable,
        private val bubblesTable: BubblesTable)
    : Realizer<EntityTaggingDao.EntityTaggingWithExtraInfo> {

    val allColumns: List<Column<*, *>>
    /**
     * Wraps the bubbles task id column once at construction. realize reads the task id through
     * this wrapper, while allColumns lists the plain column for the query.
     */
    private val readOnlyTaskIdCol: ReadOnlyColumn<UUID> = col(getTaskIdColFromBubblesTable(), true)

    init {
        val allCols = LinkedList<Column<*, *>>()
        allCols.addAll(entityTaggingsTable.allColumns)
        allCols.add(getTaskIdColFromBubblesTable())
        allColumns = allCols
    }

    override fun realize(value: Realizer.Value): EntityTaggingDao.EntityTaggingWithExtraInfo {
        return EntityTaggingDao.EntityTaggingWithExtraInfo(
                entityTaggingsTable.create(RealizerValueBackedTableValue(value)),
                value.of(readOnlyTaskIdCol)
        )
    }

    private fun getTaskIdColFromBubblesTable(): Column<Bubble, UUID> {
        return bubblesTable.taskId
    }
}
