package app.events.messages

import app.events.Event
import net.cydalio.db.tables.TableInsignia

/**
 * Carries several changed tables in one event.
 */
class TablesChanged(val tables: List<TableInsignia>) : Event
