/*
 * Stores a UUID as its canonical string form and parses it back with UuidParser.
 */
package net.cydalio.db.columnAdapters

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import text.UuidParser

class UuidColumnAdapter : ColumnAdapter<UUID, String> {
    override fun decode(databaseValue: String): UUID = UuidParser.parse(databaseValue)

    override fun encode(value: UUID): String = value.toString()
}
