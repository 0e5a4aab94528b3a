/*
 * Realizes a row that joins forms with a user and a form status into a FormWithUserAndStatusInfo.
 * FormsTable rebuilds the form itself through the RealizerValueBackedTableValue adapter over the
 * same row. Three user fields and three status fields are read through col wrappers. allColumns is
 * the list of columns a query has to select for realize to succeed: every forms column, then user
 * first name, last name and email, then status name, ordinal and editable.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer
import java.util.LinkedList
import net.cydalio.db.tables.FormTemplateFormStatusesTable
import net.cydalio.db.tables.FormsTable
import net.cydalio.db.tables.UsersTable
import net.cydalio.models.lib.FormWithUserAndStatusInfo

internal class FormWithUserAndStatusInfoRealizer(
        private val formsTable: FormsTable,
        private val statusesTable: FormTemplateFormStatusesTable,
        private val usersTable: UsersTable
) : Realizer<FormWithUserAndStatusInfo> {

    /**
     * All six user and status wrappers pass valueCanBeNull = true, so each of these fields may
     * come back null from a row, for example when the joined user or status is absent.
     */
    private val readOnlyUserFirstNameCol = col(getFirstNameColFromUsersTable(), valueCanBeNull = true)
    private val readOnlyUserLastNameCol = col(getLastNameColFromUsersTable(), valueCanBeNull = true)
    private val readOnlyUserEmailCol = col(getEmailColFromUsersTable(), valueCanBeNull = true)

    private val readOnlyStatusNameCol = col(getNameColFromStatusesTable(), valueCanBeNull = true)
    private val readOnlyStatusOrdinalCol = col(getOrdinalColFromStatusesTable(), valueCanBeNull = true)
    private val readOnlyStatusEditableCol = col(getEditableColFromStatusesTable(), valueCanBeNull = true)

    val allColumns: List<Column<*, *>> = LinkedList<Column<*, *>>().apply {
        addAll(formsTable.allColumns)

        add(getFirstNameColFromUsersTable())
        add(getLastNameColFromUsersTable())
        add(getEmailColFromUsersTable())

        add(getNameColFromStatusesTable())
        add(getOrdinalColFromStatusesTable())
        add(getEditableColFromStatusesTable())
    }

    /**
     * Each getter casts the table's column to the value type that the wrapper and the model
     * expect. The cast is unchecked, so a wrong type would surface only where the value is later
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getFirstNameColFromUsersTable() = usersTable.let { it.firstName }
            as Column<*, String>

    @Suppress("UNCHECKED_CAST")
    private fun getLastNameColFromUsersTable() = usersTable.let { it.lastName }
            as Column<*, String>

    @Suppress("UNCHECKED_CAST")
    private fun getEmailColFromUsersTable() = usersTable.let { it.email }
            as Column<*, String>

    @Suppress("UNCHECKED_CAST")
    private fun getNameColFromStatusesTable() = statusesTable.let { it.statusName }
            as Column<*, String>

    @Suppress("UNCHECKED_CAST")
    private fun getOrdinalColFromStatusesTable() = statusesTable.let { it.ordinal }
            as Column<*, Int>

    @Suppress("UNCHECKED_CAST")
    private fun getEditableColFromStatusesTable() = statusesTable.let { it.isEditable }
            as Column<*, Boolean>

    override fun realize(value: Realizer.Value) = FormWithUserAndStatusInfo(
            form = formsTable.let { it.create(RealizerValueBackedTableValue(value)) },

            formStatusName = value.of(readOnlyStatusNameCol),
            formStatusOrdinal = value.of(readOnlyStatusOrdinalCol),
            formStatusEditable = value.of(readOnlyStatusEditableCol),

            userFirstName = value.of(readOnlyUserFirstNameCol),
            userLastName = value.of(readOnlyUserLastNameCol),
            userEmail = value.of(readOnlyUserEmailCol))
}
