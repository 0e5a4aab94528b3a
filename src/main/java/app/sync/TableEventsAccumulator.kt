/*
 * Adds a table-wide update mark to the base marks; the sync handlers use it for remote event
 * tables.
 */
package app.sync

import net.cydalio.db.tables.TableName

interface TableEventsAccumulator : BaseEventsAccumulator {

    fun markTableUpdated(tableName: TableName)

}
