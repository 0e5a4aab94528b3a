/*
 * Sealed event carrying a list of table changes, in two data-class variants that differ only in
 * type. Every query is an any-match over that list, passing each entry to TableChange's own
 * appliesTo tests, so an empty identifiers list, or an empty argument list, always gives false.
 */
package app.events.messages

import app.events.Event
import net.cydalio.app.lib.TableChange
import net.cydalio.db.tables.TableName
import java.util.UUID

sealed class DataTrigger : Event {
    abstract val identifiers: List<TableChange>

    /**
     * The parameter shadows the property, but the lambda's containsIdentifier call still searches
     * this trigger's own list, so the result is true when the two lists share any element by
     * equals.
     */
    fun containsAnyIdentifier(identifiers: List<TableChange>): Boolean = identifiers.any { identifier ->
        containsIdentifier(identifier)
    }

    fun anyTableMatchesProject(tableNames: List<TableName>, projectId: UUID): Boolean =
        tableNames.any { table ->
            matchesTableInProject(table, projectId)
        }

    fun containsIdentifier(identifier: TableChange): Boolean = identifiers.contains(identifier)

    fun matchesTableInProject(tableName: TableName, projectId: UUID): Boolean = identifiers.any { identifier ->
        identifier.appliesToTableInProject(tableName, projectId)
    }

    fun matchesProject(projectId: UUID): Boolean = identifiers.any { identifier ->
        identifier.appliesToProject(projectId)
    }

    fun matchesTable(tableName: TableName): Boolean = identifiers.any { identifier ->
        identifier.appliesToTable(tableName)
    }

    fun anyTableMatches(tableNames: List<TableName>): Boolean = tableNames.any { table ->
        matchesTable(table)
    }

    data class NewDataTrigger(override val identifiers: List<TableChange>) : DataTrigger()

    data class NoNewDataTrigger(override val identifiers: List<TableChange>) : DataTrigger()

}
