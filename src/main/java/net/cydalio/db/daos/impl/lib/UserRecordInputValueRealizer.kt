/*
 * Realizes a User record input value from a row that joins the form section record input values
 * table with the users table. The input id, value id and row id come from the input values table.
 * The nested user is built by the users table's own mapping from the same row.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer

import java.util.LinkedList

import net.cydalio.db.tables.FormSectionRecordInputValuesTable
import net.cydalio.db.tables.UsersTable
import net.cydalio.models.lib.RecordInputValue.User

internal class UserRecordInputValueRealizer(
        private val inputValuesTable: FormSectionRecordInputValuesTable,
        private val usersTable: UsersTable)
    : Realizer<User> {

    private val recordInputIdCol get() = inputValuesTable.formSectionRecordInputId
    private val recordValueIdCol get() = inputValuesTable.formSectionRecordValueId
    private val recordInputValueIdCol get() = inputValuesTable.id

    /**
     * Lists the three input-value id columns and then every users table column, which covers all
     * that realize reads.
     */
    val allColumns: List<Column<*, *>> = LinkedList<Column<*, *>>().apply {
        add(recordInputIdCol)
        add(recordValueIdCol)
        add(recordInputValueIdCol)
        addAll(usersTable.allColumns)
    }

    /**
     * The input value row's own id becomes the result's id, so it is distinct from the nested
     * user's id.
     */
    override fun realize(value: Realizer.Value) = User(
            recordInputId = value.of(recordInputIdCol),
            recordValueId = value.of(recordValueIdCol),
            id = value.of(recordInputValueIdCol),
            user = usersTable.create(RealizerValueBackedTableValue(value)))
}
