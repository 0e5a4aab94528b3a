/*
 * Event naming the single table whose data changed.
 */
package app.events.messages

import app.events.Event
import net.cydalio.db.tables.TableName

class TableChanged(val table: TableName) : Event
