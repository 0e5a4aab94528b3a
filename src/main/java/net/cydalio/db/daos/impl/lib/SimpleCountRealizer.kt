/*
 * Maps a row that holds one aggregate column named count to a Long.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.DataProducer
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer

import java.sql.SQLException

internal object SimpleCountRealizer: Realizer<Long> {
    val column: ReadOnlyColumn<Long> = object: ReadOnlyColumn<Long> {
        override val name = "count"

        override fun computePropertyFrom(dataProducer: DataProducer): Long {
            // A null count raises SQLException instead of becoming zero or null.
            if (dataProducer.isNull) throw SQLException("Count column not present!")
            return dataProducer.long
        }
    }

    override fun realize(value: Realizer.Value): Long = value.of(column)
}
