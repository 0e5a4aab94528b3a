/*
 * Builds a FatTaskCheckItem from a row that joins task check items with users. The check item
 * table creates the item from the whole row, and a user's first and last name are read beside it.
 * allColumns is assembled once at construction and lists every check item column plus those two
 * user columns.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer
import net.cydalio.db.tables.TaskCheckItemsTable
import net.cydalio.db.tables.UsersTable
import net.cydalio.models.lib.FatTaskCheckItem
import java.util.LinkedList

class FatTaskCheckItemRealizer(
        private val taskCheckItemsTable: TaskCheckItemsTable,
        private val usersTable: UsersTable)
    : Realizer<FatTaskCheckItem> {

    val allColumns: List<Column<*, *>>
    /**
     * The name wrappers are built once from the users table columns. realize reads through them,
     * while allColumns lists the plain columns.
     */
    private val readOnlyUserFirstNameCol: ReadOnlyColumn<String> = col(getFirstNameColFromUsersTable(), true)
    private val readOnlyUserLastNameCol: ReadOnlyColumn<String> = col(getLastNameColFromUsersTable(), true)

    init {
        val allCols = LinkedList<Column<*, *>>()
        allCols.addAll(taskCheckItemsTable.allColumns)
        allCols.add(getFirstNameColFromUsersTable())
        allCols.add(getLastNameColFromUsersTable())
        allColumns = allCols
    }

    override fun realize(value: Realizer.Value): FatTaskCheckItem {
        return FatTaskCheckItem(
                taskCheckItemsTable.create(RealizerValueBackedTableValue(value)),
                value.of(readOnlyUserFirstNameCol),
                value.of(readOnlyUserLastNameCol)
        )
    }

    private fun getFirstNameColFromUsersTable(): Column<*, String> {
        return usersTable.firstName
    }

    private fun getLastNameColFromUsersTable(): Column<*, String> {
        return usersTable.lastName
    }
}
