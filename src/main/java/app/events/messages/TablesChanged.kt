/*
 * Event naming several changed tables at once, as a list.
 */
package app.events.messages

import app.events.Event
import net.cydalio.db.tables.TableName

class TablesChanged(val tables: List<TableName>) : Event
