package app.events.messages

import app.events.Event
import net.cydalio.db.tables.TableInsignia

/**
 * Carries the single table that changed.
 */
class TableChanged(val table: TableInsignia) : Event
