package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.DataProducer
import com.landerel.falkon.mapper.ReadOnlyColumnOfTable
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.exceptions.ConversionException

/**
 * Since [Column] is indeed a [ReadOnlyColumnOfTable], we only have to
 * delegate the implementation to it. Reads operate on the underlying column
 *
 * Passing [valueCanBeNull] as true will allow this instance to accept null values and
 * return them as is. If it is false, it'll throw a [ConversionException]
 */
internal class ColumnBackedReadOnlyColumnOfTable<T, C>(
        private val delegate: Column<T, C>,
        private val valueCanBeNull: Boolean)

    : ReadOnlyColumnOfTable<T, C> {

    override fun getName() = delegate.name

    override fun getTable(): Table<T, *> {
        return delegate.table
    }

    /**
     * A null value never reaches the delegate. It is returned as null or rejected, depending on
     * valueCanBeNull.
     */
    override fun computePropertyFrom(dataProducer: DataProducer): C {
        return if (!dataProducer.isNull) {
            delegate.computePropertyFrom(dataProducer)

        } else if (valueCanBeNull) {
            // Unchecked cast. Callers that pass true must treat C as nullable.
            null as C

        } else {
            throw ConversionException("Value for ${table.name}:$name is null!")
        }
    }
}
