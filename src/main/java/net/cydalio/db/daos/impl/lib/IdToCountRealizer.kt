package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.DataProducer
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer
import java.sql.SQLException
import java.util.UUID

/**
 * Expects id should be not null and count column should be identified with the name "count"
 */
@Suppress("UNCHECKED_CAST")
class IdToCountRealizer(
        private val nonNullIdColumn: Column<*, out UUID>
): Realizer<Pair<UUID, Long>> {

    /**
     * The returned column is what this [Realizer] expects
     */
    val countColumn: ReadOnlyColumn<Long> = object : ReadOnlyColumn<Long> {
        // The query must alias its count expression to exactly this name, or the value is not
        // found.
        override val name: String = "count"

        // A null count is rejected instead of being read as zero.
        override fun computePropertyFrom(dataProducer: DataProducer): Long {
            if (dataProducer.isNull) throw SQLException("Count column can't be null!")
            return dataProducer.long
        }
    }

    /**
     * Pairs the id with its count; a null id raises SQLException rather than producing a pair with
     * a missing key.
     */
    override fun realize(value: Realizer.Value): Pair<UUID, Long> = Pair(
            first = value.of(nonNullIdColumn as ReadOnlyColumn<UUID>)
                    ?: throw SQLException("Id column can't be null!"),
            second = value.of(countColumn))
}
