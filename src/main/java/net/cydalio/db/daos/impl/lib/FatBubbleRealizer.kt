/*
 * Builds a FatBubble from a row that joins bubbles with users. The bubbles table creates the
 * bubble from the whole row, and four user columns (first name, last name, email and photo URL)
 * are read alongside it. allColumns is assembled once at construction and lists every bubbles
 * column plus those four. realize reads exactly those columns, so a new field needs its column
 * added in both places.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer
import net.cydalio.db.tables.BubblesTable
import net.cydalio.db.tables.UsersTable
import net.cydalio.models.lib.FatBubble
import java.util.LinkedList

class FatBubbleRealizer(
        private val bubblesTable: BubblesTable,
        private val usersTable: UsersTable)
    : Realizer<FatBubble> {

    /**
     * First name, last name and email are read through wrappers that are built once from the users
     * table columns.
     */
    private val readOnlyUserFirstNameCol: ReadOnlyColumn<String> = col(getFirstNameColFromUsersTable(), true)
    private val readOnlyUserLastNameCol: ReadOnlyColumn<String> = col(getLastNameColFromUsersTable(), true)
    private val readOnlyUserEmailCol: ReadOnlyColumn<String> = col(getEmailColFromUsersTable(), true)
    val allColumns: List<Column<*, *>>

    init {
        val allCols = LinkedList<Column<*, *>>()
        allCols.addAll(bubblesTable.allColumns)
        allCols.add(getFirstNameColFromUsersTable())
        allCols.add(getLastNameColFromUsersTable())
        allCols.add(getEmailColFromUsersTable())
        allCols.add(getPhotoUrlColFromUsersTable())
        allColumns = allCols
    }

    /**
     * The photo URL is read through its plain users-table column rather than through a wrapper
     * like the other three user fields.
     */
    override fun realize(value: Realizer.Value): FatBubble {
        return FatBubble(
                bubblesTable.create(RealizerValueBackedTableValue(value)),
                value.of(readOnlyUserFirstNameCol),
                value.of(readOnlyUserLastNameCol),
                value.of(readOnlyUserEmailCol),
                value.of(getPhotoUrlColFromUsersTable())
        )
    }

    private fun getFirstNameColFromUsersTable(): Column<*, String> {
        return usersTable.firstName
    }

    private fun getLastNameColFromUsersTable(): Column<*, String> {
        return usersTable.lastName
    }

    private fun getEmailColFromUsersTable(): Column<*, String> {
        return usersTable.email
    }

    private fun getPhotoUrlColFromUsersTable(): Column<*, String> {
        return usersTable.photoUrl
    }
}
